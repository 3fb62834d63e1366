/*
 * Asks for the next page when the user stops scrolling at the end of a list laid out by a
 * LinearLayoutManager: an idle scroll state with the last item visible sets isLoadingData and
 * calls the listener's onLoadMore. The caller switches paging on with setCanloadMore and sets a
 * listener, then ends each request with loadMoreComplete or loadMoreEnd. Until one of these runs,
 * later idle scrolls request nothing, so only one load is outstanding at a time.
 */
package ma.dorratro.account.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 上拉加载更多的RecyclerView：滑到最后一条停下时调用LoadMoreListener.onLoadMore()。
 * isLoadingData stays true until loadMoreComplete(); after loadMoreEnd() there is no more to load
 * until a later load completes (the caller's refresh).
 */
public class RecyclerViewUpRefresh extends RecyclerView {

    /** 正在加载更多 */
    public boolean isLoadingData;
    /**
     * False until setCanloadMore(true), so a fresh view never asks for more.
     */
    private boolean mCanLoadMore;
    /**
     * Set only by loadMoreEnd and cleared only by loadMoreComplete.
     */
    private boolean mNoMore;
    private LoadMoreListener mLoadMoreListener;

    public RecyclerViewUpRefresh(Context context) {
        super(context);
    }

    public RecyclerViewUpRefresh(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewUpRefresh(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanloadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** 本次加载结束 */
    public void loadMoreComplete() {
        isLoadingData = false;
        mNoMore = false;
    }

    /** 没有更多数据了 */
    public void loadMoreEnd() {
        isLoadingData = false;
        mNoMore = true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Each condition that blocks a load returns early; the layout-manager check also keeps the
        // cast below from failing.
        if (state != SCROLL_STATE_IDLE || !mCanLoadMore || isLoadingData || mNoMore
                || mLoadMoreListener == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        int count = manager.getItemCount();
        // The count > 0 test keeps an empty list from loading. With 10 items, a load starts only
        // when position 9 is the last visible one.
        if (count > 0 && manager.findLastVisibleItemPosition() == count - 1) {
            // The flag is set before the callback, so a scroll event raised during onLoadMore
            // finds a load already running and returns.
            isLoadingData = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
