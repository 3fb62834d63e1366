/*
 * Shows the travel notes already included in one circle, and lets the user start including another
 * one. doBusiness reads the circle id from the launching intent, shows a non-cancelable loading
 * dialog and calls getYouJiData. Its response appends parsed entries to lists and, through
 * mHandler, either hands them to the adapter in UpdateUI or shows the empty view. Tapping the
 * write icon calls initType, which asks the server whether the user has a draft and opens
 * WriteCoverActivity with its fields or with blank defaults. The static isShouLuYouJi flag can be
 * set by other screens: while it is true, each onResume clears lists and reloads, and onDestroy
 * resets it.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import java.util.Timer;
import java.util.TimerTask;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.IncludeYouJidapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.IncludeYouJiInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 包含在圈子的游记列表
* */
public class IncludedYouJiActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout title_back;
    private ImageView iv_write_youji;
    /**
     * Created with the activity, so it is bound to that thread's looper; runnables posted from the
     * network callbacks run there, where the views may be touched.
     */
    private Handler mHandler = new Handler();
    private XListView lv_youji;
    /**
     * Accumulates parsed entries across calls of getYouJiData. Only onResume replaces it with a
     * new list, so a second fetch into the same list would append duplicates.
     */
    private List<IncludeYouJiInfo> lists = new ArrayList<>();
    private IncludeYouJidapter mAdapter;
    private String quanzi_id; //圈子id
    //设置isShouLuYouJi，回来的时候刷新页面
    public static boolean isShouLuYouJi = false;
    private LinearLayout no_value_show;//空数据界面
    private DialogLoading maDialog;

    @Override
    public int bindLayout() {
        return R.layout.activity_include_youji;
    }

    @Override
    public void initView(View view) {
        title_back = (RelativeLayout) view.findViewById(R.id.title_back);
        iv_write_youji = (ImageView) view.findViewById(R.id.iv_write_youji);
        title_back.setOnClickListener(this);
        iv_write_youji.setOnClickListener(this);
        // Not cancelable, so the user cannot dismiss it; it stays until the finally block or the
        // error listener in getYouJiData dismisses it.
        maDialog = new DialogLoading(this);
        maDialog.setCancelable(false);
        lv_youji = (XListView) view.findViewById(R.id.lv_youji);
        no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
        mAdapter = new IncludeYouJidapter(this);
        lv_youji.setAdapter(mAdapter);
        // Pull-to-refresh and load-more are both off, so the list reloads only through onResume.
        lv_youji.setPullRefreshEnable(false);
        lv_youji.setPullLoadEnable(false);

    }

    @Override
    public void doBusiness(Context mContext) {

        // FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19) on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        StatusBarUtil.StatusBarLightMode(this);

        // Sent as group_id in getYouJiData and passed to the adapter in UpdateUI; it is null if
        // the extra is missing.
        quanzi_id = getIntent().getStringExtra("quanzi_id");
        // Shown before the request is sent; every response or error path dismisses it later.
        maDialog.show();
        getYouJiData();
    }

    /*
    * 获取包含在圈子的游记列表
    * */
    private void getYouJiData() {
        if(lists!=null&&lists.size()>0){
            int size = lists.size();
        }

        // The function value selects the server call, and the list is filtered by this circle and
        // the current user.
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGroupMyGuide");
        map.put("group_id", quanzi_id);
        map.put("user_id", GloData.getUser_uid());
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataStr) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(dataStr);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    // Read as a string first because getString turns a JSON null into the text
                    // "null", which lets the next checks tell "no notes" apart from an array.
                    final String content = jsonObject.getString("content");

                    // Only status "1" counts as success; any other status gives the same network
                    // error toast as a parse failure.
                    if (status.equals("1")) {
                        if (!"null".equals(content)) {
                            // Re-read as an array; if content is neither null nor an array,
                            // getJSONArray throws and the catch shows the toast.
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<IncludeYouJiInfo> token = new TypeToken<IncludeYouJiInfo>() {
                                };
                                // Each element is parsed on its own into an IncludeYouJiInfo and
                                // appended to the shared lists field.
                                IncludeYouJiInfo note = gson.fromJson(jsonArray.getString(i), token.getType());
                                lists.add(note);

                            }
                            //回到主线程，更新UI
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    UpdateUI(lists);
                                }
                            });
                        } else {//此时显示游记为空
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    no_value_show.setVisibility(View.VISIBLE);
                                    lv_youji.setVisibility(View.GONE);
                                }
                            });
                        }


                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToolToast.showShort("网络异常");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToolToast.showShort("网络异常");
                        }
                    });
                } finally {
                    // Runs after every parse outcome: success, bad status or JSONException. It
                    // dismisses the dialog 700 ms later through a one-shot Timer that cancels
                    // itself after firing.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    maDialog.dismiss();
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
                // Transport failures show the toast and dismiss the dialog at once, without the
                // 700 ms delay.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常");
                        maDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Hides the empty view, shows the list, and gives the adapter the circle id and the entry list
     * before redrawing it.
     */
    private void UpdateUI(List<IncludeYouJiInfo> lists) {
        no_value_show.setVisibility(View.GONE);
        lv_youji.setVisibility(View.VISIBLE);
        mAdapter.setQuanZi_id(quanzi_id);
        mAdapter.setList(lists);
        mAdapter.notifyDataSetChanged();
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
            case R.id.title_back:
                // Closes the screen with no enter animation and out_to_right as the exit
                // animation.
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
                break;
            case R.id.iv_write_youji:
                //收录游记，判断有无草稿，有就直接到草稿页面去，否则，就创建新草稿再跳转过去
                if (NetworkUtils.isAccessNetwork(this)) {
                    initType();
                } else {
                    Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initType() {
        // Asks whether the current user has a draft (function isTempGuide). Only the user id is
        // sent, not the circle id.
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "isTempGuide");
        map.put("user_id", GloData.getUser_uid());
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            private JSONArray jsonContent;
            private String guide_id;
            private String title;
            private String tour_range;
            private String tour_type;

            @Override
            public void onResponse(String response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    // Any status other than "1" ends here silently, with no toast and no
                    // navigation.
                    if (!object.getString("status").equals("1")) {
                        return;
                    }
                    String content = object.getString("content");
                    if (TextUtils.isEmpty(content) || content.equals("null")) {//此时写游记的时候，是空白页面
                        // Blank draft: no id or title, with range and type both defaulting to "1".
                        guide_id = "";
                        title = "";
                        tour_range = "1";
                        tour_type = "1";
                    } else {//此时，是有确定了游记的玩法的类型了
                        // The draft fields are read from the array's first object. A missing key
                        // throws and is handled by the catch below.
                        JSONArray jsonArray = new JSONArray(content);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobj = (JSONObject) jsonArray.get(0);
                            guide_id = jsonobj.getString("id");
                            title = jsonobj.getString("title");
                            tour_range = jsonobj.getString("tour_range");
                            tour_type = jsonobj.getString("tour_type");
                        }
                    }
                    //回到主线程，跳转填写游记玩法页面
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the draft fields on, plus isQuanZiShouLuJump set to true for
                            // the receiving screen.
                            Intent intent = new Intent(IncludedYouJiActivity.this, WriteCoverActivity.class);
                            intent.putExtra("guide_id", guide_id);
                            intent.putExtra("title", title);
                            intent.putExtra("tour_range", tour_range);
                            intent.putExtra("tour_type", tour_type);
                            intent.putExtra("isQuanZiShouLuJump", true);
                            startActivity(intent);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToolToast.showShort("网络异常");
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常");
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        isShouLuYouJi = false;//销毁界面时置为false，当走收录过游记的时候再置为true
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // While the flag is true, every resume reloads and a fresh list is created first so old
        // entries are not duplicated. The flag stays true until onDestroy. This reload does not
        // show the dialog, but the finally block still schedules its dismissal.
        if (isShouLuYouJi == true) {
            lists = new ArrayList<>();
            getYouJiData();
        }
        super.onResume();
    }
}
