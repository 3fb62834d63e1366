/*
 * A ListView that measures to its full content height instead of a scrollable window, so it can
 * sit inside another scrolling container.
 */
package ma.dorratro.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Description:活动评论列表，嵌套在页面的滚动内容中显示全部评论
 */
public class CommentListView extends ListView {

    public CommentListView(Context context) {
        super(context);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the height spec is replaced. Integer.MAX_VALUE >> 2 is the largest size a measure spec
     * can hold, because its top two bits store the mode, and with AT_MOST the ListView adds up
     * every row's height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 展开全部条目：不限高度，放在ScrollView里也显示完整
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
