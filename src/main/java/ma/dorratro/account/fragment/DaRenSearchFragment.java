/*
 * Searches users by keyword and shows the results page by page in an XListView that supports
 * pull-to-refresh and load-more. getDarenData sends a getSearchDaren request whose offset comes
 * from mPage and count, and it tags each request with a sequence number so that late responses to
 * older requests are dropped. A successful page is parsed into daren_list and handed to UpdateUI,
 * which appends it to the accumulated more_list that the adapter shows. onRefresh and onLoadMore
 * set mPage and re-arm appendPending before each new request, and empty or failed results switch
 * between the list, the empty view and a toast.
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
import ma.dorratro.account.adapter.TuiJiaDaRenAdapter;
import ma.dorratro.account.entity.DaRenDynic;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按关键字搜索达人的界面
 */
public class DaRenSearchFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Read from the fragment arguments in onCreateView, before the first request is sent.
     */
    private String keyWords;//搜索关键字
    private TuiJiaDaRenAdapter mAdapter;
    private XListView xlv_quanzi_daren;//显示数据控件
    /**
     * Holds only the page currently being parsed; it is cleared at the start of each request.
     */
    private List<DaRenDynic> daren_list = new ArrayList<>();
    /**
     * The accumulated list the adapter shows; onRefresh replaces it with a new empty list.
     */
    private List<DaRenDynic> more_list = new ArrayList<>();
    /**
     * One-based page index; the offset sent is (mPage - 1) * count, so page 3 with count 10 asks
     * for offset 20.
     */
    private int mPage = 1;
    private int count = 10;
    private Handler mHandler = new Handler();
    /**
     * True while a page is waiting to be appended. onRefresh and onLoadMore set it, and UpdateUI
     * clears it after one append. It starts true so that the first load is shown.
     */
    private boolean appendPending = true;
    /**
     * Incremented for each request; a callback whose captured seq no longer matches this value
     * returns early.
     */
    private int requestSeq = 0;
    private LinearLayout no_value_show;//暂无数据显示界面

    public DaRenSearchFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        keyWords=getArguments().getString("keyWords");
        return inflater.inflate(R.layout.fragmnet_quanzi_daren, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before getDarenData because the response callbacks touch the list view
        // and the empty view.
        initView(view);
        getDarenData();//获取达人数据
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        xlv_quanzi_daren = (XListView) view.findViewById(R.id.xlv_quanzi_daren);
        no_value_show= (LinearLayout) view.findViewById(R.id.no_value_show);
        mAdapter = new TuiJiaDaRenAdapter(getActivity());
        xlv_quanzi_daren.setAdapter(mAdapter);
        //设置上下拉刷新
        xlv_quanzi_daren.setPullLoadEnable(true);
        xlv_quanzi_daren.setPullRefreshEnable(true);
        // The fragment receives pull-down and pull-up events through onRefresh and onLoadMore.
        xlv_quanzi_daren.setXListViewListener(this);
    }

    /**
     * 获得达人数据
     */
    private void getDarenData() {
        if (daren_list != null && daren_list.size() > 0) {
            daren_list.clear();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getSearchDaren");
        // The keyword is wrapped in percent signs and sent as is, so "tom" becomes "%tom%".
        map.put("user_name", "%" + keyWords + "%");
        // A user_uid is sent only when an open id is present; otherwise user_id is sent as an
        // empty string.
        if(GloData.getOpen_id()!=null) {
            map.put("user_id", GloData.getUser_uid());
        }else {
            map.put("user_id", "");
        }
        map.put("offset", (mPage - 1) * count + "");
        map.put("count", count + "");
        // Each request captures its own sequence number, which both listeners compare against
        // requestSeq.
        final int seq = ++requestSeq;
        HttpUtil.start("http://newapi.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (seq != requestSeq) {
                    return;
                }
                try {
                    JSONObject myobject = new JSONObject(s);
                    String status = myobject.getString("status");
                    String content = myobject.getString("content");
                    // Responses whose status is not "1" only stop the refresh indicators.
                    if (status.equals("1")) {
                        // The literal text "null" as content means this page has no results.
                        if (!"null".equals(content)) {
                            // For the results, the content is read as a JSON array, and each
                            // element is turned into a DaRenDynic with Gson.
                            JSONArray myDyArr = myobject.getJSONArray("content");
                            Gson mGson = new Gson();
                            for (int i = 0; i < myDyArr.length(); i++) {
                                TypeToken<DaRenDynic> myDyTypeToken = new TypeToken<DaRenDynic>() {
                                };
                                DaRenDynic info = mGson.fromJson(myDyArr.getString(i), myDyTypeToken.getType());
                                daren_list.add(info);
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    xlv_quanzi_daren.setVisibility(View.VISIBLE);
                                    no_value_show.setVisibility(View.GONE);
                                    xlv_quanzi_daren.setPullLoadEnable(true);
                                    UpdateUI(daren_list);
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty first page shows the no-data view and turns off
                                    // load-more. An empty later page keeps the list, shows a toast
                                    // and turns off load-more, and mPage stays at the empty page.
                                    if (mPage == 1) {
                                        xlv_quanzi_daren.setPullLoadEnable(false);
                                        closeRefresh();
                                        no_value_show.setVisibility(View.VISIBLE);//显示无数据界面
                                        xlv_quanzi_daren.setVisibility(View.GONE);
                                    } else {
                                        //无更多数据
                                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                        closeRefresh();
                                        xlv_quanzi_daren.setPullLoadEnable(false);
                                    }
                                }
                            });
                        }
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                closeRefresh();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error is shown with the same network toast as a request failure and
                    // stops both indicators.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToolToast.showShort("网络异常");
                            closeRefresh();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (seq != requestSeq) {
                    return;
                }
                // On a failed later page, mPage is stepped back so that the next load-more asks
                // for the same page again; page 1 stays at 1.
                if (mPage > 1) {
                    mPage--;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常");
                        closeRefresh();
                    }
                });
            }
        });
    }


    /**
     * Appends the page to more_list and refreshes the adapter. This runs only once per request,
     * guarded by appendPending.
     */
    private void UpdateUI(List<DaRenDynic> darenInfos) {
        if (appendPending) {
            if (darenInfos != null) {
                // A null list adds nothing, but the adapter is still given more_list and
                // refreshed.
                more_list.addAll(darenInfos);
            }
            mAdapter.setList(more_list);
            mAdapter.notifyDataSetChanged();
            appendPending = false;
            closeRefresh();
        }
    }

    /**
     * Stops both the load-more and refresh indicators, whichever one is active.
     */
    public void closeRefresh() {
        xlv_quanzi_daren.stopLoadMore();
        xlv_quanzi_daren.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from page 1 with a new accumulated list, so the old rows are dropped
        // once the new page arrives.
        mPage = 1;
        more_list = new ArrayList<>();
        appendPending = true;
        getDarenData();
    }

    @Override
    public void onLoadMore() {
        // The flag is set before the page is incremented so that the coming response is appended
        // exactly once.
        appendPending = true;
        mPage++;
        getDarenData();
    }
}
