/*
 * Lists golf orders of every status ("all") in a paged list; the base fragment supplies the
 * refresh layout and load-more hooks, and GlofOrderPresenter does the fetching. initData wraps rll
 * in a loading/retry manager and requests the first page. The presenter reports back through
 * GolfOrderView: setItems replaces the rows, addItems appends, setNoMore ends paging, nodata shows
 * the empty state and getItemsFail shows retry or a toast. Pull-to-refresh, retry, the payment
 * callback and resuming after a payment all call getOrderData with true, while load-more passes
 * false.
 */
package ma.dorratro.account.fragment;

import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.GolfPayActivity;
import ma.dorratro.account.adapter.AllGolfAdapter;
import ma.dorratro.account.base.BaseGolfFragment;
import ma.dorratro.account.entity.GolfOrderInfo;
import ma.dorratro.account.modelview.GolfOrderView;
import ma.dorratro.account.presenter.GlofOrderPresenter;
import ma.dorratro.account.refresh.BGARefreshLayout;
import ma.dorratro.account.view.manager.LoadingAndRetryManager;
import ma.dorratro.account.view.manager.OnLoadingAndRetryListener;

public class AllGolfFragment extends BaseGolfFragment<GlofOrderPresenter> implements GolfOrderView,GolfPayActivity.PullMyOrderData {
    private AllGolfAdapter mAdapter;
    private List<GolfOrderInfo> mLists = new ArrayList<>();
    private LoadingAndRetryManager mLoadingAndRetryManager;

    @Override
    protected GlofOrderPresenter createPresenter() {
        return new GlofOrderPresenter(this);
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // Created once and then reused, so every call returns the same adapter over mLists.
        if (mAdapter == null) {
            mAdapter = new AllGolfAdapter(R.layout.fragment_item_glof, mLists);
        }
        return mAdapter;
    }

    @Override
    public void initData() {
        // rll comes from the base fragment; the manager switches it between loading, retry, empty
        // and content views.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(rll, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                //异常界面回调的方法
                retryRefreash(retryView);
            }
        });
        mLoadingAndRetryManager.showLoading();
        mPresenter.getOrderData(true, "all");
    }

    @Override
    public void initListener() {
        GolfPayActivity.setPullData(this);
    }

    //错误重新加载
    private void retryRefreash(View retryView) {
        // A click on the retry button shows loading again and re-requests the first page.
        View id_btn_retry = retryView.findViewById(R.id.id_btn_retry);
        id_btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingAndRetryManager.showLoading();
                mPresenter.getOrderData(true, "all");
            }
        });
    }

    @Override
    protected void onMyBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mPresenter.getOrderData(true, "all");
    }

    @Override
    protected void onMyLoadMoreRequested() {
        mPresenter.getOrderData(false, "all");
    }

    //请求接口失败
    @Override
    public void getItemsFail(boolean isFirstPage) {
        mRefreshLayout.endRefreshing();
        // A failed first page replaces the content with the retry view; a failed later page keeps
        // the loaded rows, marks load-more as failed and shows a toast.
        if (isFirstPage) {
            mLoadingAndRetryManager.showRetry();
        } else {
            Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
            mAdapter.loadMoreFail();
            mLoadingAndRetryManager.showContent();
        }
    }

    //重新设置刷新数据
    @Override
    public void setItems(List<GolfOrderInfo> datas) {
        // Clears and refills the same list instance, since the adapter was built over mLists.
        if (mLists != null && mLists.size() > 0) {
            mLists.clear();
        }
        mLists.addAll(datas);
        mAdapter.notifyDataSetChanged();
        closeRefresh();
        // Load-more is enabled again after each successful page.
        mAdapter.setEnableLoadMore(true);
        mLoadingAndRetryManager.showContent();
    }

    //加载更多数据
    @Override
    public void addItems(List<GolfOrderInfo> datas) {
        //在这里加载数据
        mLists.addAll(datas);
        mAdapter.notifyDataSetChanged();
        closeRefresh();
        mAdapter.setEnableLoadMore(true);
        mLoadingAndRetryManager.showContent();
    }

    //设置没有更多
    @Override
    public void setNoMore() {
        // Shows the adapter's end-of-list state.
        mAdapter.loadMoreEnd();
        mLoadingAndRetryManager.showContent();
    }

    //订单为空
    @Override
    public void nodata() {
        mLoadingAndRetryManager.showEmpty();
    }

    public void closeRefresh() {
        mRefreshLayout.endRefreshing();
        mAdapter.loadMoreComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    //支付成功重新拉取数据
    @Override
    public void pullData() {
        mLoadingAndRetryManager.showLoading();
        mPresenter.getOrderData(true, "all");
    }

    @Override
    public void onResume() {
        super.onResume();
        // isPay is a static flag on GolfPayActivity; while it is set, each resume reloads the
        // first page, and it is not reset here.
        if (GolfPayActivity.isPay) {
            mLoadingAndRetryManager.showLoading();
            mPresenter.getOrderData(true, "all");
        }
    }
}
