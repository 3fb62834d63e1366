/*
 * Adds pull-up loading to SwipeRefreshLayout. On first layout it finds its first ListView child
 * and becomes that list's scroll listener. dispatchTouchEvent records the vertical drag, and on
 * finger up or on any scroll callback canLoad checks for the last row visible, no load running and
 * an upward drag of at least the touch slop. A load shows a footer and blocks further loads until
 * the caller calls setLoading(false), which also clears the drag.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新（SwipeRefreshLayout）加上拉加载更多：
 * 里面的 ListView 已滑到最后一行、手指又向上拖动时回调 OnLoadListener.onLoad，
 * 加载期间列表底部显示"正在加载…"，调用方加载完后 setLoading(false)。
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * The smallest drag in px that counts as a pull up.
     */
    private final int mTouchSlop;
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private TextView mFooterView;
    /**
     * True from loadData until the caller ends the load; blocks a second onLoad meanwhile.
     */
    private boolean isLoading = false;
    private float mDownY;
    private float mLastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterView = new TextView(context);
        mFooterView.setText("正在加载…");
        mFooterView.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(context, 12);
        mFooterView.setPadding(0, padding, 0, padding);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ListView) {
                    mListView = (ListView) child;
                    // Replaces any scroll listener the list already had; the search repeats on
                    // each layout until a ListView is found.
                    mListView.setOnScrollListener(this);
                    break;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used so values stay comparable while the list moves under the
                // finger.
                mDownY = event.getRawY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    loadData();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        return isBottom() && !isLoading && isPullUp();
    }

    private boolean isBottom() {
        // True when the last adapter row is visible; an empty list never counts as the bottom.
        return mListView != null && mListView.getAdapter() != null
                && mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
    }

    private boolean isPullUp() {
        // A drag from 800px down to 700px gives 100, which passes a slop of 24px; a downward drag
        // gives a negative value and fails.
        return mDownY - mLastY >= mTouchSlop;
    }

    private void loadData() {
        if (mOnLoadListener != null) {
            // The flag is set before the callback, so canLoad rejects further touches and scrolls
            // until the caller clears it.
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        if (mListView != null) {
            if (isLoading) {
                // The footer is added only once the list has been found; before the first layout
                // only the flag changes.
                mListView.addFooterView(mFooterView);
            } else {
                mListView.removeFooterView(mFooterView);
                // Clearing the drag stops onScroll from starting another load from the old
                // gesture.
                mDownY = 0;
                mLastY = 0;
            }
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 惯性滑到底部时也加载
        if (canLoad()) {
            // Scroll callbacks carry no touch data, so this reuses the Y values from the last
            // gesture.
            loadData();
        }
    }
}
