/*
 * Lists past golf activities in a one-column list, using MVP: ReviewPresenter loads data and calls
 * back setItems, addItems, setNoMore, nodata or getItemsFail. The first boolean of getDataResult
 * is true for the initial load, retry and pull-to-refresh, and false for load-more.
 * LoadingAndRetryManager wraps rll and switches it among loading, content, empty and retry views.
 * initData depends on mAdapter and rll from initView, and initListener depends on mAdapter and
 * mRvRecord.
 */
package ma.dorratro.account.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.ReViewAdapter;
import ma.dorratro.account.base.BaseMVPActivity;
import ma.dorratro.account.entity.GolfAction;
import ma.dorratro.account.modelview.ReviewView;
import ma.dorratro.account.presenter.ReviewPresenter;
import ma.dorratro.account.refresh.BGANormalRefreshViewHolder;
import ma.dorratro.account.refresh.BGARefreshLayout;
import ma.dorratro.account.refresh.PowerfulRecyclerView;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.UIUtils;
import ma.dorratro.account.view.manager.LoadingAndRetryManager;
import ma.dorratro.account.view.manager.OnLoadingAndRetryListener;

/**
 * 高尔夫球-往期列表
 */
public class ReviewActivity extends BaseMVPActivity<ReviewPresenter> implements ReviewView, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {

    private BGARefreshLayout mRefreshLayout;
    private PowerfulRecyclerView mRvRecord;
    /**
     * Handed to the adapter at construction; setItems and addItems change this same list in place
     * and then call notifyDataSetChanged.
     */
    private List<GolfAction> mLists = new ArrayList<>();
    private ReViewAdapter mAdapter;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * Container that LoadingAndRetryManager wraps with its loading, empty and retry views.
     */
    private RelativeLayout rll;

    @Override
    protected ReviewPresenter createPresenter() {
        return new ReviewPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_golf_review;
    }

    @Override
    public void initView() {

        TitleUtils.init(this, "往期活动", "", false, true, false, true);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        TitleUtils.getLl_search().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReviewActivity.this, GolfReViewSearchActivity.class);
                startActivity(intent);
            }
        });
        rll = ((RelativeLayout) findViewById(R.id.rll));
        mRefreshLayout = ((BGARefreshLayout) findViewById(R.id.refresh_layout));
        mRvRecord = ((PowerfulRecyclerView) findViewById(R.id.rv_search));
        // A grid with one column is laid out as a plain vertical list.
        mRvRecord.setLayoutManager(new GridLayoutManager(this, 1));

        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F5F7FA);
        refreshViewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Lets the refresh layout watch the RecyclerView; onBGARefreshLayoutBeginLoadingMore
        // returns false, and paging is handled by the adapter's load-more listener.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvRecord);

        mAdapter = new ReViewAdapter(R.layout.item_hot_action, mLists);
        mRvRecord.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(true);
    }

    @Override
    public void initData() {
        // The callback receives the retry view so retryRefreash can wire its retry button.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(rll, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryRefreash(retryView);
            }
        });
        mLoadingAndRetryManager.showLoading();
        // Shows the loading view first; a callback from the presenter replaces it with content,
        // empty or retry.
        mPresenter.getDataResult(true, false, "");

    }

    @Override
    public void initListener() {
        mRefreshLayout.setDelegate(this);

        mAdapter.setOnLoadMoreListener(this, mRvRecord);

    }

    private void retryRefreash(View retryView) {
        View id_btn_retry = retryView.findViewById(R.id.id_btn_retry);
        id_btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingAndRetryManager.showLoading();
                // A retry repeats the initial first-page request and shows the loading view again
                // until the presenter calls back.
                mPresenter.getDataResult(true, false, "");
            }
        });

    }

    @Override
    public void getItemsFail(boolean isFirstPage) {
        // true switches the whole content to the retry page. false keeps what is shown, shows a
        // toast and marks the load-more footer failed (tap to retry).
        if (isFirstPage) {
            mLoadingAndRetryManager.showRetry();
        } else {
            Toast.makeText(ReviewActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
            mAdapter.loadMoreFail();
            mLoadingAndRetryManager.showContent();
        }

    }

    @Override
    public void setItems(List<GolfAction> datas) {
        // Cleared rather than replaced, so the adapter keeps the same list object.
        if (mLists != null && mLists.size() > 0) {
            mLists.clear();
        }
        mLists.addAll(datas);
        mAdapter.notifyDataSetChanged();
        closeRefresh();
        // Load-more is enabled again after a first-page load.
        mAdapter.setEnableLoadMore(true);
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void addItems(List<GolfAction> datas) {
        mLists.addAll(datas);
        mAdapter.notifyDataSetChanged();
        closeRefresh();
        mAdapter.setEnableLoadMore(true);
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void setNoMore() {
        // Marks the adapter footer as at the end, so load-more stops firing for this list.
        mAdapter.loadMoreEnd();
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void nodata() {
        mLoadingAndRetryManager.showEmpty();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mPresenter.getDataResult(true, false, "");
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false without starting a request; paging goes through onLoadMoreRequested.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more asks the presenter for the next page; the result comes back through addItems,
        // setNoMore or getItemsFail with false.
        mPresenter.getDataResult(false, false, "");
    }

    public void closeRefresh() {
        // Ends both the pull-to-refresh indicator and the adapter's load-more state, whichever one
        // started the request.
        mRefreshLayout.endRefreshing();
        mAdapter.loadMoreComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is checked for null and gets its own onDestroy after the activity's.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

}
