/*
 * Lists the user's collected tours, ten per page from the getCollectTour remote function, in a
 * pull-to-refresh XListView. Tapping a row opens its details, and a long press asks for
 * confirmation and then deletes it through delCollect. After a delete the list reloads from page
 * 1. Paging works the same way throughout: getCollectData fills listInfo with one page, then
 * UpdateUI appends it to more_lists while appendPending is true, and mPage is stepped back when a
 * request fails.
 */
package ma.dorratro.account.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import ma.dorratro.account.activity.DetailsByTypeActivity;
import ma.dorratro.account.adapter.ShouCangLineAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.ShouCangLine;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.CustomerDialog;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouCangLineFragment extends Fragment implements XListView.IXListViewListener{
    private ShouCangLineAdapter mAdapter;
    private Handler mHandler = new Handler();
    private DialogLoading dialogLoading;
    /**
     * One-based page index; getCollectData sends (mPage - 1) * count as the offset.
     */
    private int mPage = 1;
    private int count = 10;
    /**
     * Holds only the page being loaded and is emptied at the start of each request.
     */
    private List<ShouCangLine> listInfo = new ArrayList<>();
    /**
     * Every row loaded since the last refresh. The adapter is given this list, and clicks and
     * deletes index into it directly.
     */
    private List<ShouCangLine> more_lists = new ArrayList<>();
    /**
     * Set before each request and cleared by UpdateUI after one append, so a page is added at most
     * once per trigger.
     */
    private boolean appendPending = true;
    private XListView xlv_ziyou;
    private LinearLayout               no_value_show;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmnet_match, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView must run first, because initData relies on the list and placeholder views it
        // looks up.
        initData();

    }

    private void initView(View view) {
        xlv_ziyou = (XListView) view.findViewById(R.id.xlv_line);
        no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
        mAdapter = new ShouCangLineAdapter(getActivity());
        xlv_ziyou.setAdapter(mAdapter);
        xlv_ziyou.setPullLoadEnable(true);
        xlv_ziyou.setPullRefreshEnable(true);
        xlv_ziyou.setXListViewListener(this);

        xlv_ziyou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), DetailsByTypeActivity.class);
                // Reads the row from more_lists at position - 1, matching the adapter's rows
                // because the adapter holds that same list.
                intent.putExtra("id",more_lists.get(position - 1).getId());
                startActivity(intent);
            }
        });

        xlv_ziyou.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Passes the adapter index to the dialog. Returning true consumes the long press,
                // so the normal click does not also fire.
                ShowDialog(position - 1);

                return true;
            }
        });

    }

    /**
     * position indexes more_lists. The row's cid is sent as the id to remove, and on status "1"
     * the whole list reloads from page 1 so indices match the server again.
     */
    private void deleteData(final int position) {
        Map<String,String> map = new HashMap<>();
        map.put("appkey",GloData.getAppKey());
        map.put("function","delCollect");
        map.put("id",more_lists.get(position).getCid());
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataStr) {

                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {

                        // The reload resets the same state as onRefresh, so the list is rebuilt
                        // from the first page after the delete.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mPage = 1;
                                more_lists = new ArrayList<ShouCangLine>();
                                appendPending = true;
                                getCollectData();
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after both success and parse failure, so the dialog is closed either
                    // way.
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
     * 长按列表弹出框
     */
    private void ShowDialog(final int position) {
        final Dialog loadDialog = new Dialog(getActivity(), R.style.MyDialog);
        CustomerDialog.showTwoSubmitDialog(getActivity(), loadDialog, "", "确定删除这条信息吗？", "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadDialog.dismiss();
                        // With no network, the confirm button only closes the dialog and no delete
                        // is sent.
                        if (NetworkUtils.isAccessNetwork(getActivity())) {
                            deleteData(position);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadDialog.dismiss();

                    }
                });
    }

    private void initData() {
        dialogLoading = new DialogLoading(getContext());
        // The loading dialog cannot be cancelled by the user; the response handlers dismiss it.
        dialogLoading.setCancelable(false);

        // Only with a network does the first page load under the dialog. Otherwise a toast is
        // shown and the list stays empty until a pull.
        if (NetworkUtils.isAccessNetwork(getContext())) {
            dialogLoading.show();
            getCollectData();
        } else
            ToolToast.showShort("请检查网络");

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops every pending posted Runnable, so none of them touch views or the dialog after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void getCollectData() {
        if (listInfo != null && listInfo.size() > 0) {
            listInfo.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getCollectTour");
        map.put("user_id", GloData.getUser_uid());
        // Example: mPage 2 with count 10 sends offset 10.
        map.put("offset", (mPage - 1) * count + "");
        map.put("count", count + "");
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataStr) {
                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    String status = jsonObject.getString("status");
                    final String msg = jsonObject.getString("msg");
                    String content = jsonObject.getString("content");
                    if (status.equals("1")) {
                        // A "null" content value skips parsing, and the posted update still runs
                        // with an empty listInfo.
                        if (!"null".equals(content)) {
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<ShouCangLine> typeToken = new TypeToken<ShouCangLine>() {
                                };
                                ShouCangLine item = gson.fromJson(jsonArray.getString(i), typeToken.getType());
                                // Rows with an empty name are dropped, so a page can hold fewer
                                // than count items.
                                if (!TextUtils.isEmpty(item.getName())) {
                                    listInfo.add(item);
                                }
                            }
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // These branches exclude each other. A later empty page disables
                                // load-more, while a first empty page shows the placeholder
                                // instead of the list.
                                if (mPage > 1 && "暂无数据！".trim().equals(msg)) {
                                    ToolToast.showShort("没有更多数据了");
                                    closeRefresh();
                                    xlv_ziyou.setPullLoadEnable(false);
                                } else if (mPage == 1 && "暂无数据！".trim().equals(msg.trim())) {
                                    xlv_ziyou.setPullLoadEnable(false);
                                    closeRefresh();
                                    no_value_show.setVisibility(View.VISIBLE);
                                    xlv_ziyou.setVisibility(View.GONE);
                                } else {
                                    xlv_ziyou.setVisibility(View.VISIBLE);
                                    no_value_show.setVisibility(View.GONE);
                                    xlv_ziyou.setPullLoadEnable(true);
                                }
                                // Passes the page to UpdateUI, which appends it to more_lists only
                                // if appendPending is still set.
                                UpdateUI(listInfo);
                            }
                        });


                    }

                } catch (JSONException e) {
                    // A malformed response counts as a failed load, so the page index is rolled
                    // back like a transport error.
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onLoadFailed();
                        }
                    });
                } finally {
                    // Runs whatever the outcome, including a status other than "1".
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
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadFailed();
                        dialogLoading.dismiss();
                    }
                });
            }
        });
    }

    private void onLoadFailed() {
        // Undoes the page step from onLoadMore. Example: a failed page 4 leaves mPage at 3, so the
        // next pull-up retries 4.
        if (mPage > 1) {
            mPage = mPage - 1;
        }
        closeRefresh();
        ToolToast.showShort("网络异常");
    }

    /**
     * The parameter shadows the field of the same name; callers pass that field, so both refer to
     * the page just loaded.
     */
    private void UpdateUI(List<ShouCangLine> listInfo) {
        if (appendPending) {
            if (null != listInfo) {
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
     * 关闭刷新
     */
    public void closeRefresh() {
        xlv_ziyou.stopLoadMore();
        xlv_ziyou.stopRefresh();
    }

    /**
     * 下拉更新
     */
    @Override
    public void onRefresh() {
        // Restarts at page 1 with a new accumulation list, so the first response after a refresh
        // replaces the shown rows.
        mPage = 1;
        more_lists = new ArrayList<ShouCangLine>();
        appendPending = true;
        getCollectData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Sets appendPending before advancing mPage, so the new page's response is appended.
        appendPending = true;
        mPage = mPage + 1;
        getCollectData();

    }
}
