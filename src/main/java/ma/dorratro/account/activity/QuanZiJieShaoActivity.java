/*
 * Shows the introduction of one group, using values passed in as intent extras, and lets the user
 * leave that group. initView reads the extras and binds the views, and doBusiness then fills them
 * in and loads the logo. Tapping the leave button shows a blocking loading dialog and sends two
 * requests in a chain: deleteJoinGroup first, then updateGroupUserCount only if the first
 * succeeds. Only when the second request succeeds does the screen call the static
 * PullQuanZiOneData callback and close. Every failure branch of either request shows a
 * network-error toast and dismisses the dialog.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanZiJieShaoActivity extends BaseActivity implements View.OnClickListener {
    private String cate_name;
    private String quanzi_jieshao;
    private String imagePath_quanzi;
    private String quanzi_name;
    private String quanzi_id;
    private String cate_id;
    private ImageView iv_logo;
    private TextView tv_quanzi_name;
    private TextView tv_quanzi_fenlei;
    private TextView tv_tuichu_quanzi;
    private EditText et_quanzi_jieshao;
    private DialogLoading dialogLoading;
    /**
     * Created when the activity is constructed, so the Runnables posted from the request callbacks
     * run on the thread that built the activity, where the views and the dialog can be touched.
     */
    private Handler mHandler = new Handler();
    /**
     * Static, so one registered callback is shared by every instance of this screen and outlives
     * any single one of them.
     */
    private static PullQuanZiOneData pulldataQuanZi;

    @Override
    public int bindLayout() {
        return R.layout.activity_quanzi_jieshao;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "圈子介绍", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        // The category label comes from the "quanzi_name" extra, while the displayed name comes
        // from "quanzi_namettwo"; any caller has to fill the extras under these exact keys.
        cate_name = getIntent().getStringExtra("quanzi_name");
        quanzi_jieshao = getIntent().getStringExtra("quanzi_jieshao");
        imagePath_quanzi = getIntent().getStringExtra("imagePath");
        quanzi_name = getIntent().getStringExtra("quanzi_namettwo");
        quanzi_id = getIntent().getStringExtra("quanzi_id");
        cate_id = getIntent().getStringExtra("cate_id");
        init(view);
    }

    private void init(View view) {
        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
        tv_quanzi_name = (TextView) view.findViewById(R.id.tv_quanzi_name);
        tv_quanzi_fenlei = (TextView) view.findViewById(R.id.tv_quanzi_fenlei);
        tv_tuichu_quanzi = (TextView) view.findViewById(R.id.tv_tuichu_quanzi);
        et_quanzi_jieshao = (EditText) view.findViewById(R.id.et_quanzi_jieshao);
        // Turning focus off makes the introduction read-only, so tapping it does not open the
        // keyboard.
        et_quanzi_jieshao.setFocusable(false);
        tv_tuichu_quanzi.setOnClickListener(this);
        dialogLoading = new DialogLoading(this);
        // The dialog cannot be dismissed with Back, so it stays up until a request callback
        // dismisses it.
        dialogLoading.setCancelable(false);
    }

    @Override
    public void doBusiness(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarUtil.StatusBarLightMode(QuanZiJieShaoActivity.this);
        tv_quanzi_name.setText(quanzi_name);
        et_quanzi_jieshao.setText(quanzi_jieshao);
        tv_quanzi_fenlei.setText(cate_name);
        // An empty path skips loading, so the logo keeps whatever image the layout gives it.
        if (!imagePath_quanzi.isEmpty()) {
            // The same placeholder drawable is used while the image loads and if loading fails.
            ImageLoader.ImageListener image_listener = ImageLoader.getImageListener(iv_logo,R.drawable.moren_bgicon,R.drawable.moren_bgicon);
            // A path that starts with "." is treated as relative: the first character is removed
            // and the rest is appended to the content host. For example, "./img/a.png" becomes
            // "/img/a.png" after the host.
            if(imagePath_quanzi.startsWith(".")){
                String url = imagePath_quanzi.trim().substring(1,imagePath_quanzi.trim().length());
                HttpUtil.getImageLoader().get("http://www.content-host.example"+url,image_listener);
            } else {
                HttpUtil.getImageLoader().get(imagePath_quanzi,image_listener);
            }
        }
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
            case R.id.tv_tuichu_quanzi:
                // The dialog is shown before the request starts and stays up through both chained
                // requests until one of their callbacks dismisses it.
                dialogLoading.show();
                tuiChuQuanZi();
                break;
        }
    }

    // 退出圈子
    private void tuiChuQuanZi() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        // With no open id, the request sends user_id "0"; otherwise it sends the stored user uid.
        if (GloData.getOpen_id() == null) {
            map.put("user_id", "0");
        } else {
            map.put("user_id", GloData.getUser_uid());
        }
        map.put("function", "deleteJoinGroup");
        map.put("group_id",quanzi_id);
        HttpUtil.start("http://newapi.api-host.example/getFunction", map, new Response.Listener<String>() {
            private JSONArray jsonContent;
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsObject = new JSONObject(response);
                    // Only a status of "1" counts as success. If "status" is missing, getString
                    // throws JSONException and the catch branch below runs.
                    if (jsObject.getString("status").equals("1")) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                             // The dialog is left showing here, because updateQuanziNum dismisses
                             // it once the second request finishes.
                             updateQuanziNum();
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(QuanZiJieShaoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                                dialogLoading.dismiss();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToolToast.showShort("网络异常");
                            dialogLoading.dismiss();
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
                        ToolToast.showShort("网络异常");
                        dialogLoading.dismiss();
                    }
                });
            }
        });
    }

    // 退出圈子后接口
    private void updateQuanziNum(){
        // Sent only after deleteJoinGroup returns status "1". This request carries just the app
        // key and the group id, with no user id.
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "updateGroupUserCount");
        map.put("group_id", quanzi_id);
        HttpUtil.start("http://newapi.api-host.example/getFunction", map, new Response.Listener<String>() {
            private JSONArray jsonContent;

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsObject = new JSONObject(response);
                    if (jsObject.getString("status").equals("1")) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(QuanZiJieShaoActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                                // The callback is optional; when none is registered, the screen
                                // just shows the toast and closes.
                                if (pulldataQuanZi!=null){
                                    pulldataQuanZi.pullQuanziOneData();
                                }
                                dialogLoading.dismiss();
                                // The dialog is dismissed before finish so that it is not still
                                // attached when the activity's window goes away.
                                finish();
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(QuanZiJieShaoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                                dialogLoading.dismiss();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToolToast.showShort("网络异常");
                            dialogLoading.dismiss();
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
                        ToolToast.showShort("网络异常");
                        dialogLoading.dismiss();
                    }
                });
            }
        });
    }

    // 退出圈子后通过回调刷新圈子信息
    public static QuanZiJieShaoActivity.PullQuanZiOneData getPullQuanZiData() {
        // Returns the callback stored by setPullQuanZiData, or null if none has been stored.
        return pulldataQuanZi;
    }

    public static void setPullQuanZiData(QuanZiJieShaoActivity.PullQuanZiOneData pulldata) {
        // A callback must be stored here before a leave succeeds, or it will not be notified;
        // setting it again replaces the previous one for all instances.
        QuanZiJieShaoActivity.pulldataQuanZi = pulldata;
    }

    /**
     * It is invoked on the main-thread Handler after a successful leave, just before this screen
     * finishes, so the implementer can refresh its group data.
     */
    public interface PullQuanZiOneData {

        void pullQuanziOneData();
    }
}
