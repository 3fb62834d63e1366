/*
 * Searches circles by keyword and shows the results in a list that supports pull-to-refresh and
 * load-more. The keyword comes from the fragment arguments, and the first page is fetched as soon
 * as the view exists. Refresh and load-more change the page number and then fetch again. Each
 * response is parsed into quanzi_list and passed on the main thread to UpdateUI, which appends it
 * to the running more_list behind the adapter. An empty result shows the empty-state view on page
 * one; on later pages it stops further loading instead.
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
import ma.dorratro.account.adapter.TuiJianQuanZiAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.QuanZiInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanZiSearchFragment extends Fragment implements XListView.IXListViewListener {

    private XListView xlv_quanzi_daren;
    /**
     * Holds only the latest page: it is cleared at the start of every fetch, so each batch passed
     * to UpdateUI is one page.
     */
    private List<QuanZiInfo> quanzi_list = new ArrayList<QuanZiInfo>();//新解析到的数据
    /**
     * One-based page number; the request offset is (mPage - 1) * count.
     */
    private int mPage = 1;
    private int count = 10;
    private Handler mHandler = new Handler();
    private TuiJianQuanZiAdapter mAdapter;
    /**
     * Every page shown so far. onRefresh replaces it with a new list, and UpdateUI hands it to the
     * adapter again after each append.
     */
    private List<QuanZiInfo> more_list = new ArrayList<>();//总数据
    /**
     * Set by onRefresh and onLoadMore and cleared after one append, so a response can add its page
     * at most once per gesture.
     */
    private boolean appendPending = true;//更新UI的标记
    private String keyWords;
    private DialogLoading dialogLoading;
    private LinearLayout no_value_show;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must supply an arguments bundle containing keyWords; it is read before the
        // layout is inflated.
        keyWords = getArguments().getString("keyWords");
        View view = inflater.inflate(R.layout.fragmnet_quanzi_daren, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        getQuanZiData();
    }

    private void initView(View view) {
        xlv_quanzi_daren = (XListView) view.findViewById(R.id.xlv_quanzi_daren);
        no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
        mAdapter = new TuiJianQuanZiAdapter(getActivity());
        xlv_quanzi_daren.setAdapter(mAdapter);
        xlv_quanzi_daren.setPullLoadEnable(true);//开启加载更多数据
        xlv_quanzi_daren.setPullRefreshEnable(true);//开启下拉更新数据
        xlv_quanzi_daren.setXListViewListener(this);
        dialogLoading = new DialogLoading(getActivity());
        dialogLoading.setCancelable(false);
    }

    private void getQuanZiData() {
        // Drops the previous page's items so that only this response's items reach UpdateUI.
        if (quanzi_list != null && quanzi_list.size() > 0) {
            quanzi_list.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getSearchGroup");
        // wildcards for a fuzzy name match on the server
        map.put("name", "%" + keyWords + "%");
        // When open_id is set, the user's uid is sent; otherwise "0" is sent as the user id.
        if (GloData.getOpen_id() != null) {
            map.put("user_id", GloData.getUser_uid());
        } else {
            map.put("user_id", "0");
        }
        // Example: with mPage 3 and count 10 the offset is 20, so the server returns items 21 to
        // 30.
        map.put("offset", "" + (mPage - 1) * count);
        map.put("count", "" + count);
        HttpUtil.start("http://api.server.example/getFunction", map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String dataStr) {
                        try {
                            JSONObject jsonObject = new JSONObject(dataStr);
                            String status = jsonObject.getString("status");
                            String content = jsonObject.getString("content");
                            if (status.equals("1")) {
                                // org.json returns the text "null" for a JSON null, which here
                                // means no matching circles for this page.
                                if (!"null".equals(content)) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("content");
                                    Gson gson = new Gson();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        TypeToken<QuanZiInfo> type = new TypeToken<QuanZiInfo>() {
                                        };
                                        QuanZiInfo quanZiInfo = gson.fromJson(jsonArray.getString(i), type.getType());
                                        quanzi_list.add(quanZiInfo);
                                    }
                                    // Parsing runs in the network callback; view changes are
                                    // posted to the handler, which was created on the main thread
                                    // with the fragment.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            xlv_quanzi_daren.setVisibility(View.VISIBLE);
                                            no_value_show.setVisibility(View.GONE);
                                            xlv_quanzi_daren.setPullLoadEnable(true);
                                            UpdateUI(quanzi_list);
                                        }
                                    });

                                } else {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // An empty first page means the search found nothing,
                                            // so the empty view replaces the list. An empty later
                                            // page only ends load-more.
                                            if (mPage == 1) {
                                                xlv_quanzi_daren.setPullLoadEnable(false);
                                                closeRefresh();
                                                no_value_show.setVisibility(View.VISIBLE);
                                                xlv_quanzi_daren.setVisibility(View.GONE);
                                            } else {
                                                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                                closeRefresh();
                                                xlv_quanzi_daren.setPullLoadEnable(false);
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors are logged, reported to the user and the refresh
                            // indicators are stopped.
                            e.printStackTrace();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToolToast.showShort("数据异常");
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
                                // Rolls back the page that onLoadMore advanced, so the next
                                // load-more asks for the same offset again; page one never goes
                                // below 1.
                                if (mPage > 1) {
                                    mPage--;
                                }
                                closeRefresh();
                            }
                        });

                    }
                });

    }

    //更新UI
    private void UpdateUI(List<QuanZiInfo> quanzi_list) {
        // Without the flag, a second response for the same gesture would append its items again.
        if (appendPending) {
            if (quanzi_list != null) {
                more_list.addAll(quanzi_list);
            }
            mAdapter.setList(more_list);
            mAdapter.notifyDataSetChanged();
            appendPending = false;
            closeRefresh();
        }
    }

    /**
     * Stops both indicators, because the request may have been started either by refresh or by
     * load-more.
     */
    public void closeRefresh() {
        xlv_quanzi_daren.stopLoadMore();
        xlv_quanzi_daren.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Restarts at offset 0 with a fresh accumulated list, so old results are not kept when the
        // new page is appended.
        mPage = 1;
        more_list = new ArrayList<>();
        appendPending = true;
        getQuanZiData();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before the fetch; if the fetch fails, the error handler moves it back.
        appendPending = true;
        mPage++;
        getQuanZiData();
    }
}
