/*
 * Lists recommended groups from the remote "selectRecommendGroup" function, with pull-to-refresh
 * and paged load-more on an XListView. After the view is created, getData requests the page given
 * by mPage. It parses the response into tuijianLists, and a Runnable posted to mHandler passes
 * that page to updateTuiJianUI. updateTuiJianUI appends the page to more_tuijianLists, which backs
 * the adapter. onRefresh restarts from page 1 with an empty collection, onLoadMore asks for the
 * next page, and appendPending limits each request to a single merge.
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

public class TuiJianQuanZiFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Holds only the items parsed from the most recent response, and is emptied before every
     * request.
     */
    private List<QuanZiInfo> tuijianLists = new ArrayList<QuanZiInfo>();
    /**
     * Holds all pages loaded since the last refresh; this is the list the adapter shows.
     */
    private List<QuanZiInfo> more_tuijianLists = new ArrayList<QuanZiInfo>();
    private XListView xlv_quanzi_daren;
    private TuiJianQuanZiAdapter mAdapter;
    /**
     * One-based page number; for example, mPage 2 with count 10 sends offset 10 and count 10.
     */
    private int mPage = 1;
    private int count = 10;
    private LinearLayout no_value_show;
    private Handler mHandler = new Handler();
    /**
     * Set before each request and cleared after its page is merged, so the same page is not added
     * twice.
     */
    private boolean appendPending = true;
    /**
     * Non-cancelable loading dialog, dismissed in the finally block after each parsed response.
     */
    private DialogLoading dialogLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmnet_quanzi_daren, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Runs after initView, because the callbacks use the list view, the adapter and the dialog
        // it creates.
        getData();
    }

    private void initView(View view) {
        dialogLoading = new DialogLoading(getActivity());
        dialogLoading.setCancelable(false);
        xlv_quanzi_daren = (XListView) view.findViewById(R.id.xlv_quanzi_daren);
        no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
        mAdapter = new TuiJianQuanZiAdapter(getActivity());
        xlv_quanzi_daren.setAdapter(mAdapter);
        // Load-more is enabled at start, turned off after an empty later page, and turned back on
        // whenever a page is merged.
        xlv_quanzi_daren.setPullLoadEnable(true);
        xlv_quanzi_daren.setPullRefreshEnable(true);
        xlv_quanzi_daren.setXListViewListener(this);
    }

    /**
     * 请求数据
     */
    private void getData() {
        // Only the per-response list is cleared; pages already collected stay in
        // more_tuijianLists.
        if ( tuijianLists != null && tuijianLists.size() > 0 ) {
            tuijianLists.clear();
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "selectRecommendGroup");
        // Sends "0" as user_id when no open id is set, and otherwise sends the uid from GloData.
        if (GloData.getOpen_id() != null) {
            map.put("user_id", GloData.getUser_uid());
        } else {
            map.put("user_id", "0");
        }
        // The offset comes from the page number: pages 1, 2 and 3 give 0, 10 and 20.
        map.put("offset", "" + (mPage - 1) * count);
        // 每页请求数据条数
        map.put("count", "" + count);

        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    // A JSON null content comes back from getString as the text "null", and the
                    // check below treats that as an empty page.
                    String content = jsonObject.getString("content");
                    // 解析数据
                    if (status.equals("1")) {
                        // 设置list对象
                        if ( !"null".equals(content) ) {
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            QuanZiInfo info;
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is read back as a JSON string and deserialised by
                                // Gson into one QuanZiInfo.
                                TypeToken<QuanZiInfo> typeToken = new TypeToken<QuanZiInfo>() {
                                };
                                info = gson.fromJson(jsonArray.getString(i), typeToken.getType());
                                tuijianLists.add(info);
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateTuiJianUI(tuijianLists);
                                }
                            });
                        } else {
                            // An empty later page means there is no more data, so load-more is
                            // turned off; on page 1 the list is shown empty.
                            if ( mPage > 1 ) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                                        closeRefresh();
                                        xlv_quanzi_daren.setPullLoadEnable(false);
                                    }
                                });
                            } else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateTuiJianUI(tuijianLists);
                                    }
                                });
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToolToast.showShort("网络异常");
                        }
                    });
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
            public void onErrorResponse(VolleyError volleyError) {
                // A failed load-more steps mPage back so that a retry asks for the same offset;
                // page 1 stays at 1.
                if ( mPage > 1 ) {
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
     * 更新UI
     */
    private void updateTuiJianUI(List<QuanZiInfo> tuijianLists) {
        // Re-enables load-more, because reaching this point means the last page was not an empty
        // later page.
        xlv_quanzi_daren.setPullLoadEnable(true);
        if ( appendPending ) {
            if ( tuijianLists != null ) {
                // Appends the new page to the collected items; a third page of 10 after two
                // earlier pages brings the total to 30.
                more_tuijianLists.addAll(tuijianLists);
            }
            mAdapter.setList(more_tuijianLists);
            // Cleared after one merge, so any later call for the same request skips the append.
            appendPending = false;
            mAdapter.notifyDataSetChanged();
            closeRefresh();
        }
    }

    /**
     * 停止刷新和加载更多
     */
    public void closeRefresh() {
        // Both indicators are stopped, because this method ends refreshes and load-mores alike.
        xlv_quanzi_daren.stopLoadMore();
        xlv_quanzi_daren.stopRefresh();
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // A new empty list replaces the collection, so the next merge starts again from page 1's
        // items.
        more_tuijianLists = new ArrayList<>();
        appendPending = true;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so getData computes the next offset; the error path undoes
        // this.
        mPage++;
        appendPending = true;
        getData();
    }
}
