/*
 * Keeps four views stacked in one frame and makes exactly one of them visible at a time. The
 * constructor moves the content view into a new FrameLayout, adds the three state views on top of
 * it, and puts the frame back where the content was. It then hands the retry view to the listener
 * and starts on the content.
 */
package ma.dorratro.account.view.manager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 加载中、重试、空数据和内容四种状态的切换。
 * generate(...) puts the content view (a view, or an activity's content) into a frame in its
 * place, together with the loading, retry and empty views inflated from the BASE_*_LAYOUT_ID
 * layouts (set once by MyApplication); show* then shows one of the four.
 */
public class LoadingAndRetryManager {

    /**
     * These must hold valid layout ids before the first generate call, because every constructor
     * inflates from them.
     */
    public static int BASE_LOADING_LAYOUT_ID;
    public static int BASE_RETRY_LAYOUT_ID;
    public static int BASE_EMPTY_LAYOUT_ID;

    private final View mContentView;
    private final View mLoadingView;
    private final View mRetryView;
    private final View mEmptyView;

    private LoadingAndRetryManager(View contentView, OnLoadingAndRetryListener listener) {
        Context context = contentView.getContext();
        // The content view must already have a ViewGroup parent. The frame takes its place at the
        // same index and with the same layout params, so its siblings keep their order and sizing.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        int index = parent.indexOfChild(contentView);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        parent.removeView(contentView);

        FrameLayout frame = new FrameLayout(context);
        // Inside the frame the content fills the whole area, because its original params now
        // belong to the frame.
        frame.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with the frame as parent only to resolve layout params, then added explicitly.
        // Views added later are drawn on top.
        mLoadingView = inflater.inflate(BASE_LOADING_LAYOUT_ID, frame, false);
        mRetryView = inflater.inflate(BASE_RETRY_LAYOUT_ID, frame, false);
        mEmptyView = inflater.inflate(BASE_EMPTY_LAYOUT_ID, frame, false);
        frame.addView(mLoadingView);
        frame.addView(mRetryView);
        frame.addView(mEmptyView);
        parent.addView(frame, index, lp);

        mContentView = contentView;
        if (listener != null) {
            listener.setRetryEvent(mRetryView);
        }
        showContent();
    }

    /** 包住一个页面上的内容view */
    public static LoadingAndRetryManager generate(View contentView, OnLoadingAndRetryListener listener) {
        return new LoadingAndRetryManager(contentView, listener);
    }

    /** 包住整个Activity的内容 */
    public static LoadingAndRetryManager generate(Activity activity, OnLoadingAndRetryListener listener) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Wraps the first child of the window's content container, so the activity must have its
        // content view set before this call.
        return new LoadingAndRetryManager(content.getChildAt(0), listener);
    }

    public void showLoading() {
        show(mLoadingView);
    }

    public void showRetry() {
        show(mRetryView);
    }

    public void showEmpty() {
        show(mEmptyView);
    }

    public void showContent() {
        show(mContentView);
    }

    private void show(View shown) {
        // Every call sets all four visibilities, so exactly one view is VISIBLE and the others are
        // GONE, whatever the earlier state was.
        mContentView.setVisibility(shown == mContentView ? View.VISIBLE : View.GONE);
        mLoadingView.setVisibility(shown == mLoadingView ? View.VISIBLE : View.GONE);
        mRetryView.setVisibility(shown == mRetryView ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(shown == mEmptyView ? View.VISIBLE : View.GONE);
    }
}
