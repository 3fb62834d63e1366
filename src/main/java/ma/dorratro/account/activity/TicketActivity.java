/*
 * Shows a paged list of scenic-spot tickets fetched from a remote getSpotList function, filtered
 * by theme name and star level and ordered by a chosen column. Two requests go out when the screen
 * starts: one for the theme categories that fill a popup grid, and one for the first page of
 * tickets. Each ticket request reads the shared paging and filter fields (mPage, count, themeName,
 * orderbySales_Price, orderbyDesc_Asc, star). Its callback fills listTicketHomeInfo and passes it
 * to UpdateTicketList, which appends it to more_lists and refreshes the adapter. Pull-to-refresh,
 * load-more and the three filter menus each reset or advance those fields before calling
 * getJingDianTicketData again, and a single PopupWindow, rebuilt on every opening, shows whichever
 * menu was tapped.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.HotGroupAdapter;
import ma.dorratro.account.adapter.HotSortTypeAdapter;
import ma.dorratro.account.adapter.TicketsAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.ThemeInfo;
import ma.dorratro.account.entity.TicketHomeInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.DensityUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.MyGridViews;
import ma.dorratro.account.view.MyListViews;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the filter bar and as the XListView listener, so onClick,
 * onRefresh and onLoadMore are the entry points that end in getJingDianTicketData.
 */
