package ma.dorratro.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能把滚动位置告诉页面的ScrollView（球场、活动详情页据此渐变标题栏）。
 */
public class MyGolfScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public MyGolfScrollView(Context context) {
        super(context);
    }

    public MyGolfScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGolfScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(MyGolfScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
