/*
 * Shows the user's marathon orders whose order_status is "3" in a paged pull-to-refresh list.
 * getAlreadyPayData requests one page by offset and count, splits the parsed MyMatchInfo objects
 * between listInfo and otherStatusOrders, and posts the view decision through mHandler. UpdateUI
 * appends listInfo to more_lists, the list the adapter shows. onRefresh restarts from page 1 with
 * a new accumulator, and onLoadMore advances mPage. Unlike the finished-orders screen, it decides
 * "no more data" from the raw page size rather than from matching rows.
 */
package ma.dorratro.account.fragment;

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
 * 马拉松-已支付
 */

public class MtachAlreadyPayFragment extends Fragment implements XListView.IXListViewListener{

    private AllMatchAdapter mAdapter;
    private XListView xlv_ziyou;
    private Handler mHandler = new Handler();
    /**
     * One-based page index; the request offset is (mPage - 1) * count, so page 2 with count 20
     * asks for offset 20.
     */
    private int mPage = 1;
    private int count = 20;
    /**
     * Only this response's status "3" orders; cleared at the start of each request, while
     * more_lists collects rows across pages.
     */
    private List<MyMatchInfo> listInfo = new ArrayList<>();
    /**
     * Receives every parsed order whose status is not "3"; the page-1 empty-view check reads its
     * size.
     */
    private List<MyMatchInfo> otherStatusOrders = new ArrayList<>();
    private List<MyMatchInfo> more_lists = new ArrayList<>();
    private DialogLoading dialogLoading;
    private LinearLayout no_value_show;
    /**
     * Set true by onRefresh and onLoadMore and cleared by UpdateUI, so one response appends once.
     */
    private boolean appendPending = true;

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
     * Shows a non-cancelable dialog and requests page 1 only when NetworkUtils reports access;
     * otherwise a toast is shown and the dialog stays hidden.
     */
    private void initData() {
        dialogLoading = new DialogLoading(getContext());
        dialogLoading.setCancelable(false);
        if (NetworkUtils.isAccessNetwork(getContext())) {
            dialogLoading.show();
            getAlreadyPayData();
        } else {
            ToolToast.showShort("请检查网络");
        }
    }

    /**
     * Sends the page request; the response fills listInfo on the callback thread, then hands the
     * display choice to a Runnable posted on mHandler.
     */
    private void getAlreadyPayData() {
        if (listInfo != null && listInfo.size() > 0) {
            listInfo.clear();
        }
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
                    String msg = jsonObject.getString("msg");
                    String content = jsonObject.getString("content");
                    if (status.equals("1")) {
                        // A JSON null content reads back from getString as the text "null", so
                        // parsing is skipped and pageSize below becomes 0.
                        if (!"null".equals(content)) {
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken tokens = new TypeToken<MyMatchInfo>() {
                                };
                                MyMatchInfo matchInfo = gson.fromJson(jsonArray.getString(i), tokens.getType());
                                String order_status = matchInfo.getOrder_status();
                                if (order_status.equals("3")) {
                                    listInfo.add(matchInfo);
                                }else {
                                    otherStatusOrders.add(matchInfo);
                                }
                            }
                        }
                            // Counts every order in the response, not just status "3" ones; a page
                            // 2 of 20 orders with none of status "3" gives pageSize 20, takes the
                            // last branch, appends nothing and keeps load-more enabled.
                            final int pageSize = "null".equals(content) ? 0 : jsonObject.getJSONArray("content").length();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only an empty page past page 1 ends paging, and load-more is
                                    // then disabled.
                                    if (mPage > 1 && pageSize <= 0) {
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
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToolToast.showShort("网络异常");
                } finally {
                    // Runs for every response outcome, including a status other than "1", which
                    // posts nothing else; it dismisses the dialog and stops both list indicators.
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
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常");
                        dialogLoading.dismiss();
                        closeRefresh();
                        // The page is stepped back inside the posted Runnable, so the next
                        // load-more re-requests the same offset.
                        if (mPage > 1)
                            mPage--;
                    }
                });
            }
        });
    }

    /**
     * Appends the current page to more_lists, passes that same list object to the adapter, then
     * clears appendPending so a repeat call for the same response does nothing.
     */
    private void UpdateUI(List<MyMatchInfo> listInfo) {
        if (appendPending){
            if (listInfo != null)
                more_lists.addAll(listInfo);
            mAdapter.setList(more_lists);
            mAdapter.notifyDataSetChanged();
            dialogLoading.dismiss();
            appendPending=false;
            closeRefresh();
        }

    }
    public void closeRefresh() {
        xlv_ziyou.stopLoadMore();
        xlv_ziyou.stopRefresh();
    }
    @Override
    public void onRefresh() {
        mPage=1;
        // Replaced rather than cleared, so the adapter keeps its old list until the first page
        // arrives and UpdateUI hands over the new one.
        more_lists = new ArrayList<>();
        appendPending=true;
        getAlreadyPayData();
    }

    @Override
    public void onLoadMore() {
        // mPage advances before the request so the offset moves forward by count.
        appendPending=true;
        mPage++;
        getAlreadyPayData();
    }
}
