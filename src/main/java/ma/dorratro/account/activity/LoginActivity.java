/*
 * Signs the user in by phone and password, or starts third-party login through the WeChat SDK or
 * QQLogin. The phone flow checks the inputs and the network, shows a loading dialog that cannot be
 * cancelled, and posts the credentials. On success it saves the user to GloData and to the "login"
 * preferences, tells the registered listener, and closes the page. Static fields carry state
 * between screens: the listener, the marks flag, and the current instance that finishLogin closes.
 * Every result of the request is posted to the handler, and each path dismisses the dialog.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.MyApplication;
import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.LoginInfo;
import ma.dorratro.account.entity.MobileAndPwd;
import ma.dorratro.account.entity.NewUser;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.third.QQLogin;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号 + 密码登录，或微信、QQ 登录。登录成功后把用户存进 GloData 和 "login" 偏好，
 * 通知圈子页刷新，然后关闭本页回到打开它的页面。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /** 登录成功后通知圈子页刷新 */
    public interface PullQuanZiOneData {
        /**
         * Called on the UI thread after the new user has been saved, so the listener can read that
         * user from GloData.
         */
        void pullQuanziOneData();
    }

    /**
     * Static, so it outlives any one page; set through setPullQuanZiData and called on every
     * successful phone login while it is set.
     */
    private static PullQuanZiOneData pulldataQuanZi;

    public static void setPullQuanZiData(PullQuanZiOneData pulldata) {
        LoginActivity.pulldataQuanZi = pulldata;
    }

    /** 本页是否由某个页面带 flag "1" 打开（登录后回到那个页面） */
    public static boolean marks;

    /** 当前显示的登录页，供第三方登录完成后关闭 */
    private static LoginActivity instance;

    private EditText et_mobile, et_password;
    private Button btn_login;
    private TextView tv_weixin, tv_qq;
    private DialogLoading dialog;
    /**
     * Created with the activity on the main thread, so it posts to the main looper and the
     * response handling runs on the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * 关闭登录页（微信登录、绑定手机号完成后调用）
     */
    public static void finishLogin() {
        // Does nothing when no login page is open.
        if (instance != null) {
            instance.finish();
            // No enter animation for the page below, while this page slides out to the right.
            instance.overridePendingTransition(0, R.anim.out_to_right);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "登录", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        et_mobile = (EditText) findViewById(R.id.et_login_mobile);
        et_password = (EditText) findViewById(R.id.et_login_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_weixin = (TextView) findViewById(R.id.tv_login_weixin);
        tv_qq = (TextView) findViewById(R.id.tv_login_qq);
        btn_login.setOnClickListener(this);
        tv_weixin.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        dialog = new DialogLoading(this);
        // Not cancelable, so the user cannot dismiss it while a request is in flight; only the
        // response handlers close it.
        dialog.setCancelable(false);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Set here and cleared in destroy; finishLogin relies on this pair.
        instance = this;
        // Any flag other than "1", or no flag at all, sets marks to false.
        marks = "1".equals(getIntent().getStringExtra("flag"));
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        // Cleared only if it still refers to this page, so a newer login page stays reachable.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The phone number is trimmed, but the password is used exactly as typed.
                String mobile = et_mobile.getText().toString().trim();
                String password = et_password.getText().toString();
                // Checks run in order and stop at the first failure: empty phone, empty password,
                // no network. The dialog opens only when the request is actually sent.
                if (TextUtils.isEmpty(mobile)) {
                    ToolToast.showShort("请输入手机号");
                } else if (TextUtils.isEmpty(password)) {
                    ToolToast.showShort("请输入密码");
                } else if (!NetworkUtils.isAccessNetwork(this)) {
                    ToolToast.showShort("网络异常!请检查网络");
                } else {
                    dialog.show();
                    login(mobile, password);
                }
                break;
            case R.id.tv_login_weixin:
                // 授权结果由 WXEntryActivity 交给 WeiXinLogin
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for the user-profile scope, and the state value comes back
                // unchanged with the authorization result.
                req.scope = "snsapi_userinfo";
                req.state = "login";
                // sendReq returns false when the request cannot be handed to the WeChat client,
                // which is reported as the client not being installed.
                if (!MyApplication.api.sendReq(req)) {
                    ToolToast.showShort("请先安装微信客户端");
                }
                break;
            case R.id.tv_login_qq:
                new QQLogin().login();
                break;
            default:
                break;
        }
    }

    /**
     * 手机号密码登录，成功时 content.user 是用户信息，失败时 msg 是原因
     */
    private void login(final String mobile, final String password) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("mobile", mobile);
        map.put("password", password);
        HttpUtil.start("https://api.example/login", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equals("1")) {
                        // content is read with getString and parsed again, which works whether the
                        // server sends it as a nested object or as a JSON-encoded string.
                        JSONObject content = new JSONObject(object.getString("content"));
                        // Gson maps the user object onto NewUser.
                        final NewUser user = new Gson().fromJson(content.getString("user"), NewUser.class);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // Saved before the listener runs and before the page closes, so
                                // anything reacting to the login sees the new user.
                                saveLogin(user, mobile, password);
                                if (pulldataQuanZi != null) {
                                    pulldataQuanZi.pullQuanziOneData();
                                }
                                finish();
                                overridePendingTransition(0, R.anim.out_to_right);
                            }
                        });
                    } else {
                        // A missing msg field throws and falls through to the generic failure
                        // toast below.
                        final String msg = object.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                ToolToast.showShort(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Any malformed or incomplete reply lands here and still dismisses the dialog.
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            ToolToast.showShort("登录失败，请稍候重试！");
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors close the dialog and show a retry toast, and the entered text
                // stays in the fields.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        ToolToast.showShort("网络异常，请稍候重试！");
                    }
                });
            }
        });
    }

    /**
     * 保存登录的用户：GloData 与 "login" 偏好，同微信登录
     */
    private void saveLogin(NewUser user, String mobile, String password) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setUser(user);
        // Any previous login info in GloData is replaced by a new LoginInfo holding only this
        // user.
        GloData.setLoginInfo(loginInfo);
        GloData.setOpen_id(user.getOpen_id());
        GloData.setUser_uid(user.getUid());
        GloData.setMoney(user.getMoney());
        GloData.setIs_golf(user.getIs_golf());
        MobileAndPwd mapp = new MobileAndPwd();
        mapp.setMoblie(mobile);
        mapp.setPassword(password);
        // The phone and password are kept in GloData alongside the user fields set above.
        GloData.setMobileAndPwd(mapp);

        SharedPreferences shared = getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // type is "mobile" for this flow; the nickname and open id come from the server's user
        // record.
        editor.putString("type", "mobile");
        editor.putString("mobile", mobile);
        editor.putString("nickName", user.getUser_name());
        editor.putString("openid", user.getOpen_id());
        // commit writes synchronously, so the values are on disk before the success handler closes
        // the page.
        editor.commit();
    }
}
