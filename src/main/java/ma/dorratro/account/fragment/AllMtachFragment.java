/*
 * Shows the signed-in user's match orders in a paged pull-to-refresh list, requesting ten orders
 * per page from the getMarathonOrder function and keeping only orders whose status is 1 to 4.
 * getAllMatchData sends the request, and its response handler chooses between the empty view, the
 * end-of-data state and the normal list before UpdateUI appends the page to the list the adapter
 * holds. A pull gesture, a callback from the details activity or the adapter, or an
 * "is_matchorder_detail" broadcast can start a reload. Each start resets or advances mPage and
 * sets appendPending, which lets exactly one response append its page.
 */
package ma.dorratro.account.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.MatchOrderDetailsActivity;
import ma.dorratro.account.adapter.AllMatchAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.MyMatchInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the PullAllData callback through static setters on both the details activity
 * and the adapter, so either of them can force a reload from page one.
 */
public class AllMtachFragment extends Fragment implements XListView.IXListViewListener, MatchOrderDetailsActivity.PullAllData ,AllMatchAdapter.PullAllData{

    private XListView xlv_match;// XListView
    private AllMatchAdapter mAdapter; // 适配器
    private LinearLayout no_value_show;

    private Handler mHandler = new Handler();
    private DialogLoading dialogLoading;
    /**
     * One-based page number; the request offset is (mPage - 1) * count.
     */
    private int mPage = 1;
    private int count = 10;
    /**
     * Holds only the filtered orders of the most recent response and is cleared at the start of
     * every request, so it never holds more than one page.
     */
    private List<MyMatchInfo> listInfo = new ArrayList<>();
    /**
     * Accumulates every page shown so far and is the list handed to the adapter; a reload replaces
     * it with a new list instead of clearing it.
     */
    private List<MyMatchInfo> more_lists= new ArrayList<>();;
    /**
     * Set to true by every reload or load-more trigger and set back to false by UpdateUI, so one
     * response appends its page at most once.
     */
    private boolean appendPending = true;
    private AllMatchOrderRecever myRecever;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmnet_match, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState);
        initView(view);
        initData();//请求数据

    }

    private void initView(View view) {
        xlv_match = (XListView) view.findViewById(R.id.xlv_line);//XListView
        no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);//没有数据时展示

        mAdapter = new AllMatchAdapter(getActivity()); //适配器
        xlv_match.setAdapter(mAdapter); //给适配器设置
        xlv_match.setPullLoadEnable(true); //可以分页（上拉加载）
        xlv_match.setPullRefreshEnable(true);
        xlv_match.setXListViewListener(this);//监听
        // Both setters store this fragment statically, which is how pullAllData below gets called
        // from outside the fragment.
        MatchOrderDetailsActivity.setPullAllData(this);
        AllMatchAdapter.setPullAllData(this);
    }

    private void initData() {
        //设置对话框
        dialogLoading = new DialogLoading(getContext());
        dialogLoading.setCancelable(false);
        // Without network neither the dialog nor the request starts, so the list stays empty until
        // the user pulls to refresh.
        if (NetworkUtils.isAccessNetwork(getContext())) {//判断网络是否通畅
            dialogLoading.show();//显示对话框
            getAllMatchData();
        } else {
            ToolToast.showShort("请检查网络");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 只注册一次，onDestroy 注销的就是这一个
        if (myRecever == null) {
            myRecever = new AllMatchOrderRecever();
            IntentFilter filter = new IntentFilter("is_matchorder_detail");
            getActivity().registerReceiver(myRecever, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is the one receiver created in onResume; it stays null if onResume never ran, and
        // then nothing is unregistered.
        if (myRecever != null){
            getActivity().unregisterReceiver(myRecever);
        }
    }

    //网络请求数据的方法
    private void getAllMatchData() {
        // Clearing here keeps the previous page out of this request's result, because more_lists
        // already holds its own copy of those items from addAll.
        if (listInfo != null && listInfo.size() > 0){
            listInfo.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getMarathonOrder");
        map.put("uid", GloData.getUser_uid());
        // For example, with mPage 3 and count 10 the offset is 20, so the server returns orders 21
        // to 30.
        map.put("offset", "" + (mPage - 1) * count);
        map.put("count", "" + count);

        HttpUtil.start("http://newapi.example/getFunction",
                map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String dataStr) {
                        try {
                            JSONObject jsonObject = new JSONObject(dataStr);
                            String status = jsonObject.getString("status");
                            final String msg = jsonObject.getString("msg");
                            String content = jsonObject.getString("content");
                            if (status.equals("1")) {
                                // org.json's getString turns a JSON null into the text "null", so
                                // this check skips parsing when the server sends no array.
                                if (!"null".equals(content)) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("content");
                                    Gson gson = new Gson();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        TypeToken<MyMatchInfo> token = new TypeToken<MyMatchInfo>() {
                                        };
                                        MyMatchInfo matchInfo = gson.fromJson(jsonArray.getString(i), token.getType());
                                        // Orders with any other status are dropped, so a page can
                                        // show fewer than count items while load-more stays
                                        // enabled.
                                        if(matchInfo.getOrder_status().equals("1")||
                                                matchInfo.getOrder_status().equals("2") ||
                                                matchInfo.getOrder_status().equals("3")||
                                                matchInfo.getOrder_status().equals("4")) {
                                            listInfo.add(matchInfo);
                                        }
                                    }
                                }
                                // The list UI is touched only inside runnables posted to mHandler;
                                // a status other than "1" skips this block entirely and leaves the
                                // list unchanged.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        //没有更多数据了
                                        if(mPage > 1 && "暂无数据！".trim().equals(msg)){
                                            Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                            closeRefresh();
                                            xlv_match.setPullLoadEnable(false);
                                        }
                                        else if(mPage == 1 && "暂无数据！".trim().equals(msg.trim())){
                                            xlv_match.setPullLoadEnable(false);
                                            closeRefresh();
                                            no_value_show.setVisibility(View.VISIBLE);
                                            xlv_match.setVisibility(View.GONE);
                                        } else{
                                            xlv_match.setVisibility(View.VISIBLE);
                                            no_value_show.setVisibility(View.GONE);
                                            xlv_match.setPullLoadEnable(true);
                                        }

                                        // Runs after every branch, so an empty page still passes
                                        // through UpdateUI and clears appendPending.
                                        UpdateUI(listInfo);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Sits in finally, so the loading dialog is dismissed whether parsing
                            // succeeded, threw, or the status was not "1".
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                     dialogLoading.dismiss();
                                }
                            });
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToolToast.showShort("网络异常");
                                // Undoes the increment made by onLoadMore, so the next load-more
                                // asks for the same page again; page one is never decremented.
                                if (mPage > 1) {
                                    mPage--;
                                }
                                closeRefresh();
                                dialogLoading.dismiss();
                            }
                        });
                    }
                });
    }

    //更新ui
    private void UpdateUI(List<MyMatchInfo> listInfo) {

        // The parameter shadows the listInfo field, but the only caller passes that field.
        if (appendPending) {
            if (listInfo != null) {
                more_lists.addAll(listInfo);
            }
            mAdapter.setList(more_lists);
            mAdapter.notifyDataSetChanged();

            dialogLoading.dismiss();
            // A second call for the same response does nothing after this, because only the four
            // reload and load-more paths set the flag back to true.
            appendPending = false;
            closeRefresh();
        }
    }

    //关闭刷新控件
    public void closeRefresh() {
        xlv_match.stopLoadMore();
        xlv_match.stopRefresh();
    }

    @Override
    public void onRefresh() {
        mPage = 1;// 页标为第一页
        // The adapter keeps the old list until UpdateUI calls setList with this new one.
        more_lists = new ArrayList<>();
        appendPending = true;// 可以执行
        getAllMatchData();// 获取数据
    }

    @Override
    public void onLoadMore() {
        appendPending = true;// 可以执行
        mPage++;// 页标为+1页
        getAllMatchData();// 获取数据
    }

    @Override
    public void pullAllData() {
        // Unlike onRefresh, which runs from the pull header, this path has no gesture indicator,
        // so it shows the blocking dialog instead.
        dialogLoading.show();
        mPage = 1;// 页标为第一页
        more_lists = new ArrayList<>();
        appendPending = true;// 可以执行
        getAllMatchData();// 获取数据
    }

    /**
     * Registered for the "is_matchorder_detail" action in onResume; it resets to page one and
     * reloads just as pullAllData does.
     */
    public class AllMatchOrderRecever extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            dialogLoading.show();
            mPage = 1;// 页标为第一页
            more_lists = new ArrayList<>();
            appendPending = true;// 可以执行
            getAllMatchData();// 获取数据
        }
    }
}
