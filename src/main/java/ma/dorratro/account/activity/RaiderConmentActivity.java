/*
 * Shows the paged comments for one guide entry, identified by the "raider_id" intent extra, and
 * lets the user post a new comment. onCreate binds the views, wires the listeners and then fetches
 * page 1. Pull-to-refresh resets mPage and the list, load-more advances mPage, and both call
 * ShowComment. Each response is parsed on the callback, then appended to the shared list and
 * handed to the adapter on the main thread through mHandler. A successful post puts a locally
 * built CommentInfo at the head of that same list instead of reloading, and the send button is
 * enabled only while the input box holds text.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.RaiderConmentAdapter;
import ma.dorratro.account.entity.CommentInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.UserCommentInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ActionBarUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class RaiderConmentActivity extends AppCompatActivity implements View.OnClickListener, XListView.IXListViewListener {
    XListView     lv_conment;
    RaiderConmentAdapter conment_Adapter;
    String        raider_id;
    /**
     * mPage is the 1-based page asked for next, and mCount is the page size sent as "count".
     */
    private int   mPage  = 1;
    private int   mCount = 10;
    private Handler mHandler = new Handler();
    /**
     * Holds every comment loaded so far. Page loads append to it, new posts are put at its head,
     * and onRefresh swaps in a fresh instance.
     */
    private LinkedList<CommentInfo> list = new LinkedList<CommentInfo>();
    EditText edittext;
    Button btn_send_comment;
    LinearLayout ll_nodata;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raider_conment);
        ActionBarUtils.topActionBar(this);
        raider_id = getIntent().getStringExtra("raider_id");
        TitleUtils.init(this, "攻略评论", "", true, true, false, false);
        initView();
        addAction();
        ShowComment(raider_id);
    }

    private void addAction() {
        // Load-more stays off until a page response arrives; the success handler turns it on.
        lv_conment.setPullLoadEnable(false);
        lv_conment.setPullRefreshEnable(true);
        lv_conment.setXListViewListener(this);
        conment_Adapter = new RaiderConmentAdapter(this);
        lv_conment.setAdapter(conment_Adapter);

        btn_send_comment.setOnClickListener(this);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0,R.anim.out_to_right);
            }
        });
        // Keeps the send button in step with the input: any text enables it with the send
        // background, and an empty box disables it with the sendprg background.
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    btn_send_comment.setEnabled(true);
                    btn_send_comment.setBackgroundResource(R.drawable.send);
                } else {
                    btn_send_comment.setEnabled(false);
                    btn_send_comment.setBackgroundResource(R.drawable.sendprg);
                }

            }
        });

    }


    private void initView() {
        lv_conment = (XListView) findViewById(R.id.lv_conment);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        edittext = (EditText) findViewById(R.id.edittext);
        btn_send_comment = (Button) findViewById(R.id.btn_send_comment);
    }

    private void ShowComment(String raider_id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("module", "Issue");
        map.put("model", "issueContent");
        map.put("row_id", raider_id);
        // Count and page go as decimal strings; for example, the third load-more sends page "4"
        // with count "10".
        map.put("count", mCount + "");
        map.put("page", mPage + "");
        HttpUtil.start("http://www.tripguide.example/getComments", map, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                System.out.println("--评论：-s---" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    Integer.parseInt(jsonObject.getString("total_count"));
                    if (status.equals("1")) {
                        Gson gson = new Gson();
                        String conments = jsonObject.getString("comments");
                        TypeToken<List<CommentInfo>> takens = new TypeToken<List<CommentInfo>>() {
                        };
                        final List<CommentInfo> pageComments = gson.fromJson(conments, takens.getType());
                        // View changes are posted to mHandler, which was created while the
                        // activity was built on the main thread, so they run on the UI thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Turned on for every successful response, then turned off again
                                // below when a later page comes back empty.
                                lv_conment.setPullLoadEnable(true);
                                // An empty first page swaps the list for the ll_nodata view. An
                                // empty later page stops paging and shows a toast. With 25
                                // comments and count 10, page 3 returns 5 and page 4 returns none,
                                // which turns load-more off.
                                if (pageComments == null || pageComments.size() == 0) {
                                    if (mPage == 1) {
                                        lv_conment.setVisibility(View.GONE);
                                        ll_nodata.setVisibility(View.VISIBLE);
                                    } else {
                                        lv_conment.setPullLoadEnable(false);
                                        ToolToast.showShort("暂无更多评论");
                                    }
                                } else {
                                    list.addAll(pageComments);
                                }
                                // The adapter always receives the whole accumulated list, not just
                                // the new page.
                                conment_Adapter.setList(list);

                            }
                        });
                    } else {
                        final String error = jsonObject.getString("error");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToolToast.showShort(error);
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether the status was good, bad or the JSON failed to parse, so the
                    // pull indicators always stop after a response.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopRefresh();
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
                        stopRefresh();
                        ToolToast.showShort("网络异常");
                    }
                });
            }
        });
    }

    /**
     * Stops both the refresh and the load-more indicators, because either gesture may have started
     * the request.
     */
    public void stopRefresh() {
        lv_conment.stopLoadMore();
        lv_conment.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1 with a new list, so pages loaded again are not added on top of the
        // old entries.
        mPage = 1;
        list = new LinkedList<>();
        ShowComment(raider_id);

    }

    @Override
    public void onLoadMore() {
        // The page counter moves forward before the request is sent.
        mPage++;
        ShowComment(raider_id);
    }

    /**
     * 发布评论
     */
    private void publishComment(final String content, final String raider_id) {
        // Disabled while the post is in flight. It is switched back on in the response's finally
        // block or in the error handler, based on whether the box still holds text.
        btn_send_comment.setEnabled(false);
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("module", "Issue");
        map.put("model", "issueContent");
        // Unlike the fetch, a post also carries the logged-in user's open_id.
        map.put("open_id", GloData.getOpen_id());
        map.put("row_id", raider_id);
        map.put("content", content);
        HttpUtil.start("http://www.tripguide.example/addComment", map, new Response.Listener<String>() {

            @Override
            public void onResponse(String dataStr) {
                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        jsonObject.getString("msg");
                        mHandler.post(new Runnable() {

                            @SuppressLint("SimpleDateFormat")
                            @Override
                            public void run() {
                                edittext.setText("");
                                CommentInfo commentInfo = new CommentInfo();
                                // Builds the new entry from GloData's current user info, with a
                                // fixed time label, so it can be shown without a reload.
                                UserCommentInfo user = new UserCommentInfo(GloData.getUserInfo().getUid(), GloData.getUserInfo().getAvtar().getAvatar256(),
                                        GloData.getUserInfo().getNickname());
                                commentInfo.setContent(content);
                                commentInfo.setComment_time("刚刚");
                                commentInfo.setUser(user);
                                // Put at the head so the newest comment shows first.
                                list.addFirst(commentInfo);
                                conment_Adapter.setList(list);
                                ToolToast.showShort("评论成功");
                                // The list has just gained an entry, so this branch brings the
                                // list back and hides ll_nodata when the empty state was showing.
                                if (list.size() > 0) {
                                    lv_conment.setVisibility(View.VISIBLE);
                                    ll_nodata.setVisibility(View.GONE);
                                    ;
                                } else {
                                    lv_conment.setVisibility(View.GONE);
                                    ll_nodata.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                    } else {
                        final String error = jsonObject.getString("error");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToolToast.showShort(error);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // 根据输入框内容恢复发送按钮状态
                    if (edittext.getText().length() > 0) {
                        btn_send_comment.setEnabled(true);
                    } else {
                        btn_send_comment.setEnabled(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network error restores the send button the same way the response path does,
                // then shows a toast.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (edittext.getText().length() > 0) {
                            btn_send_comment.setEnabled(true);
                        } else {
                            btn_send_comment.setEnabled(false);
                        }
                        ToolToast.showShort("网络异常");
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The send button is the only view routed to this listener.
        switch (v.getId()) {
            case R.id.btn_send_comment:
                publishComment(edittext.getText().toString(), raider_id);
                break;
        }
    }


}
