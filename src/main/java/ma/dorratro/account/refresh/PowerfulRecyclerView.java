/*
 * A RecyclerView subclass that adds no behaviour of its own. Each constructor only passes its
 * arguments to RecyclerView, so it inflates from XML like the base class.
 */
package ma.dorratro.account.refresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 高尔夫列表页的RecyclerView，放在BGARefreshLayout里：下拉刷新由外层负责，
 * 翻页由适配器的加载更多负责。
 */
public class PowerfulRecyclerView extends RecyclerView {

    public PowerfulRecyclerView(Context context) {
        super(context);
    }

    public PowerfulRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerfulRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
