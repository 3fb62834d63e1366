/*
 * Runs a keyword search for golf sites against a remote paged endpoint and shows the results in a
 * pull-to-refresh list. A search starts from the keyboard's search action, a pull-down refresh or
 * a pull-up load-more. Each of these sets mPage and appendPending and then calls getSearchData,
 * which sends the request through HttpUtil. The response callback parses the items into
 * pageResults and posts UI work to mHandler, where updataUi appends them to more_lists and hands
 * that list to the adapter. The paging state (mPage, appendPending, more_lists) is shared by all
 * three entry points, so each one resets or advances it before calling getSearchData.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.util.Timer;
import java.util.TimerTask;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.GolfSiteSearchAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.SearchSite;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the list's refresh and load-more callbacks and the clicks on the back and clear views.
 */
public class GolfSiteSearchActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private RelativeLayout golf_back;
    private EditText et_search;
    private TextView tv_clear;
    private XListView xlv_order;
    private GolfSiteSearchAdapter mAdapter;
    /**
     * Bound to the looper of the thread that creates the activity, which is the main thread, so
     * Runnables posted from the response callbacks may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * All pages loaded so far for the current keyword, and the list the adapter is given. A
     * keyboard search clears it and a refresh replaces it.
     */
    private List<SearchSite> more_lists = new ArrayList<>();
    /**
     * 1-based page number. The request offset is (mPage - 1) * count, so page 3 with count 10 asks
     * from offset 20.
     */
    private int mPage = 1;
    private int count = 10;
    /**
     * Set true before each request and cleared by updataUi once it has appended, so a response
     * appends to more_lists at most once.
     */
    private boolean appendPending = true;
    private String service_id;
    private LinearLayout no_value_show;
    /**
     * Items parsed from the latest response only; getSearchData clears it at the start of each
     * request.
     */
    private List<SearchSite> pageResults = new ArrayList<>();
    private boolean isHomePageSearch;
    private TextView tv_cancel;
    private DialogLoading dialogLoading;

    @Override
    public int bindLayout() {
        return R.layout.activity_golfsite_search;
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
    public void initView(View view) {
        // Not cancelable, so it stays up until a response, error or empty-body path dismisses it.
        dialogLoading = new DialogLoading(this);
        dialogLoading.setCancelable(false);
        golf_back = (RelativeLayout) view.findViewById(R.id.golf_back);
        et_search = (EditText) view.findViewById(R.id.et_search);
        tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        xlv_order = (XListView) view.findViewById(R.id.xlv_order);
        no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
        tv_clear.setOnClickListener(this);
        mAdapter = new GolfSiteSearchAdapter(GolfSiteSearchActivity.this);
        xlv_order.setAdapter(mAdapter);
        // Both pull directions are enabled; this activity receives onRefresh and onLoadMore.
        xlv_order.setPullRefreshEnable(true);
        xlv_order.setPullLoadEnable(true);
        xlv_order.setXListViewListener(this);
        golf_back.setOnClickListener(this);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action (no KeyEvent) or a hardware Enter (its key down
                // only) starts a search. Returning false leaves the action to the default handling.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (v.getText().toString().trim().length() > 0) {
                        if(NetworkUtils.isAccessNetwork(GolfSiteSearchActivity.this)){
                            if (TextUtils.isEmpty(et_search.getText().toString())) {
                                Toast.makeText(GolfSiteSearchActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                            } else {
                                // A new keyword search drops the earlier pages and restarts at
                                // page 1 before sending the request.
                                if (more_lists != null && more_lists.size() > 0) {
                                    more_lists.clear();
                                }
                                closeKeyboard(GolfSiteSearchActivity.this);
                                mPage = 1;
                                appendPending = true;
                                // The loading dialog is shown only for keyboard searches; refresh
                                // and load-more rely on the list's own indicators.
                                dialogLoading.show();
                                getSearchData(et_search.getText().toString());
                            }
                        }else{
                            ToolToast.showShort("网络异常");
                        }

                    }
                }
                return false;
            }
        });
        setEditTextState();
    }

    /**
     * Requests page mPage for keywords, count items per page. The success and error listeners post
     * every UI change onto mHandler.
     */
    private void getSearchData(String keywords) {
        // Emptied first so that after parsing it holds only this response's items.
        if (pageResults != null && pageResults.size() > 0) {
            pageResults.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("columns", keywords);
        map.put("function", "searchPlace");
        // Sent as text: with mPage 2 and count 10 this is "10".
        map.put("offset", (mPage - 1) * count + "");
        map.put("count", count + "");
        HttpUtil.start("http://newapi.golfapp.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        final String status = jsonObject.getString("status");
                        final String msg = jsonObject.getString("msg");
                        String content = jsonObject.getString("content");
                        // Status "1" means success. A content field holding the text "null" means
                        // there are no items, and pageResults stays empty.
                        if (status.equals("1")) {
                            if (!"null".equals(content)) {
                                JSONArray jsonArray = jsonObject.getJSONArray("content");
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    TypeToken<SearchSite> typeToken = new TypeToken<SearchSite>() {
                                    };
                                    // Each array element is read back as a JSON string and mapped
                                    // by Gson onto a SearchSite.
                                    SearchSite site = gson.fromJson(jsonArray.getString(i), typeToken.getType());
                                    pageResults.add(site);
                                }
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // When msg matches the no-data literal on a later page, the
                                    // user is told there is nothing more and load-more is turned
                                    // off.
                                    if (mPage > 1 && "暂无数据！".trim().equals(msg)) {
                                        Toast.makeText(GolfSiteSearchActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                        closeRefresh();
                                        xlv_order.setPullLoadEnable(false);
                                    }
                                    // The same message on page 1 swaps the list for the empty
                                    // view; any other message shows the list and turns load-more
                                    // back on.
                                    if (mPage == 1 && "暂无数据！".trim().equals(msg.trim())) {
                                        xlv_order.setPullLoadEnable(false);
                                        closeRefresh();
                                        no_value_show.setVisibility(View.VISIBLE);
                                        xlv_order.setVisibility(View.GONE);
                                    } else {
                                        xlv_order.setVisibility(View.VISIBLE);
                                        no_value_show.setVisibility(View.GONE);
                                        xlv_order.setPullLoadEnable(true);
                                    }
                                    // updataUi then applies its own empty-page checks to the
                                    // parsed items before appending them.
                                    updataUi(pageResults);
                                }
                            });
                        } else {
                            // Any status other than "1" only shows a toast and stops the
                            // indicators; nothing is appended and appendPending stays true.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GolfSiteSearchActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                                    closeRefresh();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        // The finally block runs after success, a failure status or a parse
                        // exception alike, so a non-empty body always ends with the dialog
                        // dismissed.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(dialogLoading.isShowing()){
                                    dialogLoading.dismiss();
                                }
                            }
                        });
                    }
                } else {
                    // An empty body changes no list data; it only stops the indicators and
                    // dismisses the dialog.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeRefresh();
                            if(dialogLoading.isShowing()){
                                dialogLoading.dismiss();
                            }
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GolfSiteSearchActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                        closeRefresh();
                        // A failed load-more steps the page back. For example, page 3 fails, mPage
                        // becomes 2, and the next load-more asks for page 3 again.
                        if (mPage > 1) {
                            mPage--;
                        }
                        if(dialogLoading.isShowing()){
                            dialogLoading.dismiss();
                        }

                    }
                });
            }
        });
    }

    @SuppressLint("InlinedApi")
    @Override
    public void doBusiness(Context mContext) {
        // The translucent status bar flag exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
        }
    }

    /**
     * Applies the paging rules to one response's items. An empty later page turns off load-more
     * and returns without touching the adapter. An empty first page shows the empty view but still
     * falls through, so the adapter is reset to more_lists.
     */
    private void updataUi(List<SearchSite> pageResults) {
        if (mPage > 1) {
            if (pageResults == null || pageResults.size() == 0) {
                closeRefresh();
                xlv_order.setPullLoadEnable(false);
                return;
            }
        } else {
            if (pageResults == null || pageResults.size() == 0) {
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
        // Appends at most once per request; see appendPending.
        if (appendPending) {
            if (pageResults != null) {
                more_lists.addAll(pageResults);
            }
            // The adapter is given the accumulated list rather than pageResults, so earlier pages
            // stay in the list.
            mAdapter.setList(more_lists);
            mAdapter.notifyDataSetChanged();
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
        switch (v.getId()) {
            // The back and clear views both hide the keyboard and close the screen with the same
            // exit animation.
            case R.id.golf_back:
                closeKeyboard(GolfSiteSearchActivity.this);
                finish();
                // 0 means no enter animation for the activity underneath; only the slide out to
                // the right plays.
                overridePendingTransition(0, R.anim.out_to_right);
                break;
            case R.id.tv_clear:
                closeKeyboard(GolfSiteSearchActivity.this);
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
                break;
        }
    }

    /**
     * Hides the soft keyboard through the focused view's window token, but only while the input
     * method manager reports it is active.
     */
    public void closeKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Focuses the search box, then shows the keyboard from a Timer thread 200 ms later. The timer
     * cancels itself after that one run.
     */
    private void setEditTextState() {
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
                timer.cancel();
            }
        }, 200);
    }


    /**
     * Restarts at page 1 with a fresh list. With empty search text it only stops the indicator and
     * turns off load-more.
     */
    @Override
    public void onRefresh() {
        mPage = 1;
        if (!TextUtils.isEmpty(et_search.getText().toString())) {
            // A new empty list instance replaces the old one; updataUi later gives it to the
            // adapter.
            more_lists = new ArrayList<>();
            appendPending = true;
            getSearchData(et_search.getText().toString());
        } else {
            closeRefresh();
            xlv_order.setPullLoadEnable(false);
        }
    }

    /**
     * Advances to the next page for the same keyword; getSearchData's error path undoes the
     * increment if the request fails.
     */
    @Override
    public void onLoadMore() {
        if (!TextUtils.isEmpty(et_search.getText().toString())) {
            appendPending = true;
            mPage++;
            getSearchData(et_search.getText().toString());
        } else {
            closeRefresh();
            xlv_order.setPullLoadEnable(false);
        }
    }

    /**
     * Stops both the load-more and the refresh indicators, whichever one is running.
     */
    public void closeRefresh() {
        xlv_order.stopLoadMore();
        xlv_order.stopRefresh();
    }
}
