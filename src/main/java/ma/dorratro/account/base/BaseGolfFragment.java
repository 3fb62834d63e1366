/*
 * Builds a shared screen for list fragments: pull-to-refresh around a RecyclerView whose adapter
 * comes from the subclass. onCreateView creates the presenter, inflates the fixed layout,
 * configures the refresh header, attaches the adapter and enables its load-more, then runs
 * initData and initListener. Pull-down refresh and adapter load-more are forwarded to the two
 * abstract handlers, while the refresh layout's own load-more is turned off by returning false.
 */
package ma.dorratro.account.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import ma.dorratro.account.R;
import ma.dorratro.account.refresh.BGANormalRefreshViewHolder;
import ma.dorratro.account.refresh.BGARefreshLayout;
import ma.dorratro.account.refresh.PowerfulRecyclerView;

/**
 * 高尔夫订单列表碎片的基类：下拉刷新（BGARefreshLayout）包着一个列表，列表的适配器由子类的
 * getAdapter() 给出并负责上拉加载更多。下拉刷新转给 onMyBGARefreshLayoutBeginRefreshing，
 * 加载更多转给 onMyLoadMoreRequested。rll 是加载中/重试/空白页覆盖的区域。
 */
public abstract class BaseGolfFragment<T extends BasePresenter> extends Fragment
        implements BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {

    protected T mPresenter;
    protected RelativeLayout rll;
    protected BGARefreshLayout mRefreshLayout;
    protected PowerfulRecyclerView mRecyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created first so getAdapter, initData and initListener can use the presenter.
        mPresenter = createPresenter();
        View rootView = inflater.inflate(R.layout.fragment_base_golf, container, false);
        rll = (RelativeLayout) rootView.findViewById(R.id.rll);
        mRefreshLayout = (BGARefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mRecyclerView = (PowerfulRecyclerView) rootView.findViewById(R.id.rv_order);
        // Set before the adapter is attached, so the list can lay out its rows.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F5F7FA);
        refreshViewHolder.setPullDownRefreshText(getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(getString(R.string.refresh_ing_text));
        // The header colors and texts are set before the holder is handed to the layout.
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // 分页由适配器的加载更多负责，刷新控件自己不加载更多
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRecyclerView);
        // This fragment receives the pull-down and load-more callbacks of the refresh layout.
        mRefreshLayout.setDelegate(this);

        // getAdapter is called once here, so the subclass must have its adapter ready before
        // onCreateView returns from this line.
        BaseQuickAdapter adapter = getAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setEnableLoadMore(true);
        // The listener is bound to mRecyclerView, so scrolling to its end calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        // Runs after the list and adapter exist, so data loaded here can go straight into the
        // adapter.
        initData();
        initListener();
        return rootView;
    }

    /** 没有 Presenter 的碎片返回 null */
    protected abstract T createPresenter();

    /** 列表的适配器，多次调用须返回同一个 */
    protected abstract BaseQuickAdapter getAdapter();

    /** 下拉刷新开始 */
    protected abstract void onMyBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

    /** 上拉加载更多 */
    protected abstract void onMyLoadMoreRequested();

    /** 加载数据 */
    public void initData() {
    }

    /** 设置监听 */
    public void initListener() {
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onMyBGARefreshLayoutBeginRefreshing(refreshLayout);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Always false, so paging never starts from the refresh layout, only from the adapter.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        onMyLoadMoreRequested();
    }
}
