/*
 * Shows paged search results for travel routes that match a keyword from the "select_details"
 * extra, using the same flow as the guide results screen but calling a general function endpoint.
 * initDate builds the query parameters, several of them SQL fragments, from the keyword and the
 * page number. The response callback parses the content array into pageItems and then posts
 * updateUI. updateUI appends each page to allItems, which backs the adapter, or switches to the
 * empty view. The first load, pull-to-refresh, load-more and the search button all share pagecount
 * and appendPending, and each sets them before calling initDate.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.SelectLinesAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.ZiYouTravalInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路
 */
public class SelectLinesActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener {
    private TextView tv_version;
    private TextView tv_content;
    private TextView tv_tellPhone;
    private Handler mhandler = new Handler();
    private SelectLinesAdapter linesAdapter;
    private DialogLoading jingDianDialog;
    private XListView listview_like;
    /**
     * Each entry point sets this before a request, and it is cleared once updateUI has appended
     * that page, so one response adds one page.
     */
    private boolean appendPending = true;
    /**
     * 1-based page number; initDate turns it into an offset, and it is rolled back on a parse or
     * network failure.
     */
    private int pagecount = 1;
    private int count = 10;
    private LinearLayout ll_nodata;
    /**
     * Holds the page being parsed; it is cleared each time initDate starts.
     */
    private List<ZiYouTravalInfo> pageItems = new ArrayList<>();
    /**
     * Every page loaded so far and the list the adapter shows; a refresh or a new search replaces
     * it with a new list.
     */
    private List<ZiYouTravalInfo> allItems = new ArrayList<>();
    private LinearLayout comeback;
    private LinearLayout click_address;
    private EditText select_city;
    private String select_details;

