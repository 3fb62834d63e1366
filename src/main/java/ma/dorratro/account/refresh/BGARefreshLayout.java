/*
 * A vertical LinearLayout whose child 0 is the header from BGANormalRefreshViewHolder, kept at
 * height 0 when hidden, with the content below it. onInterceptTouchEvent takes over a downward
 * drag only when the content is already at its top and no refresh is running. onTouchEvent then
 * resizes the header to follow the finger. On release, the header either snaps to its threshold
 * height and starts a refresh, or collapses again. mIsRefreshing blocks further pulls until
 * endRefreshing. The same flag also blocks load-more requests from a RecyclerView hooked up
 * through shouldHandleRecyclerViewLoadingMore.
 */
package ma.dorratro.account.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉刷新的容器：上面是BGANormalRefreshViewHolder的头部，下面是内容（列表）。
 * When the content is scrolled to its top, pulling down reveals the header; releasing it past
 * the header's height calls the delegate's onBGARefreshLayoutBeginRefreshing until
 * endRefreshing(). A RecyclerView handed to shouldHandleRecyclerViewLoadingMore asks the delegate
 * onBGARefreshLayoutBeginLoadingMore when it comes to rest at its end.
 */
public class BGARefreshLayout extends LinearLayout {

    /** 下拉阻尼 */
    private static final float DRAG_RATE = 1.8f;

    /**
     * Null until setRefreshViewHolder is called; while it is null, pulling is disabled and touches
     * go to the base class.
     */
    private BGANormalRefreshViewHolder mRefreshViewHolder;
    private View mRefreshHeaderView;
    private BGARefreshLayoutDelegate mDelegate;
    private boolean mIsRefreshing;
    /**
     * Y position that drag distance is measured from; it is reset both on down and at the moment
     * of interception.
     */
    private float mDownY;
    /**
     * Minimum downward move, in pixels, before a drag is taken from the content.
     */
    private final int mTouchSlop;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Replacing the holder removes the old header first, so only one header ever sits at index 0.
     * The new one starts at height 0, which hides it.
     */
    public void setRefreshViewHolder(BGANormalRefreshViewHolder refreshViewHolder) {
        if (mRefreshHeaderView != null) {
            removeView(mRefreshHeaderView);
        }
        mRefreshViewHolder = refreshViewHolder;
        mRefreshHeaderView = refreshViewHolder.getRefreshHeaderView();
        addView(mRefreshHeaderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /** 列表停在最后一条时询问代理是否加载更多 */
    public void shouldHandleRecyclerViewLoadingMore(RecyclerView recyclerView) {
        // Fires only when scrolling comes to rest. It also needs a delegate, no refresh in
        // progress, load-more enabled on the holder, a non-empty adapter, and a list that cannot
        // scroll any further down.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mDelegate != null && !mIsRefreshing
                        && mRefreshViewHolder != null && mRefreshViewHolder.isLoadingMoreEnabled()
                        && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0
                        && !rv.canScrollVertically(1)) {
                    // The answer (whether the delegate started loading) is not needed here: every
                    // delegate leaves paging to its adapter, and this layout shows no footer.
                    mDelegate.onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout.this);
                }
            }
        });
    }

    /** 结束下拉刷新，收起头部 */
    public void endRefreshing() {
        // Does nothing when no refresh is running, so calling it twice is harmless.
        if (mIsRefreshing) {
            mIsRefreshing = false;
            setHeaderHeight(0);
            mRefreshViewHolder.changeToIdle();
        }
    }

    /**
     * Walks the children from last to first; the first child that is not the header decides. With
     * only the header present it returns false, so pulling is allowed.
     */
    private boolean contentCanScrollUp() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != mRefreshHeaderView) {
                return child.canScrollVertically(-1);
            }
        }
        return false;
    }

    private boolean canPull() {
        return mRefreshViewHolder != null && !mIsRefreshing && !contentCanScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture only for a downward move of more than the slop. Resetting
                // mDownY here makes the header height start from 0 at the point of takeover, not
                // from the original touch.
                if (ev.getY() - mDownY > mTouchSlop && canPull()) {
                    // 内容已在顶部且手指下拉：由本布局处理
                    mDownY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, touches are not handled here, so the header cannot be dragged away
        // from its refreshing height.
        if (mRefreshViewHolder == null || mIsRefreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Returning true on down claims the rest of the gesture whenever no child consumed
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Divides the finger travel by DRAG_RATE: dragging 180 px gives a 100 px header.
                int height = (int) ((ev.getY() - mDownY) / DRAG_RATE);
                setHeaderHeight(height);
                if (height > mRefreshViewHolder.getRefreshHeaderHeight()) {
                    mRefreshViewHolder.changeToReleaseRefresh();
                } else {
                    mRefreshViewHolder.changeToIdle();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Decides from the last height set during the move. Above the threshold it holds
                // the header at exactly the threshold height and starts the refresh; otherwise it
                // collapses.
                if (mRefreshHeaderView.getLayoutParams().height > mRefreshViewHolder.getRefreshHeaderHeight()) {
                    mIsRefreshing = true;
                    setHeaderHeight(mRefreshViewHolder.getRefreshHeaderHeight());
                    mRefreshViewHolder.changeToRefreshing();
                    if (mDelegate != null) {
                        mDelegate.onBGARefreshLayoutBeginRefreshing(this);
                    }
                } else {
                    setHeaderHeight(0);
                    mRefreshViewHolder.changeToIdle();
                }
                return true;
            default:
                return true;
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mRefreshHeaderView.getLayoutParams();
        // An upward drag produces a negative height, which is clamped to 0.
        lp.height = Math.max(0, height);
        mRefreshHeaderView.setLayoutParams(lp);
    }

    /** 下拉刷新和加载更多的代理 */
    public interface BGARefreshLayoutDelegate {
        /** 开始刷新 */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** 开始加载更多；返回true表示代理在加载 */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }
}
