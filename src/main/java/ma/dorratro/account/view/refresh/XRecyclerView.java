/*
 * Adds pull-to-refresh and load-more to a RecyclerView by wrapping the caller's adapter and
 * translating between its positions and the wrapped ones. While the header row is attached, touch
 * moves grow the header by a third of the finger's travel. On release the header either starts a
 * refresh through onRefresh or collapses. When scrolling stops with the final row visible, a load
 * starts through onLoadMore and the footer spinner shows. The caller ends these with
 * refreshComplete, loadMoreComplete or setNoMore, which clear the flags that block further loads.
 */
package ma.dorratro.account.view.refresh;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;

/**
 * 下拉刷新、上拉加载更多的RecyclerView。
 * The caller's adapter is wrapped: row 0 is the pull-down header (a BaseRefreshHeader), then the
 * views given to addHeaderView, then the caller's items (bound with their own positions), then the
 * load-more footer. Header and footer rows span the whole width in grid layouts.
 */
public class XRecyclerView extends RecyclerView {

    /** 下拉阻尼 */
    private static final float DRAG_RATE = 3;
    /**
     * View types reserved by the wrapper. The inner adapter must not use these numbers or the
     * range starting at HEADER_INIT_INDEX, or its rows would be created as header or footer views.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    /**
     * Extra header k gets view type HEADER_INIT_INDEX + k, so the second added header has type
     * 10003.
     */
    private static final int HEADER_INIT_INDEX = 10002;

    private final List<View> mHeaderViews = new ArrayList<View>();
    private ArrowRefreshHeader mRefreshHeader;
    private View mFootView;
    private ProgressBar mFootProgress;
    private TextView mFootHint;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    /**
     * True from the start of a load-more until loadMoreComplete or setNoMore; while true, no
     * further load starts.
     */
    private boolean isLoadingData;
    private boolean isNoMore;
    /**
     * -1 means no touch is in progress; it is reset on up or cancel.
     */
    private float mLastY = -1;

    /**
     * Reposts the inner adapter's change events shifted past the header rows. Moves are sent as a
     * full refresh.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // With two extra headers the offset is 3, so inner position 5 is wrapped position 8.
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.itemOffset(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.itemOffset(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.itemOffset(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new ArrowRefreshHeader(context);
        // Inflated with no parent, so full-width RecyclerView params are set on it explicitly.
        mFootView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        mFootView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFootProgress = (ProgressBar) mFootView.findViewById(R.id.xlistview_footer_progressbar);
        mFootHint = (TextView) mFootView.findViewById(R.id.xlistview_footer_hint_textview);
        // Hidden until a load starts or no-more is set; the footer row itself is always present in
        // the wrapped list.
        mFootView.setVisibility(View.GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /** 下拉时显示的箭头图片 */
    public void setArrowImageView(int resId) {
        mRefreshHeader.setArrowImageView(resId);
    }

    /** One plain spinner serves every refresh style number. */
    public void setRefreshProgressStyle(int style) {
    }

    /** One plain spinner serves every load-more style number. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** 加在下拉头部之后、条目之前 */
    public void addHeaderView(View view) {
        // Defaults to full width when no params are set, so the row lays out the same way as the
        // footer.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderViews.add(view);
        // A header added after setAdapter shifts every later position by one, so the whole list is
        // refreshed.
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
        // A finished refresh also clears the no-more state, which hides the footer and allows
        // load-more again.
        setNoMore(false);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        // While no-more is set, the footer stays visible with its hint.
        if (!isNoMore) {
            mFootView.setVisibility(View.GONE);
        }
    }

