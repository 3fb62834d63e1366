/*
 * Tops up the user's account balance and pays for it through the Alipay SDK. The entered amount is
 * checked, then sent to the server to create a recharge order. The returned numbers are used to
 * fetch payment settings, build and sign an order string, and launch the payment. Control passes
 * from onClick to createRecharge, getPayInfo and toAlipay, and each step hands on only after the
 * one before it succeeds. Any failure along the way dismisses the blocking loading dialog and
 * shows a toast. The money field is set in onClick and read again in toAlipay, and a successful
 * payment finishes the activity.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import ma.dorratro.account.R;
import ma.dorratro.account.alipay.PayResult;
import ma.dorratro.account.alipay.Rsa;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.ZfbPayInfoBean;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.BaseToast;
import ma.dorratro.account.utils.PayInfoUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONObject;

/**
 * 账户充值（从账户余额进入）：输入金额，生成充值单，再用支付宝付款。
 * 充值成功后关闭本页，账户余额页在 onResume 里重新加载明细。
 */
public class MyRechargeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_balance;
    private EditText et_money;
    private TextView tv_recharge;
    /**
     * Blocking loading dialog, shown from the recharge click until the payment settings arrive or
     * a step fails; every failure path in this class dismisses it.
     */
    private DialogLoading pay_dialog;
    /**
     * Created with the activity on the thread that builds it; network and payment callbacks post
     * their UI work through it.
     */
    private Handler mHandler = new Handler();
    /** 充值金额（元） */
    private String money;

    @Override
    public int bindLayout() {
        return R.layout.activity_my_recharge;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "账户充值", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        et_money = (EditText) view.findViewById(R.id.et_money);
        tv_recharge = (TextView) view.findViewById(R.id.tv_recharge);
        tv_recharge.setOnClickListener(this);
        pay_dialog = new DialogLoading(this);
        // Back cannot dismiss the dialog, so the user stays blocked until one of the callbacks
        // dismisses it.
        pay_dialog.setCancelable(false);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void doBusiness(Context mContext) {
        // The translucent status bar flag exists only from API 19, so older versions skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The balance shows only when the cached user and its money are both present; otherwise
        // the layout's default text stays.
        if (GloData.getUserInfo() != null && GloData.getUserInfo().getMoney() != null) {
            tv_balance.setText(GloData.getUserInfo().getMoney());
        }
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
            case R.id.tv_recharge:
                // The trimmed text is kept in money because toAlipay later sends it as total_fee
                // exactly as typed.
                money = et_money.getText().toString().trim();
                double value;
                try {
                    value = Double.parseDouble(money);
                } catch (NumberFormatException e) {
                    // Unparsable input such as "abc", or an empty field, becomes 0 so the check
                    // below rejects it.
                    value = 0;
                }
                // Zero and negative amounts are rejected before any request; for example "-5" or
                // "0.00" only shows the toast.
                if (value <= 0) {
                    Toast.makeText(this, "请输入正确的充值金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                pay_dialog.show();
                createRecharge(value);
                break;
            default:
                break;
        }
    }

    /**
     * 生成充值单：金额按分传，返回 content{order_sn, notice_sn}
     */
    private void createRecharge(double value) {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "insertRecharge");
        map.put("user_id", GloData.getUser_uid());
        // The server takes the amount in cents, and rounding absorbs floating error: 12.5 gives
        // 1250, and 0.29 * 100 = 28.999… rounds to 29.
        map.put("money", Math.round(value * 100) + "");
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only status "1" goes on, and content must carry both order numbers; a
                    // missing key throws and falls through to the generic failure toast.
                    if ("1".equals(json.getString("status"))) {
                        JSONObject content = json.getJSONObject("content");
                        final String order_sn = content.getString("order_sn");
                        final String notice_sn = content.getString("notice_sn");
                        // The loading dialog stays up across this hand-off; getPayInfo dismisses
                        // it on either outcome.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getPayInfo(order_sn, notice_sn);
                            }
                        });
                        // Skips the failure toast below, which otherwise runs for every
                        // non-success path, including parse exceptions.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showFailed("充值失败，请稍后再试");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showFailed("网络异常，请检查网络");
            }
        });
    }

    /**
     * Posts to mHandler, so the dismissal and toast run on the handler's thread whichever callback
     * calls this.
     */
    private void showFailed(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                pay_dialog.dismiss();
                Toast.makeText(MyRechargeActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取支付宝配置（PayInfoUtils），再签名并调起支付宝
     */
    private void getPayInfo(String order_sn, final String notice_sn) {
        // order_sn is used only to look up the payment settings; notice_sn becomes out_trade_no in
        // toAlipay.
        PayInfoUtils.getInstance().getPayinfo(this, order_sn, new PayInfoUtils.GetPayInfoListener() {
            @Override
            public void onResponse(ZfbPayInfoBean info) {
                pay_dialog.dismiss();
                toAlipay(notice_sn, info);
            }

            @Override
            public void onErrorResponse() {
                pay_dialog.dismiss();
                BaseToast.showShort(MyRechargeActivity.this, "获取支付宝配置信息失败，请重试！");
            }
        });
    }

    private void toAlipay(String notice_sn, ZfbPayInfoBean info) {
        // Builds the key="value" pairs that get signed. total_fee is the typed yuan string, for
        // example "12.50", unlike the cents sent in createRecharge.
        String orderStr = "partner=\"" + info.getMerchantId() + "\"&seller_id=\"" + info.getMerchantId()
                + "\"&out_trade_no=\"" + notice_sn + "\"&subject=\"账户充值\"&body=\"账户余额充值\"&total_fee=\"" + money
                + "\"&notify_url=\"http://www.shop.example/transaction/weldelia\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\""
                + "&seller_email=\"" + info.getAccount() + "\"";
        // The signature covers orderStr exactly as built, so the pairs must not change after this
        // line.
        String sign = Rsa.sign(orderStr, info.getPrivateKey());
        try {
            if (sign != null) {
                // The signature is URL-encoded before being appended; if encoding throws, the raw
                // signature is kept.
                sign = URLEncoder.encode(sign, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String requestStr = orderStr + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        // PayTask.pay blocks while the payment runs, so it is called on a single-thread executor
        // and the result comes back through mHandler.
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MyRechargeActivity.this);
                final PayResult result = new PayResult(alipay.pay(requestStr, true));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // "9000" is the status treated as success (toast, then close), "6001" is
                        // treated as a cancel, and any other status is shown as a failure.
                        if ("9000".equals(result.getResultStatus())) {
                            Toast.makeText(MyRechargeActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if ("6001".equals(result.getResultStatus())) {
                            BaseToast.showShort(MyRechargeActivity.this, "支付取消");
                        } else {
                            BaseToast.showShort(MyRechargeActivity.this, "充值失败");
                        }
                    }
                });
            }
        });
    }
}
