/*
 * Lists golf orders of the "alreadyPay" kind through a presenter that reports back via the
 * GolfOrderView callbacks. Initial loads, retries, pull-to-refresh, returning to the screen and
 * GolfPayActivity's pull request all ask for the order data again with true, and only load-more
 * passes false. setItems replaces mLists in place, while addItems appends to it, and the single
 * adapter built on mLists is then notified. A LoadingAndRetryManager wrapped around rll switches
 * between loading, retry, empty and content states.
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

public class GolfAlreadyPayFragment extends BaseGolfFragment<GlofOrderPresenter> implements GolfOrderView, GolfPayActivity.PullMyOrderData{

    private AllGolfAdapter mAdapter;
    private List<GolfOrderInfo> mLists=new ArrayList<>();
    private LoadingAndRetryManager mLoadingAndRetryManager;

    @Override
    protected GlofOrderPresenter createPresenter() {
        return new GlofOrderPresenter(this);
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // The adapter is built once on mLists, so mLists must be changed in place and never
        // reassigned, or the adapter would keep showing the old list.
        if (mAdapter == null){
            mAdapter = new AllGolfAdapter(R.layout.fragment_item_glof,mLists);
        }
        return mAdapter;
    }

    @Override
    public void initData() {
        // Wraps rll so the fragment can show loading, retry and empty views in place of the list;
        // the retry view gets its button wired here.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(rll, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryRefreash(retryView);
            }
        });
        mLoadingAndRetryManager.showLoading();
        mPresenter.getOrderData(true,"alreadyPay");
    }


    @Override
    public void initListener() {
        // Registers this fragment with GolfPayActivity so that it can trigger pullData.
        GolfPayActivity.setPullData(this);
    }

    private void retryRefreash(View retryView) {
        View id_btn_retry = retryView.findViewById(R.id.id_btn_retry);
        id_btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingAndRetryManager.showLoading();
                mPresenter.getOrderData(true,"alreadyPay");
            }
        });
    }

    @Override
    protected void onMyBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mPresenter.getOrderData(true,"alreadyPay");
    }

    @Override
    protected void onMyLoadMoreRequested() {
        mPresenter.getOrderData(false,"alreadyPay");
    }

    @Override
    public void getItemsFail(boolean isFirstPage) {
        // Only a failure on the first page shows the full retry screen; a failed load-more keeps
        // the current rows, shows a toast and marks the load-more footer as failed.
        if (isFirstPage){
            mLoadingAndRetryManager.showRetry();
        }else {
            Toast.makeText(getActivity(),"网络连接异常",Toast.LENGTH_SHORT).show();
            mAdapter.loadMoreFail();
            mLoadingAndRetryManager.showContent();
        }
    }

    @Override
    public void setItems(List<GolfOrderInfo> datas) {
        // The list is emptied and refilled in place instead of being replaced, which keeps the
        // adapter's reference valid.
        if (mLists != null && mLists.size() > 0){
            mLists.clear();
        }
        mLists.addAll(datas);
          mAdapter.notifyDataSetChanged();
          closeRefresh();
          mAdapter.setEnableLoadMore(true);
          mLoadingAndRetryManager.showContent();
    }

    @Override
    public void addItems(List<GolfOrderInfo> datas) {
         mLists.addAll(datas);
          mAdapter.notifyDataSetChanged();
        closeRefresh();
        mAdapter.setEnableLoadMore(true);
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void setNoMore() {
        // Marks the end of the list in the adapter footer without touching the rows already shown.
        mAdapter.loadMoreEnd();
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void nodata() {
        mLoadingAndRetryManager.showEmpty();
    }

    public void closeRefresh(){
        mRefreshLayout.endRefreshing();
        mAdapter.loadMoreComplete();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null){
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When GolfPayActivity.isPay is set, the list is reloaded from the first page each time
        // this fragment resumes.
        if (GolfPayActivity.isPay){
            mLoadingAndRetryManager.showLoading();
            mPresenter.getOrderData(true,"alreadyPay");
        }
    }

    @Override
    public void pullData(){
            mLoadingAndRetryManager.showLoading();
            mPresenter.getOrderData(true,"alreadyPay");
    }
}
