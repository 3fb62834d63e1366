/*
 * Turns a plain ListView into a list with a header row that a downward drag stretches and a footer
 * row that shows a loading state. onTouchEvent grows the header while the top row is visible, then
 * on release either pins it and starts a refresh or collapses it. onScrollStateChanged and a tap
 * on the footer both lead to startLoadMore. The flags mPullRefreshing and mPullLoading are shared
 * by all of these paths: while either is set, new refreshes or loads are refused until stopRefresh
 * or stopLoadMore clears it.
 */
package ma.dorratro.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ma.dorratro.account.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * The pull-down header is always the first header row, so callers count it (position - 1);
 * the load-more footer is added with the adapter. Pulling the first row down past the header's
 * height calls onRefresh; coming to rest at the last row (scroll, fling or pull up) or tapping the
 * footer calls onLoadMore. stopRefresh / stopLoadMore end them.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 下拉阻尼: the header grows by the finger's move divided by this. */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no touch position is held. onTouchEvent takes a new one from the first event of a
     * gesture and clears it again on up or cancel, so each gesture measures moves from its own
     * start.
     */
    private float mLastY = -1;
    /** Whether the current gesture pulled the header, so its release does not also load more. */
    private boolean mPulledDown;
    /**
     * The list registers itself with the superclass in init, so the caller's listener is reached
     * only by forwarding from onScroll and onScrollStateChanged.
     */
    private OnScrollListener mScrollListener;
    /**
     * May be null; the header and footer still change state, but no callback runs.
     */
    private IXListViewListener mListViewListener;

    private LinearLayout mHeaderView;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /** Height of the header content; pulled further than this, a release refreshes. */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    /**
     * Set from startRefresh until stopRefresh. While set, a drag no longer resizes the header,
     * setHeaderHeight leaves the progress and hint alone, and startLoadMore returns at once.
     */
    private boolean mPullRefreshing;

    private View mFooterView;
    private View mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;
    /**
     * Keeps a second setAdapter call from adding the footer again.
     */
    private boolean mFooterAdded;
    /**
     * False until setPullLoadEnable(true); startLoadMore does nothing while it is false.
     */
    private boolean mEnablePullLoad;
    /**
     * Set from startLoadMore until stopLoadMore or setPullLoadEnable(true), and blocks another
     * load while set.
     */
    private boolean mPullLoading;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
        // Height 0 hides the header without removing it; setHeaderHeight later changes only this
        // height.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        // Added here, before any adapter exists, so it is position 0. Passing false makes it
        // non-selectable.
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        // Only the content is hidden. The footer row itself is attached in setAdapter, and
        // setPullLoadEnable(true) shows the content.
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部加载更多放在最后
        if (!mFooterAdded) {
            mFooterAdded = true;
            // The footer is added before super.setAdapter, so it goes into the wrapped adapter on
            // the first call.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Collapses a header that may be showing. A refresh already running keeps its flag
            // until stopRefresh.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Clears any load still marked as running and resets the footer to its normal hint, so
            // the next trigger can start a new load.
            mPullLoading = false;
            showFooter(false);
            mFooterContent.setVisibility(View.VISIBLE);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            mFooterContent.setVisibility(View.GONE);
            mFooterView.setOnClickListener(null);
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // The flag is cleared before setHeaderHeight runs, so that call also hides the
            // progress bar and restores the normal hint.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            showFooter(false);
        }
    }

    /** 设置刷新时间，显示在下拉头部 */
    public void setRefreshTime(String time) {
        // The label is joined to time as given; no formatting is done here.
        mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /** The caller's listener gets every scroll call; this list keeps watching for the end itself. */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a held position, or on a new press, the baseline is reset. A gesture whose DOWN
        // was not seen still takes its first event as its start.
        if (mLastY == -1 || ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
            mPulledDown = false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // The header grows by the move divided by 1.8. From height 0, a 90 px move down
                // gives (int)(0 + 90 / 1.8) = 50. Moving back up shrinks it, and setHeaderHeight
                // clamps negative values to 0.
                float deltaY = ev.getY() - mLastY;
                mLastY = ev.getY();
                int visible = mHeaderView.getLayoutParams().height;
                // Resizing starts only when the first row is in view and the finger moves down. It
                // then follows moves both ways while the header has height, and is frozen during a
                // refresh.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (visible > 0 || deltaY > 0)) {
                    // 第一行可见且在下拉：露出头部
                    mPulledDown = true;
                    setHeaderHeight((int) (visible + deltaY / OFFSET_RADIO));
                    // Keeps the list at its top row while the header grows.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With mHeaderHeight 60, a release at height 61 starts the refresh, which pins the
                // header at 60. A release at 60 or less collapses the header.
                if (mPulledDown && !mPullRefreshing) {
                    if (mHeaderView.getLayoutParams().height > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // The superclass gets the event before mLastY is cleared. Returning here keeps the
                // shared return below from passing it a second time.
                boolean handled = super.onTouchEvent(ev);
                mLastY = -1;
                return handled;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        // 停在最后一行时加载更多
        if (scrollState == SCROLL_STATE_IDLE && !mPulledDown
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            // Needs scrolling at rest, at least one adapter row besides the header and footer, the
            // last row in view, and a gesture that did not pull the header. With a header, 10 rows
            // and a footer, the count is 12 and the last visible position must be 11.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void startRefresh() {
        // The flag is set first so that setHeaderHeight leaves the progress and hint to the two
        // lines below.
        mPullRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // A load is refused while disabled, while another load runs, or during a refresh, so a
        // load never starts on top of either.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        showFooter(true);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void showFooter(boolean loading) {
        mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mFooterHint.setText(loading ? R.string.xlistview_footer_hint_loading : R.string.xlistview_footer_hint_normal);
    }

    private void setHeaderHeight(int height) {
        // Drags upward can produce negative heights; those become 0.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
        // During a refresh, the progress and loading hint set by startRefresh stay as they are.
        // Otherwise the hint shows whether releasing now would refresh, which needs a height above
        // mHeaderHeight.
        if (!mPullRefreshing) {
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderHint.setText(height > mHeaderHeight ? R.string.xlistview_header_hint_ready
                    : R.string.xlistview_header_hint_normal);
        }
    }

    /** 下拉刷新、加载更多的回调 */
    public interface IXListViewListener {
        /**
         * Called from startRefresh; no further refresh starts until stopRefresh is called.
         */
        void onRefresh();

        /**
         * Called from startLoadMore; no further load starts until stopLoadMore or
         * setPullLoadEnable(true).
         */
        void onLoadMore();
    }
}
