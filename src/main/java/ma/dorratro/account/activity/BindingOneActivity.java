/*
 * Screen that links a mobile number to the account identified by the stored open_id. doBusiness
 * shows the nickname and avatar from the intent and keeps the flag extra. The bind button checks
 * the number's length and the network, shows a blocking loading dialog and calls bindMobile. Each
 * of the four server outcomes (success, rejection with a message, an unparseable reply or a
 * network error) is posted to the main thread, dismisses the dialog and shows a toast. On success,
 * flag "0" opens MainActivity, any other flag calls LoginActivity.finishLogin, and then this
 * screen finishes.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号：微信登录的账号还没有手机号时由 WeiXinLogin 打开（imageUrl、nickName、flag），
 * 绑定成功后结束登录。
 */
public class BindingOneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_head;
    private TextView tv_name;
    private EditText et_mobile;
    private Button btn_binding;
    private DialogLoading dialog;
    private String flag;
    /**
     * This Handler is bound to the thread that creates the activity; the Volley callbacks post
     * every dialog and toast change through it.
     */
    private Handler mHandler = new Handler();

    @Override
    public int bindLayout() {
        return R.layout.activity_binding_one;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "绑定手机号", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        iv_head = (ImageView) findViewById(R.id.iv_binding_head);
        tv_name = (TextView) findViewById(R.id.tv_binding_name);
        et_mobile = (EditText) findViewById(R.id.et_binding_mobile);
        btn_binding = (Button) findViewById(R.id.btn_binding);
        btn_binding.setOnClickListener(this);
        dialog = new DialogLoading(this);
        // Because the dialog is non-cancelable, only bindMobile's callbacks close it once it is
        // shown.
        dialog.setCancelable(false);
    }

    @Override
    public void doBusiness(Context mContext) {
        // flag is read once here and is checked only after a successful bind.
        flag = getIntent().getStringExtra("flag");
        tv_name.setText(getIntent().getStringExtra("nickName"));
        // The avatar is loaded asynchronously by the image loader's shared instance.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imageUrl"), iv_head);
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_binding:
                String mobile = et_mobile.getText().toString().trim();
                // Only the length is checked: the trimmed text must be exactly 11 characters.
                if (mobile.length() != 11) {
                    ToolToast.showShort("请输入正确的手机号");
                } else if (!NetworkUtils.isAccessNetwork(this)) {
                    ToolToast.showShort("网络异常!请检查网络");
                } else {
                    // The dialog goes up before the request starts, and every callback path in
                    // bindMobile dismisses it.
                    dialog.show();
                    bindMobile(mobile);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 把手机号绑定到已登录（open_id）的微信账号，成功 status 为 "1"，失败时 msg 是原因
     */
    private void bindMobile(String mobile) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        // open_id is read from GloData at the moment the request is built.
        map.put("open_id", GloData.getOpen_id());
        map.put("mobile", mobile);
        HttpUtil.start("http://api.example/bindMobile", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing status or msg throws JSONException, which the catch below reports
                    // as a generic failure.
                    if (object.getString("status").equals("1")) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                ToolToast.showShort("绑定成功");
                                // With the constant first in the comparison, a null flag takes the
                                // finishLogin branch.
                                if ("0".equals(flag)) {
                                    startActivity(new Intent(BindingOneActivity.this, MainActivity.class));
                                } else {
                                    LoginActivity.finishLogin();
                                }
                                // The screen finishes after the navigation step in both branches.
                                finish();
                            }
                        });
                    } else {
                        // The server's rejection text is shown to the user as it is.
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
                    e.printStackTrace();
                    // An unparseable reply gets a retry message that differs from the
                    // network-error one below.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            ToolToast.showShort("绑定失败，请稍候重试！");
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures, such as no response or an HTTP error, come here instead of
                // onResponse.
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
}
