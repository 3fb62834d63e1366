/*
 * Lists golf courts under a header image carousel, with data delivered through CourtPresenter
 * callbacks. initData shows a loading view and asks the presenter for the carousel data and a page
 * of the list; addItems feeds the carousel, addListItems appends rows and reveals the content, and
 * setNoMore, nodata and getItemsFail switch to the end-of-list, empty or retry state. A scroll
 * listener shows or hides a back-to-top button that scrolls to position 0. New pages load on
 * pull-up, and pull-down refresh is disabled.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.CourtAdapter;
import ma.dorratro.account.base.BaseMVPActivity;
import ma.dorratro.account.entity.ADInfo;
import ma.dorratro.account.entity.CourtInfo;
import ma.dorratro.account.entity.CourtListInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.CourtView;
import ma.dorratro.account.presenter.CourtPresenter;
import ma.dorratro.account.utils.ScreenUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.GolfImageCycleView;
import ma.dorratro.account.view.XListView;
import ma.dorratro.account.view.manager.LoadingAndRetryManager;
import ma.dorratro.account.view.manager.OnLoadingAndRetryListener;

public class GolfCourtActivity extends BaseMVPActivity<CourtPresenter> implements XListView.IXListViewListener, CourtView {

    private GolfImageCycleView mAdView;

    private XListView xlv_court;

    private ImageView top_btn;

    private List<CourtInfo> mLists = new ArrayList<>();

    private List<CourtListInfo> mListInfos = new ArrayList<>();

    private CourtAdapter mAdapter;

    private LoadingAndRetryManager mLoadingAndRetryManager;

    /**
     * True only while the finger drags the list; onScroll acts only when it is set.
     */
    private boolean scrollFlag = false;// 标记是否滑动

    /**
     * First visible position seen by the previous onScroll that passed its checks.
     */
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置

    @Override
    protected CourtPresenter createPresenter() {
        return new CourtPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_golf_court;
    }

    @Override
    public void initView() {

        TitleUtils.init(this, "精选球场", "", false, true, false, true);

        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GolfCourtActivity.this.finish();
                // Closes with a slide-out-to-right animation and no enter animation.
                GolfCourtActivity.this.overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        TitleUtils.getLl_search().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GolfCourtActivity.this, GolfSiteSearchActivity.class);
                startActivity(intent);
            }
        });

        xlv_court = (XListView) findViewById(R.id.xlv_court);
        top_btn = (ImageView) findViewById(R.id.top_btn);
        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListViewPos(0);
            }
        });
        View headView = View.inflate(GolfCourtActivity.this, R.layout.item_golf_court, null);
        mAdView = (GolfImageCycleView) headView.findViewById(R.id.mAdView);
        // The carousel is added as a list header, so it scrolls with the court rows.
        xlv_court.addHeaderView(headView);
        mAdapter = new CourtAdapter(GolfCourtActivity.this, mListInfos);
        xlv_court.setAdapter(mAdapter);
        xlv_court.setPullLoadEnable(true);// 是否上拉刷新
        xlv_court.setPullRefreshEnable(false);// 是否下拉刷新
        xlv_court.setXListViewListener(this);// 设置监听器
        // 给ListView设置滚动监听事件
        xlv_court.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断是否滚动超过一屏
                        scrollFlag = false;
                        View firstChild = xlv_court.getChildAt(0);
                        int firstVisiblePosition = xlv_court.getFirstVisiblePosition();
                        int top = firstChild.getTop();
                        // Estimates the scrolled distance assuming every row has the first child's
                        // height, e.g. position 5, height 200 and top -50 give 1050, which hides
                        // the button on a 1920-pixel screen.
                        int scrolledY = (-top + (firstChild.getHeight()) * firstVisiblePosition);
                        int screenHeight = ScreenUtil.getScreenHeight(GolfCourtActivity.this);
                        if (scrolledY > screenHeight) {
                            top_btn.setVisibility(View.VISIBLE);
                        } else {
                            top_btn.setVisibility(View.GONE);
                        }
                        // At the top of the list the button is hidden whatever the estimate says.
                        if (xlv_court.getFirstVisiblePosition() == 0) {
                            top_btn.setVisibility(View.GONE);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 正在滚动
                        scrollFlag = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                }
            }

            // firstVisibleItem:当前能看见的第一个列表项ID（从0开始）
            // visibleItemCount:当前能看见的列表项个数（小半个也算）
            // totalItemCount:列表项共数
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 根据listview滑动方向隐藏或者显示返回顶部按钮
                if (scrollFlag && ScreenUtil.getScreenViewBottomHeight(xlv_court) >= ScreenUtil.getScreenHeight(GolfCourtActivity.this)) {
                    // 大于上次位置并且显示view
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        top_btn.setVisibility(View.VISIBLE);
                        // 小于上次位置并且隐藏view
                    } else if (firstVisibleItem < lastVisibleItemPosition) {
                        top_btn.setVisibility(View.GONE);
                    }
                    // Updated only while dragging a list taller than the screen, so the next
                    // comparison uses the last position seen under those conditions.
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });
    }

    private void setListViewPos(int pos) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            // Animates on API 8 and later; older platforms jump straight to the position.
            xlv_court.smoothScrollToPosition(pos);
        } else {
            xlv_court.setSelection(pos);
        }
    }

    @Override
    public void initData() {
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(xlv_court, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                // Called by the manager with its retry view so the retry button can be wired.
                retryRefreash(retryView);
            }
        });
        mLoadingAndRetryManager.showLoading();
        mPresenter.getCourtData();
        // The two requests are independent; only the list callbacks change the loading, content,
        // empty or retry state.
        mPresenter.getCourtListData(false);
    }

    private void retryRefreash(View retryView) {
        View id_btn_retry = retryView.findViewById(R.id.id_btn_retry);
        id_btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadingAndRetryManager.showLoading();
                mPresenter.getCourtData();
                // Retry passes true where the first load and load-more pass false.
                mPresenter.getCourtListData(true);
            }
        });
    }

    @Override
    public void getItemsFail() {
        // Any reported failure replaces the list area with the retry view.
        mLoadingAndRetryManager.showRetry();
    }

    @Override
    public void addItems(List<CourtInfo> datas) {
        getLunBo(datas);
    }

    @Override
    public void addListItems(List<CourtListInfo> datas) {
        // Pages accumulate in the list the adapter was built with, then the adapter is handed that
        // same list again.
        mListInfos.addAll(datas);
        mAdapter.setList(mListInfos);
        mLoadingAndRetryManager.showContent();
        // Stops the footer's load-more indicator once the page is shown.
        closeRefresh();
    }

    private void getLunBo(List<CourtInfo> list) {
        // Kept final so the click callback can look up a slide's jump address by its position.
        final ArrayList<ADInfo> infoList = new ArrayList<>();
        for (CourtInfo carousel : list) {
            ADInfo adInfo = new ADInfo();
            adInfo.setUrl(carousel.getCover_path());
            adInfo.setJump_url((carousel.getContent_url()));
            infoList.add(adInfo);
        }
        // 设置图片轮播
        mAdView.setImageResources(infoList, new GolfImageCycleView.ImageCycleViewListener() {
            @Override
            public void onImageClick(ADInfo info, int postion, View imageView) {
                String jumpUrl = infoList.get(postion).getJump_url();
                if (!jumpUrl.isEmpty()) {
                }
            }

            @Override
            @SuppressLint("NewApi")
            public void displayImage(String imageURL, ImageView imageView) {
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
                if (imageURL != null) {
                    if (imageURL.startsWith(".")) {
                        // A leading dot is stripped before prefixing the web host; other addresses
                        // are requested as given, and a null address requests nothing.
                        String url = (imageURL.trim()).substring(1, (imageURL.trim().length()));
                        HttpUtil.getImageLoader().get("http://www.web.example" + url, listener);
                    } else {
                        HttpUtil.getImageLoader().get(imageURL, listener);
                    }
                }
            }
        });
    }

    @Override
    public void setNoMore() {
        Toast.makeText(GolfCourtActivity.this, "暂无更多数据！", Toast.LENGTH_SHORT).show();
        // Turns off pull-up loading, so onLoadMore is not triggered again.
        xlv_court.setPullLoadEnable(false);
        closeRefresh();
    }

    @Override
    public void nodata() {
        xlv_court.setPullLoadEnable(false);
        closeRefresh();
        // Shows the manager's empty view in place of the list.
        mLoadingAndRetryManager.showEmpty();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Requests the next page with the same argument as the first load.
        mPresenter.getCourtListData(false);
    }

    public void closeRefresh() {
        xlv_court.stopLoadMore();
        xlv_court.stopRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown.
        mPresenter.onDestroy();
    }
}
