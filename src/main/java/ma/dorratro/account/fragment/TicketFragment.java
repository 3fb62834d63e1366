/*
 * Lists ticket items for one city, ten per page, fetched through HttpUtil with the getSpotHome
 * function. onViewCreated makes the first request. Pull-to-refresh goes back to page 1, and
 * load-more moves mPage forward. MorePlayActivity calls pullTicketData when the city changes. Each
 * response is parsed in the callback and then posted to the main looper. There, replies for a city
 * other than the current citysName are dropped, and a failed later page rolls mPage back. UpdateUI
 * then either replaces the list (page 1) or appends to it, and turns load-more on only when a full
 * page came back.
 */
package ma.dorratro.account.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.MorePlayActivity;
import ma.dorratro.account.adapter.TicketsAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TicketHomeInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多玩乐的“门票”页：按城市（或搜索框里的关键字）分页列出门票，点一项进门票详情。
 */
public class TicketFragment extends Fragment implements XListView.IXListViewListener, MorePlayActivity.PullTicketData {

    /**
     * mPage counts from 1; the request offset is (mPage - 1) * count, so page 3 with count 10 asks
     * from offset 20.
     */
    private int mPage = 1;
    private int count = 10;
    /**
     * This is the list handed to the adapter in onViewCreated; UpdateUI edits it and then notifies
     * the adapter.
     */
    private List<TicketHomeInfo> more_lists = new ArrayList<>();

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private TicketsAdapter mAdapter;
    private XListView xlv_ticket;
    private LinearLayout no_value_show;
    private DialogLoading dialogLoading;
    // 城市名称
    private String citysName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with arguments, or getArguments() returns null and this
        // line throws; note that the key is spelled citiName.
        citysName = getArguments().getString("citiName");
        return inflater.inflate(R.layout.fragment_ticket_city, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xlv_ticket = (XListView) view.findViewById(R.id.xlv_ticket);
        no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
        mAdapter = new TicketsAdapter(getActivity());
        mAdapter.setList(more_lists);
        xlv_ticket.setAdapter(mAdapter);
        xlv_ticket.setPullLoadEnable(true);
        xlv_ticket.setPullRefreshEnable(true);
        xlv_ticket.setXListViewListener(this);
        // Registers this fragment with MorePlayActivity through a static setter, so a city change
        // there reaches pullTicketData.
        MorePlayActivity.setPullTicketData(this);

        dialogLoading = new DialogLoading(getContext());
        dialogLoading.setCancelable(false);
        // Without a network, only a toast is shown and the list stays empty until the user pulls
        // to refresh.
        if (NetworkUtils.isAccessNetwork(getContext())) {
            dialogLoading.show();
            getTicketData();
        } else {
            ToolToast.showShort("请检查网络");
        }
    }

    private void getTicketData() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getSpotHome");
        map.put("area_match", "and 1=1");
        map.put("tour_total_day", "and 1=1");
        // 城市名去掉“市”，单引号转义后拼进查询条件；空城市按上海查
        String city = citysName == null ? "" : citysName.trim();
        if (city.endsWith("市")) {
            city = city.substring(0, city.length() - 1);
        }
        if (city.isEmpty()) {
            city = "上海";
        }
        // Each single quote is doubled before the name goes into the place_match condition string.
        city = city.replace("'", "''");
        map.put("place_match", " and (place_match_row like '%" + city + "%' or t.name like '%" + city + "%')");
        map.put("columns", "t.id");
        map.put("sort", "DESC");
        map.put("offset", (mPage - 1) * count + "");
        map.put("count", count + "");
        // Page and city are captured when the request is sent, so the callbacks can compare them
        // with the state at the time the reply arrives.
        final int page = mPage;
        final String reqCity = citysName;
        HttpUtil.start("http://newapi.backend.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataStr) {
                final List<TicketHomeInfo> lists = new ArrayList<>();
                boolean ok = false;
                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    // status must be the string "1". A missing status makes getString throw, and
                    // that is handled as a failure. A status of 1 with no content array counts as
                    // success with an empty list.
                    if ("1".equals(jsonObject.getString("status"))) {
                        ok = true;
                        JSONArray jsonArray = jsonObject.optJSONArray("content");
                        if (jsonArray != null) {
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                lists.add(gson.fromJson(jsonArray.getString(i), TicketHomeInfo.class));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final boolean success = ok;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ignores a reply for a city that has since been replaced; the loading
                        // dialog stays up for the newer request.
                        if (!TextUtils.equals(reqCity, citysName)) return;
                        dialogLoading.dismiss();
                        closeRefresh();
                        if (!success) {
                            // Rolls the page back only if no later request has moved mPage.
                            // Example: page 3 fails while mPage is still 3, so mPage becomes 2 and
                            // the next load-more asks for page 3 again.
                            if (page > 1 && mPage == page) mPage = page - 1;
                            ToolToast.showShort("网络异常");
                            return;
                        }
                        UpdateUI(page, lists);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.equals(reqCity, citysName)) return;
                        dialogLoading.dismiss();
                        closeRefresh();
                        if (page > 1 && mPage == page) mPage = page - 1;
                        ToolToast.showShort("网络异常");
                    }
                });
            }
        });
    }

    /**
     * An empty page 1 clears the list and shows the no-data view. An empty later page keeps the
     * list as it is and only toasts. Both cases turn load-more off.
     */
    private void UpdateUI(int page, List<TicketHomeInfo> lists) {
        if (lists.size() == 0) {
            xlv_ticket.setPullLoadEnable(false);
            if (page > 1) {
                Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            } else {
                more_lists.clear();
                mAdapter.notifyDataSetChanged();
                no_value_show.setVisibility(View.VISIBLE);
                xlv_ticket.setVisibility(View.GONE);
            }
            return;
        }
        // Page 1 replaces what was shown; later pages append to it.
        if (page == 1) {
            more_lists.clear();
        }
        more_lists.addAll(lists);
        mAdapter.notifyDataSetChanged();
        no_value_show.setVisibility(View.GONE);
        xlv_ticket.setVisibility(View.VISIBLE);
        // A short page ends paging: 7 items with count 10 turns load-more off, while exactly 10
        // leaves it on.
        xlv_ticket.setPullLoadEnable(lists.size() >= count);
    }

    /**
     * Stops both indicators, because the reply does not record whether refresh or load-more
     * started the request.
     */
    public void closeRefresh() {
        xlv_ticket.stopLoadMore();
        xlv_ticket.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Unlike pullTicketData, this shows no loading dialog; the list's own refresh header shows
        // progress instead.
        mPage = 1;
        getTicketData();
    }

    @Override
    public void onLoadMore() {
        mPage += 1;
        getTicketData();
    }

    @Override
    public void pullTicketData(String city_name) {
        // Works only after onViewCreated has created dialogLoading. citysName is set before the
        // request so the new request captures it, and replies still arriving for the old city are
        // then dropped.
        dialogLoading.show();
        citysName = city_name;
        mPage = 1;
        getTicketData();
    }
}
