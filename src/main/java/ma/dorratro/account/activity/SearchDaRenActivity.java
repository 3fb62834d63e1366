/*
 * Searches users by a keyword from the launching intent and shows the matches page by page in a
 * pull-to-refresh list. Every request goes through getSearchDaRenList, which builds the offset
 * from mPage and count. The response is parsed into daren_list, which holds only the latest page,
 * and then posted to the main handler, which appends it to darenhome_list, the rows the adapter
 * shows. Pull-to-refresh, the "update_guanzhu" broadcast and a resume while isGuanzhu is true all
 * reset to page 1 with fresh lists before requesting; load-more advances mPage, and a failed
 * load-more moves it back. Tapping a row opens the login screen when no open id is stored,
 * otherwise the tapped user's screen.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import ma.dorratro.account.adapter.DaRenSearchAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.SearchDaRen;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索达人列表
 */
public class SearchDaRenActivity extends Activity implements XListView.IXListViewListener {

    private RelativeLayout back_mall_homepager;
    private XListView search_listview;

    /**
     * The page index starts at 1; the request offset is (mPage - 1) * count, so page 3 with count
     * 10 starts at offset 20.
     */
    private int mPage = 1;
    private int count = 10;//默认10条

    private String keyWords;

    DialogLoading myDialog;//加载页面

    private Handler mHandler = new Handler();
    private DaRenSearchAdapter daren_adapter;
    /**
     * Holds only the rows of the most recent response; it is cleared before each parse and
     * appended to darenhome_list afterwards.
     */
    private List<SearchDaRen> daren_list = new ArrayList<SearchDaRen>();
    /**
     * Holds all rows loaded since the last reset, in page order; the adapter is given this list,
     * and item clicks index into it.
     */
    private List<SearchDaRen> darenhome_list = new ArrayList<SearchDaRen>();
    private LinearLayout ll_nodata;

