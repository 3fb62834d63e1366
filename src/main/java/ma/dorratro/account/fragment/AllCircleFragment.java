/*
 * Shows circles in a two-column staggered list whose header holds two grids: circles the signed-in
 * user has joined, and recommended circles. On first view, a signed-in user (non-null open id)
 * triggers getJoinData, and a successful response chains into getTuiJIanData; a signed-out user
 * goes straight to the recommended fetch. Both requests page with mPage and count. Each response
 * is parsed into a scratch list, then posted to mHandler to be appended to more_joinLists or
 * more_tuijianLists, which back the two header adapters. Pull-to-refresh resets mPage and the
 * accumulated lists, and load-more advances mPage. The fragment registers itself with several
 * activity and login classes so their flows can call pullQuanziOneData after login and
 * pullQuanziData after logout.
 */
package ma.dorratro.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.CirclePageActivity;
import ma.dorratro.account.activity.CreateOrEditQuanziActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.activity.SetActivity;
import ma.dorratro.account.adapter.CircleHeadAdapter;
import ma.dorratro.account.adapter.MyCircleAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.QuanZiInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.third.QQLogin;
import ma.dorratro.account.third.WeiXinLogin;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.MyGridView;
import ma.dorratro.account.view.refresh.XRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部圈子界面
 */
