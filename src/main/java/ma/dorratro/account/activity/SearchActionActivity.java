/*
 * Search entry screen where the user types a keyword or taps a hot-search item, and search()
 * checks it and opens SearchActivity for a result. On start, if the network is reachable,
 * getHotSearch fetches up to MAX_HOT items. It parses them in the response callback and posts the
 * swap of hotList and the grid adapter to the main looper. When SearchActivity returns RESULT_OK
 * with a "search" extra, that keyword is written back into the box.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.SelectHotCityAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.SelectHot;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.MyGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索入口（门票首页、自由行/跟团首页的搜索框）：输入关键字或点热门搜索，
 * 打开 SearchActivity 搜线路/景点/门票；从结果页返回时把关键字带回输入框。
 */
public class SearchActionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to pick out the SearchActivity result.
     */
    private static final int REQUEST_SEARCH = 1;
    /**
     * Cap on hot items; if the server returns 12 entries, the first 9 are shown.
     */
    private static final int MAX_HOT = 9;

    private EditText et_search;
    private LinearLayout ll_hot;
    private MyGridView gv_hot;
    /**
     * Replaced as a whole by getHotSearch and indexed by grid position on click, so it must stay
     * the list the adapter is showing.
     */
    private List<SelectHot> hotList = new ArrayList<SelectHot>();
    /**
     * Bound to the main looper, so posts from network callbacks touch views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public int bindLayout() {
        return R.layout.activity_search_action;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.ll_back).setOnClickListener(this);
        view.findViewById(R.id.tv_search).setOnClickListener(this);
        et_search = (EditText) view.findViewById(R.id.et_search);
        ll_hot = (LinearLayout) view.findViewById(R.id.ll_hot);
        gv_hot = (MyGridView) view.findViewById(R.id.gv_hot);
        gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Tapping also fills the box, so the chosen keyword stays visible when the user
                // comes back from the results.
                String keywords = hotList.get(position).getKeywords();
                et_search.setText(keywords);
                search(keywords);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard search action and a hardware Enter. Enter sends down
                // and up events, so only ACTION_DOWN (or the null event of an IME action)
                // searches, which avoids a double launch; true consumes both events.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        search(v.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // Without network the hot section is never loaded and keeps its layout visibility.
        if (NetworkUtils.isAccessNetwork(this)) {
            getHotSearch();
        }
    }

    /** 打开搜索结果页 */
    private void search(String keywords) {
        // Whitespace-only input such as "  " becomes empty and is rejected with a toast.
        keywords = keywords.trim();
        if (keywords.isEmpty()) {
            ToolToast.showShort("请输入搜索内容");
            return;
        }
        if (!NetworkUtils.isAccessNetwork(this)) {
            ToolToast.showShort("请检查网络");
            return;
        }
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("search", keywords);
        // Started for a result so the keyword from the result page can come back to this box.
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    /** 热门搜索，最多显示九个 */
    private void getHotSearch() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getPerSearch");
        // A logged-out user, with an empty uid, is sent as "0".
        map.put("uid", TextUtils.isEmpty(GloData.getUser_uid()) ? "0" : GloData.getUser_uid());
        HttpUtil.start("http://newapi.travelapp.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                final List<SelectHot> hots = new ArrayList<SelectHot>();
                try {
                    JSONObject object = new JSONObject(s);
                    JSONArray content = object.optJSONArray("content");
                    // Items are read only when status is "1" and content is an array. Otherwise
                    // hots stays empty and the section is hidden; a parse error mid-loop keeps the
                    // items read so far.
                    if ("1".equals(object.getString("status")) && content != null) {
                        Gson gson = new Gson();
                        for (int i = 0; i < content.length() && i < MAX_HOT; i++) {
                            hots.add(gson.fromJson(content.getString(i), SelectHot.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list and the adapter are set together so item clicks index the same
                        // data the grid shows.
                        hotList = hots;
                        gv_hot.setAdapter(new SelectHotCityAdapter(hotList, SearchActionActivity.this));
                        ll_hot.setVisibility(hotList.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                });
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, and the hot section keeps its initial visibility.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return carrying a non-null search extra updates the box; the cursor
        // then moves to the end of the text.
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            String search = data.getStringExtra("search");
            if (search != null) {
                et_search.setText(search);
                et_search.setSelection(search.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
                break;
            case R.id.tv_search:
                search(et_search.getText().toString());
                break;
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }
}