    private CloseRecvier recever;
    /**
     * Static, so it is shared by every instance; onResume reads it, and while it is true each
     * resume reloads the first page.
     */
    public static Boolean isGuanzhu = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daren_search);

        search_listview = (XListView) findViewById(R.id.sousuodaren_list);
        back_mall_homepager = (RelativeLayout) findViewById(R.id.back_mall_homepager);

        // Kept for every later request: refresh, load-more, resume and broadcast all search the
        // same keyword.
        keyWords = getIntent().getStringExtra("search");

        myDialog = new DialogLoading(SearchDaRenActivity.this);
        // The dialog can only be closed by the request callbacks, which dismiss it on every answer
        // and on a network error.
        myDialog.setCancelable(false);//无法通过返回键取消
        myDialog.show();
        getSearchDaRenList(keyWords);

        recever = new CloseRecvier();
        IntentFilter intentFilter = new IntentFilter("update_guanzhu");

        // Registered here and unregistered in onDestroy; each "update_guanzhu" broadcast received
        // in between reloads from page 1.
        registerReceiver(recever, intentFilter);
        search_listview.setPullLoadEnable(true);
        search_listview.setPullRefreshEnable(true);
        // The activity itself receives onRefresh and onLoadMore from the list.
        search_listview.setXListViewListener(this);

        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

        daren_adapter = new DaRenSearchAdapter(SearchDaRenActivity.this);
        search_listview.setAdapter(daren_adapter);

        back_mall_homepager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null open id is treated as signed out, and the login screen is started with
                // flag "1".
                if (GloData.getOpen_id() == null) {
                    Intent intent = new Intent(SearchDaRenActivity.this, LoginActivity.class);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SearchDaRenActivity.this, DaRenMainActivity.class);
                    // Row positions run one ahead of darenhome_list indices, so position 1 maps to
                    // index 0.
                    String daren = darenhome_list.get(position-1).getId();
                    intent.putExtra("daren", daren);
                    intent.putExtra("isDaRenSearch", true);
                    intent.putExtra("isGuanZhu",darenhome_list.get(position - 1).getIs_follow());
                    // Adds the extra only when the tapped row's id equals the stored user uid.
                    if (GloData.getUser_uid().equals(darenhome_list.get(position - 1).getId())) {
                        intent.putExtra("isGeRenJump", true);
                    }
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGuanzhu) {
            mPage = 1;
            // The lists are replaced rather than cleared; the response handler then fills
            // darenhome_list and passes it to the adapter again.
            darenhome_list = new ArrayList<SearchDaRen>();
            daren_list = new ArrayList<SearchDaRen>();
            getSearchDaRenList(keyWords);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(recever);
    }

    /**
     * 根据昵称获取搜索达人列表(昵称模糊搜索 带%%)
     *
     * @param keyWords
     */
    private void getSearchDaRenList(String keyWords) {

        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getSearchDaren");
        // The keyword is sent as a match-anywhere pattern, so "ab" goes out as "%ab%".
        map.put("user_name", "%" + keyWords + "%");
        // Signed-in users send their uid and signed-out users send an empty user_id; the open id
        // decides which case applies.
        if(GloData.getOpen_id() != null){
            map.put("user_id",GloData.getUser_uid());
        }else{
            map.put("user_id","");
        }
        map.put("offset", (mPage - 1) * count + "");//偏移量
        map.put("count", count + "");

        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1")) {
                        // A literal "null" content means no rows, and the rows loaded earlier can
                        // still stay on screen.
                        if (!"null".equals(jsonObject.getString("content"))) {
                            // Cleared so daren_list holds only this page before it is appended to
                            // darenhome_list.
                            daren_list.clear();
                            JSONArray darenArray = jsonObject.getJSONArray("content");
                            Gson gson = new Gson();
                            for (int i = 0; i < darenArray.length(); i++) {
                                TypeToken<SearchDaRen> token = new TypeToken<SearchDaRen>() {
                                };
                                SearchDaRen daren = gson.fromJson(darenArray.getString(i), token.getType());
                                //存入集合
                                daren_list.add(daren);
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On a later page, an empty result ends paging: load-more is
                                    // turned off and the accumulated list is left untouched. On
                                    // page 1, an empty result only turns off load-more and still
                                    // falls through to refresh the adapter.
                                    if (mPage > 1) {
                                        if (daren_list == null || daren_list.size() == 0) {
                                            Toast.makeText(SearchDaRenActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
                                            closeRefresh();
                                            //关闭加载页面
                                            myDialog.dismiss();
                                            search_listview.setPullLoadEnable(false);
                                            return;
                                        }
                                    } else {
                                        if (daren_list == null || daren_list.size() == 0) {
                                            closeRefresh();
                                            search_listview.setPullLoadEnable(false);
                                        }
                                    }
                                    closeRefresh();
                                    //关闭加载页面
                                    myDialog.dismiss();

                                    // Appends this page; with count 10, darenhome_list holds up to
                                    // 20 rows after pages 1 and 2.
                                    darenhome_list.addAll(daren_list);
                                    daren_adapter.setList(darenhome_list);
                                    daren_adapter.notifyDataSetChanged();
                                }
                            });
                        }else{
                            final String error = jsonObject.getString("msg");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    closeRefresh();
                                    //关闭加载页面
                                    myDialog.dismiss();

                                    // Rows from earlier pages stay visible, and the empty view or
                                    // the message appears only when nothing has been loaded yet.
                                    if (darenhome_list.size() > 0) {
                                        daren_adapter.setList(darenhome_list);
                                        daren_adapter.notifyDataSetChanged();
                                    } else {
                                        // Only a message containing "暂无数据" switches to the
                                        // empty view; any other non-empty message is shown as a toast.
                                        if(error.contains("暂无数据")){
                                            ll_nodata.setVisibility(View.VISIBLE);
                                            search_listview.setVisibility(View.GONE);
                                        }else if (!TextUtils.isEmpty(error)) {
                                            Toast.makeText(SearchDaRenActivity.this, error, Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }
                            });
                        }
                    } else {
                        // Any status other than "1" only closes the indicators and the dialog; the
                        // list is not changed.
                        mHandler.post(closeLoading);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing field is handled the same way: the indicators
                    // and the dialog are closed.
                    mHandler.post(closeLoading);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                myDialog.dismiss();
                // The page rollback and the closing of the indicators run through the handler,
                // while the dialog is dismissed directly.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The failed page is asked for again by the next load-more.
                        if (mPage > 1) {
                            mPage--;
                        }
                        closeRefresh();
                    }
                });
            }
        });

    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // The old lists are emptied and then replaced, so the next response rebuilds
        // darenhome_list from zero.
        if (darenhome_list != null || daren_list != null) {
            darenhome_list.clear();
            daren_list.clear();
        }
        darenhome_list = new ArrayList<SearchDaRen>();
        daren_list = new ArrayList<SearchDaRen>();

        // Without network no request is made, and only the pull indicators are closed.
        if (NetworkUtils.isAccessNetwork(SearchDaRenActivity.this)) {
            getSearchDaRenList(keyWords);
        } else {
            closeRefresh();
            ToolToast.showShort("请检查网络");
        }
    }

    /**
     * Closes the loading dialog and the pull indicators after an answer that shows no rows.
     */
    private final Runnable closeLoading = new Runnable() {
        @Override
        public void run() {
            closeRefresh();
            myDialog.dismiss();
        }
    };

    /**
     * 关闭下拉列表或者刷新
     */
    public void closeRefresh() {
        // Stops both indicators whichever one is running, so callers need not track whether a
        // refresh or a load-more started the request.
        search_listview.stopLoadMore();
        search_listview.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so the offset points at the next page; it is moved back
        // right away when offline, and by the error listener when the request fails.
        mPage++;
        if (NetworkUtils.isAccessNetwork(SearchDaRenActivity.this)) {
            // Gives the incoming page a fresh list, while darenhome_list keeps the rows already
            // shown.
            daren_list = new ArrayList<>();
            getSearchDaRenList(keyWords);
        } else {
            mPage--;
            closeRefresh();

            ToolToast.showShort("请检查网络");
        }
    }

    public class CloseRecvier extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Performs the same reset as onResume: back to page 1 with new lists, then a new
            // request.
            mPage = 1;
            darenhome_list = new ArrayList<SearchDaRen>();
            daren_list = new ArrayList<SearchDaRen>();
            getSearchDaRenList(keyWords);
        }
    }
}
