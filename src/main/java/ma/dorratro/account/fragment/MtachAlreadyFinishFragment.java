/*
 * Shows a paged list of the user's marathon orders, keeping only those whose order_status is "4".
 * getAlreadyFinishData requests one page by offset and count, sorts each parsed MyMatchInfo into
 * listInfo or otherStatusOrders, and posts the view decision through mHandler. UpdateUI then
 * appends that page to more_lists and hands it to the adapter. Pull-to-refresh and an
 * "is_matchorder_detail" broadcast both restart at page 1 with a fresh accumulator, while
 * load-more advances mPage and steps it back when a request fails. appendPending is set before
 * each request and cleared by UpdateUI, so one response appends at most once.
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
 * 马拉松-已结束
 */

public class MtachAlreadyFinishFragment extends Fragment implements XListView.IXListViewListener{

    private AllMatchAdapter mAdapter;
    private XListView xlv_ziyou;
    /**
     * Created at field initialisation, so it posts to the Looper of the thread that builds the
     * fragment; every view change made from the network callbacks goes through it.
     */
    private Handler mHandler = new Handler();
    /**
     * One-based page index; the offset sent is (mPage - 1) * count, so page 3 with count 20 asks
     * for offset 40.
     */
    private int mPage = 1;
    private int count = 20;
    /**
     * Holds only the status "4" orders of the latest response and is cleared before each request;
     * more_lists is the list that accumulates across pages.
     */
    private List<MyMatchInfo> listInfo = new ArrayList<>();
    /**
     * Orders of any other status from the current response only. It is emptied at the start of
     * every request, and only the page-1 empty-view check reads it.
     */
    private List<MyMatchInfo> otherStatusOrders = new ArrayList<>();
    /**
     * Accumulated rows across pages and the list handed to the adapter; the refresh paths replace
     * it with a new list instead of clearing it.
     */
    private List<MyMatchInfo> more_lists = new ArrayList<>();
    private DialogLoading dialogLoading;
    private LinearLayout no_value_show;
    /**
     * True from each refresh, load-more or broadcast until UpdateUI consumes the response, so a
     * page is appended once.
     */
    private boolean appendPending = true;
    /**
     * Non-null once registered in onResume, and onDestroy checks it before unregistering.
     */
    private AllMatchOrderRecever myRecever;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmnet_match,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }
    private void initView(View view) {
        xlv_ziyou = (XListView) view.findViewById(R.id.xlv_line);
        no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
        mAdapter = new AllMatchAdapter(getActivity());
        xlv_ziyou.setAdapter(mAdapter);
        xlv_ziyou.setPullLoadEnable(true);
        xlv_ziyou.setPullRefreshEnable(true);
        xlv_ziyou.setXListViewListener(this);
    }

    /**
     * Builds a non-cancelable loading dialog and fires the first page request only when
     * NetworkUtils reports access; otherwise only a toast is shown and the list stays empty until
     * a pull.
     */
    private void initData() {
        dialogLoading = new DialogLoading(getContext());
        dialogLoading.setCancelable(false);
        if (NetworkUtils.isAccessNetwork(getContext())) {
            dialogLoading.show();
            getAlreadyFinishData();
        } else {
            ToolToast.showShort("请检查网络");
        }
    }
/**
 * Reloads from page 1 when the activity receives the "is_matchorder_detail" broadcast, with the
 * same resets as onRefresh plus the loading dialog; it does not check network access first.
 */
