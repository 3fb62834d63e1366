/*
 * Shows the user's friend list in a single-column recycler with pull-down refresh and
 * adapter-driven paging, plus an add-friend title action that opens the search screen when the
 * network is reachable. Requests go to the presenter through getMyFriendData: true for the first
 * page (initial load, retry, pull-down and the search callback), false for the next page from the
 * adapter's load-more listener. The presenter answers through setItems, addItems, setNoMore,
 * nodata and getItemsFail. The adapter is built over mLists itself, so every callback changes that
 * list in place and then notifies. The loading manager wraps the rll area and switches it between
 * loading, content, empty and retry views.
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
import ma.dorratro.account.adapter.GolfFriendAdapter;
import ma.dorratro.account.base.BaseMVPActivity;
import ma.dorratro.account.entity.DaRenGuanZhu;
import ma.dorratro.account.modelview.GolfFriendView;
import ma.dorratro.account.presenter.GlofFriendPresenter;
import ma.dorratro.account.refresh.BGANormalRefreshViewHolder;
import ma.dorratro.account.refresh.BGARefreshLayout;
import ma.dorratro.account.refresh.PowerfulRecyclerView;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.UIUtils;
import ma.dorratro.account.view.manager.LoadingAndRetryManager;
import ma.dorratro.account.view.manager.OnLoadingAndRetryListener;

public class GolfFriendActivity extends BaseMVPActivity<GlofFriendPresenter> implements GolfFriendView, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener, SearchGolfFriendActivity.PullMyFriendData {
    private BGARefreshLayout mRefreshLayout;
    private PowerfulRecyclerView mRvFriend;
    /**
     * Backing list handed to the adapter; it is never reassigned, only cleared and appended, so
     * the adapter keeps seeing the same instance.
     */
    private List<DaRenGuanZhu> mLists = new ArrayList<>();
    private GolfFriendAdapter mAdapter;
    private RelativeLayout rll;
    private boolean isFirst = true;
    /**
     * Created in initData before the first request is sent, so the presenter callbacks that switch
     * views find it already set.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;


    @Override
    protected GlofFriendPresenter createPresenter() {
        return new GlofFriendPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_golf_friend;
    }

    @Override
    public void initView() {
        TitleUtils.init(this, "我的好友", "＋添加好友", false, true, true, false);
        TitleUtils.getRightText().setTextColor(getResources().getColor(R.color.color_FF0EC9A3));
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // A zero enter animation keeps the screen underneath still while this one slides
                // out to the right.
                overridePendingTransition(0,R.anim.out_to_right);
            }
        });
        TitleUtils.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before launching so the search screen is not opened offline; a toast is
                // shown instead.
                boolean network = NetworkUtils.isAccessNetwork(GolfFriendActivity.this);
                if (!network) {
                    Toast.makeText(GolfFriendActivity.this, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(GolfFriendActivity.this, SearchGolfFriendActivity.class);
                startActivity(intent);
            }
        });
        rll = (RelativeLayout) findViewById(R.id.rll);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refresh_layout);
        mRvFriend = (PowerfulRecyclerView) findViewById(R.id.rv_search);
        // A span count of 1 makes the grid behave as a plain vertical list.
        mRvFriend.setLayoutManager(new GridLayoutManager(this, 1));
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.color_F5F7FA);
        refreshViewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Ties the pull-down state to this recycler; paging itself runs through the adapter's
        // load-more listener, not the refresh layout.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvFriend);
        mAdapter = new GolfFriendAdapter(R.layout.item_golf_friend, mLists);
        mRvFriend.setAdapter(mAdapter);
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
        // The loading view stays up until setItems, nodata or getItemsFail replaces it.
        mLoadingAndRetryManager.showLoading();
        mPresenter.getMyFriendData(true);
    }

    @Override
    public void initListener() {
        mRefreshLayout.setDelegate(this);
        mAdapter.setOnLoadMoreListener(this, mRvFriend);
        // This registers through a static setter on the search activity, so this instance stays
        // the callback target until onDestroy.
        SearchGolfFriendActivity.setPullData(this);
    }

    /**
     * Called with the retry view when the manager builds it; wires its retry button to show
     * loading again and repeat the first-page request.
     */
    private void retryRefreash(View retryView) {
        View id_btn_retry = retryView.findViewById(R.id.id_btn_retry);
        id_btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingAndRetryManager.showLoading();
                mPresenter.getMyFriendData(true);
            }
        });
    }

    @Override
    public void getItemsFail(boolean isFirstPage) {
        // True swaps the whole area for the retry view. False shows a toast, keeps the rows
        // already on screen and marks the load-more footer failed (tap to retry).
        if (isFirstPage) {
            mLoadingAndRetryManager.showRetry();
        } else {
            Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
            mAdapter.loadMoreFail();
            mLoadingAndRetryManager.showContent();
        }
    }

    @Override
    public void setItems(List<DaRenGuanZhu> datas) {
        // A refresh replaces everything, and clearing and appending into the same list keeps the
        // adapter bound to it. Example: 20 rows shown, refresh returns 10, the list ends with
        // those 10.
        if (mLists != null && mLists.size() > 0) {
            mLists.clear();
        }
        mLists.addAll(datas);
        mAdapter.notifyDataSetChanged();
        // Stops both the pull-down spinner and the load-more footer, since either gesture may have
        // started this request, then re-enables paging in case setNoMore had ended it.
        closeRefresh();
        mAdapter.setEnableLoadMore(true);
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void addItems(List<DaRenGuanZhu> datas) {
        // Appends the next page after the existing rows; 20 rows plus a page of 10 gives 30.
        mLists.addAll(datas);
        mAdapter.notifyDataSetChanged();
        closeRefresh();
        mAdapter.setEnableLoadMore(true);
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void setNoMore() {
        // Shows the adapter's end-of-list footer instead of requesting further pages.
        mAdapter.loadMoreEnd();
    }

    @Override
    public void nodata() {
        mLoadingAndRetryManager.showEmpty();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mPresenter.getMyFriendData(true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false keeps the refresh layout from entering its own load-more state;
        // onLoadMoreRequested handles paging instead.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // False asks the presenter for the page after the ones already loaded.
        mPresenter.getMyFriendData(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static hook only if it still points here, so a newer instance that registered
        // itself later keeps its callback.
        if (SearchGolfFriendActivity.getPullData() == this) {
            SearchGolfFriendActivity.setPullData(null);
        }
        if (mPresenter != null) {
            // Guarded because the presenter reference may be null at this point.
            mPresenter.onDestroy();
        }
    }

    public void closeRefresh() {
        mRefreshLayout.endRefreshing();
        mAdapter.loadMoreComplete();
    }

    @Override
    public void pullData() {
        // Invoked from the search screen through the static hook set in initListener; reloads the
        // first page behind a loading view.
        mLoadingAndRetryManager.showLoading();
        mPresenter.getMyFriendData(true);
    }
}
