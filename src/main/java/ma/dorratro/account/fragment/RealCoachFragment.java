/*
 * Loads coaches from the getGolfTeacherList remote function ten at a time and shows them in a
 * pull-to-refresh list, with a back-to-top button and tap-to-open detail screens. onViewCreated
 * builds the views and, when a network is reachable, sends the first request under a blocking
 * loading dialog. onRefresh and onLoadMore reset or advance mPage and call getPageData again. A
 * Runnable posted from the response sets panel visibility and the load-more switch, then calls
 * UpdateUI. The fields mPage, pageItems, more_lists and appendPending link these steps, so
 * appendPending must be true before a request for its page to be appended.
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
import ma.dorratro.account.activity.CoachDetailActivity;
import ma.dorratro.account.adapter.RealCoachAdapter;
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
 * Paged list of coaches shown in an XListView with pull-to-refresh and pull-up paging. Each
 * request fills pageItems with one page, and UpdateUI appends that page to more_lists, which is
 * the list the adapter shows.
 */
public class RealCoachFragment extends Fragment implements XListView.IXListViewListener {
    private RealCoachAdapter mAdapter;
    private Handler mHandler = new Handler();
    private List<RealCoach> pageItems = new ArrayList<>();
    private List<RealCoach> more_lists = new ArrayList<>();
    private XListView xlv_order;
    /**
     * One-based page index; getPageData turns it into a row offset of (mPage - 1) * count.
     */
    private int mPage = 1;
    /**
     * Page size, sent as the count parameter and also used to compute the offset, so both must
     * change together.
     */
    private int count = 10;
    private String money_sale;
    private DialogLoading loading_dialog;
    /**
     * Lets UpdateUI append only one response per trigger. It starts true for the first load, is
     * set by onRefresh and onLoadMore, and is cleared once a page has been appended.
     */
    private boolean appendPending = true;
    private LinearLayout no_value_show;
    private ImageView top_btn;
    /**
     * True only while the user's finger drags the list, so onScroll toggles the back-to-top button
     * only for touch scrolling and not for flings or programmatic scrolls.
     */
    private boolean scrollFlag = false;
    /**
     * First visible row seen by the previous onScroll pass, compared with the new one to tell
     * scroll direction.
     */
    private int lastVisibleItemPosition = 0;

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
        initView(view);
        // With no network, no request is sent and the dialog is not shown, so the list stays empty
        // until the user pulls to refresh.
        if (NetworkUtils.isAccessNetwork(getActivity())){
            loading_dialog.show();
            getPageData();
        }else{ToolToast.showShort("请检查网络");}
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        loading_dialog = new DialogLoading(getActivity());
        // The dialog cannot be dismissed by the user; each response and error path closes it
        // instead.
        loading_dialog.setCancelable(false);
        xlv_order = (XListView) view.findViewById(R.id.xlv_order);
        no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);

        mAdapter = new RealCoachAdapter(getActivity());
        xlv_order.setAdapter(mAdapter);
        // Both pull gestures start enabled; the response handlers later switch load-more off when
        // a page comes back empty.
        xlv_order.setPullRefreshEnable(true);
        xlv_order.setPullLoadEnable(true);
        xlv_order.setXListViewListener(this);
        xlv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!NetworkUtils.isAccessNetwork(getActivity())) {
                    Toast.makeText(getActivity(), "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    // The click position is shifted down by one before indexing the adapter, so
                    // list position 1 maps to adapter row 0.
                    RealCoach item = (RealCoach) mAdapter.getItem(position - 1);
                    Intent intent = new Intent(getActivity(), CoachDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                    // Replaces the default activity transition with a slide, and must follow
                    // startActivity to take effect.
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        top_btn = (ImageView) view.findViewById(R.id.top_btn);
        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setListViewPos(0);
            }
        });
        xlv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        // When scrolling stops, the scrolled distance is estimated from the first
                        // child and the first visible index, assuming every row has the same
                        // height.
                        View c = xlv_order.getChildAt(0);
                        int firstVisiblePosition = xlv_order.getFirstVisiblePosition();
                        int top = c.getTop();
                        // Example: row height 200, first visible index 5, child top -50 gives 50 +
                        // 200 * 5 = 1050 pixels scrolled.
                        int scrolledY = -top + c.getHeight() * firstVisiblePosition;
                        int screenHeight = ScreenUtil.getScreenHeight(getActivity());
                        // The button appears only after more than one screen height has been
                        // scrolled.
                        if (scrolledY > screenHeight) {
                            top_btn.setVisibility(View.VISIBLE);

                        } else {
                            top_btn.setVisibility(View.GONE);
                        }
                        // Whatever the estimate gives, the button is hidden while the first row is
                        // visible.
                        if (xlv_order.getFirstVisiblePosition() == 0) {
                            top_btn.setVisibility(View.GONE);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    case SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Acts only during a drag and when the list's bottom edge reaches at least the
                // screen height.
                if (scrollFlag && ScreenUtil.getScreenViewBottomHeight(xlv_order) >= ScreenUtil.getScreenHeight(getActivity())) {

                    // Moving down the list shows the button and moving up hides it.
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        top_btn.setVisibility(View.VISIBLE);

                    } else if (firstVisibleItem < lastVisibleItemPosition) {
                        top_btn.setVisibility(View.GONE);

                    } else {
                        // An unchanged first row returns early, so lastVisibleItemPosition keeps
                        // its value.
                        return;
                    }
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });

    }

    private void setListViewPos(int pos) {
        // Uses smooth scrolling on API level 8 and up, and an instant jump to the row on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            xlv_order.smoothScrollToPosition(pos);
        } else {
            xlv_order.setSelection(pos);
        }
    }


    /**
     * 获取私教列表
     */
    private void getPageData() {
        // pageItems holds only the current page, so it is emptied before every request. Rows
        // already shown live in more_lists.
        if (pageItems != null && pageItems.size() > 0) {
            pageItems.clear();
        }
        Map<String,String> map = new HashMap<>();
        map.put("appkey",GloData.getAppKey());
        map.put("function","getGolfTeacherList");
        // Example: mPage 3 with count 10 sends offset 20, which asks for rows 20 to 29.
        map.put("offset",(mPage-1)*count+"");
        map.put("count",count+"");
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Only a non-empty body is parsed. An empty body takes the else branch below.
                if (!TextUtils.isEmpty(s)) {
                    try {

                        JSONObject jsonObject = new JSONObject(s);

                        String status = jsonObject.getString("status");
                        final String msg = jsonObject.getString("msg");
                        String content = jsonObject.getString("content");

                        // Any status other than "1" is shown as a network error. An empty response
                        // body only closes the dialog and the spinners.
                        if (status.equals("1")) {
                            if ("null" != content) {

                                // Each array element is converted back to its JSON string and
                                // parsed into a RealCoach by Gson.
                                JSONArray jsonArray = jsonObject.getJSONArray("content");
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    TypeToken<RealCoach> typeToken = new TypeToken<RealCoach>() {};
                                    RealCoach item = gson.fromJson(jsonArray.getString(i), typeToken.getType());

                                    pageItems.add(item);
                                }
                            }
                            // All view changes go through mHandler.
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // If the fragment is no longer attached, the posted update
                                    // stops before touching views or toasts.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // A later page that carries the no-data message shows a toast
                                    // and turns load-more off. The else branch below then turns it
                                    // back on, and UpdateUI turns it off again because that page
                                    // is empty.
                                    if (mPage > 1 && "暂无数据！".trim().equals(msg)) {

                                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();

                                        closeRefresh();
                                        xlv_order.setPullLoadEnable(false);
                                    }
                                    // A first page with the no-data message hides the list and
                                    // shows the empty placeholder instead.
                                    if(mPage == 1 && "暂无数据！".trim().equals(msg.trim())){
                                        xlv_order.setPullLoadEnable(false);
                                        closeRefresh();
                                        no_value_show.setVisibility(View.VISIBLE);
                                        xlv_order.setVisibility(View.GONE);
                                    }else{
                                        xlv_order.setVisibility(View.VISIBLE);
                                        no_value_show.setVisibility(View.GONE);
                                        xlv_order.setPullLoadEnable(true);
                                    }
                                    // Hands the parsed page to UpdateUI, which appends it to
                                    // more_lists if appendPending allows.
                                    UpdateUI(pageItems);
                                }
                            });

                        }else{
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // The dialog is dismissed before the attachment check, so it
                                    // closes even when no toast can be shown.
                                    loading_dialog.dismiss();
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                    } catch (Exception e) {
                        // Reached by JSON errors and by any other exception thrown while parsing,
                        // including failures inside Gson.
                        e.printStackTrace();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                closeRefresh();
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                    }finally {
                        // Runs on every path through the try, so the loading dialog closes
                        // whatever the status or parse outcome.
                        loading_dialog.dismiss();
                    }
                } else {
                    loading_dialog.dismiss();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeRefresh();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport failure closes the dialog and both pull spinners before the
                // attachment check.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading_dialog.dismiss();
                        closeRefresh();
                        // Steps mPage back so the next load-more asks for the same page again.
                        // Example: a failed request for page 3 leaves mPage at 2, and the next
                        // pull-up requests 3 again.
                        if (mPage > 1) {
                            mPage -= 1;
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * 更新私教界面
     */
    private void UpdateUI(List<RealCoach> items) {
        // On a later page, an empty result stops the spinners and load-more and returns early.
        // appendPending stays true and more_lists keeps its rows.
        if (mPage > 1) {
            if (items == null || items.size() == 0) {
                closeRefresh();
                loading_dialog.dismiss();
                xlv_order.setPullLoadEnable(false);
                return;
            }
        } else {
            // On the first page, an empty result swaps the list for the placeholder. It still
            // falls through, so the adapter is given the empty more_lists.
            if (null == items || items.size() == 0) {
                xlv_order.setPullLoadEnable(false);
                closeRefresh();
                no_value_show.setVisibility(View.VISIBLE);
                xlv_order.setVisibility(View.GONE);
            } else {
                xlv_order.setVisibility(View.VISIBLE);
                no_value_show.setVisibility(View.GONE);
                xlv_order.setPullLoadEnable(true);
            }
        }
        // Only the first response after a trigger is appended. Once the flag is cleared, any
        // further call adds nothing.
        if (appendPending) {
            if (null != items) {
                more_lists.addAll(items);
            }
            // Passes the whole accumulated list, not just the new page, so the adapter always
            // shows every page loaded since the last refresh.
            mAdapter.setList(more_lists);
            mAdapter.notifyDataSetChanged();
            loading_dialog.dismiss();
            appendPending = false;
            closeRefresh();
        }
    }

    /**
     * 关闭刷新
     */
    public void closeRefresh() {
        // Stops both indicators, because one helper serves the refresh path and the load-more path
        // alike.
        xlv_order.stopLoadMore();
        xlv_order.stopRefresh();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Returns to page 1 and starts a new accumulation list, so the next response replaces the
        // shown rows rather than adding to them.
        mPage = 1;
        more_lists = new ArrayList<RealCoach>();
        appendPending = true;
        getPageData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Advances to the next page before requesting it. The error handler undoes this step if
        // the request fails.
        appendPending = true;
        mPage += 1;
        getPageData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
