/*
 * Shows one topic in full, with the author, time, text, like and comment counts and images in a
 * header, the comments listed below it, and a box that posts a new comment. doBusiness starts two
 * independent requests, getDetail for the header and getPingLun for the comments; their callbacks
 * only parse, then post the UI work to the main-thread handler. The replyTo field links the
 * adapter's reply click to sendPingLun. After a successful send it is cleared and both requests
 * run again, so the counts and the list pick up the new comment.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.DaRenPingLunAdapter;
import ma.dorratro.account.adapter.DynicDetailImageItemAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.DaRenDynic;
import ma.dorratro.account.entity.DaRenDynicImage;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.fragment.FragmentDongTai;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.MyGridView;
import ma.dorratro.account.view.RoundImageView;

/**
 * 一条动态的详情。Extras: topic_id；isquanzi_dongtai（从圈子动态列表来，评论后让它回来时刷新）。
 * getTopicDetail 取正文（content[0]）和图片（images[]），getTopicReply 取评论；
 * 底部发评论（insertTopicReply），点评论的“回复”则回复那条评论。
 */
public class DaRenDynicDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the extras once and sent as topic_id in all three requests.
     */
    private String topic_id;
    /**
     * Only when true does a successful comment set the static FragmentDongTai.isquanzi_dongtai
     * flag.
     */
    private boolean isquanzi_dongtai;
    private RoundImageView iv_dynic_avatar;
    private TextView tv_dynic_name, tv_dynic_time, tv_dynic_content, tv_dynic_count;
    private MyGridView gv_dynic_images;
    private ListView lv_pinglun;
    private EditText et_pinglun;
    private DaRenPingLunAdapter pingLunAdapter;
    /**
     * The adapter holds this exact instance through setList, so updates clear and refill it in
     * place and never replace it.
     */
    private List<DaRenDynic> pingLunList = new ArrayList<DaRenDynic>();
    /** 被回复的评论，null 为直接评论动态 */
    private DaRenDynic replyTo;
    /**
     * Bound to the main looper; every view change made from a network callback is posted here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public int bindLayout() {
        return R.layout.activity_daren_dynic_detail;
    }

    @Override
    public void initView(View view) {
        topic_id = getIntent().getStringExtra("topic_id");
        isquanzi_dongtai = getIntent().getBooleanExtra("isquanzi_dongtai", false);
        TitleUtils.init(this, "动态详情", "", false, true, false, false);

        lv_pinglun = (ListView) view.findViewById(R.id.lv_pinglun);
        et_pinglun = (EditText) view.findViewById(R.id.et_pinglun);
        view.findViewById(R.id.tv_send_pinglun).setOnClickListener(this);

        // The header is inflated without a parent and added as a list header so it scrolls with
        // the comments. On older ListView versions it has to be added before setAdapter.
        View head = LayoutInflater.from(this).inflate(R.layout.head_dynic_detail, null);
        iv_dynic_avatar = (RoundImageView) head.findViewById(R.id.iv_dynic_avatar);
        tv_dynic_name = (TextView) head.findViewById(R.id.tv_dynic_name);
        tv_dynic_time = (TextView) head.findViewById(R.id.tv_dynic_time);
        tv_dynic_content = (TextView) head.findViewById(R.id.tv_dynic_content);
        tv_dynic_count = (TextView) head.findViewById(R.id.tv_dynic_count);
        gv_dynic_images = (MyGridView) head.findViewById(R.id.gv_dynic_images);
        lv_pinglun.addHeaderView(head);

        pingLunAdapter = new DaRenPingLunAdapter(this, new DaRenPingLunAdapter.MyClickListener() {
            @Override
            public void myOnClick(int position, View v) {
                // The position is used directly as an index into pingLunList with no header
                // offset, so the adapter must report its own row index.
                replyTo = pingLunList.get(position);
                et_pinglun.setHint("回复 " + replyTo.getUser_name());
                et_pinglun.requestFocus();
            }
        });
        pingLunAdapter.setList(pingLunList);
        lv_pinglun.setAdapter(pingLunAdapter);
    }

    @Override
    public void doBusiness(Context mContext) {
        // The two responses may arrive in either order; each fills only its own views.
        getDetail();
        getPingLun();
    }

    /**
     * Sends "0" when no one is logged in (null open id), otherwise the logged-in user's uid.
     */
    private String viewer() {
        return GloData.getOpen_id() == null ? "0" : GloData.getUser_uid();
    }

    private void getDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getTopicDetail");
        map.put("topic_id", topic_id);
        map.put("user_id", viewer());
        HttpUtil.start("http://api.app.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // Anything but status "1", or a content field holding the literal text "null",
                    // leaves the header as it was without any message.
                    if (!object.getString("status").equals("1") || "null".equals(object.getString("content"))) {
                        return;
                    }
                    JSONArray content = object.getJSONArray("content");
                    if (content.length() == 0) {
                        return;
                    }
                    Gson gson = new Gson();
                    // Only the first element of content is used as the topic.
                    final DaRenDynic dynic = gson.fromJson(content.getString(0), DaRenDynic.class);
                    final List<DaRenDynicImage> images = new ArrayList<DaRenDynicImage>();
                    // optJSONArray returns null when images is absent, so the image grid is then
                    // set to an empty list.
                    JSONArray imageArray = object.optJSONArray("images");
                    if (imageArray != null) {
                        for (int i = 0; i < imageArray.length(); i++) {
                            images.add(gson.fromJson(imageArray.getString(i), DaRenDynicImage.class));
                        }
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showDetail(dynic, images);
                        }
                    });
                } catch (JSONException e) {
                    // On a parse error nothing is posted and the header keeps its current
                    // contents.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void showDetail(DaRenDynic dynic, List<DaRenDynicImage> images) {
        tv_dynic_name.setText(dynic.getUser_name());
        tv_dynic_content.setText(dynic.getContent());
        // create_time is a numeric string of seconds. With "1700000000", 8*60*60 = 28800 is added
        // and "1700028800" is passed to getStrTime.
        if (!TextUtils.isEmpty(dynic.getCreate_time())) {
            // 服务器时间比本地早八小时，与列表一致
            tv_dynic_time.setText(TimeUtils.getStrTime((Long.parseLong(dynic.getCreate_time()) + 8 * 60 * 60) + ""));
        }
        // Null counts show as "0": with fav null and reply "3" the text becomes "赞 0  评论 3".
        tv_dynic_count.setText("赞 " + nonNull(dynic.getFav_count()) + "  评论 " + nonNull(dynic.getReply_count()));
        String avatar = dynic.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            // The leading-dot check runs before the trim, so "./up/a.jpg" becomes the site root
            // plus "/up/a.jpg".
            if (avatar.startsWith(".")) {
                avatar = "http://www.main-site.example" + avatar.trim().substring(1);
            }
            // The gray color is used both while the image loads and when it fails.
            HttpUtil.getImageLoader().get(avatar, ImageLoader.getImageListener(iv_dynic_avatar,
                    R.color.gray, R.color.gray));
        }
        // A new adapter is set on every call, so a refetch replaces the previous images.
        gv_dynic_images.setAdapter(new DynicDetailImageItemAdapter(images, this));
    }

    private String nonNull(String s) {
        return s == null ? "0" : s;
    }

    private void getPingLun() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getTopicReply");
        map.put("topic_id", topic_id);
        map.put("user_id", viewer());
        HttpUtil.start("http://api.app.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The list stays empty on a bad status or a parse error, and the posted runnable
                // then empties the shown comments.
                final List<DaRenDynic> list = new ArrayList<DaRenDynic>();
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getString("status").equals("1") && !"null".equals(object.getString("content"))) {
                        JSONArray array = object.getJSONArray("content");
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(gson.fromJson(array.getString(i), DaRenDynic.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pingLunList.clear();
                        pingLunList.addAll(list);
                        pingLunAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the send button is registered with this listener.
        if (v.getId() != R.id.tv_send_pinglun) {
            return;
        }
        // Without a login this opens LoginActivity with flag "1" and leaves the typed text in
        // place.
        if (GloData.getOpen_id() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("flag", "1");
            startActivity(intent);
            return;
        }
        // The text is trimmed, so input made only of whitespace counts as empty and is refused.
        String text = et_pinglun.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        sendPingLun(text);
    }

    private void sendPingLun(String text) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "insertTopicReply");
        map.put("topic_id", topic_id);
        map.put("user_id", GloData.getUser_uid());
        // Relies on getLoginInfo().getUser() being present once open_id is set.
        map.put("user_name", GloData.getLoginInfo().getUser().getUser_name());
        map.put("content", text);
        // "0" comments on the topic itself; otherwise the id of the comment chosen through the
        // reply link.
        map.put("reply_id", replyTo == null ? "0" : replyTo.getId());
        HttpUtil.start("http://api.app.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // A response that is not JSON is only logged, so the user sees no result.
                    final boolean ok = new JSONObject(s).getString("status").equals("1");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ok) {
                                // Input, hint and reply target are reset only on success; on
                                // failure they stay so the user can send again.
                                et_pinglun.setText("");
                                et_pinglun.setHint("写评论");
                                replyTo = null;
                                Toast.makeText(DaRenDynicDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                                // 列表页的评论数随之刷新
                                sendBroadcast(new Intent("update_pinglun"));
                                if (isquanzi_dongtai) {
                                    FragmentDongTai.isquanzi_dongtai = true;
                                }
                                // Both requests are repeated so the header counts and the comment
                                // list include the new comment.
                                getDetail();
                                getPingLun();
                            } else {
                                Toast.makeText(DaRenDynicDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only a toast is shown, and the text and reply target stay as
                // they were.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DaRenDynicDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Both lifecycle hooks required by BaseActivity are left empty here.
     */
    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }
}