    @Override
    public int bindLayout() {
        // Uses the same layout as the guide results screen, so the ids looked up in init and
        // initTitle must exist in that layout.
        return R.layout.activity_select_cover;
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void initView(View parentView) {
        // Read before initTitle so the search field starts with the keyword from the calling
        // screen.
        select_details = getIntent().getStringExtra("select_details");
        init();
        initTitle();
    }

    private void initTitle() {
        comeback = (LinearLayout) findViewById(R.id.comeback);
        comeback.setOnClickListener(this);
        select_city = (EditText) findViewById(R.id.select_city);
        if (!TextUtils.isEmpty(select_details)) {
            select_city.setText(select_details);
        }
        click_address = (LinearLayout) findViewById(R.id.click_address);
        click_address.setOnClickListener(this);
        StatusBarUtil.StatusBarLightMode(this);
    }

    private void init() {
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        listview_like = (XListView) findViewById(R.id.listview_like);
        listview_like.setPullLoadEnable(true);
        listview_like.setPullRefreshEnable(true);
        listview_like.setXListViewListener(this);
        linesAdapter = new SelectLinesAdapter(this);
        listview_like.setAdapter(linesAdapter);
    }

    @Override
    @SuppressLint("InlinedApi")
    public void doBusiness(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initDate();
    }

    private void initDate() {
        if (pageItems != null && pageItems.size() > 0) {
            pageItems.clear();
        }
        Map<String, String> params = new HashMap<>();
        params.put("appkey", GloData.getAppKey());
        params.put("function", "getSearchTour");
        // tour_range, tour_type and the two "and 1=1" fragments are the same for every request;
        // "and 1=1" is a condition that is always true in SQL.
        params.put("tour_range", "1,2");
        params.put("tour_type", "2");
        params.put("area_match", "and 1=1");
        params.put("tour_total_day", "and 1=1");
        // the keyword goes into an SQL fragment, so single quotes are escaped
        if (select_details.isEmpty()) {
            // With no keyword, a fixed default place name is matched against both place_match_row
            // and t.name.
            params.put("place_match", " and (place_match_row like '%上海%' or t.name like '%上海%')");
        } else if (select_details.endsWith("市")) {
            // A keyword ending in the character 市 loses that last character after trimming, so
            // "X市" searches for "X"; single quotes are then doubled, so O'Hare becomes O''Hare.
            String newcity = select_details.trim().substring(0, select_details.trim().length() - 1).replace("'", "''");
            params.put("place_match", " and (place_match_row like '%" + newcity + "%' or t.name like '%" + newcity + "%')");
        } else {
            // Any other keyword is used as typed, apart from doubling single quotes, and is
            // matched with % wildcards on both sides.
            String keyword = select_details.replace("'", "''");
            params.put("place_match", " and (place_match_row like '%" + keyword + "%' or t.name like '%" + keyword + "%')");
        }
        params.put("columns", "t.id");
        params.put("sort", "DESC");
        // offset turns the 1-based page into a row offset: page 3 with count 10 gives (3 - 1) * 10
        // = 20.
        params.put("offset", "" + (pagecount - 1) * count);
        params.put("count", "" + count);
        HttpUtil.start("http://newapi.travel.example/getFunction", params, new Response.Listener<String>() {
            private JSONArray jsonContent;

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonobj = new JSONObject(response);
                    // Unlike the guide search, content is itself the JSON array of results; an
                    // empty value or the literal text "null" means no matches.
                    if (jsonobj.getString("status").equals("1")) {
                        String content = jsonobj.getString("content");
                        if (!(TextUtils.isEmpty(content) || content.equals("null"))) {
                            JSONArray lineArray = new JSONArray(content);
                            for (int i = 0; i < lineArray.length(); i++) {
                                Gson gson = new Gson();
                                // Each element is turned back into a string and mapped to
                                // ZiYouTravalInfo by Gson.
                                TypeToken<ZiYouTravalInfo> typeToken = new TypeToken<ZiYouTravalInfo>() {
                                };
                                ZiYouTravalInfo line = gson.fromJson(lineArray.getString(i), typeToken.getType());
                                pageItems.add(line);
                            }
                        } else {
                            // The empty case still reaches the updateUI post below, so the empty
                            // view or end-of-list handling follows this toast.
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    closeRefresh();
                                    if (jingDianDialog != null && jingDianDialog.isShowing()) {
                                        jingDianDialog.dismiss();
                                    }
                                    Toast.makeText(SelectLinesActivity.this, "暂无更多数据!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // updateUI changes views, so it is posted to mhandler, which belongs to
                        // the thread that created the activity.
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateUI(pageItems);
                            }
                        });
                        if (jingDianDialog != null && jingDianDialog.isShowing()) {
                            jingDianDialog.dismiss();
                        }
                        closeRefresh();
                    }
                    // Posted whatever the status, so the list's refresh and load-more indicators
                    // end.
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (jingDianDialog != null && jingDianDialog.isShowing()) {
                                jingDianDialog.dismiss();
                            }
                            closeRefresh();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure rolls back the page number so the next pull-up retries the
                    // same page, and a toast reports the failure.
                    if (pagecount > 1) {
                        pagecount--;
                    }
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SelectLinesActivity.this, "数据加载失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    if (jingDianDialog != null && jingDianDialog.isShowing()) {
                        jingDianDialog.dismiss();
                    }
                    closeRefresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // Network errors roll back the page number the same way before stopping the
                // indicators on the handler's thread.
                if (pagecount > 1) {
                    pagecount--;
                }
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (jingDianDialog != null && jingDianDialog.isShowing()) {
                            jingDianDialog.dismiss();
                        }
                        closeRefresh();
                    }
                });
            }
        });
    }

    /**
     * Chooses between the list and the empty view based on the page just fetched. On page 1, an
     * empty result shows ll_nodata, hides the list and turns off load-more; a non-empty one brings
     * the list back. On later pages, an empty result turns off load-more and returns early, so
     * allItems and the adapter keep what was already shown.
     */
    private void updateUI(List<ZiYouTravalInfo> list) {
        if (pagecount > 1) {
            if (list == null || list.size() == 0) {
                Toast.makeText(SelectLinesActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
                closeRefresh();
                if (jingDianDialog != null && jingDianDialog.isShowing()) {
                    jingDianDialog.dismiss();
                }
                listview_like.setPullLoadEnable(false);
                return;
            }
        } else {
            if ((list == null || list.size() == 0)) {
                listview_like.setPullLoadEnable(false);
                closeRefresh();
                ll_nodata.setVisibility(View.VISIBLE);
                listview_like.setVisibility(View.GONE);
            } else {
                listview_like.setVisibility(View.VISIBLE);
                ll_nodata.setVisibility(View.GONE);
                listview_like.setPullLoadEnable(true);
            }
        }
        // allItems is appended to and passed to the adapter as a whole, so the adapter shows every
        // page loaded since the last reset.
        if (appendPending) {
            if (list != null) {
                allItems.addAll(list);
            }
            linesAdapter.setList(allItems);
            linesAdapter.notifyDataSetChanged();
            if (jingDianDialog != null && jingDianDialog.isShowing()) {
                jingDianDialog.dismiss();
            }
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

    /**
     * Stops both indicators because no caller records whether a refresh or a load-more started the
     * request.
     */
    public void closeRefresh() {
        listview_like.stopLoadMore();
        listview_like.stopRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comeback:
                SelectLinesActivity.this.finish();
                overridePendingTransition(0, R.anim.out_to_right);
                break;
            case R.id.click_address:
                String keyword = select_city.getText().toString();
                // An empty field keeps the last keyword, so tapping search with a cleared field
                // repeats the previous search.
                if (!TextUtils.isEmpty(keyword)) {
                    select_details = keyword;
                }
                // The keyboard is hidden only when a focused view with a window token exists,
                // which hideSoftInputFromWindow requires.
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Resets exactly as onRefresh does: page 1, a new list for the results and
                // appending allowed, then a reload with the keyword.
                pagecount = 1;
                allItems = new ArrayList<>();
                appendPending = true;
                initDate();
                break;
        }
    }

    @Override
    public void onRefresh() {
        pagecount = 1;
        allItems = new ArrayList<>();
        appendPending = true;
        initDate();
    }

    @Override
    public void onLoadMore() {
        // allItems is left as it is, so the new page lands after the loaded ones; the failure
        // paths decrement pagecount again.
        pagecount++;
        appendPending = true;
        initDate();
    }

    private GoogleApiClient client;
    private String name;
    private String szImei;
}
