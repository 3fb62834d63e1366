/*
 * Shows the user's record entries in a paged list with pull-to-refresh, starting a first-page
 * request as soon as data is initialised. initData shows the loading view and asks the presenter
 * for page one. Results come back through the RecordView callbacks: setItems replaces the list,
 * addItems appends the next page, setNoMore ends paging, nodata shows the empty view, and
 * getItemsFail shows either the retry view or a failed footer. Pull-to-refresh and the retry
 * button request page one again, while load-more requests the next page.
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
import ma.dorratro.account.adapter.RecordAdapter;
import ma.dorratro.account.base.BaseMVPActivity;
import ma.dorratro.account.entity.RecordInfo;
import ma.dorratro.account.modelview.RecordView;
import ma.dorratro.account.presenter.RecordPresenter;
import ma.dorratro.account.refresh.BGANormalRefreshViewHolder;
import ma.dorratro.account.refresh.BGARefreshLayout;
import ma.dorratro.account.refresh.PowerfulRecyclerView;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.UIUtils;
import ma.dorratro.account.view.manager.LoadingAndRetryManager;
import ma.dorratro.account.view.manager.OnLoadingAndRetryListener;

/**
 * Serves as its own refresh delegate and as the adapter's load-more listener; both are registered
 * in initListener.
 */
public class GolfRecordActivity extends BaseMVPActivity<RecordPresenter> implements RecordView, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {
    //刷新加载部件
    private BGARefreshLayout mRefreshLayout;//刷新View
    private PowerfulRecyclerView mRvRecord;//记录的View
    // 适配器
    private RecordAdapter mAdapter;
    //添加数据
    private List<RecordInfo> mLists = new ArrayList<>();
    //顶级布局
    private RelativeLayout rll;
    private LoadingAndRetryManager mLoadingAndRetryManager;

    @Override
    protected RecordPresenter createPresenter() {
        return new RecordPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_golf_record;
    }

    @Override
    public void initView() {
        //标题栏
        TitleUtils.init(this, "打球记录", "", false, true, false, false);
        // The back view is fetched after TitleUtils.init has set up the title bar. Tapping it
        // closes the screen with the slide-right exit.
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                //平移动画
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        rll = (RelativeLayout) findViewById(R.id.rll);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refresh_layout);
        mRvRecord = (PowerfulRecyclerView) findViewById(R.id.rv_search);
        // 设置列表为线性布局
        mRvRecord.setLayoutManager(new GridLayoutManager(this, 1));
        // 初始刷新layout管理类
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        // 设置下拉刷新和上拉加载更多的风格
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F5F7FA);
        refreshViewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        // 把下拉刷新头部添加到刷新控件
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // 让刷新控件识别 RecyclerView 的滚动事件
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvRecord);
        //初始化适配器
        mAdapter = new RecordAdapter(R.layout.item_record, mLists);
        // The adapter is built on mLists, so the callbacks below edit that same list in place and
        // then notify the adapter.
        mRvRecord.setAdapter(mAdapter);
        // 开启上拉加载更多
        mAdapter.setEnableLoadMore(true);
    }

    @Override
    public void initData() {
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(rll, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryRefreash(retryView);
            }
        });
        // Loading covers the page until the first callback swaps it for content, the empty view or
        // the retry view.
        mLoadingAndRetryManager.showLoading();
        // True asks for the first page; load-more is the only caller that passes false.
        mPresenter.getDataResult(true);
    }

    @Override
    public void initListener() {
        // 刷新加载监听事件
        mRefreshLayout.setDelegate(this);
        // 设置上拉加载监听
        mAdapter.setOnLoadMoreListener(this, mRvRecord);
    }

    /**
     * 点击刷新
     */
    private void retryRefreash(View retryView) {
        // Called once the retry view is built. Its button shows loading and requests page one
        // again.
        View btn_retry = retryView.findViewById(R.id.id_btn_retry);
        //数据加载失败的按钮
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadingAndRetryManager.showLoading();
                //刷新界面
                mPresenter.getDataResult(true);
            }
        });
    }

    /**
     * 网络异常
     */
    @Override
    public void getItemsFail(boolean isFirstPage) {
        // true covers the page with the retry view; false keeps the list on screen, shows a toast
        // and marks the load-more footer failed (tap to retry). The pull header ends either way.
        mRefreshLayout.endRefreshing();
        if (isFirstPage) {
            mLoadingAndRetryManager.showRetry();
        } else {
            Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
            mAdapter.loadMoreFail();
            mLoadingAndRetryManager.showContent();
        }
    }

    @Override
    public void setItems(List<RecordInfo> datas) {
        // A first-page result replaces any rows already shown, as after a pull-to-refresh.
        if (mLists != null && mLists.size() > 0) {
            mLists.clear();
        }
        mLists.addAll(datas);
        mAdapter.notifyDataSetChanged();
        closeRefresh();
        // Load-more is turned back on in case setNoMore ended it before this refresh.
        mAdapter.setEnableLoadMore(true);
        //切换到内容视图
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void addItems(List<RecordInfo> datas) {
        // The next page is appended after the rows already in the list.
        mLists.addAll(datas);
        mAdapter.notifyDataSetChanged();
        closeRefresh();
        mAdapter.setEnableLoadMore(true);
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void setNoMore() {
        // Shows the end-of-data footer; setItems or addItems turn load-more back on.
        mAdapter.loadMoreEnd();
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void nodata() {
        // Only the state view changes; the list keeps whatever rows it had.
        mLoadingAndRetryManager.showEmpty();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh always reloads page one. setItems then clears the old rows and ends the header
        // through closeRefresh.
        mPresenter.getDataResult(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Paging goes through the adapter's onLoadMoreRequested, so the layout's own load-more
        // hook returns false.
        return false;
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMoreRequested() {
        //获取更多数据
        mPresenter.getDataResult(false);
    }

    /**
     * 关闭刷新和加载
     */
    public void closeRefresh() {
        //结束刷新
        mRefreshLayout.endRefreshing();
        //结束加载更多
        mAdapter.loadMoreComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Lets the presenter clean up when the screen closes; this is skipped when no
            // presenter is set.
            mPresenter.onDestroy();
        }
    }
}
