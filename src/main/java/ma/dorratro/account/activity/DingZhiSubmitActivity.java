/*
 * Sends a user-entered destination, an optional remark and the intent's "code" to the
 * custom-address endpoint. BaseActivity supplies the layout from bindLayout and calls initView and
 * doBusiness to set up views, the loading dialog and code. onClick checks the input and the
 * network, then submitDingZhiData posts the form. Every reply path posts its UI work to mHandler
 * and re-enables the submit button. On success a dialog opens, and its button clears the fields
 * and calls the static pullData listener before the activity finishes.
 */
package ma.dorratro.account.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.constants.CustomConstants;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONException;
import org.json.JSONObject;

public class DingZhiSubmitActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_submit;
    private EditText et_mudidi, et_content;
    private DialogLoading submit_dialog;
    private Handler mHandler = new Handler();
    /**
     * Read from the intent in doBusiness; it is sent only when not null.
     */
    private String code;
    private TextView tv_title, tv_where, tv_mudidi, tv_say;
    /**
     * Static, so it outlives any single activity instance. It is registered elsewhere through
     * setPulldata and is called once, when the user confirms the success dialog.
     */
    private static pullData pulldata;


    @Override
    public int bindLayout() {
        return R.layout.activity_dizhi;
    }

    @Override
    public void initView(View view) {
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        et_mudidi = (EditText) view.findViewById(R.id.et_mudidi);
        et_content = (EditText) view.findViewById(R.id.et_content);
        iv_submit = (ImageView) view.findViewById(R.id.iv_submit);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_where = (TextView) view.findViewById(R.id.tv_where);
        tv_mudidi = (TextView) view.findViewById(R.id.tv_mudidi);
        tv_say = (TextView) view.findViewById(R.id.tv_say);
        // Both buttons route to onClick, which tells them apart by view id.
        iv_submit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // Needs the TextViews found above, so it must stay after the findViewById calls.
        setTextStyle();
    }

    @Override
    public void doBusiness(Context mContext) {

        // The translucent status bar is only requested on KitKat (API 19) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        submit_dialog = new DialogLoading(this);
        // The back key cannot close the loading dialog, so it stays until a reply path dismisses
        // it.
        submit_dialog.setCancelable(false);
        code = getIntent().getStringExtra("code");

    }

    // 自定义地点提交

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
                break;
            case R.id.iv_submit:
                // The text is trimmed first, so a destination of only spaces counts as empty and
                // nothing is sent.
                if (TextUtils.isEmpty(et_mudidi.getText().toString().trim())) {
                    Toast.makeText(DingZhiSubmitActivity.this, "请填写目的地", Toast.LENGTH_SHORT).show();
                } else {

                    // The network is checked before the request, so offline taps only show a toast
                    // and never disable the button.
                    if (NetworkUtils.isAccessNetwork(this)) {
                        submitDingZhiData();
                    } else {
                        ToolToast.showShort("网络异常,请检查网络");
                    }
                }
                break;
            default:
                break;

        }
    }

    private void submitDingZhiData() {

        submit_dialog.show();
        // Disabled to block double submission. It is re-enabled on a network error, on any server
        // error or unreadable reply, or by the success dialog's button.
        iv_submit.setEnabled(false);
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        if (code != null) {
            map.put("code", code);
        }
        map.put("destination", et_mudidi.getText().toString().trim());
        // The remark is sent only when non-empty after trimming; the destination is always sent.
        if (!TextUtils.isEmpty(et_content.getText().toString().trim())) {
            map.put("remark", et_content.getText().toString().trim());
        }
        HttpUtil.start("http://www.app-backend.example/index.php?s=api/event/custom_address", map,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(s);
                            String status = jsonObject.getString("status");
                            // Only status "1" counts as success; any other value falls to the
                            // error branch.
                            if (status.equals("1")) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDingZhiDialog();
                                    }
                                });
                            } else {
                                // If the reply has no "error" key this throws, and the catch below
                                // re-enables the button.
                                final String error = jsonObject.getString("error");
                                // With an empty error message no toast is shown, but the button is
                                // still re-enabled and the finally block closes the loading
                                // dialog.
                                if (!TextUtils.isEmpty(error)) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(DingZhiSubmitActivity.this, error, Toast.LENGTH_SHORT).show();
                                            submit_dialog.dismiss();
                                            iv_submit.setEnabled(true);
                                        }
                                    });
                                } else {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            iv_submit.setEnabled(true);
                                        }
                                    });
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iv_submit.setEnabled(true);
                                }
                            });
                        } finally {
                            // Posted on every reply path, success included, so the loading dialog
                            // is dismissed once the success dialog has been shown.
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    submit_dialog.dismiss();
                                }
                            });
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(DingZhiSubmitActivity.this, "网络异常", 600).show();
                                iv_submit.setEnabled(true);
                                submit_dialog.dismiss();
                            }
                        });
                    }
                });
    }

    // 弹出对话框
    private void showDingZhiDialog() {
        // Built fresh for each success, so nothing is kept between submissions.
        final Dialog dingzhi_dialog = new Dialog(this, R.style.MyDialog);
        View mView = getLayoutInflater().inflate(R.layout.dingzhi_dialog, null);
        ImageView iv_btn = (ImageView) mView.findViewById(R.id.iv_btn);
        TextView tv_one = (TextView) mView.findViewById(R.id.tv_one);
        TextView tv_two = (TextView) mView.findViewById(R.id.tv_two);
        // A touch outside cannot close this dialog, so the flow ends through its button.
        dingzhi_dialog.setCanceledOnTouchOutside(false);
        tv_one.setTypeface(CustomConstants.yyFace);
        tv_two.setTypeface(CustomConstants.yyFace);
        dingzhi_dialog.setContentView(mView);
        dingzhi_dialog.show();

        // The order matters: the fields are reset and the listener is told before finish closes
        // the screen.
        iv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_submit.setEnabled(true);
                dingzhi_dialog.dismiss();
                et_mudidi.setText("");
                et_content.setText("");
                // No listener may have been registered, in which case only the local reset and
                // finish happen.
                if (pulldata != null) {
                    pulldata.pulldata();
                }
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
    }

    private void setTextStyle() {
        tv_title.setTypeface(CustomConstants.fzFace);
        tv_where.setTypeface(CustomConstants.yyFace);
        tv_say.setTypeface(CustomConstants.yyFace);
        tv_mudidi.setTypeface(CustomConstants.yyFace);
    }

    /**
     * Empty hooks kept only to satisfy BaseActivity.
     */
    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Lets another screen reload its own data after a successful submission.
     */
    public interface pullData {
        public void pulldata();
    }

    public static pullData getPulldata() {
        return pulldata;
    }

    public static void setPulldata(pullData pulldata) {
        DingZhiSubmitActivity.pulldata = pulldata;
    }

    @Override
    protected void onResume() {
        // Analytics session tracking; each onResume report is paired with the onPause report
        // below.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
