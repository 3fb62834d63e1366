package ma.dorratro.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Description:弹窗里的ListView，高度可限制在给定的最大值内
 */
public class MyListViews extends ListView {

    /** 最大高度，小于0时使用父布局给出的高度 */
    private int listViewHeight = -1;

    public MyListViews(Context context) {
        super(context);
    }

    public MyListViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置测量时的最大高度：条目少时更矮，条目多时在此高度内滚动
     */
    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, listViewHeight > -1
                ? MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
