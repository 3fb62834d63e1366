/*
 * Collects bank details, an amount and the login password, then submits a withdrawal request for
 * the current user. The balance from GloData is shown in space-separated groups of three, and
 * money keeps that text with the spaces stripped as the upper limit for the amount. A TextWatcher
 * on the account field calls huanhang, which rewrites the number into groups of four after each
 * edit. On the confirm button, onClick validates the fields in order, and yanzhengPSD checks the
 * password with the server. Only a passed check leads to tiXian, which posts the request and
 * closes the screen on success.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.StringUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONObject;

public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {


    private EditText et_kaihuhang_num, et_name, et_kaihuhang_name, et_tixian_money, et_password;
    private TextView tv_money;
    private Button btn_login_confirm;
    /**
     * The Handler binds to the thread that builds the activity, so the toasts and finish() posted
     * through it run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Digit count of the account field at the last huanhang pass; comparing it with the new count
     * tells an insertion from a deletion.
     */
    private int lastlen = 0;
    private String lastString = "";
    /**
     * Cursor position read before huanhang rewrites the field, used to place the cursor again
     * afterwards.
     */
    private int myend = 0;
    private StringBuilder sb = null;
    /**
     * Set when huanhang rewrites the field, so the nested afterTextChanged fired by setText only
     * refreshes lastlen instead of reformatting again.
     */
    private boolean spaceAdded = false;
    /**
     * Available balance with the grouping spaces removed, the bound onClick checks the requested
     * amount against.
     */
    private String money;
    private DialogLoading my_dialog;

    @Override
    public int bindLayout() {
        return R.layout.activity_withdrawals;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(WithdrawalsActivity.this, "提现", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawalsActivity.this.finish();
                WithdrawalsActivity.this.overridePendingTransition(0, R.anim.out_to_right);
            }
        });

        tv_money = (TextView) view.findViewById(R.id.tv_money);
        et_kaihuhang_name = (EditText) view.findViewById(R.id.et_kaihuhang_name);
        et_kaihuhang_num = (EditText) view.findViewById(R.id.et_kaihuhang_num);
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_tixian_money = (EditText) view.findViewById(R.id.et_tixian_money);
        et_password = (EditText) view.findViewById(R.id.et_password);
        btn_login_confirm = (Button) view.findViewById(R.id.btn_login_confirm);
        btn_login_confirm.setOnClickListener(this);
        tv_money.setText(groupDigits(GloData.getUserInfo().getMoney()));
        // The spaces added by groupDigits are removed again so Double.parseDouble in onClick can
        // read the balance.
        money = tv_money.getText().toString().trim().replaceAll(" ", "");

        et_kaihuhang_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, including the ones huanhang makes itself through setText.
                huanhang();
            }
        });


    }

    @Override
    public void doBusiness(Context mContext) {
        // The translucent status bar flag needs API 19 (KitKat); older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        my_dialog = new DialogLoading(this);
        my_dialog.setCancelable(false);
    }


    @Override
    public void resume() {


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
    public void destroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_confirm:
                // Checks run in a fixed order and only the first failing one shows a toast: empty
                // fields first, then the amount's format, its bounds, and finally the account's
                // digits.
                if (et_kaihuhang_name.getText().toString().trim().isEmpty()) {
                    ToolToast.showShort("请输入开户行名称");
                } else if (et_kaihuhang_num.getText().toString().trim().isEmpty()) {
                    ToolToast.showShort("请输入开户行账号");
                } else if (et_name.getText().toString().trim().isEmpty()) {
                    ToolToast.showShort("请输入开户人姓名");
                } else if (et_tixian_money.getText().toString().trim().isEmpty()) {
                    ToolToast.showShort("请输入提现金额");
                } else if (et_password.getText().toString().trim().isEmpty()) {
                    ToolToast.showShort("请输入密码");
                } else if (!StringUtils.isNumeric(et_tixian_money.getText().toString().trim())) {
                    ToolToast.showShort("金额必须是数字");
                } else if (Double.parseDouble(et_tixian_money.getText().toString().trim()) > Double.parseDouble(money)) {
                    ToolToast.showShort("余额不足");
                } else if (Double.parseDouble(et_tixian_money.getText().toString().trim()) <= 0) {
                    ToolToast.showShort("请输入正确余额数");
                } else if (!StringUtils.isNumeric(et_kaihuhang_num.getText().toString().trim().replaceAll(" ", ""))) {
                    ToolToast.showShort("开户行账号必须是数字");
                } else {
                    // Without network access nothing is sent; otherwise the password is verified
                    // before any withdrawal request goes out.
                    if (NetworkUtils.isAccessNetwork(this)) {
                        yanzhengPSD();
                    } else {
                        ToolToast.showShort("请检查网络");
                    }
                }
                break;
        }
    }

    private void yanzhengPSD() {
        // Sends the getPassword call with the typed password and the user id. Only status "1" with
        // a content other than the text "null" moves on to tiXian; any other parsed reply shows an
        // error toast.
        Map<String, String> map = new HashMap<String, String>();

        map.put("appkey", GloData.getAppKey());
        map.put("function", "getPassword");
        map.put("pwd", et_password.getText().toString().trim());
        map.put("id", GloData.getLoginInfo().getUser().getUid());

        HttpUtil.start("https://newapi.service.example/getFunction", map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is ignored and no message is shown.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("status");
                                    String content = jsonObject.getString("content");
                                    if (status.equals("1")) {
                                        // A content of the literal text "null" under status "1" is
                                        // reported as a wrong password.
                                        if ("null".equals(content)) {
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToolToast.showShort("申请提交失败,密码错误");
                                                }
                                            });
                                        } else {
                                            tiXian();
                                        }
                                    } else {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(WithdrawalsActivity.this, "密码错误", Toast.LENGTH_LONG).show();
                                            }
                                        });


                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(WithdrawalsActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            } finally {

                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WithdrawalsActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
        );
    }

    /**
     * 提现
     */
    private void tiXian() {
        // The amount and the account number are sent with spaces removed; bank takes the bank-name
        // field and bankName takes the holder-name field, both as typed.
        Map<String, String> map = new HashMap<String, String>();

        map.put("appkey", GloData.getAppKey());
        map.put("function", "insertDeposi");
        map.put("id", GloData.getLoginInfo().getUser().getUid());
        map.put("money", et_tixian_money.getText().toString().trim().replaceAll(" ", ""));
        map.put("bankAcount", et_kaihuhang_num.getText().toString().trim().replaceAll(" ", ""));
        map.put("bank", et_kaihuhang_name.getText().toString().trim());
        map.put("bankName", et_name.getText().toString().trim());

        HttpUtil.start("https://newapi.service.example/getFunction", map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("status");
                                    // Only status "1" counts as success; the toast and finish()
                                    // run in one posted Runnable, so the screen closes right after
                                    // confirming.
                                    if (status.equals("1")) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(WithdrawalsActivity.this, "申请提交成功", Toast.LENGTH_LONG).show();
                                                finish();
                                            }
                                        });


                                    } else {
                                        // Any other status shows the same network-error toast as a
                                        // failed request.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(WithdrawalsActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                                            }
                                        });

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(WithdrawalsActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            } finally {

                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WithdrawalsActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
        );
    }


    /**
     * Splits the string into groups of three counted from the right by reversing it, chunking it
     * and reversing it back. Example: "1234567" reverses to "7654321", is chunked to "765 432 1"
     * and reverses to "1 234 567". Every character counts toward a group, digit or not; an empty
     * string returns empty.
     */
    private static String groupDigits(String str) {
        String reverseStr = new StringBuilder(str).reverse().toString();
        String grouped = "";
        for (int i = 0; i < reverseStr.length(); i++) {
            // When fewer than three characters remain, the rest is appended and the loop stops;
            // for a length that is a multiple of three this appends nothing and leaves a trailing
            // space.
            if (i * 3 + 3 > reverseStr.length()) {
                grouped += reverseStr.substring(i * 3, reverseStr.length());
                break;
            }
            grouped += reverseStr.substring(i * 3, i * 3 + 3) + " ";
        }
        // Drops that trailing space, so "123456" gives "123 456" rather than " 123 456".
        if (grouped.endsWith(" ")) {
            grouped = grouped.substring(0, grouped.length() - 1);
        }
        return new StringBuilder(grouped).reverse().toString();

    }


    /**
     * Regroups the account number into blocks of four separated by spaces and keeps the cursor
     * near where the user typed. The new digit count compared with lastlen picks the insert branch
     * or the delete branch.
     */
    private void huanhang() {

        // This is the re-entry caused by setText below, so it only records the new digit count,
        // clears the flag and leaves the text unchanged.
        if (spaceAdded) {
            lastlen = et_kaihuhang_num.getText().toString().replaceAll(" ", "").length();
            spaceAdded = false;
        } else {
            sb = new StringBuilder();
            myend = et_kaihuhang_num.getSelectionEnd();
            String strtrim = et_kaihuhang_num.getText().toString().replaceAll(" ", "");
            sb.append(strtrim);
            int len = strtrim.length();
            if (len >= lastlen) {
                System.out.println("添加");
                lastString = et_kaihuhang_num.getText().toString();
                lastlen = len;
                int j = 0;
                // Spaces go after digits 4, 8, 12 and so on up to 28, and j counts the spaces
                // already inserted to shift the index. Example "123456789": i=3 inserts at 4,
                // giving "1234 56789", and i=7 inserts at 9, giving "1234 5678 9". The bound len -
                // 1 keeps a space from trailing the last digit.
                for (int i = 0; i < len - 1; i++) {
                    if (i == 3 || i == 7 || i == 11 || i == 15 || i == 19 || i == 23 || i == 27) {
                        j++;
                        sb.insert(i + j, " ");
                        spaceAdded = true;
                    }
                }
                // The field is rewritten only when a space was inserted, so up to four digits are
                // left as typed.
                if (spaceAdded) {
                    et_kaihuhang_num.setText(sb.toString());
                    // If the character before the old cursor position in the new text is a space,
                    // the cursor moves one place further so it lands after the separator.
                    if (sb.charAt(myend - 1) == ' ') {
                        et_kaihuhang_num.setSelection(myend + 1);
                    } else {
                        et_kaihuhang_num.setSelection(myend);
                    }
                }
            } else {
                System.out.println("删除");
                lastString = et_kaihuhang_num.getText().toString();
                lastlen = len;
                int j = 0;
                // With exactly four digits left, the text is rewritten to those four digits with
                // no space and the cursor goes to the end, so deleting the 5 from "1234 5" leaves
                // "1234".
                if (len == 4) {
                    spaceAdded = true;
                    myend = 4;
                } else {
                    for (int i = 0; i < len - 1; i++) {
                        if (i == 3 || i == 7 || i == 11 || i == 15 || i == 19 || i == 23 || i == 27) {
                            j++;
                            sb.insert(i + j, " ");
                            spaceAdded = true;
                        }
                    }
                }
                if (spaceAdded) {
                    et_kaihuhang_num.setText(sb.toString());
                    if (myend > 0) {
                        // lastString holds the edited text before the rewrite; if the cursor sat
                        // just after a space there, it moves back one position.
                        if (lastString.charAt(myend - 1) == ' ') {
                            et_kaihuhang_num.setSelection(myend - 1);
                        } else {
                            et_kaihuhang_num.setSelection(myend);
                        }
                    } else {
                        et_kaihuhang_num.setSelection(myend);
                    }
                }
            }
        }
    }
}
