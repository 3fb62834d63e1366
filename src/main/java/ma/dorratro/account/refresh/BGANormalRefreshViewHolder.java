/*
 * Creates and drives the pull-down header shown by BGARefreshLayout. getRefreshHeaderView inflates
 * the header once, applies the optional background colour and starts it in the idle state. The
 * three changeTo methods then switch between hint texts and show or hide the progress bar. The
 * hint texts default to the xlistview string resources. A text setter takes effect the next time
 * its state is entered, but the colour setter only counts before the header is first inflated. The
 * changeTo methods use views found during inflation, so getRefreshHeaderView must run before any
 * of them.
 */
package ma.dorratro.account.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import ma.dorratro.account.R;

/**
 * BGARefreshLayout的下拉头部：提示文字和刷新进度，文字和背景色可设置。
 */
public class BGANormalRefreshViewHolder {

    private final Context mContext;
    /** Whether the layout asks its delegate to load more when the list reaches its end. */
    private final boolean mIsLoadingMoreEnabled;
    private View mRefreshHeaderView;
    private TextView mHint;
    private ProgressBar mProgress;
    private String mPullDownRefreshText;
    private String mReleaseRefreshText;
    private String mRefreshingText;
    /**
     * -1 means no colour was set, so the layout's own background is kept.
     */
    private int mRefreshViewBackgroundColorRes = -1;

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
        mPullDownRefreshText = context.getString(R.string.xlistview_header_hint_normal);
        mReleaseRefreshText = context.getString(R.string.xlistview_header_hint_ready);
        mRefreshingText = context.getString(R.string.xlistview_header_hint_loading);
    }

    public void setRefreshViewBackgroundColorRes(int colorRes) {
        mRefreshViewBackgroundColorRes = colorRes;
    }

    public void setPullDownRefreshText(String text) {
        mPullDownRefreshText = text;
    }

    public void setReleaseRefreshText(String text) {
        mReleaseRefreshText = text;
    }

    public void setRefreshingText(String text) {
        mRefreshingText = text;
    }

    boolean isLoadingMoreEnabled() {
        return mIsLoadingMoreEnabled;
    }

    View getRefreshHeaderView() {
        // Inflated only on the first call; later calls return the same view, so a colour set
        // afterwards is not applied.
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = LayoutInflater.from(mContext).inflate(R.layout.xlistview_header, null);
            mHint = (TextView) mRefreshHeaderView.findViewById(R.id.xlistview_header_hint_textview);
            mProgress = (ProgressBar) mRefreshHeaderView.findViewById(R.id.xlistview_header_progressbar);
            if (mRefreshViewBackgroundColorRes != -1) {
                // The value is treated as a colour resource id and resolved here, not used as a
                // raw colour.
                mRefreshHeaderView.setBackgroundColor(mContext.getResources().getColor(mRefreshViewBackgroundColorRes));
            }
            changeToIdle();
        }
        return mRefreshHeaderView;
    }

    /** 下拉超过这个高度松手即刷新 */
    int getRefreshHeaderHeight() {
        // BGARefreshLayout compares the dragged header height with this value, and also uses it as
        // the height the header holds while refreshing.
        return mContext.getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
    }

    /**
     * Throws if called before getRefreshHeaderView has found mProgress and mHint.
     */
    void changeToIdle() {
        mProgress.setVisibility(View.GONE);
        mHint.setText(mPullDownRefreshText);
    }

    void changeToReleaseRefresh() {
        mProgress.setVisibility(View.GONE);
        mHint.setText(mReleaseRefreshText);
    }

    void changeToRefreshing() {
        mProgress.setVisibility(View.VISIBLE);
        mHint.setText(mRefreshingText);
    }
}
