/*
 * Lists the user's saved guide entries with paging, pull-to-refresh and long-press deletion.
 * Entries are fetched from the getCollectGuide server function and removed through delCollect.
 * Refresh and load-more set mPage and appendPending, getCollectData fills listInfo, and UpdateUI
 * appends it to more_lists, the list behind the adapter, taps and deletes. Request errors, error
 * statuses and unparsable responses all go through loadFailed, which shows a message and steps
 * mPage back. Tapping an entry opens its details, with an image address built from the entry's
 * image field.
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
import ma.dorratro.account.activity.CoverDetailsActivity;
import ma.dorratro.account.adapter.ShouCangYouJiAdapter;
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
 * desc：指南收藏
 */
public class ShouCangYouJiFragment extends Fragment implements XListView.IXListViewListener {

    private ShouCangYouJiAdapter mAdapter;
    private XListView xlv_ziyou;

    /**
     * Network callbacks post their UI work here; a Handler built without arguments runs it on the
     * looper of the thread that created the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * One-based page; getCollectData sends offset (mPage - 1) * count, so page 2 with count 10
     * starts at item 10.
     */
    private int mPage = 1;
    private int count = 10;
    private DialogLoading dialogLoading;
    /**
     * Holds just the items parsed from the most recent response and is emptied before each
     * request.
     */
    private List<ShouCangLine> listInfo = new ArrayList<>();
    /**
     * Accumulated entries in display order, shared by the adapter, the tap handler and deleteData;
     * replaced with a new list whenever loading restarts from page one.
     */
    private List<ShouCangLine> more_lists = new ArrayList<>();
    private LinearLayout no_value_show;
    /**
     * Marks that the current request's items have not yet been appended; UpdateUI clears it so a
     * page is never added twice.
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
        // Views are bound before the first request so its callbacks can reach the list, the
        // adapter and the empty-state layout.
        initView(view);
        initData();
    }

    private void initView(View view) {
        xlv_ziyou = (XListView) view.findViewById(R.id.xlv_line);
        no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
        mAdapter = new ShouCangYouJiAdapter(getActivity());
        xlv_ziyou.setAdapter(mAdapter);
        xlv_ziyou.setPullLoadEnable(true);
        xlv_ziyou.setPullRefreshEnable(true);
        xlv_ziyou.setXListViewListener(this);
        xlv_ziyou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CoverDetailsActivity.class);
                // Position minus one indexes more_lists, so the first loaded entry sits at list
                // position 1; the detail screen receives the entry's id.
                intent.putExtra("id", more_lists.get(position-1).getId());
                // No image extra is added when the entry has no image.
                if(more_lists.get(position-1).getImage()!=null) {
                    // The image field becomes a full address in three ways. A leading dot is
                    // dropped and the rest appended to the media host, so "./img/a.jpg" becomes
                    // the host followed by "/img/a.jpg". A value starting with "http" is passed
                    // unchanged, and anything else is appended to the host as is.
                    if (more_lists.get(position - 1).getImage().startsWith(".")) {
                        String url = more_lists.get(position - 1).getImage().toString().trim().substring(1, more_lists.get(position - 1).getImage().toString().trim().length());
                        intent.putExtra("imagrurl", "http://www.media.example" + url);
                    } else if (more_lists.get(position - 1).getImage().startsWith("http")){
                        intent.putExtra("imagrurl", more_lists.get(position-1).getImage().toString());
                    }else {
                        intent.putExtra("imagrurl", "http://www.media.example" + more_lists.get(position-1).getImage().toString());
                    }
                }
                startActivity(intent);
            }
        });

        //长按删除
        xlv_ziyou.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Converts the list position to a more_lists index the same way as a tap; the
                // index travels through the dialog into deleteData.
                ShowDialog(position - 1);
                return true;
            }
        });
    }

    //提示框
    private void ShowDialog(final int position) {
        final Dialog loadDialog = new Dialog(getActivity(), R.style.MyDialog);
        // Confirm closes the dialog and sends the delete only when a network is available; cancel
        // just closes it.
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
        // The loading dialog must exist before any request, since the response paths of
        // getCollectData and deleteData dismiss it.
        dialogLoading = new DialogLoading(getContext());
        dialogLoading.setCancelable(false);
        if (NetworkUtils.isAccessNetwork(getContext())) {
            dialogLoading.show();
            getCollectData();
        }else{
            // With no network nothing is loaded; the user can still pull to refresh later.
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
        // Deletion uses the entry's cid, while opening details uses its id.
        map.put("id", more_lists.get(p).getCid());
        HttpUtil.start("http://newapi.service.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");
                    // A confirmed delete triggers a full reload from page one instead of removing
                    // the row locally, keeping more_lists indices in step with the server; other
                    // statuses are ignored without a message.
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
        // Cleared so UpdateUI receives only this request's items.
        if (listInfo != null && listInfo.size() > 0)
            listInfo.clear();

        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getCollectGuide");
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
                        // A JSON null content reads back from getString as the text "null"; only a
                        // real array is parsed, and an empty one adds nothing.
                        if (!"null".equals(content)) {
                            JSONArray jsonArray = json.getJSONArray("content");
                            final Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<ShouCangLine> typeToken = new TypeToken<ShouCangLine>() {
                                };
                                ShouCangLine item = gson.fromJson(jsonArray.getString(i), typeToken.getType());
                                // Entries whose title is empty or missing are dropped.
                                if (!TextUtils.isEmpty(item.getTitle())) {
                                    listInfo.add(item);
                                }
                            }
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On a later page the no-data message means the end of the list,
                                // so pull-up loading is switched off. The else branch below then
                                // shows the list and passes the same test to setPullLoadEnable,
                                // which leaves it off.
                                if (mPage > 1 && "暂无数据！".trim().equals(msg)) {
                                    Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                    closeRefresh();
                                    xlv_ziyou.setPullLoadEnable(false);
                                }
                                // Only on page one does the no-data message swap the list for the
                                // empty-state layout. Any other outcome shows the list and enables
                                // pull-up loading unless the message is exactly the no-data text;
                                // for example, page 1 with entries gets it on, and page 4 with the
                                // no-data text gets it off.
                                if (mPage == 1 && "暂无数据！".trim().equals(msg.trim())) {
                                    xlv_ziyou.setPullLoadEnable(false);
                                    closeRefresh();
                                    no_value_show.setVisibility(View.VISIBLE);
                                    xlv_ziyou.setVisibility(View.GONE);
                                } else {
                                    xlv_ziyou.setVisibility(View.VISIBLE);
                                    no_value_show.setVisibility(View.GONE);
                                    xlv_ziyou.setPullLoadEnable(!"暂无数据！".trim().equals(msg));
                                }
                                // Called in every status "1" case, so even an empty later page
                                // clears appendPending and stops the refresh indicators.
                                UpdateUI(listInfo);
                            }
                        });
                    } else {
                        // A status other than "1" shows the server's own message and steps the
                        // page back, leaving the displayed list as it was.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadFailed(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable response is handled like a network failure, including the page
                    // rollback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadFailed("网络异常");
                        }
                    });
                }finally {
                    // Only the loading dialog is closed here; the list indicators are stopped in
                    // UpdateUI or loadFailed instead.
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
                        // A failed request also undoes the page advance, so the same page is
                        // requested on the next pull-up.
                        loadFailed("网络异常");
                        dialogLoading.dismiss();
                    }
                });
            }
        });
    }

    private void loadFailed(String tip) {
        // Shared failure handling: shows the tip, stops both indicators and undoes the advance
        // made by onLoadMore, so a failure on page 3 leaves mPage at 2 and the next pull-up asks
        // for page 3 again; page one is never decremented.
        ToolToast.showShort(tip);
        closeRefresh();
        if (mPage > 1) {
            mPage--;
        }
    }

    private void UpdateUI(List<ShouCangLine> listInfo) {
        // Appends only while a request has left appendPending set; clearing it means a second call
        // for the same response adds nothing.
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
        // Restarting at page one with a new more_lists discards all earlier entries, and the
        // response rebuilds the list from scratch.
        mPage = 1;
        more_lists = new ArrayList<>();
        appendPending = true;
        getCollectData();
    }

    @Override
    public void onLoadMore() {
        appendPending = true;
        // The page is advanced before the request so the offset points at the next slice;
        // loadFailed moves it back on failure.
        mPage++;
        getCollectData();
    }
}
