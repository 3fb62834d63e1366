/*
 * Shows a paged list of teams fetched from a remote function, with pull-to-refresh and load-more,
 * and opens a detail screen for a tapped row. onViewCreated builds the views and, if the network
 * is reachable, requests the first page. onRefresh and onLoadMore set mPage and appendPending and
 * then call getPageData. getPageData fills pageItems from the JSON response and posts the view
 * updates to mHandler, where UpdateUI appends the page to more_lists and hands that list to the
 * adapter. A back-to-top button is shown or hidden by the scroll listener, based on how far the
 * list has moved.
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
import ma.dorratro.account.activity.TeamDetailActivity;
import ma.dorratro.account.adapter.HotTeamAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.RealCoach;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ScreenUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门球队
 */
public class HotTeamFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Created with the fragment, so Runnables posted from the request callbacks run on that
     * thread's looper, where the views are touched.
     */
    private Handler mHandler = new Handler();
    private HotTeamAdapter mAdapter;
    private XListView xlv_order;
    /**
     * Holds the rows from the most recent response only: getPageData empties it before each
     * request, and UpdateUI reads it once the response arrives.
     */
    private List<RealCoach> pageItems = new ArrayList<>();
    /**
     * Collects every row shown since the last refresh; each accepted page is appended here and the
     * whole list goes to the adapter.
     */
    private List<RealCoach> more_lists = new ArrayList<>();
    /**
     * mPage counts from 1 and count is the page size, so the request offset is (mPage - 1) *
     * count; page 3 gives offset 20.
     */
    private int mPage = 1, count = 10;
    private DialogLoading loading_dialog;
    /**
     * Starts true so the first load appends. onRefresh and onLoadMore set it again before each
     * request, and UpdateUI clears it after appending.
     */
    private boolean appendPending = true;
    private LinearLayout no_value_show;
    private TextView tv_info;
    private String money_sale;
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
        View view = inflater.inflate(R.layout.fragmnet_realcoach, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because getPageData's callbacks use the loading dialog and list
        // it creates. With no network only a toast appears, and the list stays empty until the
        // user pulls to refresh.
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

    /**
     * Creates the loading dialog, finds the views, attaches the adapter, and wires the pull
     * listeners, the row click, the back-to-top button and the scroll listener that controls that
     * button.
     */
    private void initView(View v) {
        loading_dialog = new DialogLoading(getActivity());
        loading_dialog.setCancelable(false);
        tv_info = (TextView) v.findViewById(R.id.tv_info);
        xlv_order = (XListView) v.findViewById(R.id.xlv_order);
        no_value_show = (LinearLayout) v.findViewById(R.id.no_value_show);
        mAdapter = new HotTeamAdapter(getActivity());
        xlv_order.setAdapter(mAdapter);
        // Both pull gestures start enabled; the response handling later turns load-more off when a
        // page comes back empty.
        xlv_order.setPullRefreshEnable(true);
        xlv_order.setPullLoadEnable(true);
        xlv_order.setXListViewListener(this);
        // 点击事件
        xlv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one more than the adapter index, so position 1 opens
                // adapter item 0.
                RealCoach item = (RealCoach) mAdapter.getItem(position - 1);
                Intent intent = new Intent(getActivity(), TeamDetailActivity.class);
                // The detail screen receives only the item's id, under the "id" extra.
                intent.putExtra("id", item.getId());
                startActivity(intent);
                // Called right after startActivity so the slide animation applies to this
                // transition.
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        // Tapping this button scrolls back to the first row.
        top_btn = (ImageView) v.findViewById(R.id.top_btn);
        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setListViewPos(0);
            }
        });
        xlv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE: // 空闲状态
                        scrollFlag = false;
                        // When scrolling stops, the distance scrolled is estimated as the hidden
                        // part of the first visible child plus that child's height times its
                        // position, which assumes equal row heights. For example, position 5,
                        // height 200 and top -50 give 50 + 1000 = 1050 px; on a 1920 px screen
                        // that hides the button.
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
                        // Whatever the estimate, the button is hidden whenever the first row is in
                        // view.
                        if (xlv_order.getFirstVisiblePosition() == 0) {
                            top_btn.setVisibility(View.GONE);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;// 标记正在滑动
                        break;
                    case SCROLL_STATE_FLING:
                        // A fling clears the dragging flag, so onScroll stops toggling the button
                        // until the next touch scroll.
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
                    // Only while the value ScreenUtil reports for the list is at least the screen
                    // height does dragging change the button: moving to a later first row shows
                    // it, and moving to an earlier one hides it.
                    if (bottomHeight >= ScreenUtil.getScreenHeight(getActivity())) {
                        if (firstVisibleItem > lastVisibleItemPosition) {
                            top_btn.setVisibility(View.VISIBLE);
                        } else if (firstVisibleItem < lastVisibleItemPosition) {
                            top_btn.setVisibility(View.GONE);
                        } else {
                            // An unchanged first visible row leaves both the button and the
                            // remembered position as they are.
                            return;
                        }
                        // Updated only after a change, so the next comparison is against the row
                        // where the button was last toggled.
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });
    }

    private void setListViewPos(int pos) {
        // smoothScrollToPosition exists from API 8; older versions jump straight there with
        // setSelection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            xlv_order.smoothScrollToPosition(pos);
        } else {
            xlv_order.setSelection(pos);
        }
    }

    //获取列表数据
    private void getPageData() {
        // pageItems is reused across requests, so it is emptied here before the response adds the
        // new page.
        if (pageItems != null && pageItems.size() > 0) {
            pageItems.clear();
        }

        // All parameters are sent as strings; "function" selects the team list and offset/count
        // select the page.
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGolfTeam");
        map.put("offset", (mPage - 1) * count + "");
        map.put("count", count + "");

        HttpUtil.start("http://newapi.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Only a non-empty body is parsed; an empty one takes none of the branches below.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        final JSONObject jsonObject = new JSONObject(s);
                        // getString throws if status, msg or content is missing, and the catch
                        // block then handles it.
                        String status = jsonObject.getString("status");
                        final String msg = jsonObject.getString("msg");
                        final String content = jsonObject.getString("content");
                        if (status.equals("1")) {
                            // getString turns a JSON null into the text "null", so array parsing
                            // is skipped and an empty pageItems reaches UpdateUI.
                            if (!"null".equals(content)) {
                                JSONArray jsonArray = jsonObject.getJSONArray("content");
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    RealCoach item;
                                    TypeToken<RealCoach> typeToken = new TypeToken<RealCoach>() {
                                    };
                                    // Each array element is read back as JSON text and mapped to a
                                    // RealCoach by Gson.
                                    item = gson.fromJson(jsonArray.getString(i), typeToken.getType());
                                    pageItems.add(item);
                                }
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // For later pages the no-data message turns load-more off, but
                                    // the else branch below turns it back on because mPage is not
                                    // 1. The final state then comes from UpdateUI, which disables
                                    // load-more only when the parsed page is empty.
                                    if (mPage > 1 && "暂无数据！".trim().equals(msg)) {
                                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                        closeRefresh();
                                        xlv_order.setPullLoadEnable(false);
                                    }
                                    // On the first page the same message shows the empty view in
                                    // place of the list.
                                    if (mPage == 1 && "暂无数据！".trim().equals(msg.trim())) {
                                        xlv_order.setPullLoadEnable(false);
                                        closeRefresh();
                                        no_value_show.setVisibility(View.VISIBLE);
                                        tv_info.setText("暂无热门球队");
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
                            // Any status other than "1" only dismisses the dialog and shows a
                            // network-error toast; mPage and the rows already shown stay as they
                            // are.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loading_dialog.dismiss();
                                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A failed parse rolls back the page counter so the next load-more
                                // asks for the same offset. For example, page 3 failing sets mPage
                                // to 2, and the next load-more requests offset 20 again.
                                if (mPage > 1) {
                                    mPage--;
                                }
                                closeRefresh();
                                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
                            }
                        });
                    } finally {
                        // Runs after every branch above, so the dialog is dismissed even when
                        // parsing throws.
                        loading_dialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A Volley error rolls back the page the same way a parse failure does,
                        // then stops the indicators and the dialog.
                        if (mPage > 1) {
                            mPage--;
                        }
                        closeRefresh();
                        loading_dialog.dismiss();
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
                    }
                });

            }
        });
    }

    /**
     * Applies one page to the screen. An empty later page ends load-more and leaves the rows
     * unchanged. An empty first page shows the no-data view. Items are appended only while
     * appendPending is set.
     */
    private void UpdateUI(List<RealCoach> items) {
        // Repeats the empty checks of the response handler, but based on the number of rows
        // actually parsed rather than on the message.
        if (mPage > 1) {
            if (items == null || items.size() == 0) {
                closeRefresh();
                loading_dialog.dismiss();
                xlv_order.setPullLoadEnable(false);
                // Returns before appendPending is cleared, so the adapter keeps its current rows.
                return;
            }
        } else {
            if (items == null || items.size() == 0) {
                xlv_order.setPullLoadEnable(false);
                closeRefresh();
                no_value_show.setVisibility(View.VISIBLE);
                tv_info.setText("暂无热门球队");
                xlv_order.setVisibility(View.GONE);
            } else {
                xlv_order.setVisibility(View.VISIBLE);
                no_value_show.setVisibility(View.GONE);
                xlv_order.setPullLoadEnable(true);
            }

        }
        // Rows are appended only for a request that set this flag, and the flag is cleared right
        // after.
        if (appendPending) {
            //初始化加载
            if (items != null) {
                more_lists.addAll(items);
            }
            // The adapter gets the accumulated list, not just this page, so the screen shows every
            // page since the last refresh.
            mAdapter.setList(more_lists);
            mAdapter.notifyDataSetChanged();
            loading_dialog.dismiss();
            appendPending = false;
            closeRefresh();
        }
    }

    /**
     * Stops both the load-more and the refresh indicators, whichever gesture started the request.
     */
    public void closeRefresh() {
        xlv_order.stopLoadMore();
        xlv_order.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 with a new, empty accumulator, so the next UpdateUI shows
        // only the first page.
        mPage = 1;
        more_lists = new ArrayList<>();
        appendPending = true;
        getPageData();
    }


    @Override
    public void onLoadMore() {
        // Advances the page before requesting; getPageData rolls it back on a parse or network
        // failure.
        appendPending = true;
        mPage++;
        getPageData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
