/*
 * Shows a paged list of event articles fetched from a remote API, with pull-to-refresh and
 * load-more. doBusiness loads page one when the network is reachable, and onRefresh and onLoadMore
 * adjust mPage and appendPending before calling getMatchAriticleList. Its response handler parses
 * one page into matchArticleInfos and hands it to UpdateMatch, which appends it to more_lists and
 * gives that list to the adapter. A failure steps mPage back, so the next load-more asks for the
 * same page again. The loading dialog closes 600 ms after a parsed or unparsable response, or at
 * once on a transport error.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.Timer;
import java.util.TimerTask;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.MatchTwoAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.MatchArticleInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛事资讯
 */

public class MatchAriticleActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView lv_match_ariticle;
    private DialogLoading matchDialog;
    private MatchTwoAdapter mAdapter;
    /**
     * Holds only the page from the latest response; it is cleared before each request.
     */
    private List<MatchArticleInfo> matchArticleInfos = new ArrayList<>();//数据源
    /**
     * Accumulates every page shown so far, and is the list given to the adapter. onRefresh
     * replaces it with an empty list.
     */
    private List<MatchArticleInfo> more_lists = new ArrayList<>();//上拉加载的数据源
    /**
     * 1-based page number; it becomes an offset of (mPage - 1) * count in the request.
     */
    private int mPage = 1;
    private int count = 10;
    private Handler mHandler = new Handler();
    private LinearLayout no_value_show;//无数据显示
    /**
     * Lets UpdateMatch append exactly one response per refresh or load-more. UpdateMatch clears
     * it, onRefresh and onLoadMore set it again, and it starts true for the first load from
     * doBusiness.
     */
    private boolean appendPending = true;

    @Override
    public int bindLayout() {
        return R.layout.activity_match_ariticle;
    }

    @Override
    public void initView(final View view) {
        TitleUtils.init(MatchAriticleActivity.this, "赛事中心", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchAriticleActivity.this.finish();
                MatchAriticleActivity.this.overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        matchDialog = new DialogLoading(this);
        matchDialog.setCancelable(false);//点击屏幕外不能消失
        lv_match_ariticle = (XListView) view.findViewById(R.id.lv_match_ariticle);
        no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
        lv_match_ariticle.setXListViewListener(this);
        lv_match_ariticle.setPullRefreshEnable(true);
        lv_match_ariticle.setPullLoadEnable(true);
        mAdapter = new MatchTwoAdapter(this);
        lv_match_ariticle.setAdapter(mAdapter);
    }

    @Override
    public void doBusiness(Context mContext) {
        // On KitKat and newer, the status bar is made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Without a network, only a toast is shown and no request is made, so the list stays
        // empty.
        if (NetworkUtils.isAccessNetwork(this)) {
            matchDialog.show();
            getMatchAriticleList();//获取所有的赛事文章

        } else {
            ToolToast.showShort("请检查网络");
        }

    }

    /**
     * 赛事文章列表
     */
    private void getMatchAriticleList() {
        // Clearing first keeps this list to the latest page, so UpdateMatch never appends an
        // earlier page twice.
        if (matchArticleInfos != null && matchArticleInfos.size() > 0) {
            matchArticleInfos.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getAllMarathonArticle");
        // For example, page 3 with count 10 sends offset 20 and count 10.
        map.put("offset", "" + (mPage - 1) * count);//偏移量
        map.put("count", "" + count);//查询条数
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    final String msg = jsonObject.getString("msg");
                    String content = jsonObject.getString("content");
                    // Status "1" means success. A content value of the text "null" means the page
                    // has no articles; otherwise each array element is turned into a
                    // MatchArticleInfo with Gson.
                    if (status.equals("1")) {
                        if (!"null".equals(content)) {//加载数据源
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<MatchArticleInfo> typeToken = new TypeToken<MatchArticleInfo>() {
                                };
                                MatchArticleInfo matchArticleInfo = gson.fromJson(jsonArray.getString(i), typeToken.getType());
                                matchArticleInfos.add(matchArticleInfo);
                            }
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A no-data message on a later page means the end was reached:
                                // load-more is turned off and UpdateMatch is not called, so the
                                // list keeps its rows.
                                if (mPage > 1 && "暂无数据！".trim().equals(msg)) {
                                    Toast.makeText(MatchAriticleActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                    closeRefresh();
                                    lv_match_ariticle.setPullLoadEnable(false);
                                } else {
                                    // On page 1, a no-data message swaps the list for the
                                    // empty-state view and turns load-more off; any other message
                                    // shows the list and re-enables load-more. Both paths then
                                    // append the page through UpdateMatch.
                                    if (mPage == 1 && "暂无数据！".trim().equals(msg.trim())) {
                                        lv_match_ariticle.setPullLoadEnable(false);
                                        closeRefresh();
                                        no_value_show.setVisibility(View.VISIBLE);
                                        lv_match_ariticle.setVisibility(View.GONE);
                                    } else {
                                        lv_match_ariticle.setVisibility(View.VISIBLE);
                                        no_value_show.setVisibility(View.GONE);
                                        lv_match_ariticle.setPullLoadEnable(true);
                                    }


                                    UpdateMatch(matchArticleInfos);
                                }
                            }
                        });


                    } else {
                        // A non-success status is handled like a transport error: a toast, a page
                        // rollback, and the pull indicators stop.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToolToast.showShort("网络异常");
                                // Stepping back from the failed page makes the next load-more ask
                                // for the same offset; page 1 is never lowered.
                                if (mPage > 1) {
                                    mPage -= 1;
                                }
                                closeRefresh();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response gets the same handling as a non-success status.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToolToast.showShort("网络异常");
                            if (mPage > 1) {
                                mPage -= 1;
                            }
                            closeRefresh();
                        }
                    });
                } finally {
                    // Runs after both success and parse failure. A one-shot Timer closes the
                    // loading dialog 600 ms later and then cancels itself, so its thread ends.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    matchDialog.dismiss();
                                    timer.cancel();
                                }
                            }, 600);
                        }
                    });


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport error rolls back the page the same way, but dismisses the dialog at
                // once, without the 600 ms delay.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常");
                        if (mPage > 1) {
                            mPage -= 1;
                        }
                        matchDialog.dismiss();
                        closeRefresh();
                    }
                });
            }
        });

    }

    private void UpdateMatch(List<MatchArticleInfo> matchArticleInfos) {
        if (appendPending) {
            if (matchArticleInfos != null) {

                // addAll copies the elements, so clearing matchArticleInfos on the next request
                // does not remove them from more_lists.
                more_lists.addAll(matchArticleInfos);

            }
            mAdapter.setList(more_lists);
            mAdapter.notifyDataSetChanged();
            // Later calls are ignored until onRefresh or onLoadMore sets the flag again.
            appendPending = false;
            closeRefresh();
        }

    }

    public void closeRefresh() {
        lv_match_ariticle.stopLoadMore();
        lv_match_ariticle.stopRefresh();
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 with an empty accumulated list.
        mPage = 1;
        more_lists = new ArrayList<>();
        appendPending = true;
        getMatchAriticleList();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page; on failure, the response handlers move it back.
        appendPending = true;
        mPage += 1;
        getMatchAriticleList();
    }
}