    /** 没有更多数据：不再加载，底部显示提示 */
    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        if (noMore) {
            mFootProgress.setVisibility(View.GONE);
            mFootHint.setText(R.string.xlistview_footer_hint_nomore);
            mFootView.setVisibility(View.VISIBLE);
        } else {
            mFootView.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            // Detaches the observer from the previous inner adapter so its changes no longer reach
            // the old wrapper.
            mWrapAdapter.mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        // Registered after the wrapper exists, because the observer forwards to mWrapAdapter.
        adapter.registerAdapterDataObserver(mDataObserver);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a move that arrives without a recorded down, so the first delta is zero instead
        // of being measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // An upward move gives a negative delta, which shrinks the header. DRAG_RATE 3
                // turns a 90 px drag into 30 px of header.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isOnTop()) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    // Returning false without calling super keeps the list still while the header
                    // is being pulled; during a refresh, moves scroll the list normally.
                    if (mRefreshHeader.getVisibleHeight() > 0
                            && mRefreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
                        // 正在下拉头部，列表本身不滚动
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // releaseAction runs only while the header row is attached. It settles the header
                // height and returns true only when this release starts a refresh.
                if (isOnTop() && mRefreshHeader.releaseAction() && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        // Treats the list as at its top while the refresh header view has a parent, that is, while
        // row 0 is in the layout.
        return mRefreshHeader.getParent() != null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager layoutManager = getLayoutManager();
        // Checked only when scrolling stops, and skipped during a load, after no-more, or when
        // there is no listener.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || isNoMore
                || layoutManager == null) {
            return;
        }
        int lastVisible;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            // A staggered grid reports one last position per span, and the largest one is used.
            int[] into = staggered.findLastVisibleItemPositions(new int[staggered.getSpanCount()]);
            lastVisible = into[0];
            for (int value : into) {
                lastVisible = Math.max(lastVisible, value);
            }
        } else {
            // Any other manager is cast to LinearLayoutManager, which GridLayoutManager extends.
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // 滑到底部（内容超过一屏）且没在刷新时加载更多
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()
                && mRefreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
            // For example, with 25 wrapped rows and 9 laid out, stopping with row 24 visible
            // starts a load. If all 6 rows fit on screen, the item count equals the child count
            // and nothing loads.
            isLoadingData = true;
            mFootProgress.setVisibility(View.VISIBLE);
            mFootHint.setText(R.string.xlistview_footer_hint_loading);
            mFootView.setVisibility(View.VISIBLE);
            mLoadingListener.onLoadMore();
        }
    }

    /** 下拉刷新、加载更多的回调 */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Rows: refresh header, header views, the caller's items, footer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private class WrapAdapter extends Adapter<ViewHolder> {

