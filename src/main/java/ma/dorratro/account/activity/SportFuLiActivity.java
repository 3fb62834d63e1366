/*
 * Loads welfare articles from the remote getPlayerWelfare function into a list that supports
 * pull-to-refresh and load-more, ten items per page. doBusiness starts the first load when the
 * network is reachable. onRefresh and onLoadMore set mPage and appendPending before they call
 * getMatcfuliList again. Each response refills matchArticleInfos with the current page only, and
 * UpdateMatch appends that page to more_lists, the list the adapter shows. A failed request steps
 * mPage back, so the next load-more asks for the same page again.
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

public class SportFuLiActivity extends BaseActivity implements XListView.IXListViewListener{

    private LinearLayout no_value_show;
    private DialogLoading fuli_dialog;
    private XListView lv_fuli;
    /**
     * Cleared at the start of every request and refilled by its response, so it only ever holds
     * the latest page.
     */
    private List<MatchArticleInfo> matchArticleInfos = new ArrayList<>();  //当前页数据
    /**
     * Passed to the adapter by UpdateMatch; onRefresh replaces it with a new list rather than
     * clearing it.
     */
    private List<MatchArticleInfo> more_lists =new ArrayList<>();          //全部已加载数据
    /**
     * One-based page number; getMatcfuliList turns it into the request offset.
     */
    private int mPage = 1;                            //第几页数据
    private int count = 10;                           //每页请求的数据

    private MatchTwoAdapter mAdapter;
    private Handler mHandler = new Handler();   // 实例化Handler

    /**
     * Starts true so the first load appends. onRefresh and onLoadMore set it to true, and
     * UpdateMatch sets it back to false after appending, so each request appends its page at most
     * once.
     */
    private boolean appendPending = true;// 上拉加载更多时,修改状态

    @Override
    public int bindLayout() {
        return R.layout.activity_sport_fuli;
    }


    @Override
    public void initView(View view) {
        TitleUtils.init(this, "运动玩咖福利", "", false, true,false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                finish();
                // The 0 means no enter animation for the screen underneath, while this one slides
                // out to the right.
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });

        fuli_dialog = new DialogLoading(this);
        // The dialog can't be cancelled by the user; only the response's finally block or the
        // error listener dismiss it.
        fuli_dialog.setCancelable(false);
        lv_fuli = (XListView) view.findViewById(R.id.lv_fuli);
        no_value_show = (LinearLayout)view.findViewById(R.id.no_value_show);
        lv_fuli.setXListViewListener(this);
        lv_fuli.setPullRefreshEnable(true);
        // Load-more starts enabled and is turned off only when the server answers with its no-data
        // message.
        lv_fuli.setPullLoadEnable(true);
        //给ListView设置Adapter
        mAdapter = new MatchTwoAdapter(this);
        lv_fuli.setAdapter(mAdapter);
    }

    @Override
    public void doBusiness(Context mContext){
        // FLAG_TRANSLUCENT_STATUS only exists from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // With no network no request is sent and the list stays empty until the user pulls to
        // refresh.
        if (NetworkUtils.isAccessNetwork(this)){
            fuli_dialog.show();
            getMatcfuliList();
        }else{
            ToolToast.showShort("请检查网络");
        }

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy(){

    }


    private void getMatcfuliList(){
        // Only the page buffer is cleared here; pages already added to more_lists stay shown.
        if (matchArticleInfos != null && matchArticleInfos.size() > 0) {
            matchArticleInfos.clear();
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getPlayerWelfare");
        // Offset of the page's first item, e.g. mPage 3 with count 10 gives offset 20.
        map.put("offset", (mPage - 1)*count + "");
        map.put("count", count + "");
        HttpUtil.start("http://api.example/getFunction",map, new Response.Listener<String>() {

            @Override
            public void onResponse(String dataStr){
                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    // getString throws JSONException if a key is missing, which falls into the
                    // catch below.
                    String status = jsonObject.getString("status");
                    final String msg = jsonObject.getString("msg");
                    String content = jsonObject.getString("content");
                    if (status.equals("1")){
                        // The server can send the text "null" as content; then no items are added,
                        // but the status-1 branch still runs.
                        if (!"null".equals(content)){
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            Gson mGson = new Gson();
                            for (int i = 0;i<jsonArray.length();i++){
                                TypeToken<MatchArticleInfo> type = new TypeToken<MatchArticleInfo>(){};
                                MatchArticleInfo mInfo = mGson.fromJson(jsonArray.getString(i),type.getType());
                                matchArticleInfos.add(mInfo);     //当前页返回的数据
                            }
                        }

                        // mHandler was created on the activity's thread, so the view changes
                        // inside run there.
                        mHandler.post(new Runnable() {  // handler修改UI
                            @Override
                            public void run() {
                                // A later page that reports no data gets a toast and load-more is
                                // switched off. UpdateMatch is not called, so more_lists keeps its
                                // earlier pages.
                                if (mPage > 1 && "暂无数据！".trim().equals(msg)){
                                    Toast.makeText(SportFuLiActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                    closeRefresh();
                                    lv_fuli.setPullLoadEnable(false);          // 当显示最后一条数据时，加载数据设置为false

                                }else {
                                    // An empty first page shows the placeholder instead of the
                                    // list. UpdateMatch still runs, so the adapter gets whatever
                                    // more_lists holds.
                                    if (mPage == 1 && "暂无数据！".trim().equals(msg.trim())) {
                                        lv_fuli.setPullLoadEnable(false);// 当显示最后一条数据时，加载数据设置为false
                                        closeRefresh();                 // 关闭刷新布局
                                        no_value_show.setVisibility(View.VISIBLE);
                                        lv_fuli.setVisibility(View.GONE);
                                    }else {
                                        lv_fuli.setVisibility(View.VISIBLE);
                                        no_value_show.setVisibility(View.GONE);
                                        // Turned back on because a refresh may follow an earlier
                                        // end-of-data.
                                        lv_fuli.setPullLoadEnable(true);            // 默认有加载更多
                                    }
                                    UpdateMatch(matchArticleInfos);
                                }

                            }
                        });

                    }else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToolToast.showShort("网络异常");
                                // Steps the page back so the next load-more asks for the same
                                // offset; page 1 is never lowered.
                                if (mPage > 1) {
                                    mPage = mPage - 1;
                                }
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
                            if (mPage > 1) {
                                mPage = mPage - 1;
                            }
                            closeRefresh();
                        }
                    });
                }finally {
                    // The finally block runs on success and on parse failure, so in both cases the
                    // dialog is dismissed 600 ms after the response.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    fuli_dialog.dismiss();
                                    timer.cancel();
                                }
                            },600);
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
                        ToolToast.showShort("网络异常");
                        if (mPage > 1) {
                            mPage = mPage - 1;
                        }
                        // The error listener has no finally block, so it dismisses the dialog
                        // itself, without the delay.
                        fuli_dialog.dismiss();
                        closeRefresh();
                    }
                });

            }
        });

    }

    /**
     * The parameter hides the field of the same name; callers pass the current page buffer.
     */
    private void UpdateMatch(List<MatchArticleInfo> matchArticleInfos){
        // 每次加载一页数据，添加到more_lists中
        if (appendPending) {
            if (matchArticleInfos != null) {
                more_lists.addAll(matchArticleInfos);
            }
            mAdapter.setList(more_lists);  // 把全部的数据设置给Adapter
            mAdapter.notifyDataSetChanged(); // 更新数据
            appendPending = false;
            closeRefresh();
        }

    }

    @Override
    public void onRefresh() {
        // A refresh restarts at offset 0 and drops the pages loaded so far.
        mPage = 1;
        more_lists = new ArrayList<>();
        appendPending = true;
        getMatcfuliList();

    }

    @Override
    public void onLoadMore(){
        appendPending = true;
        // The page goes up before the request; the failure paths lower it again.
        mPage = mPage + 1;
        getMatcfuliList();

    }

    /**
     * Stops both the refresh and the load-more indicators, since either kind of request may be the
     * one finishing.
     */
    public void closeRefresh(){
        // 关闭刷新布局
        lv_fuli.stopLoadMore();
        lv_fuli.stopRefresh();
    }

}
