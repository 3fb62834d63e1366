/*
 * Lets the user pick a stadium from three sources: stadiums saved in the local database, a link to
 * add a custom one, and the full list downloaded from the server. getAllStaium turns each
 * downloaded entry into a SortModel through toSortModel and sorts the result. It stores the list
 * in the static staiumList and hands it to showList, which builds a sectioned list with a letter
 * index bar. Typing in the search box runs ListFilter over staiumList, and its matches go back
 * through showList, so the downloaded list stays the single source for both views. The static
 * activity field lets finshThis close the live instance from other classes.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.OftenGoAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.SearchSite;
import ma.dorratro.account.entity.SortModel;
import ma.dorratro.account.entity.Staium;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.DBManager;
import ma.dorratro.account.utils.IndexBarView;
import ma.dorratro.account.utils.PinnedHeaderAdapter;
import ma.dorratro.account.utils.PinnedHeaderListView;
import ma.dorratro.account.utils.PinyinComparator;
import ma.dorratro.account.utils.PinyinUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择球场：常去球场（本地库 tb_staium）、自定义球场（AddStaiumActivity）和按拼音首字母分组、
 * 右侧带 A-Z 索引条的全部球场（searchPlace）。点选结果由 utils.PinnedHeaderAdapter / OftenGoAdapter
 * 的静态回调交给 ScoringActivity，再调用 finshThis() 关闭本页。
 */
public class ChooseStadiumActivity extends BaseActivity {
    /** 全部球场（名称、id、首字母），点选时按名称查 id */
    public static List<SortModel> staiumList = new ArrayList<>();
    /**
     * Set in initView and cleared in destroy; finshThis reads it, so it must point at the instance
     * currently on screen.
     */
    private static Activity activity;

    /**
     * This is created while the activity is constructed on the main thread. Network callbacks post
     * through it so list and toast updates touch views on that thread.
     */
    private Handler mHandler = new Handler();
    private EditText et_search;
    private MyListView lv_often_go;
    private TextView tv_add_staium;
    private PinnedHeaderListView lv_staium;
    private TextView tv_no_staium;
    private OftenGoAdapter oftenGoAdapter;
    /**
     * Created on the first keystroke and reused for every later one.
     */
    private ListFilter listFilter;

