/*
 * Shows circles related to the category id passed in the "quanzi_id" extra, as a two-column grid
 * with pull-to-refresh and load-more. getRelevantData sends a paged request whose offset comes
 * from mPage and count, parses the reply into quanziLists, and posts all view changes through
 * mHandler. updateUI appends each parsed page to more_Lists, which backs both the adapter and item
 * clicks. A refresh resets mPage to 1 and starts a new more_Lists; a failed load-more rolls mPage
 * back. doBusiness uses mRecyclerView, so it relies on initView having found that view first.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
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

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.MyCircleAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.QuanZiInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.refresh.XRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关活动圈子
 */

public class RelevantQuanZiActivity extends BaseActivity {

    /**
     * Category id read from the "quanzi_id" extra and sent as the cate_id parameter; it is null
     * when the extra is absent.
     */
    private String cate_id;
    private XRecyclerView mRecyclerView;
    private LinearLayout no_value_show;
    /**
     * Holds only the page parsed from the latest response; getRelevantData clears it before each
     * request.
     */
    private List<QuanZiInfo> quanziLists = new ArrayList<>();
    private MyCircleAdapter mAdapter;
    private DialogLoading dialogLoading;
    /**
     * Created with no looper argument, so it posts to the thread that built the activity, where
     * the view updates below run.
     */
    private Handler mHandler = new Handler();
    /**
     * One-based page number; the request offset is derived from it and from count.
     */
    private int mPage = 1;
    /**
     * Page size sent as "count"; it is also the step between offsets.
     */
    private int count = 6;
    /**
     * Every page loaded since the last refresh, in order; the adapter shows this list and clicks
     * index into it by position.
     */
    private List<QuanZiInfo> more_Lists = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_relevant_quanzi;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this,"相关圈子","",false,true,false,false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0,R.anim.out_to_right);
            }
        });

        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);

        no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(3);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    @Override
    public void doBusiness(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        // Switches the status bar to light mode, which fits the translucent status bar set just
        // above.
        StatusBarUtil.StatusBarLightMode(this);

        cate_id = getIntent().getStringExtra("quanzi_id");

        dialogLoading = new DialogLoading(this);
        // The first load cannot be dismissed with back; it closes when a response or an error
        // arrives.
        dialogLoading.setCancelable(false);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                mPage = 1;
                // Replaced rather than cleared, so refreshed results start from an empty list; the
                // adapter gets the new list on the next updateUI.
                more_Lists = new ArrayList<>();
                getRelevantData();
            }

            @Override
            public void onLoadMore() {
                //加载更多
                mPage++;
                // If this page fails, the failure paths in getRelevantData decrement mPage again.
                getRelevantData();
            }
        });


        mAdapter = new MyCircleAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        dialogLoading.show();

        getRelevantData();


        //item点击事件
        mAdapter.setOnItemClickListener(new MyCircleAdapter.OnMyItemClickListener() {
            @Override
            public void onclick(View view, int position) {
                // Clicks are ignored with a toast while there is no network, so no circle page
                // opens offline.
                if(!NetworkUtils.isAccessNetwork(RelevantQuanZiActivity.this)){
                    ToolToast.showShort("网络异常！请检查网络");
                    return;
                }
                if(more_Lists == null || more_Lists.size()<=0){
                    return;
                }
                Intent intent = new Intent(RelevantQuanZiActivity.this, CirclePageActivity.class);
                // The position is used directly as an index into more_Lists, the same list handed
                // to the adapter, so the two must stay aligned.
                intent.putExtra("quanzi_id",more_Lists.get(position).getId());
                intent.putExtra("is_add",more_Lists.get(position).getIs_add());
                startActivity(intent);
            }
        });

    }

    //相关活动圈子
    private void getRelevantData() {
        // Emptied first so quanziLists holds only this request's rows, which updateUI then appends
        // to more_Lists.
        if (quanziLists.size()>0 && quanziLists != null) {
            quanziLists.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGroupById");
        map.put("cate_id", cate_id);
        // Offset skips earlier pages: page 1 gives 0, and page 3 with count 6 gives (3-1)*6 = 12.
        map.put("offset", (mPage-1)*count + "");
        map.put("count", count + "");
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A reply without "status" or "content" throws JSONException, which goes to
                    // the catch below.
                    String status = jsonObject.getString("status");
                    String content = jsonObject.getString("content");
                    // Only status "1" counts as success; any other value shows a toast and undoes
                    // the page step.
                    if (status.equals("1")) {
                        //成功
                        if (!"null".equals(content)) {
                            // The text "null" in content means no rows; anything else is reread as
                            // an array, and each element is parsed into a QuanZiInfo with Gson.
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<QuanZiInfo> token = new TypeToken<QuanZiInfo>() {
                                };
                                QuanZiInfo info = (QuanZiInfo) gson.fromJson(jsonArray.getString(i), token.getType());
                                quanziLists.add(info);
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateUI(quanziLists);
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty first page swaps the grid for the empty view; an
                                    // empty later page keeps the grid, shows a toast and marks the
                                    // list as having no more data.
                                    if(mPage == 1){
                                        mRecyclerView.setVisibility(View.GONE);
                                        no_value_show.setVisibility(View.VISIBLE);
                                    }else if(mPage > 1){
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                        no_value_show.setVisibility(View.GONE);
                                        Toast.makeText(RelevantQuanZiActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
                                        mRecyclerView.setNoMore(true);
                                    }
                                }
                            });

                        }

                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToolToast.showShort("网络异常");
                                // Undoes the load-more increment so the next attempt asks for the
                                // same page: failing on page 3 leaves mPage at 2, and the next
                                // load-more requests 3 again.
                                if (mPage > 1) {
                                    mPage--;
                                }
                                mRecyclerView.refreshComplete();
                                mRecyclerView.loadMoreComplete();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPage > 1) {
                                mPage--;
                            }
                            mRecyclerView.refreshComplete();
                            mRecyclerView.loadMoreComplete();
                        }
                    });
                } finally {
                    // Runs after every parsed reply, including a JSON failure, so the loading
                    // dialog always closes once a response arrives.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialogLoading.dismiss();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server errors take this path: toast, roll back the page, close the
                // dialog and end both progress indicators.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常");
                        if (mPage > 1) {
                            mPage--;
                        }
                        dialogLoading.dismiss();

                        mRecyclerView.refreshComplete();
                        mRecyclerView.loadMoreComplete();
                    }
                });

            }
        });
    }

    /**
     * Appends the new page, rebinds the adapter to more_Lists and stops both the refresh and the
     * load-more indicators.
     */
    private void updateUI(List<QuanZiInfo> list) {
        mRecyclerView.setVisibility(View.VISIBLE);
        no_value_show.setVisibility(View.GONE);
        if (list != null) {
            more_Lists.addAll(list);
        }
        mAdapter.setList(more_Lists);
        mAdapter.notifyDataSetChanged();

        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }
}
