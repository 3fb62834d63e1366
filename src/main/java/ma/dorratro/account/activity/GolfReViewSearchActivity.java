/*
 * Runs a keyword search over golf actions and shows the results in a paged list with
 * pull-to-refresh. The screen opens on the content view with the keyboard raised, and no request
 * goes out until the user submits a keyword from the keyboard. Submitting stores the keyword in
 * content and asks the presenter for the first page. Results come back through the ReviewView
 * callbacks: setItems replaces the list, addItems appends, setNoMore ends paging, nodata shows the
 * empty view, and getItemsFail chooses between the retry view and a failed footer.
 * Pull-to-refresh, the retry button and load-more all reuse the stored keyword.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.ReViewAdapter;
import ma.dorratro.account.base.BaseMVPActivity;
import ma.dorratro.account.entity.GolfAction;
import ma.dorratro.account.modelview.ReviewView;
import ma.dorratro.account.presenter.ReviewPresenter;
import ma.dorratro.account.refresh.BGANormalRefreshViewHolder;
import ma.dorratro.account.refresh.BGARefreshLayout;
import ma.dorratro.account.refresh.PowerfulRecyclerView;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.UIUtils;
import ma.dorratro.account.view.manager.LoadingAndRetryManager;
import ma.dorratro.account.view.manager.OnLoadingAndRetryListener;

/**
 * Acts as the back button's click listener, the refresh layout's delegate and the adapter's
 * load-more listener. These are registered in initView and initListener.
 */
public class GolfReViewSearchActivity extends BaseMVPActivity<ReviewPresenter> implements ReviewView, View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {
    //刷新加载部件
    private BGARefreshLayout mRefreshLayout;//刷新View
    private PowerfulRecyclerView mRvRecord;//搜索的View
    //返回键
    private RelativeLayout golf_back;
    // 适配器
    private ReViewAdapter mAdapter;
    //添加数据
    private List<GolfAction> mLists = new ArrayList<>();
    //顶级布局
    private RelativeLayout rll;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private EditText et_search;
    /**
     * Last submitted keyword, trimmed. It stays null until a search is submitted; refresh does
     * nothing while it is null, and retry and load-more pass whatever it holds.
     */
    private String content;

    @Override
    protected ReviewPresenter createPresenter() {
        return new ReviewPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_golfreview_search;
    }