    @Override
    public int bindLayout() {
        return R.layout.activity_choose_stadium;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "选择球场", "", false, true, false, false);
        // Closes the page with a slide-out-to-right animation instead of the default transition.
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        activity = this;
        et_search = (EditText) view.findViewById(R.id.et_search);
        lv_often_go = (MyListView) view.findViewById(R.id.lv_often_go);
        tv_add_staium = (TextView) view.findViewById(R.id.tv_add_staium);
        lv_staium = (PinnedHeaderListView) view.findViewById(R.id.lv_staium);
        tv_no_staium = (TextView) view.findViewById(R.id.tv_no_staium);
        tv_add_staium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChooseStadiumActivity.this, AddStaiumActivity.class));
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listFilter == null) {
                    listFilter = new ListFilter();
                }
                // Filtering runs asynchronously and publishResults rebuilds the whole list. A
                // query that is empty after trimming matches every stadium, which restores the
                // full list when the box is cleared.
                listFilter.filter(s.toString().trim());
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        oftenGoAdapter = new OftenGoAdapter(this);
        lv_often_go.setAdapter(oftenGoAdapter);
        getAllStaium();
    }

    @Override
    public void resume() {
        // 常去球场：本地库里存过的球场，AddStaiumActivity 回来后刷新
        List<SortModel> often = new ArrayList<>();
        // A new DBManager is created on every resume. Saved stadiums go through the same
        // toSortModel conversion as network results, so both lists carry names, ids and letters.
        DBManager dbManager = new DBManager(this);
        for (Staium staium : dbManager.searchAllData()) {
            often.add(toSortModel(staium.getName(), staium.getId()));
        }
        oftenGoAdapter.setList(often);
    }

    @Override
    public void destroy() {
        // The field is cleared only if it still refers to this instance. A newer
        // ChooseStadiumActivity may have replaced it, and clearing it here would stop finshThis
        // from closing that one.
        if (activity == this) {
            activity = null;
        }
    }

    /** 全部球场 */
    private void getAllStaium() {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "searchPlace");
        map.put("columns", "");
        map.put("offset", "0");
        // Offset 0 and count 1000 request a single page of at most 1000 stadiums; anything beyond
        // that is never listed or searchable.
        map.put("count", "1000");
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The list stays empty when status is not "1", when content is the literal "null",
                // or when parsing throws. showList then reveals tv_no_staium instead of failing.
                final List<SortModel> list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String content = jsonObject.getString("content");
                    if (jsonObject.getString("status").equals("1") && !content.equals("null")) {
                        JSONArray array = new JSONArray(content);
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            SearchSite site = gson.fromJson(array.getString(i), new TypeToken<SearchSite>() {
                            }.getType());
                            list.add(toSortModel(site.getName(), site.getId()));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // showList starts a new section only when an entry's letter differs from the
                // previous one. Its grouping therefore depends on this sort keeping equal letters
                // together.
                Collections.sort(list, new PinyinComparator());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The filter source and the displayed list are replaced together on the
                        // main thread, so a search typed after the download sees the same data
                        // that is on screen.
                        staiumList = list;
                        showList(list);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChooseStadiumActivity.this, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /** 名称的拼音首字母，非字母归到 "#" */
    private static SortModel toSortModel(String name, String id) {
        SortModel model = new SortModel();
        model.setName(name);
        model.setId(id);
        // Only the first character is spelled. A null or empty name goes straight to "#".
        String spell = name == null || name.isEmpty() ? "#" : PinyinUtils.getFirstSpell(name.substring(0, 1));
        String letter = spell.toUpperCase(Locale.getDefault());
        // matches requires exactly one uppercase ASCII letter. A spell such as "3", or anything
        // longer than one character, is filed under "#".
        model.setLetters(letter.matches("[A-Z]") ? letter : "#");
        return model;
    }

    /**
     * 按已排好序的球场生成分组列表：每个新首字母前插入一个分组行，再设给列表和索引条
     */
    private void showList(List<SortModel> sorted) {
        // items mixes header rows (single letters) and stadium names, while sections holds the
        // index in items of each header row.
        ArrayList<String> items = new ArrayList<>();
        ArrayList<Integer> sections = new ArrayList<>();
        String last = null;
        for (SortModel model : sorted) {
            if (!model.getLetters().equals(last)) {
                last = model.getLetters();
                // Worked example: sorted names Aa, Ab and Bc with letters A, A and B give items
                // [A, Aa, Ab, B, Bc] and sections [0, 3].
                sections.add(items.size());
                items.add(last);
            }
            items.add(model.getName());
        }
        // Also shown when the filter matches nothing, because filtered results come through this
        // same method.
        tv_no_staium.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // A fresh adapter, scroll listener and pinned header view are installed on every call,
        // including each filter result.
        PinnedHeaderAdapter adapter = new PinnedHeaderAdapter(this, items, sections);
        lv_staium.setAdapter(adapter);
        lv_staium.setOnScrollListener(adapter);
        lv_staium.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.section_row_view, lv_staium, false));
        // IndexBarView.setData 会累加，每次换数据都用新的索引条
        IndexBarView indexBarView = new IndexBarView(this);
        indexBarView.setData(lv_staium, items, sections);
        lv_staium.setIndexBarView(indexBarView);
        TextView preview = new TextView(this);
        preview.setTextSize(30);
        preview.setTextColor(Color.WHITE);
        preview.setBackgroundColor(0x99000000);
        preview.setGravity(Gravity.CENTER);
        preview.setPadding(40, 20, 40, 20);
        lv_staium.setPreviewView(preview);
    }

    /** 关闭选择球场（选好球场后由适配器或 AddStaiumActivity 调用） */
    public static void finshThis() {
        // Does nothing when no instance is live, for example after destroy has cleared the
        // reference.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 按输入过滤全部球场：名称包含输入，或拼音首字母以输入开头（不分大小写）
     */
    public class ListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The list is read when filtering runs. Because it is static, before this page's
            // download finishes it is either empty or still holds the list loaded by an earlier
            // instance.
            List<SortModel> all = staiumList;
            List<SortModel> result = new ArrayList<>();
            // The key is lowercased once and each name is lowercased to compare. For example, "体育"
            // matches any name containing it, and "bj" matches a name whose first-spell string
            // starts with "bj".
            String key = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
            for (SortModel model : all) {
                String name = model.getName() == null ? "" : model.getName();
                if (key.isEmpty() || name.toLowerCase(Locale.getDefault()).contains(key)
                        || PinyinUtils.getFirstSpell(name).toLowerCase(Locale.getDefault()).startsWith(key)) {
                    result.add(model);
                }
            }
            FilterResults results = new FilterResults();
            results.values = result;
            results.count = result.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter delivers publishResults on the UI thread, so showList can touch views here.
            showList((List<SortModel>) results.values);
        }
    }
}