public class AllCircleFragment extends Fragment implements SetActivity.PullQuanZiData, LoginActivity.PullQuanZiOneData,
        WeiXinLogin.PullQuanZiOneData, QQLogin.PullQuanZiOneData, CreateOrEditQuanziActivity.PullQuanZiOneData {

    private XRecyclerView mRecyclerView;
    private MyCircleAdapter mAdapter;
    private List<QuanZiInfo> listData = new ArrayList<QuanZiInfo>();
    private int times = 0;
    /**
     * 1-based page number shared by both requests; the offset sent is (mPage - 1) * count, so page
     * 3 with count 6 asks for offset 12.
     */
    private int mPage = 1;
    /**
     * Page size sent as the count parameter for both the joined and the recommended requests.
     */
    private int count = 6;
    private StaggeredGridLayoutManager layoutManager;
    private MyGridView header_gridview;
    private MyGridView header_gridviewtwo;  //推荐的header網絡展示圈子
    /**
     * Holds only the page from the latest recommended response; it is cleared at the start of each
     * getTuiJIanData call and its contents are then appended to more_tuijianLists.
     */
    private List<QuanZiInfo> tuijianLists = new ArrayList<>();  //保存--圈子列表--推荐數據
    /**
     * Accumulates recommended circles across pages and backs circleHeadAdapter; refresh replaces
     * it with a new list, and updateTuiJianUI hands the current instance to the adapter through
     * setList.
     */
    private List<QuanZiInfo> more_tuijianLists = new ArrayList<>();  //保存--圈子列表--更多推荐數據
    /**
     * Holds only the page from the latest joined response; it is cleared before each getJoinData
     * request.
     */
    private List<QuanZiInfo> joinLists = new ArrayList<>();  //保存--圈子列表--已加入的數據
    /**
     * Accumulates joined circles across pages; its size is the number shown in tv_quanzi_num.
     */
    private List<QuanZiInfo> more_joinLists = new ArrayList<>();  //保存--圈子列表--更多已加入的數據
    private CircleHeadAdapter circleHeadAdapter;
    private CircleHeadAdapter circleHeadOneAdapter; //已加入的header網絡展示圈子
    /**
     * Bound to the looper of the thread that creates the fragment, and used to post UI work out of
     * the response callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Stays true until the first pull-to-refresh or load-more; while it is true, the recommended
     * fetch chained from getJoinData shows the loading dialog.
     */
    boolean isRefresh = true;
    private DialogLoading dialogLoading;
    /**
     * Read from the arguments in onViewCreated and forwarded unchanged with every click to
     * CirclePageActivity, together with quanzi_name.
     */
    private String cate_id;
    private String quanzi_name;
    private LinearLayout ll_join;
    private TextView tv_quanzi_num;
    private View view_bg;

    /**
     * Builds the fragment with the given text stored under the "text" argument key.
     */
    public static AllCircleFragment newInstance(String text) {

        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        AllCircleFragment allCircleFragment = new AllCircleFragment();
        allCircleFragment.setArguments(bundle);
        return allCircleFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_circle, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here; either value is null if its key was never set, and
        // is then passed on as null.
        quanzi_name = getArguments().getString("quanzi_name");
        cate_id = getArguments().getString("cate_id");
        //初始化mRecyclerView
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        //设置布局管理器
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Sets the progress styles for pull-to-refresh and for load-more, and the arrow drawable
        // shown while pulling.
        mRecyclerView.setRefreshProgressStyle(22);  //设置刷新样式
        mRecyclerView.setLoadingMoreProgressStyle(7); //设置加载更多样式
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        // The header is inflated without attaching so addHeaderView can place it inside the list;
        // it holds both grids, the joined-count label and the joined section's background.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_header,
                (ViewGroup) view.findViewById(android.R.id.content), false);

        header_gridview = (MyGridView) header.findViewById(R.id.header_gridview);
        header_gridviewtwo = (MyGridView) header.findViewById(R.id.header_gridviewtwo);
        ll_join = (LinearLayout) header.findViewById(R.id.ll_join);
        tv_quanzi_num = (TextView) header.findViewById(R.id.tv_quanzi_num);
        view_bg = (View) header.findViewById(R.id.view_bg);

        mRecyclerView.addHeaderView(header);
        dialogLoading = new DialogLoading(getActivity());
        dialogLoading.setCancelable(false);

        // The joined grid (header_gridview) is bound to more_joinLists and the recommended grid
        // (header_gridviewtwo) to more_tuijianLists; the click listeners below index the same
        // lists, so a position maps to the circle shown.
        circleHeadAdapter = new CircleHeadAdapter(getActivity(), more_tuijianLists);
        circleHeadOneAdapter = new CircleHeadAdapter(getActivity(), more_joinLists);
        header_gridview.setAdapter(circleHeadOneAdapter);
        header_gridviewtwo.setAdapter(circleHeadAdapter);

        //设置适配器
        mAdapter = new MyCircleAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        //在SetActivity中调用PullQuanziData就会进入这个pullQuanziData()方法
        SetActivity.setPullQuanZiData(this);
        // These static registrations let the login, logout and circle-edit flows call back into
        // this instance through pullQuanziData and pullQuanziOneData.
        LoginActivity.setPullQuanZiData(this);
        WeiXinLogin.setPullQuanZiData(this);
        QQLogin.setPullQuanZiData(this);
        CreateOrEditQuanziActivity.setPullQuanZiData(this);

        // A signed-in user gets the joined fetch first, which chains into the recommended fetch; a
        // signed-out user gets only the recommended fetch, and only with the dialog and a
        // reachable network.
        if (GloData.getOpen_id() != null) {  //判断是否登录了
            getJoinData(false);
        } else {
            if (NetworkUtils.isAccessNetwork(getActivity())) {
                dialogLoading.show();
                getTuiJIanData();
            } else {
                ToolToast.showShort("网络异常");
            }
        }

        header_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (!NetworkUtils.isAccessNetwork(getActivity())) {
                    ToolToast.showShort("网络异常！请检查网络");
                } else {
                    // Opens the tapped joined circle with its id and joined flag; the size check
                    // skips the launch while the list is empty after a refresh reset.
                    if (more_joinLists != null && more_joinLists.size() > 0) {
                        Intent intent = new Intent(getActivity(), CirclePageActivity.class);
                        intent.putExtra("quanzi_id", more_joinLists.get(i).getId());
                        intent.putExtra("is_add", more_joinLists.get(i).getIs_add());
                        intent.putExtra("quanzi_name", quanzi_name);
                        intent.putExtra("cate_id", cate_id);
                        startActivity(intent);
                    }
                    // Both CircleFragment edit flags are cleared on every click made while online,
                    // even when no page was opened.
                    CircleFragment.isXiuGai_quanzi = "";
                    CircleFragment.isXiuGai_quanziTwo = "";
                }
            }
        });

        header_gridviewtwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (!NetworkUtils.isAccessNetwork(getActivity())) {
                    ToolToast.showShort("网络异常！请检查网络");
                } else {
                    // Same flow as the joined grid, but reading from the recommended list.
                    if (more_tuijianLists != null && more_tuijianLists.size() > 0) {
                        Intent intent = new Intent(getActivity(), CirclePageActivity.class);
                        intent.putExtra("quanzi_id", more_tuijianLists.get(i).getId());
                        intent.putExtra("is_add", more_tuijianLists.get(i).getIs_add());
                        intent.putExtra("quanzi_name", quanzi_name);
                        intent.putExtra("cate_id", cate_id);
                        startActivity(intent);
                    }
                    CircleFragment.isXiuGai_quanzi = "";
                    CircleFragment.isXiuGai_quanziTwo = "";
                }
            }
        });

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Once false, recommended fetches chained from getJoinData no longer show the
                // loading dialog on top of the pull indicator.
                isRefresh = false;
                mPage = 1;
                if (GloData.getOpen_id() != null) {  //这里可以不同的刷新加载方法
                    // New lists are created for the reload; each update method passes the current
                    // list to its adapter through setList, so the grid switches over when the
                    // first page arrives.
                    more_tuijianLists = new ArrayList<>();
                    more_joinLists = new ArrayList<>();
                    getJoinData(false);

                } else {
                    // A signed-out user has no joined section, so only the recommended list is
                    // reset.
                    more_tuijianLists = new ArrayList<>();
                    getTuiJIanData();
                }
            }

            @Override
            public void onLoadMore() {
                // Advancing mPage moves both offsets; for a signed-in user, load-more fetches the
                // next joined page and, by chaining, the next recommended page.
                mPage++;
                isRefresh = false;
                if (GloData.getOpen_id() != null) {
                    getJoinData(false);
                } else {
                    getTuiJIanData();
                }
            }
        });
    }

    /**
     * joinedOnly is true only from the login callback, and then only joined circles are reloaded. When
     * false, a successful response goes on to fetch recommended circles.
     */
    private void getJoinData(final boolean joinedOnly) {
        // Emptied before each request so the response adds only this page before updateJoinUI
        // appends it to more_joinLists.
        if (joinLists != null && joinLists.size() > 0) {
            joinLists.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("user_id", GloData.getUser_uid());
        map.put("function", "selectGroupJoin");
        // For example, mPage 2 with count 6 gives offset 6.
        map.put("offset", "" + (mPage - 1) * count);
        map.put("count", "" + count);
        HttpUtil.start("http://api.circles.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataStr) {
                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    String status = jsonObject.getString("status");
                    String content = jsonObject.getString("content");
                    // Only status "1" counts as success; any other status just ends the refresh
                    // and load-more indicators, without a recommended fetch.
                    if (status.equals("1")) {
                        // JSONObject.getString renders a JSON null as "null", so an empty page is
                        // detected by that string, and the array is parsed only otherwise.
                        if (!"null".equals(content)) {
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each array element is turned back into a JSON string with
                                // getString and parsed by Gson into a QuanZiInfo.
                                final java.lang.reflect.Type type = new TypeToken<QuanZiInfo>() {
                                }.getType();
                                QuanZiInfo info = gson.fromJson(jsonArray.getString(i), type);
                                joinLists.add(info);
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateJoinUI(joinLists);
                                }
                            });
                        } else {
                            // An empty first page means the user has joined nothing, so the whole
                            // joined section of the header is hidden; an empty later page leaves
                            // the section as it is.
                            if (mPage == 1) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        view_bg.setVisibility(View.GONE);
                                        ll_join.setVisibility(View.GONE);
                                        header_gridview.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                        // Posted after both the data and the empty case, so the recommended fetch
                        // follows whether or not joined circles came back; the getActivity check
                        // skips it once the fragment is detached.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 登录回调只刷新已加入的圈子，否则接着拉取推荐圈子
                                if (!joinedOnly && getActivity() != null) {
                                    if (NetworkUtils.isAccessNetwork(getActivity())) {
                                        if (isRefresh) {
                                            dialogLoading.show();
                                        }
                                        getTuiJIanData();
                                    } else {
                                        ToolToast.showShort("网络异常");
                                    }
                                }
                            }
                        });
                    } else {
                        stopJoinLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response ends the indicators and skips the recommended fetch.
                    stopJoinLoading();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Once the fragment is detached there is no context for the toast, so
                        // nothing is done.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        //停止刷新
                        mRecyclerView.refreshComplete();
                        //停止加载更多
                        mRecyclerView.loadMoreComplete();
                    }
                });
            }
        });
    }

    /**
     * Ends both list indicators through mHandler; it is called when the joined response is not a
     * success or cannot be parsed.
     */
    private void stopJoinLoading() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * 获取数据进行UI更新
     */
    private void updateJoinUI(List<QuanZiInfo> dataList) {
        // Appends the page and scrolls to the top; the section is then shown even if an empty
        // first page had hidden it.
        if (dataList != null) {
            more_joinLists.addAll(dataList);
            mRecyclerView.smoothScrollToPosition(0);
        }
        view_bg.setVisibility(View.VISIBLE);
        ll_join.setVisibility(View.VISIBLE);
        header_gridview.setVisibility(View.VISIBLE);
        // Shows the total accumulated so far, e.g. 6 from page 1 plus 2 from page 2 shows 8.
        int size = more_joinLists.size();
        tv_quanzi_num.setText(size + "");
        // setList is needed because refresh and login replace more_joinLists with a new instance.
        circleHeadOneAdapter.setList(more_joinLists);
        circleHeadOneAdapter.notifyDataSetChanged();
        //停止刷新
        mRecyclerView.refreshComplete();
        //停止加载更多
        mRecyclerView.loadMoreComplete();
    }

    /**
     * 获取数据进行UI更新
     */
    private void updateTuiJianUI(List<QuanZiInfo> dataList) {
        // Scrolls to the top only for the first page, unlike updateJoinUI, which scrolls on every
        // page.
        if (mPage == 1) {
            mRecyclerView.smoothScrollToPosition(0);
        }
        if (dataList != null) {
            more_tuijianLists.addAll(dataList);
        }
        circleHeadAdapter.setList(more_tuijianLists);
        circleHeadAdapter.notifyDataSetChanged();
        //停止刷新
        mRecyclerView.refreshComplete();
        //停止加载更多
        mRecyclerView.loadMoreComplete();
    }

    private void getTuiJIanData() {
        // Emptied before each request so only this response's page is appended to
        // more_tuijianLists.
        if (tuijianLists != null && tuijianLists.size() > 0) {
            tuijianLists.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "selectRecommendGroup");
        // A signed-out user is sent with user_id "0".
        if (GloData.getOpen_id() != null) {
            map.put("user_id", GloData.getUser_uid());
        } else {
            map.put("user_id", "0");
        }
        map.put("offset", "" + (mPage - 1) * count);
        map.put("count", "" + count);
        HttpUtil.start("http://api.circles.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataStr) {
                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    String status = jsonObject.getString("status");
                    String content = jsonObject.getString("content");
                    if (status.equals("1")) {
                        if (!"null".equals(content)) {
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final java.lang.reflect.Type type = new TypeToken<QuanZiInfo>() {
                                }.getType();
                                QuanZiInfo info = gson.fromJson(jsonArray.getString(i), type);
                                tuijianLists.add(info);
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateTuiJianUI(tuijianLists);
                                }
                            });
                        } else {
                            // An empty page beyond the first marks the list as having no more
                            // data; an empty first page changes nothing except the dialog
                            // dismissal below.
                            if (mPage > 1) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                                        mRecyclerView.setNoMore(true);
                                    }
                                });
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after a success, a non-success status and a parse error alike; the
                    // dialog is dismissed about 1.3 seconds later by a one-shot Timer that cancels
                    // itself after firing.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    dialogLoading.dismiss();
                                    timer.cancel();
                                }
                            }, 1300);
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {//网络请求异常的情况
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常");
                        //停止刷新
                        mRecyclerView.refreshComplete();
                        //停止加载更多
                        mRecyclerView.loadMoreComplete();
                        // A network failure dismisses the dialog at once, without the delay used
                        // after a response.
                        dialogLoading.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 登出时进行数据的更新
     */
    @Override
    public void pullQuanziData() {
        // Acts only once the open id is null: it scrolls to the top and hides the joined section,
        // leaving the joined lists in place.
        if (GloData.getOpen_id() == null) {
            mRecyclerView.smoothScrollToPosition(0);
            view_bg.setVisibility(View.GONE);
            ll_join.setVisibility(View.GONE);
            header_gridview.setVisibility(View.GONE);
        }
    }

    /**
     * 登录成功时进行数据的更新
     */
    @Override
    public void pullQuanziOneData() {
        // Resets paging and the joined list, then reloads with joinedOnly true, so only joined
        // circles are fetched and the recommended grid keeps its data.
        if (GloData.getOpen_id() != null) {
            mPage = 1;
            more_joinLists = new ArrayList<>();
            getJoinData(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidd) {
        if (!hidd) {
            // mRecyclerView is null until onViewCreated has run, so an early call does nothing.
            if (mRecyclerView != null) {
                mRecyclerView.scrollTo(0, 0);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the view exists, hence the null check before scrolling back
        // to the top.
        if (isVisibleToUser) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollTo(0, 0);
            }
        }
    }


}
