/*
 * Shows a paged list of matches fetched with function getMarathonList, with pull-to-refresh and
 * load-more on an XListView. doBusiness loads the first page, and onRefresh and onLoadMore adjust
 * mPage and appendPending before calling getMatchList. getMatchList parses the response with Gson
 * into matchInfos, a per-request buffer. A posted UI step then appends that buffer to more_lists,
 * which the adapter shows, or shows the empty view or a no-more-data toast. The loading dialog is
 * dismissed 700 ms after a handled response, or at once on a request error.
 */
package ma.dorratro.account.activity;

import android.content.Context;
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
import ma.dorratro.account.adapter.MatchAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.AllMatchInfo;
import ma.dorratro.account.entity.GloData;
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
 * 赛事列表
 */
public class AllMatchActivity extends BaseActivity implements XListView.IXListViewListener {

    private MatchAdapter mAdapter;
    /**
     * 1-based page number. With count 10, page 3 requests offset 20.
     */
    private int mPage = 1;
    /**
     * Page size, sent as count and used to compute the offset.
     */
    private int count = 10;
    private XListView lv_all_match;
    /**
     * Holds only the items parsed from the latest response. It is cleared at the start of each
     * request.
     */
    private List<AllMatchInfo> matchInfos = new ArrayList<>();
    /**
     * Items accumulated across pages and handed to the adapter. It is replaced with a new list on
     * refresh.
     */
    private List<AllMatchInfo> more_lists = new ArrayList<>();
    private Handler mHandler = new Handler();
    /**
     * Set true initially and by onRefresh and onLoadMore, so the response that follows each
     * trigger is appended once. UpdateMatchHome sets it back to false.
     */
    private boolean appendPending = true;
    private DialogLoading matchDialog;
    private LinearLayout no_value_show;   //无数据时的提示

    @Override
    public int bindLayout() {
        return R.layout.activity_all_match;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "全部赛事", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });

        // Not cancelable, so the user can't dismiss it while a page loads.
        matchDialog = new DialogLoading(this);
        matchDialog.setCancelable(false);

        lv_all_match = (XListView) view.findViewById(R.id.lv_all_match);
        no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);

        mAdapter = new MatchAdapter(this);
        lv_all_match.setAdapter(mAdapter);

        lv_all_match.setXListViewListener(this);
        lv_all_match.setPullRefreshEnable(true);
        lv_all_match.setPullLoadEnable(true);
    }

    @Override
    public void doBusiness(Context mContext) {

        //设置状态栏颜色透明
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Only this first load checks the network. Without a network, only a toast appears, and
        // the list stays empty until a pull-to-refresh.
        if (NetworkUtils.isAccessNetwork(AllMatchActivity.this)) {
            matchDialog.show();
            getMatchList();
        } else {
            ToolToast.showShort("请检查网络");

        }

    }

    /**
     * 获取赛事列表
     */
    private void getMatchList() {
        // Drops the previous page's items so matchInfos holds only this response.
        if (matchInfos != null && matchInfos.size() > 0) {
            matchInfos.clear();
        }
        Map<String, String> param = new HashMap<>();
        param.put("appkey", GloData.getAppKey());
        param.put("function", "getMarathonList");
        // offset = (mPage - 1) * count, so for example mPage 2 gives 10.
        param.put("offset", "" + (mPage - 1) * count);
        param.put("count", "" + count);
        param.put("city_match_row_list", "and 1=1");
        HttpUtil.start("http://api.service.example/getFunction", param, new Response.Listener<String>() {
            @Override
            public void onResponse(final String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    String content = jsonObject.getString("content");

                    if (status.equals("1")) {

                        // A JSON null content reads back as the string "null" here. matchInfos
                        // then stays empty, but the UI step still runs.
                        if (!"null".equals(content)) {

                            JSONArray jsonArray = jsonObject.getJSONArray("content");

                            Gson gson = new Gson();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<AllMatchInfo> typeToken = new TypeToken<AllMatchInfo>() {
                                };
                                // Each array element is read as a string and deserialized on its
                                // own into an AllMatchInfo.
                                AllMatchInfo matchInfo = (AllMatchInfo) gson.fromJson(jsonArray.getString(i), typeToken.getType());
                                matchInfos.add(matchInfo);

                            }

                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                // The server signals no items with msg 暂无数据！. On a later page this
                                // means the end, so load-more is turned off and the items already
                                // shown stay.
                                if (mPage > 1 && "暂无数据！".trim().equals(msg)) {
                                    Toast.makeText(AllMatchActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();

                                    closeRefresh();
                                    lv_all_match.setPullLoadEnable(false);


                                } else if (mPage == 1 && "暂无数据！".trim().equals(msg.trim())) {
                                    // On page 1 the same message means there are no matches at
                                    // all, so the empty view replaces the list.
                                    lv_all_match.setPullLoadEnable(false);
                                    closeRefresh();
                                    no_value_show.setVisibility(View.VISIBLE);
                                    lv_all_match.setVisibility(View.GONE);

                                } else {
                                    // Any other success shows the list and re-enables load-more,
                                    // which an earlier end-of-data may have turned off.
                                    lv_all_match.setVisibility(View.VISIBLE);
                                    no_value_show.setVisibility(View.GONE);
                                    lv_all_match.setPullLoadEnable(true);
                                    UpdateMatchHome(matchInfos);
                                }

                            }
                        });
                    } else {

                        // For a status other than "1", this only shows a toast and stops the
                        // refresh indicators.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToolToast.showShort("网络异常");
                                closeRefresh();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToolToast.showShort("网络异常");
                            closeRefresh();
                        }
                    });
                } finally {
                    // finally runs after both success and a parse failure, so the dialog dismissal
                    // is scheduled in either case. The 700 ms delay uses a one-shot Timer that
                    // cancels itself inside its task.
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
                            }, 700);

                        }
                    });

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rolls back the increment from onLoadMore so the next load asks for the
                        // same page. Page 1 is never decremented.
                        if (mPage > 1) {
                            mPage--;
                        }
                        ToolToast.showShort("网络异常");
                        closeRefresh();
                        matchDialog.dismiss();
                    }
                });

            }

        });
    }

    private void UpdateMatchHome(List<AllMatchInfo> matchInfos) {
        // Appends at most once per refresh or load-more trigger.
        if (appendPending) {
            if (matchInfos != null)
            more_lists.addAll(matchInfos);

            // addAll copies the items out of matchInfos, so clearing that buffer on the next
            // request leaves more_lists intact.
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

    public void closeRefresh() {
        lv_all_match.stopLoadMore();
        lv_all_match.stopRefresh();
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // A fresh list, so page 1 starts from an empty accumulation.
        more_lists = new ArrayList<>();
        appendPending = true;
        getMatchList();

    }

    @Override
    public void onLoadMore() {
        appendPending = true;
        // The page is advanced before the request, and onErrorResponse steps it back if the
        // request fails.
        mPage++;
        getMatchList();
    }
}
