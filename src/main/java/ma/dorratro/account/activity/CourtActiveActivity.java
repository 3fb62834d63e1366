/*
 * Lists the activities of a golf course in a paged list with pull-to-refresh and load-more, using
 * a presenter for data. initData reads the place_id extra, shows the loading view and asks the
 * presenter for the first page, and pull-down refresh and the retry button repeat that request.
 * Scrolling to the end asks for the following page. The presenter answers through the view
 * callbacks: setItems replaces the list, addItems appends to it, setNoMore ends paging, nodata
 * shows the empty view and getItemsFail handles errors. mLists is the list the adapter renders, so
 * each callback edits it and then notifies the adapter.
 */
package ma.dorratro.account.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.CourtActiveAdapter;
import ma.dorratro.account.base.BaseMVPActivity;
import ma.dorratro.account.entity.CourtActiveInfo;
import ma.dorratro.account.modelview.CourtActiveView;
import ma.dorratro.account.presenter.CourtActivePresenter;
import ma.dorratro.account.refresh.BGANormalRefreshViewHolder;
import ma.dorratro.account.refresh.BGARefreshLayout;
import ma.dorratro.account.refresh.PowerfulRecyclerView;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.UIUtils;
import ma.dorratro.account.view.manager.LoadingAndRetryManager;
import ma.dorratro.account.view.manager.OnLoadingAndRetryListener;

/**
 * 球场活动
 */

public class CourtActiveActivity extends BaseMVPActivity<CourtActivePresenter> implements CourtActiveView,
        BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {
    private RelativeLayout rll;
    private BGARefreshLayout mRefreshLayout;
    private PowerfulRecyclerView mRvActive;
    /**
     * Backing list passed to the adapter; the callbacks mutate it in place rather than replacing
     * it, so the adapter keeps seeing the same list.
     */
    private List<CourtActiveInfo> mLists = new ArrayList<>();
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private CourtActiveAdapter mAdapter;
    private String place_id;

    @Override
    protected CourtActivePresenter createPresenter() {
        return new CourtActivePresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_court_active;
    }

    /**
     * Builds the refresh header and the adapter; initListener uses mAdapter and mRefreshLayout, so
     * it has to run after this method.
     */
    @Override
    public void initView() {
        TitleUtils.init(this, "球场活动", "", false,
                true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourtActiveActivity.this.finish();
                CourtActiveActivity.this.overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        rll = (RelativeLayout) findViewById(R.id.rll);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refresh_layout);
        mRvActive = (PowerfulRecyclerView) findViewById(R.id.rv_active);
        mRvActive.setLayoutManager(new GridLayoutManager(this, 1));
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F5F7FA);
        refreshViewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Lets the refresh layout react to the RecyclerView's end-of-list scrolling; it is
        // declined in onBGARefreshLayoutBeginLoadingMore, leaving paging to the adapter.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvActive);
        mAdapter = new CourtActiveAdapter(R.layout.item_active_court, mLists);
        mRvActive.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(true);
    }

    @Override
    public void initListener() {
        mRefreshLayout.setDelegate(this);
        mAdapter.setOnLoadMoreListener(this, mRvActive);
    }

    @Override
    public void initData() {
        place_id = getIntent().getStringExtra("place_id");
        // The retry view is wired up when the manager provides it, and its button repeats the
        // first-page request.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(rll, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryRefreash(retryView);
            }
        });
        mLoadingAndRetryManager.showLoading();
        mPresenter.getCourtActiveData(true, place_id);
    }

    private void retryRefreash(View retryView) {
        View id_btn_retry = retryView.findViewById(R.id.id_btn_retry);
        id_btn_retry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mLoadingAndRetryManager.showLoading();
                mPresenter.getCourtActiveData(true, place_id);
            }
        });
    }

    @Override
    public void getItemsFail(boolean isFirstPage) {
        // true replaces the screen with the retry view. false keeps the items already shown,
        // toasts and marks the load-more footer failed (tap to retry).
        if (isFirstPage) {
            mLoadingAndRetryManager.showRetry();
        } else {
            Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
            mLoadingAndRetryManager.showContent();
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void addItems(List<CourtActiveInfo> datas) {
        // Page after the first: appends the data, then clears both spinners and re-enables
        // load-more for the next page.
        mLoadingAndRetryManager.showContent();
        mLists.addAll(datas);
        mAdapter.notifyDataSetChanged();
        closeRefresh();
        mAdapter.setEnableLoadMore(true);
    }

    @Override
    public void setItems(List<CourtActiveInfo> datas) {
        mLoadingAndRetryManager.showContent();
        // First page or refresh: old items are cleared before the new ones are added, so a refresh
        // never duplicates entries.
        if (mLists != null && mLists.size() > 0) {
            mLists.clear();
        }
        mLists.addAll(datas);
        mAdapter.notifyDataSetChanged();
        mAdapter.setEnableLoadMore(true);
        closeRefresh();
    }

    /**
     * Ends the spinners and marks the load-more footer as finished so no further page is
     * requested.
     */
    @Override
    public void setNoMore() {
        closeRefresh();
        mAdapter.loadMoreEnd();
    }

    @Override
    public void nodata() {
        mLoadingAndRetryManager.showEmpty();
    }

    /**
     * Stops the pull-down spinner and the load-more footer together, since either kind of request
     * may have been running.
     */
    public void closeRefresh() {
        mRefreshLayout.endRefreshing();
        mAdapter.loadMoreComplete();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mPresenter.getCourtActiveData(true, place_id);
    }

    /**
     * Returning false declines the refresh layout's own load-more, so only onLoadMoreRequested
     * fetches further pages.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        mPresenter.getCourtActiveData(false, place_id);
    }

    /**
     * Lets the presenter release its work once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