public class AllMatchOrderRecever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dialogLoading.show();
            mPage = 1;
            more_lists=new ArrayList<>();
            appendPending=true;
            getAlreadyFinishData();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Register only once; onDestroy unregisters this single receiver
        if (myRecever == null) {
            myRecever=new AllMatchOrderRecever();
            IntentFilter filter=new IntentFilter("is_matchorder_detail");
            getActivity().registerReceiver(myRecever,filter);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myRecever!=null){
            getActivity().unregisterReceiver(myRecever);
        }
    }
    /**
     * Loads page mPage; listInfo and otherStatusOrders must be emptied first because the callback
     * fills them and the UI branch reads their sizes as the counts of this response alone.
     */
    private void getAlreadyFinishData() {
        if (listInfo != null && listInfo.size() > 0) {
            listInfo.clear();
        }
        otherStatusOrders.clear();
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getMarathonOrder");
        map.put("uid", GloData.getUser_uid());
        map.put("offset", "" + ((mPage - 1) * count));
        map.put("count", "" + count);
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataStr) {
                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    String status = jsonObject.getString("status");
                    final String msg = jsonObject.getString("msg");
                    String content = jsonObject.getString("content");
                    if (status.equals("1")) {
                        // org.json's getString returns the text "null" for a JSON null content, so
                        // parsing is skipped and both lists stay empty, which leads to the no-more
                        // or empty-view branch.
                        if (!"null".equals(content)) {
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken tokens = new TypeToken<MyMatchInfo>() {
                                };
                                MyMatchInfo matchInfo = gson.fromJson(jsonArray.getString(i), tokens.getType());
                                String order_status = matchInfo.getOrder_status();
                                // The status filter is applied here on the client, so a page of 20
                                // server orders may yield fewer rows; for example 20 orders with 5
                                // of status "4" adds 5 rows.
                                if (order_status.equals("4")) {
                                    listInfo.add(matchInfo);
                                }else {
                                    otherStatusOrders.add(matchInfo);
                                }
                            }
                        }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Beyond page 1, a response with no status "4" orders is taken
                                    // as the end: load-more is switched off and mPage is not
                                    // stepped back.
                                    if (mPage > 1 && listInfo.size() <= 0) {
                                        Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                        closeRefresh();
                                        xlv_ziyou.setPullLoadEnable(false);
                                    } else if (mPage == 1 && listInfo.size() <= 0 && otherStatusOrders.size() <= 0) {
                                        xlv_ziyou.setPullLoadEnable(false);
                                        closeRefresh();
                                        no_value_show.setVisibility(View.VISIBLE);
                                        xlv_ziyou.setVisibility(View.GONE);
                                    } else {
                                        xlv_ziyou.setVisibility(View.VISIBLE);
                                        no_value_show.setVisibility(View.GONE);
                                        xlv_ziyou.setPullLoadEnable(true);
                                        UpdateUI(listInfo);
                                    }
                                }
                            });
                    } else {
                        // Steps the page back so the next load-more asks for the same offset
                        // again; a failed page 3 returns mPage to 2, and the next pull re-requests
                        // offset 40.
                        if (mPage > 1) mPage--;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToolToast.showShort(msg);
                                closeRefresh();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mPage > 1) mPage--;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToolToast.showShort("网络异常");
                            closeRefresh();
                        }
                    });
                } finally {
                    // Runs after success, server failure and parse failure alike, so the dialog
                    // shown by initData or the receiver is dismissed; the error listener dismisses
                    // it separately.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialogLoading.dismiss();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same rollback as for a non-"1" status, done on the callback thread before the UI
                // work is posted.
                if (mPage > 1) mPage--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常");
                        dialogLoading.dismiss();
                        closeRefresh();
                    }
                });
            }
        });
    }
    /**
     * Appends one page to more_lists and hands that same list to the adapter. It does nothing once
     * appendPending is false.
     */
    private void UpdateUI(List<MyMatchInfo> listInfo) {
        if (appendPending){
            if (listInfo != null)
                more_lists.addAll(listInfo);
            // The adapter receives the more_lists object itself, so after a refresh swaps in a new
            // list the adapter keeps showing the old rows until this runs again.
            mAdapter.setList(more_lists);
            mAdapter.notifyDataSetChanged();
            dialogLoading.dismiss();
            appendPending=false;
            closeRefresh();
        }
    }
    /**
     * Ends both the load-more and the refresh indicator, whichever gesture started the request.
     */
    public void closeRefresh() {
        xlv_ziyou.stopLoadMore();
        xlv_ziyou.stopRefresh();
    }
    @Override
    public void onRefresh() {
        mPage=1;
        // Page-1 reset: a new accumulator and appendPending set to true, so the first response
        // replaces what was shown.
        more_lists = new ArrayList<>();
        appendPending=true;
        getAlreadyFinishData();
    }

    @Override
    public void onLoadMore() {
        // mPage advances before the request so the offset moves forward by count; the failure
        // paths step it back.
        appendPending=true;
        mPage++;
        getAlreadyFinishData();
    }
}
