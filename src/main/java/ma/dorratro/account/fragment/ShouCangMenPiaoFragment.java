/*
 * Lists the user's saved ticket entries in a pull-to-refresh list. Entries are loaded page by page
 * from the getCollectSpot server function, and one can be removed through delCollect after a
 * long-press confirmation. onViewCreated wires the list and then starts the first request; pulling
 * down resets to page one, and pulling up advances mPage before calling getCollectData. Each
 * response fills listInfo, and UpdateUI appends it to more_lists, which backs the adapter and the
 * click and delete lookups. A successful delete resets paging and reloads from page one, and UI
 * work from network callbacks is posted through mHandler.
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
import ma.dorratro.account.activity.TicketDetailsByTypeActivity;
import ma.dorratro.account.adapter.ShouCangMenPiaoAdapter;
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

/**
 * desc：门票收藏
 */
public class ShouCangMenPiaoFragment extends Fragment implements XListView.IXListViewListener {

    private ShouCangMenPiaoAdapter mAdapter;
    private XListView xlv_ziyou;

    /**
     * Network callbacks post their UI work here; a Handler built without arguments runs it on the
     * looper of the thread that created the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * One-based page number; the request offset is (mPage - 1) * count, so page 3 with count 10
     * asks for offset 20.
     */
    private int mPage = 1;
    private int count = 10;
    private DialogLoading dialogLoading;
    /**
     * Holds only the items parsed from the latest response and is emptied at the start of each
     * getCollectData call.
     */
    private List<ShouCangLine> listInfo = new ArrayList<>();
    /**
     * Every item shown so far, in display order; the adapter shows this list and clicks and
     * deletes index into it, so it is replaced with a new list whenever paging restarts at page
     * one.
     */
    private List<ShouCangLine> more_lists = new ArrayList<>();
    private LinearLayout no_value_show;
    /**
     * Set before each request and cleared by UpdateUI, so each request's items are appended to
     * more_lists at most once.
     */
    private boolean appendPending = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragmnet_match, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because the request started by initData ends in callbacks that
        // use the list view, the adapter and the empty-state layout.
        initView(view);
        initData();
    }

    private void initView(View view) {
        xlv_ziyou = (XListView) view.findViewById(R.id.xlv_line);
        no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
        mAdapter = new ShouCangMenPiaoAdapter(getActivity());
        xlv_ziyou.setAdapter(mAdapter);
        xlv_ziyou.setPullLoadEnable(true);
        xlv_ziyou.setPullRefreshEnable(true);
        xlv_ziyou.setXListViewListener(this);
        xlv_ziyou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TicketDetailsByTypeActivity.class);
                // The clicked position minus one is the index into more_lists, so position 1 opens
                // the first loaded item; the ticket is passed by its id, not its cid.
                intent.putExtra("all_ticket_id", more_lists.get(position-1).getId());
                startActivity(intent);
            }
        });

        //长按删除
        xlv_ziyou.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Uses the same minus-one mapping as a tap; the resulting index is carried through
                // the dialog into deleteData.
                ShowDialog(position - 1);
                return true;
            }
        });
    }

    //提示框
    private void ShowDialog(final int position) {
        // Only the confirm button sends the delete, and only when the network check passes;
        // otherwise the dialog just closes.
        final Dialog loadDialog = new Dialog(getActivity(), R.style.MyDialog);
        CustomerDialog.showTwoSubmitDialog(getActivity(), loadDialog, "", "确定删除这条信息吗？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDialog.dismiss();
                if (NetworkUtils.isAccessNetwork(getActivity())){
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
        // The loading dialog is created here and dismissed by the response paths of getCollectData
        // and deleteData, so initData must run before any request.
        dialogLoading = new DialogLoading(getContext());
        dialogLoading.setCancelable(false);
        if (NetworkUtils.isAccessNetwork(getContext())) {
            dialogLoading.show();
            getCollectData();
        }else{
            // Without a network nothing is requested, and the list stays empty until the user
            // pulls to refresh.
            ToolToast.showShort("请检查网络");
        }
    }

    /**
     * 移除收藏
     */
    private void deleteData(int p) {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "delCollect");
        // The delete is keyed by the item's cid, whereas opening details uses its id.
        map.put("id", more_lists.get(p).getCid());
        HttpUtil.start("http://newapi.service.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    // On status "1" the whole list is reloaded from page one instead of removing
                    // the row locally, so indices in more_lists match the server again; any other
                    // status leaves the list unchanged and shows no message.
                    if (status.equals("1")){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mPage = 1;
                                more_lists = new ArrayList<>();
                                appendPending = true;
                                getCollectData();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getCollectData() {
        // Emptied so UpdateUI receives only this request's items, not those of the previous page.
        if (listInfo != null && listInfo.size() > 0)
            listInfo.clear();

        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getCollectSpot");
        map.put("user_id", GloData.getUser_uid());
        map.put("offset", (mPage - 1) * count + "");
        map.put("count", count + "");
        HttpUtil.start("http://newapi.service.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    final String status = json.getString("status");
                    final String msg = json.getString("msg");
                    String content = json.getString("content");
                    if (status.equals("1")) {
                        // A JSON null content reads back from getString as the text "null", so the
                        // array is parsed only when one is present; an empty array adds nothing.
                        if (!"null".equals(content)) {
                            JSONArray jsonArray = json.getJSONArray("content");
                            final Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<ShouCangLine> typeToken = new TypeToken<ShouCangLine>() {
                                };
                                ShouCangLine item = gson.fromJson(jsonArray.getString(i), typeToken.getType());
                                // Entries with an empty or missing name are skipped and never
                                // reach the list.
                                if (!TextUtils.isEmpty(item.getName())) {
                                    listInfo.add(item);
                                }
                            }
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The no-data message is compared untrimmed here and trimmed on
                                // page one. On a later page it reports no more data and turns
                                // pull-up loading off, and the list stays visible because neither
                                // branch of the next if matches. On page one it swaps in the
                                // empty-state layout; otherwise the list is shown and pull-up
                                // loading is turned back on.
                                if (mPage > 1 && "暂无数据！".trim().equals(msg)) {
                                    ToolToast.showShort("没有更多数据了");
                                    closeRefresh();
                                    xlv_ziyou.setPullLoadEnable(false);
                                }
                                if (mPage == 1 && "暂无数据！".trim().equals(msg.trim())) {
                                    xlv_ziyou.setPullLoadEnable(false);
                                    closeRefresh();
                                    no_value_show.setVisibility(View.VISIBLE);
                                    xlv_ziyou.setVisibility(View.GONE);
                                } else if (mPage == 1 || !"暂无数据！".trim().equals(msg)) {
                                    xlv_ziyou.setVisibility(View.VISIBLE);
                                    no_value_show.setVisibility(View.GONE);
                                    xlv_ziyou.setPullLoadEnable(true);
                                }
                                // Runs in every status "1" case, so even an empty later page
                                // clears appendPending and stops the refresh indicators.
                                UpdateUI(listInfo);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed response shows the network error toast, but mPage is not rolled
                    // back on this path.
                    e.printStackTrace();
                    ToolToast.showShort("网络异常");
                }finally {
                    // Dismisses the loading dialog and stops both indicators after any response,
                    // parsed or not, including a non-"1" status that otherwise changes nothing.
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
                        closeRefresh();
                        // Rolling back the page makes the next pull-up request the same page
                        // again: a failure on page 2 returns mPage to 1, and onLoadMore then asks
                        // for page 2 once more.
                        if (mPage > 1) {
                            mPage--;
                        }
                    }
                });
            }
        });
    }

    private void UpdateUI(List<ShouCangLine> listInfo) {
        // Appends only while a request has left appendPending set; clearing it here means a
        // repeated call adds nothing twice.
        if (appendPending) {
            if (listInfo != null)
                more_lists.addAll(listInfo);
            // The adapter is handed the current more_lists object, which after a refresh or delete
            // is the new list created there.
            mAdapter.setList(more_lists);
            mAdapter.notifyDataSetChanged();
            dialogLoading.dismiss();
            appendPending = false;
            closeRefresh();
        }
    }

    public void closeRefresh() {
        xlv_ziyou.stopLoadMore();
        xlv_ziyou.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Restarting at page one with a fresh more_lists drops everything loaded before, and the
        // response fills the list from scratch.
        mPage = 1;
        more_lists = new ArrayList<>();
        appendPending = true;
        getCollectData();
    }

    @Override
    public void onLoadMore() {
        appendPending = true;
        // The page is advanced before the request so the offset points at the next slice; the
        // error listener moves it back if the request fails.
        mPage++;
        getCollectData();
    }
}
