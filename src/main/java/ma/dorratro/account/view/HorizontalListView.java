package ma.dorratro.account.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向滑动的列表 (MainTActivity's import). home_page_head_third is inflated both by MainTActivity
 * and by HomePageFragment, which casts the same row to view.home.HorizontalListView, so this one
 * is that view.
 */
public class HorizontalListView extends ma.dorratro.account.view.home.HorizontalListView {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