public class TicketActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private XListView lv_action;
    private HotGroupAdapter mAdapter_group;
    /**
     * The one popup shared by the sort, theme and rating menus; closePop dismisses it and sets it
     * to null, so a non-null value means a menu is on screen.
     */
    private PopupWindow mPopupWindow;
    private HotSortTypeAdapter hotSortTypeAdapter;
    /**
     * Order matters: the position picked in the sort menu, 0 to 3, selects the column and
     * direction in showPopuWindow.
     */
    private List<String> all_sorts; // 排序类型

    private TextView title_text, title_tv_text, title_editor;// 标签
    private String title;
    private RelativeLayout title_back;
    private ImageView im_title;

    private HotSortTypeAdapter hotSortMudidiAdapter;
    /**
     * Five star labels, A to AAAAA, whose positions are turned into star digits when a rating is
     * picked.
     */
    private List<ThemeInfo> ratingLevels = new ArrayList<ThemeInfo>();
    /**
     * Theme categories from getThemData, filled asynchronously and never cleared; the theme grid
     * is empty if it is opened before that response arrives.
     */
    private List<ThemeInfo> typeLists = new ArrayList<ThemeInfo>();
    private MyListViews mListView_group;

    /**
     * view is the popup content, inflated once in doBusiness and wrapped by every new PopupWindow;
     * view_show is an overlay shown while a menu is open.
     */
    private View view, view_show;
    private LinearLayout ll_sort_all, no_value_show;
    private MyGridViews grid_sort_type, grid_sort_mudidi;
    private TextView tv_sort_type, tv_sort_address, tv_all_sort;
    private ImageView sort_all_img;
    private String themeName;// 主题名称
    /**
     * Holds only the page of the current request: it is cleared when a request starts and filled
     * by that request's callback.
     */
    private List<TicketHomeInfo> listTicketHomeInfo = new ArrayList<TicketHomeInfo>();
    /**
     * Everything loaded since the last restart at page 1; every filter, sort or refresh replaces
     * it with a new list before fetching.
     */
    private List<TicketHomeInfo> more_lists = new ArrayList<TicketHomeInfo>();
    private TicketsAdapter listAdapter;
    private DialogLoading jingDianDialog;
    private String citysName;

    /**
     * At most one of these three flags is true; each records which menu the popup is showing, so a
     * second tap on the same tab closes it.
     */
    private boolean themeMenuOpen = false;
    private boolean sortMenuOpen = false;
    private boolean ratingMenuOpen = false;
    boolean appendPending = true;
    private Handler mHandler = new Handler();
    /**
     * One-based page number; with count 10, page 3 asks for offset (3 - 1) * 10 = 20.
     */
    private int mPage = 1;
    private int count = 10;
    /**
     * Sort column and direction sent as columns and sort; they stay at price and desc until a sort
     * item is picked.
     */
    private String orderbySales_Price = "price";
    private String orderbyDesc_Asc = "desc";
    /**
     * Star filter sent as-is; the default lists every level from 0 to 5, and picking a rating
     * replaces it with one digit.
     */
    private String star = "0,1,2,3,4,5";
    private String service_id;
    private boolean isLocation=true;

    @Override
    public int bindLayout() {
        return R.layout.activity_ticket_select;
    }

    @Override
    public void initView(View view) {
        // The city name stored under the locationCity preferences, or an empty string when none
        // has been saved.
        SharedPreferences locationCity = getSharedPreferences("locationCity", Context.MODE_PRIVATE);
        citysName = locationCity.getString("citys", "");
        TitleUtils.init(this, "景点门票", "", false, true, false, false);
        // 返回事件
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                // Passing 0 as the enter animation gives the screen underneath no entry animation
                // while this one slides out to the right.
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        Intent intent = getIntent();
        // themeName must end up non-null, because getJingDianTicketData calls trim on it in the
        // first request.
        if (intent != null) {
            themeName = intent.getStringExtra("themeName");
        }
        init();
    }

    /**
     * 界面初始化操作
     */
    private void init() {
        ll_sort_all = (LinearLayout) findViewById(R.id.ll_sort_all);
        sort_all_img = (ImageView) findViewById(R.id.sort_all_img);
        tv_all_sort = (TextView) findViewById(R.id.tv_all_sort);
        tv_sort_type = (TextView) findViewById(R.id.tv_sort_type);
        tv_sort_address = (TextView) findViewById(R.id.tv_sort_address);
        lv_action = (XListView) findViewById(R.id.lv_action);
        no_value_show = (LinearLayout) findViewById(R.id.no_value_show);

        view_show = findViewById(R.id.view_show);
        ll_sort_all.setOnClickListener(this);
        tv_sort_type.setOnClickListener(this);
        tv_sort_address.setOnClickListener(this);
        view_show.setOnClickListener(this);
        // The adapter receives its rows only through setList in UpdateTicketList.
        listAdapter = new TicketsAdapter(this);
        lv_action.setAdapter(listAdapter);
        // Both pull gestures start enabled; the fetch callbacks later turn load-more off when a
        // page comes back empty and back on when data is shown.
        lv_action.setPullRefreshEnable(true);
        lv_action.setPullLoadEnable(true);
        lv_action.setXListViewListener(this);
    }

    @Override
    protected void onResume() {
        // Reports the page start and end to the analytics agent around the base lifecycle calls.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void doBusiness(Context mContext) {
        // 判断是否为安卓4.4以上系统，如果是，则需要将下面的状态栏要空出来，不与title栏重叠
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        jingDianDialog = new DialogLoading(TicketActivity.this);
        // Not cancelable, so the loading dialog stays until a success or error path of the ticket
        // request dismisses it.
        jingDianDialog.setCancelable(false);
        all_sorts = new ArrayList<String>();

        all_sorts.add("综合排序");
        all_sorts.add("销量从高到低");
        all_sorts.add("价格从高到低");
        all_sorts.add("价格从低到高");
        ratingLevels.add(new ThemeInfo("A"));
        ratingLevels.add(new ThemeInfo("AA"));
        ratingLevels.add(new ThemeInfo("AAA"));
        ratingLevels.add(new ThemeInfo("AAAA"));
        ratingLevels.add(new ThemeInfo("AAAAA"));
        // The popup view and its adapters are always built. Data is fetched only when the network
        // was reachable at this point.
        if (NetworkUtils.isAccessNetwork(TicketActivity.this)) {
                // Shown before both requests; only the ticket request's paths dismiss it, and the
                // theme request never does.
                jingDianDialog.show();
            // 获取主题数据
            getThemData();
            // Runs with mPage 1 and appendPending true from the field initializers, so the first
            // page is merged into more_lists.
            getJingDianTicketData();
        } else {
            ToolToast.showShort("请检查网络");
        }
            // 加载popwindow
            LayoutInflater layout = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layout.inflate(R.layout.listview_pop_search, null);
            mListView_group = (MyListViews) view.findViewById(R.id.lv_search_pop);
            grid_sort_type = (MyGridViews) view.findViewById(R.id.grid_sort_type);
            grid_sort_mudidi = (MyGridViews) view.findViewById(R.id.grid_sort_mudidi);

            mAdapter_group = new HotGroupAdapter(TicketActivity.this);
            mListView_group.setAdapter(mAdapter_group);

            hotSortTypeAdapter = new HotSortTypeAdapter(this);
            grid_sort_type.setAdapter(hotSortTypeAdapter);

            hotSortMudidiAdapter = new HotSortTypeAdapter(this);
            grid_sort_mudidi.setAdapter(hotSortMudidiAdapter);

    }

    private void getJingDianTicketData() {
        // Cleared as each request starts, so the callback fills an empty list with just that
        // request's page.
        if (listTicketHomeInfo != null && listTicketHomeInfo.size() > 0) {
            listTicketHomeInfo.clear();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getSpotList");
        // The theme name is trimmed and wrapped in percent signs, so " museum " is sent as
        // %museum%.
        map.put("name", "%" + themeName.trim() + "%");
        // Turns the one-based page into a row offset: mPage 2 with count 10 gives offset 10.
        map.put("offset", (mPage - 1) * count + "");
        map.put("count", count + "");
        map.put("columns", orderbySales_Price);// 排序的类型
        map.put("sort", orderbyDesc_Asc);// 排序的value
        map.put("star", star);// 星级

        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataStr) {
                try {
                    try {
                        // Each of status, msg and content must be present, or getString throws and
                        // the outer catch rolls the page back.
                        JSONObject jsonObject = new JSONObject(dataStr);
                        final String status = jsonObject.getString("status");
                        final String msg = jsonObject.getString("msg");
                        String content = jsonObject.getString("content");
                        if (status.equals("1")) {
                            // getString returns a JSON null content as the text null, so the array
                            // is parsed only otherwise, and in that case the page stays empty.
                            if (!"null".equals(content)) {
                                JSONArray jsonArray = jsonObject.getJSONArray("content");
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    TypeToken<TicketHomeInfo> token = new TypeToken<TicketHomeInfo>() {
                                    };
                                    // Each array element is read back as a JSON string and mapped
                                    // to TicketHomeInfo by Gson.
                                    TicketHomeInfo tickInfo = gson.fromJson(jsonArray.getString(i), token.getType());
                                    listTicketHomeInfo.add(tickInfo);
                                }
                            }
                            // UI work is posted to mHandler, which was created with the activity
                            // as a field and so runs on the main thread.
                            mHandler.post(new Runnable() {
                                public void run() {
                                    // 底部最后一页
                                    if (mPage > 1 && "暂无数据！".trim().equals(msg)) {
                                        Toast.makeText(TicketActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                        closeRefresh();
                                        lv_action.setPullLoadEnable(false);
                                    }
                                    // 首次加载没有数据
                                    if (mPage == 1 && "暂无数据！".trim().equals(msg.trim())) {
                                        lv_action.setPullLoadEnable(false);
                                        closeRefresh();
                                        no_value_show.setVisibility(View.VISIBLE);
                                        lv_action.setVisibility(View.GONE);
                                    } else {
                                        lv_action.setVisibility(View.VISIBLE);
                                        no_value_show.setVisibility(View.GONE);
                                        lv_action.setPullLoadEnable(true);
                                    }
                                    // Called for every status 1 reply, with or without rows;
                                    // UpdateTicketList then decides what to show from the page
                                    // number and the list size.
                                    UpdateTicketList(listTicketHomeInfo);
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(TicketActivity.this, "网路异常", Toast.LENGTH_SHORT).show();
                                    // A status other than 1 undoes the page advance made by
                                    // onLoadMore, so mPage 3 falls back to 2 and the next pull
                                    // asks for page 3 again.
                                    if (mPage > 1) {
                                        mPage--;
                                    }
                                    jingDianDialog.dismiss();
                                    closeRefresh();
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.post(new Runnable() {
                            public void run() {
                                if (mPage > 1) {
                                    mPage--;
                                }
                                jingDianDialog.dismiss();
                                closeRefresh();
                            }
                        });
                    }
                } finally {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(TicketActivity.this, "网路异常,请检查网络", Toast.LENGTH_SHORT).show();
                        // Transport errors roll the page back the same way and dismiss both the
                        // dialog and the pull indicators.
                        if (mPage > 1) {
                            mPage--;
                        }
                        jingDianDialog.dismiss();
                        closeRefresh();
                    }
                });
            }
        });

    }

    /**
     * 获取主题数据
     */
    private void getThemData() {

        // Requests the getSpotCate function with only the app key; each element of a status 1
        // content array is appended to typeLists.
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getSpotCate");
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataStr) {
                try {
                    try {
                        JSONObject jsonObject = new JSONObject(dataStr);
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<ThemeInfo> token = new TypeToken<ThemeInfo>() {
                                };
                                ThemeInfo themInfo = gson.fromJson(jsonArray.getString(i), token.getType());
                                typeLists.add(themInfo);
                            }
                        }
                    } catch (JSONException e) {
                        // A JSON error is printed and leaves typeLists with whatever elements were
                        // added before it.
                        e.printStackTrace();
                    }
                } finally {
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the theme grid stays empty and no message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Merges one fetched page into the adapter. An empty later page disables loading more and
     * returns before the merge, leaving appendPending set. An empty first page shows the no-data view
     * instead of the list.
     */
    private void UpdateTicketList(List<TicketHomeInfo> listTicketHomeInfo) {

        // 上拉时如果没有数据了
        if (mPage > 1) {
            // A later page with no rows only closes the indicators and the dialog; returning here
            // keeps more_lists and the adapter as they were.
            if (listTicketHomeInfo == null || listTicketHomeInfo.size() == 0) {
                closeRefresh();
                jingDianDialog.dismiss();
                lv_action.setPullLoadEnable(false);
                return;
            }
        }
        // 首次加载没有数据
        else {
            // An empty first page still falls through to the merge below, which binds more_lists
            // to the adapter so the old rows are dropped.
            if (listTicketHomeInfo == null || listTicketHomeInfo.size() == 0) {
                lv_action.setPullLoadEnable(false);
                closeRefresh();
                no_value_show.setVisibility(View.VISIBLE);
                lv_action.setVisibility(View.GONE);
            } else {
                lv_action.setVisibility(View.VISIBLE);
                no_value_show.setVisibility(View.GONE);
                lv_action.setPullLoadEnable(true);
            }

        }

        // appendPending lets each request append its page to more_lists exactly once. Every caller sets
        // it to true before fetching, and it is cleared here after the merge.
        if (appendPending) {
            if (listTicketHomeInfo != null) {
                // Appends rather than replaces, so after two pages of 10 rows each the adapter
                // holds 20 rows.
                more_lists.addAll(listTicketHomeInfo);
            }
            listAdapter.setList(more_lists);
            listAdapter.notifyDataSetChanged();
            jingDianDialog.dismiss();
            appendPending = false;
            closeRefresh();
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onClick(View v) {
        // Each tab checks the network, resets every tab's style, closes any popup, highlights
        // itself and then toggles its own menu through its flag.
        switch (v.getId()) {
            case R.id.ll_sort_all:
                if (!NetworkUtils.isAccessNetwork(TicketActivity.this)) {
                    ToolToast.showShort("网络异常，请检查网络");
                    return;
                }
                // reset hides all three menu views, so inside the shared popup view only the one
                // made visible next is shown.
                reset();
                // closePop runs before the flag check, so mPopupWindow is always null when a show
                // method is called and the popup is built again.
                closePop();
                mListView_group.setVisibility(View.VISIBLE);
                sort_all_img.setImageDrawable(getResources().getDrawable(R.drawable.tab_arrow_p));
                tv_all_sort.setTextColor(getResources().getColor(R.color.yellow_orag));
                if (!sortMenuOpen) {
                    showPopuWindow(v, all_sorts);
                    sortMenuOpen = true;
                    themeMenuOpen = false;
                    ratingMenuOpen = false;
                } else {
                    // If this menu was already open, the closePop above has already dismissed it,
                    // so this branch only has to clear the flag.
                    closePop();
                    sortMenuOpen = false;
                }
                break;
            case R.id.tv_sort_address:
                if (!NetworkUtils.isAccessNetwork(TicketActivity.this)) {
                    ToolToast.showShort("网络异常，请检查网络");
                    return;
                }
                reset();
                closePop();
                grid_sort_mudidi.setVisibility(View.VISIBLE);
                tv_sort_address.setTextColor(getResources().getColor(R.color.yellow_orag));
                if (!ratingMenuOpen) {
                    // Type 1 fills the rating grid from ratingLevels.
                    showPopuWindowGride(v, typeLists, ratingLevels, 1);
                    ratingMenuOpen = true;
                    sortMenuOpen = false;
                    themeMenuOpen = false;
                } else {
                    closePop();
                    ratingMenuOpen = false;
                }
                break;
            // The overlay behind an open menu: tapping it closes the popup and clears every menu
            // flag, leaving the filters unchanged.
            case R.id.view_show:
                themeMenuOpen = false;
                ratingMenuOpen = false;
                sortMenuOpen = false;
                closePop();
                break;
            case R.id.tv_sort_type:
                if (!NetworkUtils.isAccessNetwork(TicketActivity.this)) {
                    ToolToast.showShort("网络异常，请检查网络");
                    return;
                }
                closePop();
                reset();
                grid_sort_type.setVisibility(View.VISIBLE);
                tv_sort_type.setTextColor(getResources().getColor(R.color.yellow_orag));
                if (!themeMenuOpen) {
                    // Type 0 fills the theme grid from typeLists as received so far.
                    showPopuWindowGride(v, typeLists, ratingLevels, 0);
                    themeMenuOpen = true;
                    sortMenuOpen = false;
                    ratingMenuOpen = false;
                } else {
                    closePop();
                    themeMenuOpen = false;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Fills the sort list, caps its height, and shows the popup below the tapped tab.
     */
    public void showPopuWindow(View parent, List<String> arry) {
        view_show.setVisibility(View.VISIBLE);
        if (mPopupWindow == null) {
            mAdapter_group.setList(arry);
            mAdapter_group.notifyDataSetChanged();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The height cap is one third of the display height in pixels, so a 1920-pixel display
            // gives 640.
            mListView_group.setListViewHeight(display.getHeight() / 3);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mListView_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks the picked label in the adapter, closes every menu and restarts at
                    // page 1 with a new more_lists, so the reordered results replace the old ones.
                    mAdapter_group.setString((String) mAdapter_group.getItem(position));
                    mAdapter_group.notifyDataSetChanged();
                    themeMenuOpen = false;
                    ratingMenuOpen = false;
                    sortMenuOpen = false;
                    closePop();
                    mPage = 1;
                    jingDianDialog.show();
                    appendPending = true;
                    // Positions follow all_sorts: 0 sorts by id descending, 1 by sale_total
                    // descending, 2 by price descending and 3 by price ascending; any other
                    // position keeps the previous order.
                    if (position == 0) {
                        orderbySales_Price = "id";
                        orderbyDesc_Asc = "desc";
                    } else if (position == 1) {
                        orderbySales_Price = "sale_total";
                        orderbyDesc_Asc = "desc";
                    } else if (position == 2) {
                        orderbySales_Price = "price";
                        orderbyDesc_Asc = "desc";
                    } else if (position == 3) {
                        orderbySales_Price = "price";
                        orderbyDesc_Asc = "asc";
                    }
                    more_lists = new ArrayList<TicketHomeInfo>();
                    getJingDianTicketData();
                }
            });
        }
        mPopupWindow.setOutsideTouchable(true);
        // setOutsideTouchable combined with a background drawable lets a tap outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Drops the popup below the tab with a 4 dp gap, which DensityUtil converts to pixels.
        mPopupWindow.showAsDropDown(parent, 0, DensityUtil.dip2px(this, 4));
    }

    /**
     * type 0 fills the theme grid from typeLists, and type 1 fills the rating grid from
     * ratingLevels. Both grids get their listeners whichever type built the window.
     */
    private void showPopuWindowGride(View parent, List<ThemeInfo> typeLists, List<ThemeInfo> ratingLevels, int type) {
        view_show.setVisibility(View.VISIBLE);
        if (mPopupWindow == null) {
            if (type == 0) {
                hotSortTypeAdapter.setList(typeLists);
                hotSortTypeAdapter.notifyDataSetChanged();
            } else if (type == 1) {
                hotSortMudidiAdapter.setList(ratingLevels);
                hotSortMudidiAdapter.notifyDataSetChanged();
            }

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Both grids are capped at a third of the display height, even though only one of them
            // is visible.
            grid_sort_type.setGridViewHeight(display.getHeight() / 3);
            grid_sort_mudidi.setGridViewHeight(display.getHeight() / 3);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            grid_sort_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // onMyClick highlights the theme and closes the popup; the theme's name then
                    // becomes the search name, and paging restarts at page 1.
                    onMyClick(position, hotSortTypeAdapter);
                    ThemeInfo info = (ThemeInfo) hotSortTypeAdapter.getItem(position);
                    themeName = info.getName();
                    jingDianDialog.show();
                    mPage = 1;
                    appendPending = true;
                    more_lists = new ArrayList<TicketHomeInfo>();
                    getJingDianTicketData();
                }
            });

            grid_sort_mudidi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onMyClick(position, hotSortMudidiAdapter);
                    // Maps rating positions 0 to 4 to the single star digits 1 to 5, so the third
                    // label, AAA, filters to star 3; the theme name and sort order are kept, so
                    // the filters combine.
                    if (position == 0) {
                        star = "1";
                    } else if (position == 1) {
                        star = "2";
                    } else if (position == 2) {
                        star = "3";
                    } else if (position == 3) {
                        star = "4";
                    } else if (position == 4) {
                        star = "5";
                    }
                    jingDianDialog.show();
                    mPage = 1;
                    appendPending = true;
                    more_lists = new ArrayList<TicketHomeInfo>();
                    getJingDianTicketData();
                }

            });
        }
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAsDropDown(parent, 0, DensityUtil.dip2px(this, 4));
    }

    /**
     * Shared by both grids: marks the tapped item's name in its adapter and closes every menu.
     */
    private void onMyClick(int position, HotSortTypeAdapter adapter) {
        ThemeInfo themeInfo = (ThemeInfo) adapter.getItem(position);
        adapter.setString(themeInfo.getName());
        adapter.notifyDataSetChanged();
        themeMenuOpen = false;
        ratingMenuOpen = false;
        sortMenuOpen = false;
        closePop();

    }

    /**
     * Returns all three tabs to their plain text color and the sort arrow to its closed icon, and
     * hides the three menu views inside the popup view.
     */
    private void reset() {
        mListView_group.setVisibility(View.GONE);
        grid_sort_type.setVisibility(View.GONE);
        grid_sort_mudidi.setVisibility(View.GONE);
        tv_sort_type.setTextColor(getResources().getColor(R.color.text_color));
        tv_sort_address.setTextColor(getResources().getColor(R.color.text_color));
        tv_all_sort.setTextColor(getResources().getColor(R.color.text_color));
        sort_all_img.setImageDrawable(getResources().getDrawable(R.drawable.tab_arrow));

    }

    /**
     * Leaves the popup alone when none is shown; the overlay is hidden in either case.
     */
    private void closePop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        view_show.setVisibility(View.GONE);
    }

    /**
     * Stops both pull indicators, because callers don't track whether a refresh or a load-more
     * started the request.
     */
    public void closeRefresh() {
        lv_action.stopLoadMore();
        lv_action.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1 and keeps the current theme, sort and star filters.
        mPage = 1;
        more_lists = new ArrayList<TicketHomeInfo>();
        appendPending = true;
        getJingDianTicketData();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before fetching; every failure path in getJingDianTicketData
        // decrements it again, so a failed page 2 is requested again on the next pull.
        appendPending = true;
        mPage++;
        getJingDianTicketData();
    }
}
