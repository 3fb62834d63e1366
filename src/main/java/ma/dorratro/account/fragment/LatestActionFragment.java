/*
 * Lists golf activities page by page, with pull-to-refresh and load-more, and opens the detail
 * screen for a tapped row. onViewCreated builds the views and loads the first page when the
 * network is reachable; onRefresh and onLoadMore move mPage, set appendPending, and call
 * getPageData. A successful response fills pageItems, then a Runnable posted to mHandler picks the
 * empty or list view and passes the page to UpdateUI, which appends it to more_lists for the
 * adapter. Every failure path goes through showLoadError, which rolls the page back. The scroll
 * listener shows or hides a back-to-top button.
 */
package ma.dorratro.account.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import ma.dorratro.account.activity.GolfActionDetailActivity;
import ma.dorratro.account.adapter.LatestActionAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.GolfAction;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ScreenUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements XListView's listener so the pull gestures call back into onRefresh and onLoadMore.
 */
public class LatestActionFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Created with the fragment, so work posted from the request callbacks runs on that thread's
     * looper, where the views live.
     */
    private Handler mHandler = new Handler();
    private LatestActionAdapter mAdapter;
    private XListView xlv_order;
    /**
     * Only the page from the latest response; it is emptied before each request.
     */
    private List<GolfAction> pageItems = new ArrayList<>();
    /**
     * Every row shown since the last refresh; it is replaced by a new list on refresh.
     */
    private List<GolfAction> more_lists = new ArrayList<>();
    /**
     * Page numbers start at 1 with 10 rows each, so page 2 requests offset 10.
     */
    private int mPage = 1, count = 10;
    private DialogLoading loading_dialog;
    /**
     * True before each request's rows are appended, including the first load, and cleared by
     * UpdateUI afterwards.
     */
    private boolean appendPending = true;
    private LinearLayout no_value_show;
    private TextView tv_info;
    private ImageView top_btn;
    private boolean scrollFlag = false;// 标记是否滑动
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmnet_training_base, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because the dialog and list it creates are used by the request
        // callbacks.
        initView(view);
        if (NetworkUtils.isAccessNetwork(getActivity())) {
            loading_dialog.show();
            getPageData();
        } else {
            ToolToast.showShort("请检查网络");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View v) {
        loading_dialog = new DialogLoading(getActivity());
        loading_dialog.setCancelable(false);
        tv_info = (TextView) v.findViewById(R.id.tv_info);
        xlv_order = (XListView) v.findViewById(R.id.xlv_order);
        no_value_show = (LinearLayout) v.findViewById(R.id.no_value_show);
        mAdapter = new LatestActionAdapter(getActivity());
        xlv_order.setAdapter(mAdapter);
        xlv_order.setPullRefreshEnable(true);
        xlv_order.setPullLoadEnable(true);
        xlv_order.setXListViewListener(this);
        // Scrolls back to the first row when tapped.
        top_btn = (ImageView) v.findViewById(R.id.top_btn);
        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setListViewPos(0);
            }
        });
        //  item 点击列表的
        xlv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one past the adapter index, so position 1 opens adapter
                // item 0.
                GolfAction item = (GolfAction) mAdapter.getItem(position - 1);
                Intent intent = new Intent(getActivity(), GolfActionDetailActivity.class);
                intent.putExtra("id", item.getId());
                startActivity(intent);
                // Called right after startActivity so this transition uses the slide animation.
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        xlv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE: // 空闲状态
                        scrollFlag = false;
                        // On stopping, the distance scrolled is estimated as the first child's
                        // height times its position minus its top, which assumes equal row
                        // heights. For example, position 12, height 180 and top -30 give 30 + 2160
                        // = 2190 px, which exceeds a 1920 px screen, so the button shows.
                        View c = xlv_order.getChildAt(0);
                        int current = xlv_order.getFirstVisiblePosition();
                        int top = c.getTop();
                        int scrolledY = -top + c.getHeight() * current;
                        int screenHeight = ScreenUtil.getScreenHeight(getActivity());
                        if (scrolledY > screenHeight) {
                            top_btn.setVisibility(View.VISIBLE);
                        } else {
                            top_btn.setVisibility(View.GONE);
                        }
                        // The button is hidden whenever the first row is in view, whatever the
                        // estimate.
                        if (xlv_order.getFirstVisiblePosition() == 0) {
                            top_btn.setVisibility(View.GONE);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;// 标记正在滑动
                        break;
                    case SCROLL_STATE_FLING:
                        // A fling is not a drag, so onScroll ignores it.
                        scrollFlag = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 标记正在拖动
                if (scrollFlag) {
                    // 判断各种条件，满足则让返回键可见

                    int bottomHeight = ScreenUtil.getScreenViewBottomHeight(xlv_order);
                    // Only while ScreenUtil's value for the list reaches the screen height does a
                    // drag toggle the button: a later first row shows it, and an earlier one hides
                    // it.
                    if (bottomHeight >= ScreenUtil.getScreenHeight(getActivity())) {
                        if (firstVisibleItem > lastVisibleItemPosition) {
                            top_btn.setVisibility(View.VISIBLE);
                        } else if (firstVisibleItem < lastVisibleItemPosition) {
                            top_btn.setVisibility(View.GONE);
                        } else {
                            // Same first row as last time: nothing changes, and the remembered
                            // position is kept.
                            return;
                        }
                        // Remembered only after the button was toggled.
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });
    }

    private void setListViewPos(int pos) {
        // smoothScrollToPosition exists from API 8; earlier versions jump with setSelection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            xlv_order.smoothScrollToPosition(pos);
        } else {
            xlv_order.setSelection(pos);
        }
    }

    //获取列表数据
    private void getPageData() {
        // The same list object is reused, so the previous page is dropped before the new response
        // fills it.
        if (pageItems != null && pageItems.size() > 0) {
            pageItems.clear();
        }

        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGolfActiveList");
        map.put("offset", (mPage - 1) * count + "");
        map.put("count", count + "");
        // The "columns" parameter is sent with a fixed value alongside the paging parameters.
        map.put("columns", "1=1");
        HttpUtil.start("http://newapi.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // An empty body is ignored: no branch below runs.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        final JSONObject jsonObject = new JSONObject(s);
                        // A missing status, msg or content key throws here and ends in
                        // showLoadError.
                        String status = jsonObject.getString("status");
                        final String msg = jsonObject.getString("msg");
                        final String content = jsonObject.getString("content");
                        if (status.equals("1")) {
                            // A JSON null content reads as the text "null"; the array is then
                            // skipped and UpdateUI receives an empty page.
                            if (!"null".equals(content)) {
                                JSONArray jsonArray = jsonObject.getJSONArray("content");
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    GolfAction item;
                                    TypeToken<GolfAction> typeToken = new TypeToken<GolfAction>() {
                                    };
                                    // Each element is passed to Gson as JSON text and mapped to a
                                    // GolfAction.
                                    item = gson.fromJson(jsonArray.getString(i), typeToken.getType());
                                    pageItems.add(item);
                                }
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The no-data message on a later page turns load-more off, but
                                    // the else branch below turns it on again since mPage is not
                                    // 1. UpdateUI then disables it only if the parsed page is
                                    // empty.
                                    if (mPage > 1 && "暂无数据！".trim().equals(msg)) {
                                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                        closeRefresh();
                                        xlv_order.setPullLoadEnable(false);
                                    }
                                    // On the first page the no-data message replaces the list with
                                    // the empty view.
                                    if (mPage == 1 && "暂无数据！".trim().equals(msg.trim())) {
                                        xlv_order.setPullLoadEnable(false);
                                        closeRefresh();
                                        no_value_show.setVisibility(View.VISIBLE);
                                        tv_info.setText("暂无最新活动");
                                        xlv_order.setVisibility(View.GONE);
                                    } else {
                                        xlv_order.setVisibility(View.VISIBLE);
                                        no_value_show.setVisibility(View.GONE);
                                        xlv_order.setPullLoadEnable(true);
                                    }
                                    UpdateUI(pageItems);
                                }
                            });
                        } else {
                            // Any status other than "1" is handled as a network error, and the rows
                            // already shown remain.
                            showLoadError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLoadError();
                    } finally {
                        // Runs on every path, so the dialog is dismissed even after an exception.
                        loading_dialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showLoadError();
            }
        });
    }

    /**
     * Puts one page on screen. An empty later page stops load-more without touching the rows, and
     * an empty first page shows the no-data view. Appending happens only while appendPending is set.
     */
    private void UpdateUI(List<GolfAction> items) {
        // Decides from the count of parsed rows rather than from the message text.
        if (mPage > 1) {
            if (items == null || items.size() == 0) {
                closeRefresh();
                loading_dialog.dismiss();
                xlv_order.setPullLoadEnable(false);
                // Leaves appendPending set and the adapter rows unchanged.
                return;
            }
        } else {
            if (items == null || items.size() == 0) {
                xlv_order.setPullLoadEnable(false);
                closeRefresh();
                no_value_show.setVisibility(View.VISIBLE);
                tv_info.setText("暂无最新活动");
                xlv_order.setVisibility(View.GONE);
            } else {
                xlv_order.setVisibility(View.VISIBLE);
                no_value_show.setVisibility(View.GONE);
                xlv_order.setPullLoadEnable(true);
            }

        }
        // Ensures each request's rows are appended only while the flag is set; clearing it follows
        // immediately.
        if (appendPending) {
            //初始化加载
            if (items != null) {
                more_lists.addAll(items);
            }
            // The adapter receives the accumulated rows of every page since the last refresh.
            mAdapter.setList(more_lists);
            mAdapter.notifyDataSetChanged();
            loading_dialog.dismiss();
            appendPending = false;
            closeRefresh();
        }
    }

    /**
     * Stops both indicators, because the request may have come from either gesture.
     */
    public void closeRefresh() {
        xlv_order.stopLoadMore();
        xlv_order.stopRefresh();
    }

    /**
     * Shared by the non-"1" status, parse failure and Volley error paths. Posts to mHandler,
     * dismisses the dialog and stops both indicators, then rolls the page back when it is above 1,
     * so a failed page 3 makes the next load-more ask for offset 20 again. The toast shows only
     * while the fragment is attached to an activity.
     */
    private void showLoadError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loading_dialog.dismiss();
                closeRefresh();
                if (mPage > 1) {
                    mPage--;
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1 with a new accumulator, so the first page replaces all rows
        // shown.
        mPage = 1;
        more_lists = new ArrayList<>();
        appendPending = true;
        getPageData();
    }


    @Override
    public void onLoadMore() {
        // The page is advanced before the request; showLoadError undoes it if the request fails.
        appendPending = true;
        mPage++;
        getPageData();
    }

}
