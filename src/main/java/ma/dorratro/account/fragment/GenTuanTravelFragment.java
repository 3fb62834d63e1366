/*
 * Shows a paged list of tour entries for one city, fetched from a backend function call and
 * appended page by page into an XListView. The city comes from the fragment arguments and can
 * later be replaced through the MorePlayActivity callback, which restarts paging at page 1. Each
 * request rebuilds the query map from mPage and citysName, parses the JSON reply on the network
 * callback, then posts all view work through mHandler. The current page lands in
 * listZiYouTravelInfo, and UpdateUI merges it into the accumulated more_lists at most once per
 * request, guarded by appendPending.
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
import ma.dorratro.account.activity.MorePlayActivity;
import ma.dorratro.account.adapter.ZiYouTravelAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.ZiYouTravalInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenTuanTravelFragment extends Fragment implements XListView.IXListViewListener, MorePlayActivity.PullGenTuanData{

    /**
     * mPage is 1-based and only mPage and count feed the request offset, so page 3 with count 10
     * asks for offset 20.
     */
    private int mPage = 1;
    private int count = 10;
    /**
     * listZiYouTravelInfo holds only the page being fetched and is emptied at the start of every
     * request, while more_lists keeps everything shown so far.
     */
    private List<ZiYouTravalInfo> listZiYouTravelInfo = new ArrayList<>();
    private List<ZiYouTravalInfo> more_lists = new ArrayList<>();

    /**
     * The Handler binds to the looper of the thread that builds the fragment, and every UI change
     * from the network callbacks is posted through it.
     */
    private Handler mHandler = new Handler();
    private ZiYouTravelAdapter mAdapter;
    private XListView xlv_ziyou;
    private LinearLayout no_value_show;

    private DialogLoading dialogLoading;
    /**
     * Starts true so the first load is shown; each refresh, load-more or city change sets it
     * again, and UpdateUI clears it after one merge, so one request adds its page only once.
     */
    private boolean appendPending = true;
    //城市名称
    private String citysName;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry a non-null "citiName", because getGenTuanTravelData calls
        // isEmpty on it without a check.
        citysName = getArguments().getString("citiName");
        return inflater.inflate(R.layout.fragmnet_line, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initData();
    }

    private void initView(View view) {
        xlv_ziyou = (XListView) view.findViewById(R.id.xlv_line);
        no_value_show= (LinearLayout) view.findViewById(R.id.no_value_show);
        mAdapter = new ZiYouTravelAdapter(getActivity());
        xlv_ziyou.setAdapter(mAdapter);
        xlv_ziyou.setPullLoadEnable(true);
        xlv_ziyou.setPullRefreshEnable(true);
        xlv_ziyou.setXListViewListener(this);
        // Registers this fragment with MorePlayActivity so that it can call pullGenTuanData when
        // the city changes.
        MorePlayActivity.setPullGenTuanData(this);
    }

    private void initData() {
        dialogLoading = new DialogLoading(getContext());
        dialogLoading.setCancelable(false);
        // With no network the loading dialog is never shown and no request is made; only a toast
        // appears.
        if (NetworkUtils.isAccessNetwork(getContext())){
            dialogLoading.show();
            getGenTuanTravelData();
        }else {
            ToolToast.showShort("请检查网络");
        }

    }

    public void setCity(String citysName){
    }

    private void getGenTuanTravelData() {
        if (listZiYouTravelInfo != null && listZiYouTravelInfo.size() > 0){
            listZiYouTravelInfo.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getSearchTour");
        map.put("tour_range", "1,2");
        map.put("tour_type", "1");
        // These two filters are sent as always-true clauses, so they add no restriction.
        map.put("area_match", "and 1=1");
        map.put("tour_total_day", "and 1=1");
        // The city name goes into a quoted SQL literal, so single quotes are doubled
        if (citysName.isEmpty()){
            map.put("place_match", " and (place_match_row like '%上海%' or t.name like '%上海%')");
        }else {
            // A trailing "市" is dropped before matching, so "杭州市" is searched as "杭州", which also
            // matches names written without that suffix.
            if (citysName.endsWith("市")){
                String city = citysName.trim().substring(0, (citysName.trim().length() - 1)).replace("'", "''");
                map.put("place_match", " and (place_match_row like '%"+city+"%' or t.name like '%"+city+"%')");
            }else {
                map.put("place_match", " and (place_match_row like '%"+citysName.replace("'", "''")+"%' or t.name like '%"+citysName.replace("'", "''")+"%')");
            }
        }
        map.put("columns", "t.id");
        map.put("sort", "DESC");
        // The offset is computed from the page before the request is made, which is why onLoadMore
        // increments mPage first.
        map.put("offset", (mPage-1)*count + "");
        map.put("count", count + "");

        HttpUtil.start("http://newapi.backend.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataStr) {
                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    final String status = jsonObject.getString("status");
                    final String msg = jsonObject.getString("msg");
                    String  content = jsonObject.getString("content");
                    if (status.equals("1")) {
                        // The server can return the literal text "null" as content when there are
                        // no rows; in that case nothing is parsed and the current page stays
                        // empty.
                        if (!"null".equals(content)) {
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<ZiYouTravalInfo> token = new TypeToken<ZiYouTravalInfo>() {};
                                ZiYouTravalInfo mZiYouTravalInfo = gson.fromJson(jsonArray.getString(i), token.getType());
                                listZiYouTravelInfo.add(mZiYouTravalInfo);
                            }
                        }
                        // The list and views must only be touched on the handler's thread, not
                        // inside the network callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On a later page, the server's no-data message means the end was
                                // reached, so loading more is turned off. UpdateUI is skipped, so
                                // the list already shown stays as it is.
                                if (mPage> 1 && "暂无数据！".trim().equals(msg)){
                                    Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                    closeRefresh();
                                    xlv_ziyou.setPullLoadEnable(false);
                                }else {
                                    // A no-data message on page 1 swaps the list for the
                                    // empty-state layout. UpdateUI still runs, so an earlier list
                                    // is replaced by the empty accumulator.
                                    if (mPage == 1 && "暂无数据！".trim().equals(msg.trim())) {
                                        xlv_ziyou.setPullLoadEnable(false);
                                        closeRefresh();
                                        no_value_show.setVisibility(View.VISIBLE);
                                        xlv_ziyou.setVisibility(View.GONE);
                                    }else {
                                        xlv_ziyou.setVisibility(View.VISIBLE);
                                        no_value_show.setVisibility(View.GONE);
                                        xlv_ziyou.setPullLoadEnable(true);
                                    }
                                    UpdateUI(listZiYouTravelInfo);
                                }
                            }
                        });
                    }else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialogLoading.dismiss();
                                ToolToast.showShort("网络异常");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeRefresh();
                            ToolToast.showShort("网络异常");
                        }
                    });
                } finally {
                    // The finally block dismisses the loading dialog after every parsed reply,
                    // whether it succeeded, failed on status or threw.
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
                // A failed load-more undoes the page increment, so the next pull asks for the same
                // offset again; page 1 is never lowered.
                if (mPage > 1) {
                    mPage -= 1;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoading.dismiss();
                        closeRefresh();
                        ToolToast.showShort("网络异常");
                    }
                });
            }
        });

    }

    /**
     * The parameter shadows the field of the same name. It appends the page to more_lists, rebinds
     * the adapter and stops both pull indicators, but only while appendPending is set.
     */
    private void UpdateUI(List<ZiYouTravalInfo> listZiYouTravelInfo) {
        if (appendPending){
            if (listZiYouTravelInfo != null){
                more_lists.addAll(listZiYouTravelInfo);
            }
            mAdapter.setList(more_lists);
            mAdapter.notifyDataSetChanged();
            dialogLoading.dismiss();
            appendPending = false;
            closeRefresh();
        }
    }

    public void closeRefresh(){
        xlv_ziyou.stopLoadMore();
        xlv_ziyou.stopRefresh();
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // A new accumulator replaces the old one, so the next UpdateUI shows page 1 alone instead
        // of adding it after stale rows.
        more_lists = new ArrayList<>();
        appendPending = true;
        getGenTuanTravelData();
    }

    @Override
    public void onLoadMore() {
        appendPending = true;
        mPage += 1;
        getGenTuanTravelData();
    }

    @Override
    public void  pullGenTuanData(String city_name) {
        // A city change shows the blocking dialog and resets paging and the accumulator, just like
        // a pull-to-refresh for the new city.
        dialogLoading.show();
        citysName = city_name;
        mPage = 1;
        more_lists = new ArrayList<>();
        appendPending = true;
        getGenTuanTravelData();
    }
}