        // Raw type, so any caller adapter can be wrapped; its holders pass through untouched.
        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
        }

        int itemOffset() {
            // The refresh header row plus one row per extra header; the footer is not counted.
            return 1 + mHeaderViews.size();
        }

        private boolean isItem(int position) {
            return position >= itemOffset() && position < itemOffset() + mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // There are always at least two rows, the refresh header and the footer, even when the
            // inner adapter is empty. Two headers and 10 items give 1 + 2 + 10 + 1 = 14.
            return itemOffset() + mAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < itemOffset()) {
                // Position 1 maps to the first extra header, whose type is HEADER_INIT_INDEX.
                return HEADER_INIT_INDEX + position - 1;
            }
            if (isItem(position)) {
                return mAdapter.getItemViewType(position - itemOffset());
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            // Wrapper rows report NO_ID.
            return isItem(position) ? mAdapter.getItemId(position - itemOffset()) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(mRefreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(mFootView);
            }
            if (viewType >= HEADER_INIT_INDEX && viewType < HEADER_INIT_INDEX + mHeaderViews.size()) {
                return new SimpleViewHolder(mHeaderViews.get(viewType - HEADER_INIT_INDEX));
            }
            // Any other type came from the inner adapter, which creates its own holder.
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer views are fixed, so only inner items are bound, each with its
            // unshifted position.
            if (isItem(position)) {
                mAdapter.onBindViewHolder(holder, position - itemOffset());
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                // 头部和底部占满一行
                final GridLayoutManager grid = (GridLayoutManager) manager;
                // The existing lookup is kept and asked about inner items with their own
                // positions, so the caller's span sizes still apply.
                final GridLayoutManager.SpanSizeLookup itemLookup = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // For example, in a 3-span grid, header and footer rows return 3 and take
                        // a full row.
                        return isItem(position) ? itemLookup.getSpanSize(position - itemOffset())
                                : grid.getSpanCount();
                    }
                });
            }
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // In staggered grids the wrapper rows span every column; holders from the inner
            // adapter keep their own params.
            if (holder instanceof SimpleViewHolder && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            // Only inner holders are passed on to the inner adapter.
            if (!(holder instanceof SimpleViewHolder)) {
                mAdapter.onViewAttachedToWindow(holder);
            }
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** 下拉头部：箭头、进度和提示文字；露出的高度随手指变化。 */
    private static class ArrowRefreshHeader extends LinearLayout implements BaseRefreshHeader {

        private final ImageView mArrow;
        private final ProgressBar mProgress;
        private final TextView mHint;
        /** 头部内容的高度，下拉超过它松手就刷新 */
        private final int mMeasuredHeight;
        /**
         * onMove changes the state only while it is at most STATE_RELEASE_TO_REFRESH, so dragging
         * does not disturb a refresh in progress.
         */
        private int mState = STATE_NORMAL;
        /**
         * The arrow shows only after an image is set through setArrowImageView; setState hides it
         * otherwise.
         */
        private boolean mHasArrow;

        ArrowRefreshHeader(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.BOTTOM);
            LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, true);
            mArrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
            mProgress = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
            mHint = (TextView) findViewById(R.id.xlistview_header_hint_textview);
            mMeasuredHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
            // Starts as a zero-height row, so the header takes no space until it is pulled.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        void setArrowImageView(int resId) {
            mArrow.setImageResource(resId);
            mHasArrow = true;
            mArrow.setVisibility(mState == STATE_REFRESHING ? View.GONE : View.VISIBLE);
        }

        int getState() {
            return mState;
        }

        int getVisibleHeight() {
            // The row height in the layout params is how much of the header is currently revealed.
            return getLayoutParams().height;
        }

        private void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Never below zero, so an upward drag cannot produce a negative height.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        private void setState(int state) {
            mState = state;
            mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
            mArrow.setVisibility(mHasArrow && state != STATE_REFRESHING ? View.VISIBLE : View.GONE);
            mArrow.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
            if (state == STATE_RELEASE_TO_REFRESH) {
                mHint.setText(R.string.xlistview_header_hint_ready);
            } else if (state == STATE_REFRESHING) {
                mHint.setText(R.string.xlistview_header_hint_loading);
            } else {
                mHint.setText(R.string.xlistview_header_hint_normal);
            }
        }

        @Override
        public void onMove(float delta) {
            if (getVisibleHeight() > 0 || delta > 0) {
                // A collapsed header grows only on downward moves; once it is open, moves in
                // either direction change its height.
                setVisibleHeight(getVisibleHeight() + (int) delta);
                if (mState <= STATE_RELEASE_TO_REFRESH) {
                    // Past mMeasuredHeight the hint switches to release-to-refresh and the arrow
                    // turns 180 degrees; pulling back switches both back. With a 60 px header, 61
                    // px revealed is ready and 60 px is not.
                    setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        @Override
        public boolean releaseAction() {
            boolean isOnRefresh = false;
            // A refresh starts only if the header was pulled past its full height and is not
            // already refreshing.
            if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
                setState(STATE_REFRESHING);
                isOnRefresh = true;
            }
            // While refreshing, the header snaps to its full height; otherwise it collapses to
            // zero.
            setVisibleHeight(mState == STATE_REFRESHING ? mMeasuredHeight : 0);
            return isOnRefresh;
        }

        @Override
        public void refreshComplete() {
            // Collapses the header and leaves it in STATE_NORMAL with the normal hint, ready for
            // the next pull.
            setState(STATE_DONE);
            setVisibleHeight(0);
            setState(STATE_NORMAL);
        }
    }
}