    @Override
    public void initView() {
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
        mAdapter = new ReViewAdapter(R.layout.item_hot_action, mLists);
        mRvRecord.setAdapter(mAdapter);
        // 开启上拉加载更多
        mAdapter.setEnableLoadMore(true);
        golf_back = (RelativeLayout) findViewById(R.id.golf_back);
        // 搜索输入框
        et_search = (EditText) findViewById(R.id.et_search);
        golf_back.setOnClickListener(this);
        //设置软键盘的回车键为 搜索的样式
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    @Override
    public void initData() {
        // The retry view is handed to retryRefreash, so its button runs the last search again.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(rll, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryRefreash(retryView);
            }
        });
        // Nothing is requested here; the page stays on the content view until a keyword is
        // submitted.
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void initListener() {
        // 刷新加载监听事件
        mRefreshLayout.setDelegate(this);
        // 设置上拉加载监听
        mAdapter.setOnLoadMoreListener(this, mRvRecord);
        // 搜索键监听
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // The keyboard is hidden and loading is shown before the keyword is saved and page one
            // is requested. When the network check fails, content keeps its previous value.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 软键盘的搜索键（没有按键事件）或实体回车键按下，且输入框有内容
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (v.getText().toString().trim().length() > 0)) {
                    if (NetworkUtils.isAccessNetwork(GolfReViewSearchActivity.this)) {//网络可用
                        if (TextUtils.isEmpty(et_search.getText().toString())) {
                            Toast.makeText(GolfReViewSearchActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                        } else {
                            //收入键盘
                            closeKeyboard(GolfReViewSearchActivity.this);
                            //重新刷新数据，设置成加载状态
                            mLoadingAndRetryManager.showLoading();
                            //获取输入的关键字
                            content = et_search.getText().toString().trim();
                            //进行网络请求
                            mPresenter.getDataResult(true, true, content);
                        }
                    } else {
                        // 如果无网，弹出提示
                        Toast.makeText(GolfReViewSearchActivity.this, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs. The ACTION_DOWN test above limits a hardware Enter press, which also
                // sends ACTION_UP, to one request.
                return false;
            }
        });
        //获得焦点输入
        setEditTextState();
    }

    /**
     * 点击刷新
     */
    private void retryRefreash(View retryView) {
        // Called once the manager has built the retry view. It binds the retry button to a
        // first-page request for the stored keyword.
        View btn_retry = retryView.findViewById(R.id.id_btn_retry);
        //数据加载失败的按钮
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading replaces the retry view while the request runs.
                mLoadingAndRetryManager.showLoading();
                //刷新界面
                mPresenter.getDataResult(true, true, content);
            }
        });
    }

    /**
     * 网络异常
     */
    @Override
    public void getItemsFail(boolean isFirstPage) {
        // true switches the whole page to the retry view; false keeps the current list, marks the
        // load-more footer failed (tap to retry) and shows a toast. The pull header ends either way.
        mRefreshLayout.endRefreshing();
        if (isFirstPage) {
            mLoadingAndRetryManager.showRetry();
        } else {
            mAdapter.loadMoreFail();
            Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
            mLoadingAndRetryManager.showContent();
        }
    }

    @Override
    public void setItems(List<GolfAction> datas) {
        // A first-page result replaces every row already shown. The list is cleared and refilled
        // in place because it is the instance handed to the adapter in initView, and
        // notifyDataSetChanged redraws from it.
        if (mLists != null && mLists.size() > 0) {
            mLists.clear();
        }
        mLists.addAll(datas);
        mAdapter.notifyDataSetChanged();
        closeRefresh();
        // Load-more is turned back on in case an earlier setNoMore ended it for a previous keyword
        // or page.
        mAdapter.setEnableLoadMore(true);
        //切换到内容视图
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void addItems(List<GolfAction> datas) {
        // The next page is appended after the rows already loaded, so earlier pages stay in the
        // list.
        mLists.addAll(datas);
        mAdapter.notifyDataSetChanged();
        closeRefresh();
        mAdapter.setEnableLoadMore(true);
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void setNoMore() {
        // Shows the end-of-data footer. setItems or addItems turn load-more back on when a later
        // search or refresh returns data.
        mAdapter.loadMoreEnd();
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void nodata() {
        // Only the state view changes here; the list keeps whatever rows it had.
        mLoadingAndRetryManager.showEmpty();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // With no keyword searched yet, no request goes out and no callback would close the
        // header, so the header is ended right away.
        if (content == null) {
            mRefreshLayout.endRefreshing();
            return;
        }
        // True is passed for searches, refresh and retry; only load-more passes false. The result
        // lands in setItems, which clears the old rows.
        mPresenter.getDataResult(true, true, content);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Paging is driven by the adapter's load-more listener, onLoadMoreRequested, so this hook
        // of the refresh layout returns false.
        return false;
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMoreRequested() {
        //获取更多数据
        mPresenter.getDataResult(false, true, content);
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
            // Lets the presenter release what it holds when the screen closes; this is skipped
            // when no presenter is set.
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onClick(View view) {
        // Only golf_back is handled; any other id falls through with no effect.
        switch (view.getId()) {
            case R.id.golf_back:
                //收起键盘
                closeKeyboard(this);
                finish();
                // No enter animation and out_to_right as the exit, so the closing screen slides
                // away to the right.
                overridePendingTransition(0, R.anim.out_to_right);
                break;

        }
    }

    /**
     * 让收起键盘
     */
    public void closeKeyboard(Context context) {
        //获得InputMethodManager
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //判断状态
        if (imm.isActive()) {
            //关闭软键盘
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 输入框获取焦点，然后延时弹出软键盘
     */
    private void setEditTextState() {
        // Makes the field focusable in touch mode and gives it focus, so the delayed keyboard
        // request has a target.
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
        // showSoftInput is delayed by 200 ms after focus is requested.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
                // Cancelling inside the task ends the one-shot Timer's thread after the keyboard
                // request.
                timer.cancel();
            }
        }, 200);
    }
}
