/*
 * Shows the user's marathon orders awaiting payment in a pull-to-refresh list, requesting them 20
 * at a time from a remote function and listing only orders whose status is "2". Pull-to-refresh,
 * load-more, the pullData callback and a broadcast each set the paging state and call
 * getPendingPayData. Its response handler sorts the orders, then, through mHandler, either reports
 * that there is no more data, shows the empty view, or appends the page through UpdateUI. The
 * paging state shared by these paths is mPage, more_lists and appendPending. The pullData hooks
 * are set in initView and cleared in onDestroy, and the receiver is registered in onResume and
 * unregistered in onDestroy.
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

public class MtachPendgingPayFragment extends Fragment implements XListView.IXListViewListener,MatchOrderDetailsActivity.PullData,AllMatchAdapter.PullData{
    /**
     * Request callbacks post their UI work through this handler, which is bound to the looper of
     * the thread that built the fragment.
     */
    private Handler mHandler = new Handler();
    private XListView xlv_ziyou;
    private AllMatchAdapter mAdapter;
    /**
     * One-based page number; with count 20, page 3 requests offset (3 - 1) * 20 = 40.
     */
    private int mPage = 1;
    private int count = 20;
    /**
     * Pending-payment orders from the latest response only; it is emptied at the start of every
     * request.
     */
    private List<MyMatchInfo> listInfo = new ArrayList<MyMatchInfo>();
    /**
     * Orders of any other status; they are not shown but count when deciding whether page one is
     * empty.
     */
    private List<MyMatchInfo> otherStatusOrders = new ArrayList<MyMatchInfo>();
    /**
     * All rows the adapter shows; a reload from page one replaces it with a new list, and UpdateUI
     * grows it on load-more.
     */
    private List<MyMatchInfo> more_lists = new ArrayList<MyMatchInfo>();
    /**
     * True while the next successful response may append to more_lists; UpdateUI clears it so one
     * request's page is added once.
     */
    private boolean appendPending = true;
    private DialogLoading dialogLoading;
    private LinearLayout no_value_show;
    private AllMatchOrderRecever myRecever;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmnet_match, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }


    /**
     * 初始化view
     *
     * @param view
     */
    private void initView(View view) {
        xlv_ziyou = (XListView) view.findViewById(R.id.xlv_line);
        no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
        mAdapter = new AllMatchAdapter(getActivity());
        xlv_ziyou.setAdapter(mAdapter);
        xlv_ziyou.setPullLoadEnable(true);
        xlv_ziyou.setPullRefreshEnable(true);
        xlv_ziyou.setXListViewListener(this);
        // Makes this fragment the static pullData target of the detail activity and of the
        // adapter; onDestroy sets both back to null.
        MatchOrderDetailsActivity.setPullData(this);
        AllMatchAdapter.setPullData(this);
    }

    private void initData() {
        dialogLoading = new DialogLoading(getContext());
        dialogLoading.setCancelable(false);

        // With no connection no request is made, so the list stays empty until a pull, a pullData
        // call or a broadcast reloads it.
        if (NetworkUtils.isAccessNetwork(getContext())) {
            dialogLoading.show();
            getPendingPayData();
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
            // Any broadcast with this action restarts loading from page one.
            IntentFilter filter = new IntentFilter("is_matchorder_detail");
            getActivity().registerReceiver(myRecever, filter);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // myRecever is only set once onResume has run, so this guard skips unregistering when it
        // never did.
        if(myRecever!=null){
            getActivity().unregisterReceiver(myRecever);
        }
        MatchOrderDetailsActivity.setPullData(null);
        AllMatchAdapter.setPullData(null);
    }
    private void getPendingPayData() {
        if (listInfo != null && listInfo.size() > 0) {
            listInfo.clear();

        }


        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getMarathonOrder");
        map.put("uid", GloData.getUser_uid());
        map.put("offset", "" + (mPage - 1) * count);
        map.put("count", "" + count);

        HttpUtil.start("http://api.example/getFunction", map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");
                            String content = jsonObject.getString("content");
                            // Counts every order in the page whatever its status, so a page
                            // holding only non-pending orders still counts as data rather than the
                            // end of the list; a content of "null" counts as zero.
                            final int received = "null".equals(content) ? 0 : jsonObject.getJSONArray("content").length();
                            // Any other status leaves the list untouched and only the finally
                            // block runs.
                            if (status.equals("1")) {

                                if (!"null".equals(content)) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("content");
                                    Gson gson = new Gson();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        TypeToken<MyMatchInfo> tt = new TypeToken<MyMatchInfo>() {
                                        };
                                        MyMatchInfo matchInfo = gson.fromJson(jsonArray.getString(i), tt.getType());
                                        //为待付款状态
                                        if(matchInfo.getOrder_status().equals("2")){
                                            listInfo.add(matchInfo);
                                        }else{
                                            otherStatusOrders.add(matchInfo);
                                        }

                                    }

                                }

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // A page after the first that returned nothing turns off
                                        // load-more and tells the user there is no more data.
                                        if (mPage > 1 && received <= 0) {
                                            Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                            closeRefresh();
                                            xlv_ziyou.setPullLoadEnable(false);
                                        } else if(mPage == 1 && listInfo.size() <= 0 && otherStatusOrders.size() <= 0){
                                            xlv_ziyou.setPullLoadEnable(false);
                                            closeRefresh();
                                            no_value_show.setVisibility(View.VISIBLE);
                                            xlv_ziyou.setVisibility(View.GONE);
                                        }else{
                                            xlv_ziyou.setVisibility(View.VISIBLE);
                                            no_value_show.setVisibility(View.GONE);
                                            xlv_ziyou.setPullLoadEnable(true);
                                            UpdateUI(listInfo);
                                        }

                                    }
                                });

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        } finally {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dialogLoading.dismiss();
                                    closeRefresh();
                                }
                            });
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常");
                        dialogLoading.dismiss();
                    }
                });
            }

        });

    }

    /**
     * Appends the current page's pending orders to more_lists and gives the adapter the whole
     * list; e.g. a first page with 8 pending orders, then load-mores with 5 and 3, give 16 rows.
     * Does nothing when appendPending is false.
     */
    private void UpdateUI(List<MyMatchInfo> listInfo) {
        if (appendPending) {
            if (listInfo != null) {
                more_lists.addAll(listInfo);
            }
            mAdapter.setList(more_lists);
            mAdapter.notifyDataSetChanged();
            dialogLoading.dismiss();
            appendPending = false;
            closeRefresh();
        }
    }

    /**
     * 关闭刷新和停止加载
     */
    public void closeRefresh() {
        xlv_ziyou.stopLoadMore();
        xlv_ziyou.stopRefresh();
    }

    /**
     * Pull-to-refresh starts again at page one with a fresh more_lists, so old rows are dropped on
     * the next successful response.
     */
    @Override
    public void onRefresh() {
        mPage = 1;
        more_lists = new ArrayList<MyMatchInfo>();
        appendPending = true;
        getPendingPayData();
    }

    /**
     * Load-more advances mPage, which moves the next request's offset on by count.
     */
    @Override
    public void onLoadMore() {
        appendPending = true;
        mPage++;
        getPendingPayData();
    }
    /**
     * Called through the static hook from the detail activity or the adapter; it does the same
     * reset as onRefresh but shows the loading dialog first.
     */
    @Override
    public void pullData() {
        dialogLoading.show();
        mPage = 1;
        more_lists = new ArrayList<MyMatchInfo>();
        appendPending = true;
        getPendingPayData();

    }
    /**
     * 广播接收者 重新加载订单列表
     */
    public class AllMatchOrderRecever extends BroadcastReceiver {
        /**
         * Does the same show-dialog, reset-and-reload as pullData when the broadcast registered in
         * onResume arrives.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            dialogLoading.show();
            mPage = 1;
            more_lists = new ArrayList<MyMatchInfo>();
            appendPending = true;
            getPendingPayData();
        }
    }
}
