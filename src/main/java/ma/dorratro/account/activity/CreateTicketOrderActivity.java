/*
 * Builds the order form for a ticket purchase, validates it and hands every field to
 * ShowPayActivity in an Intent. The ticket, date, count and price arrive as Intent extras and are
 * shown as-is. Invoice, invoice type and balance-use choices are kept as string flags that the
 * listeners set and toPay() copies out. Two requests fill in data: the shipping fee once during
 * setup and the user's account balance on every resume. The fee raises the displayed total only
 * while the invoice toggle is on, and the balance decides whether paying from the account is
 * allowed.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.UserInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so a single onClick handles the pay button and the two invoice rows
 * registered in initView.
 */
public class CreateTicketOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView start_day, tv_ticket_num;
    private EditText linkman_name, linkman_tell, linkman_card, add_content;
    /**
     * Raw string extras from the launching Intent; all_money is parsed as a double when the total
     * or the balance check needs a number.
     */
    private String all_money, ticket_id, all_ticket_id, image_path;
    private TextView allmoney, show_sale_money;
    /**
     * Date and ticket count come straight from the Intent and are only displayed, then read back
     * from their TextViews in toPay().
     */
    private String date, ticket_num;
    private ToggleButton toggle_btn1;
    private RadioGroup type_stick;
    private LinearLayout show_type_stick;
    private RadioGroup details_type;
    //发票抬头
    private EditText stick_name;
    //邮寄地址
    private EditText address_stick;
    //是否开启发票
    private String is_show_invoice = "0";
    //公司还是个人
    private String typeSticket = "1";
    private LinearLayout click_type, click_details;
    //发票的明细
    private String detailsSticket = "2";
    //账户余额
    private TextView account_money;
    //是否使用余额
    private String is_show_money = "0";
    // 余额展示icon
    private TextView show_icon;
    //展示余额是否
    private LinearLayout show_money;
    //是否使用余额
    private ToggleButton account_close;
    /**
     * Returned by isToPay() once every field passes; it starts true, so a valid form is enough to
     * proceed.
     */
    private boolean is_click = true;
    //去支付
    private TextView to_pay;
    /**
     * Filled by isToPay() as a side effect and read later by toPay(), so validation must run
     * before building the Intent.
     */
    private String linkmanName;
    /**
     * Shipping fee from initGetShippingFee(); it stays null until that response arrives, and the
     * guards below treat null as "no fee yet".
     */
    private String money_sale;
    private UserInfo userInfo;
    /**
     * Created with the activity, so it posts to the main looper; network callbacks route every
     * view update through it.
     */
    private Handler mhandler = new Handler();


    @Override
    public int bindLayout() {
        return R.layout.activity_order_ticket;
    }


    @Override
    public void initView(View view) {
        // Extras are read before the views are bound because several of them are written into
        // TextViews a few lines below.
        ticket_num = getIntent().getStringExtra("Ticket_num");
        date = getIntent().getStringExtra("date");
        all_money = getIntent().getStringExtra("all_money");
        ticket_id = getIntent().getStringExtra("ticket_id");
        all_ticket_id = getIntent().getStringExtra("all_ticket_id");
        image_path = getIntent().getStringExtra("image_path");
        start_day = view.findViewById(R.id.start_day);
        tv_ticket_num = view.findViewById(R.id.man);
        linkman_name = view.findViewById(R.id.linkman_name);
        linkman_tell = view.findViewById(R.id.linkman_tell);
        linkman_card = view.findViewById(R.id.linkman_card);
        add_content = view.findViewById(R.id.add_content);
        allmoney = view.findViewById(R.id.all_money);
        show_sale_money = view.findViewById(R.id.show_sale_money);
        allmoney.setText(all_money);
        tv_ticket_num.setText(ticket_num);
        start_day.setText(date);
        show_type_stick = view.findViewById(R.id.show_type_stick);
        toggle_btn1 = view.findViewById(R.id.toggle_btn1);
        toggle_btn1.setChecked(false);
        toggle_btn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_show_invoice = "1";
                    show_type_stick.setVisibility(View.VISIBLE);
                    // Adds the shipping fee only when both amounts are present and the total is
                    // not "0.00". The result is a concatenated double, so "100.00" plus "10"
                    // displays as "110.0", not "110.00".
                    if (!TextUtils.isEmpty("" + all_money) && !all_money.equals("0.00") && !TextUtils.isEmpty(money_sale)) {
                        allmoney.setText("" + (Double.parseDouble(all_money) + Double.parseDouble(money_sale)));
                    }
                } else {
                    is_show_invoice = "0";
                    show_type_stick.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty("" + all_money) && !all_money.equals("0.00")) {
                        // Switching invoicing off restores the base price from all_money rather
                        // than subtracting the fee, so toggling on and off repeatedly never
                        // accumulates; "100.00" shows as "100.0".
                        allmoney.setText("" + Double.parseDouble(all_money));
                    }
                }
            }
        });
        type_stick = view.findViewById(R.id.type_stick);
        type_stick.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio button to a code by its visible label, so renaming a
                // label in the layout silently leaves the previous code in place.
                RadioButton rb = findViewById(checkedId);
                if (rb.getText().toString().equals("个人")) {
                    typeSticket = "1";
                } else if (rb.getText().toString().equals("公司")) {
                    typeSticket = "2";
                }
            }
        });
        details_type = view.findViewById(R.id.details_type);
        details_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Also matches on label text; when neither label matches, detailsSticket keeps its
                // previous value, which starts as "2".
                RadioButton rb = findViewById(checkedId);
                if (rb.getText().toString().equals("个人")) {
                    detailsSticket = "2";
                } else if (rb.getText().toString().equals("旅游服务费")) {
                    detailsSticket = "1";
                }
            }
        });
        click_type = view.findViewById(R.id.click_type);
        click_type.setOnClickListener(this);
        click_details = view.findViewById(R.id.click_details);
        click_details.setOnClickListener(this);
        stick_name = view.findViewById(R.id.stick_name);
        address_stick = view.findViewById(R.id.address_stick);
        account_money = view.findViewById(R.id.account_money);
        show_icon = view.findViewById(R.id.show_icon);
        show_money = view.findViewById(R.id.show_money);
        account_close = view.findViewById(R.id.account_close);
        // Unchecked at start to match is_show_money's initial "0"; onClick may also uncheck it
        // later when the balance is too low.
        account_close.setChecked(false);
        account_close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_show_money = "1";
                } else {
                    is_show_money = "0";
                }
            }
        });
        to_pay = view.findViewById(R.id.to_pay);
        to_pay.setOnClickListener(this);


    }

    @Override
    public void doBusiness(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        TitleUtils.init(CreateTicketOrderActivity.this, "填写订单", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        // The fee request is sent only here, once per setup, while the balance is refreshed in
        // onResume.
        initGetShippingFee();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // Requested on every resume so the displayed balance is current, for example after coming
        // back from the payment screen.
        ShowYuE();
        super.onResume();
    }

    private void ShowYuE() {
        Map<String, String> datas = new HashMap<>();
        datas.put("function", "getUserInfo");
        datas.put("uid", GloData.getUser_uid());
        datas.put("user_id", GloData.getUser_uid());
        datas.put("appkey", GloData.getAppKey());
        HttpUtil.start("http://newapi.tourapp.example/getFunction", datas, new Response.Listener<String>() {
            @SuppressLint("NewApi")
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // Only status "1" is handled; any other status leaves userInfo and the balance
                    // text unchanged with no message.
                    if (obj.getString("status").equals("1")) {
                        JSONArray content_array = obj.getJSONArray("content");
                        for (int i = 0; i < content_array.length(); i++) {
                            Gson gson = new Gson();
                            TypeToken<UserInfo> myBean = new TypeToken<UserInfo>() {
                            };
                            // Each pass parses element 0, so the user taken is always the first
                            // entry of "content"; an empty array leaves userInfo unchanged.
                            userInfo = gson.fromJson(content_array.getString(0), myBean.getType());
                        }
                        // Stored globally before the UI post, so the Runnable reads the freshly
                        // parsed user from GloData rather than from the field.
                        GloData.setUserInfo(userInfo);
                        mhandler.post(new Runnable() {
                            @SuppressLint("NewApi")
                            @Override
                            public void run() {
                                // An empty money value leaves the balance text as it was, which is
                                // what onClick later parses.
                                if (!TextUtils.isEmpty(GloData.getUserInfo().getMoney())) {
                                    account_money.setText("" + GloData.getUserInfo().getMoney());
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network failure only shows a toast; no retry is made and the old balance
                // stays on screen.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常,请检查网络");
                    }
                });
            }
        });
    }


    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Checks fields in a fixed order: name, phone, ID, phone format, ID format, then the invoice
     * title and address only when invoicing is on. Only the first failure is toasted, so the user
     * fixes one field per tap.
     */
    private boolean isToPay() {
        boolean result = false;
        // Eleven digits, starting with 1 and a second digit from 3 to 9: "13812345678" passes,
        // "12812345678" fails. matches() requires the whole string, and the phone is trimmed
        // first.
        String checkStr = "[1][3-9]\\d{9}";
        linkmanName = linkman_name.getText().toString();
        if (TextUtils.isEmpty(linkmanName)) {
            Toast.makeText(this, "请填写联系人姓名", Toast.LENGTH_SHORT).show();
        } else {
            String linkmanTell = linkman_tell.getText().toString();
            if (TextUtils.isEmpty(linkmanTell)) {
                Toast.makeText(CreateTicketOrderActivity.this, "请填写联系人电话", Toast.LENGTH_SHORT).show();
            } else {
                String linkmanCard = linkman_card.getText().toString();
                if (TextUtils.isEmpty(linkmanCard)) {
                    Toast.makeText(CreateTicketOrderActivity.this, "请填写证件号码", Toast.LENGTH_SHORT).show();
                } else {
                    if (!linkman_tell.getText().toString().trim().matches(checkStr)) {
                        Toast.makeText(CreateTicketOrderActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                    } else if (!linkmanCard.matches(REGEX_ID_CARD)) {
                        Toast.makeText(CreateTicketOrderActivity.this, "证件号格式不正确", Toast.LENGTH_SHORT).show();
                    } else {
                        if (is_show_invoice.equals("1")) {
                            if (TextUtils.isEmpty(stick_name.getText().toString())) {
                                Toast.makeText(CreateTicketOrderActivity.this, "请填写发票抬头", Toast.LENGTH_SHORT).show();
                            } else {
                                if (TextUtils.isEmpty(address_stick.getText().toString())) {
                                    Toast.makeText(CreateTicketOrderActivity.this, "请填写收件地址", Toast.LENGTH_SHORT).show();
                                } else {
                                    result = is_click;
                                }
                            }
                        } else {
                            result = is_click;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_pay:
                if (isToPay()) {
                    if (is_show_money.equals("1")) {
                        // Allows account payment only if the parsed balance covers all_money, the
                        // base price without the shipping fee: balance "50.00" against "100.00"
                        // fails and the toggle is switched off.
                        if (!account_money.equals("0.00") && Double.parseDouble(account_money.getText().toString()) >= Double.parseDouble(all_money)) {
                            is_show_money = "1";
                            toPay();
                        } else {
                            is_show_money = "0";
                            // Unchecking fires the toggle listener, which also sets is_show_money
                            // to "0", agreeing with the assignment above.
                            account_close.setChecked(false);
                            Toast.makeText(CreateTicketOrderActivity.this, "余额不足，请选择其他支付方式", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        toPay();
                    }

                }

                break;

        }

    }

    /**
     * Collects every form value and flag into extras; text is re-read from the views so the values
     * are the ones on screen at tap time.
     */
    private void toPay() {
        Intent intent = new Intent(CreateTicketOrderActivity.this, ShowPayActivity.class);
        intent.putExtra("isTicket_pay", true);
        intent.putExtra("ticket_id", ticket_id);
        intent.putExtra("all_ticket_id", all_ticket_id);
        intent.putExtra("image_path", image_path);
        intent.putExtra("ticket_num", tv_ticket_num.getText().toString());
        intent.putExtra("linkname", linkmanName);
        intent.putExtra("linktell", linkman_tell.getText().toString());
        intent.putExtra("zhengjianNum", linkman_card.getText().toString());
        intent.putExtra("tourline_item_start_time", start_day.getText().toString());
        intent.putExtra("is_invoices", is_show_invoice);
        intent.putExtra("invoices_type", typeSticket);
        intent.putExtra("invoices_detail", detailsSticket);
        intent.putExtra("invoices_title", stick_name.getText().toString());
        intent.putExtra("invoices_address", address_stick.getText().toString());
        intent.putExtra("order_memo", add_content.getText().toString());
        // The balance choice becomes two extras: "0"/"0" without account payment, or "1" plus the
        // balance text when it is used.
        if (is_show_money.equals("0")) {
            intent.putExtra("account_pay_type", "0");
            intent.putExtra("account_pay", "0");
        } else if (is_show_money.equals("1")) {
            intent.putExtra("account_pay_type", "1");
            intent.putExtra("account_pay", account_money.getText().toString());
        }
        intent.putExtra("allPrice",all_money);
        // Sent even when invoicing is off and may be null if the fee request has not finished; the
        // invoicing flag is sent separately in "is_invoices".
        intent.putExtra("money_sale",money_sale);
        startActivity(intent);
    }

    //获取邮费接口
    private void initGetShippingFee() {
        Map<String, String> datas = new HashMap<>();
        datas.put("appkey", GloData.getAppKey());
        datas.put("function", "getShippingFee");
        HttpUtil.start("http://newapi.tourapp.example/getFunction", datas, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1")) {
                        // "content" is read as a string and parsed again, so the server can
                        // deliver the array either nested or as JSON text.
                        String datastrs = jsonObject.getString("content");
                        JSONArray jsonArray = new JSONArray(datastrs);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            // Every pass reads element 0, so the fee is always the first entry's
                            // "value"; an empty array leaves money_sale null.
                            JSONObject fee = (JSONObject) jsonArray.get(0);
                            money_sale = fee.getString("value");
                        }
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The fee notice is shown only after a successful response; on
                                // failure it keeps the layout's default text.
                                show_sale_money.setText("需要发票加邮寄费" + money_sale + "元");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常,请检查网络");
                    }
                });
            }
        });
    }

    /**
     * Accepts 15 characters (14 digits plus one letter or digit) or 18 (17 digits plus one letter
     * or digit); other lengths fail because matches() covers the whole string.
     */
    public String REGEX_ID_CARD = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";


    /**
     * Intentionally empty; the balance refresh and analytics hooks are in onResume.
     */
    @Override
    public void resume() {

    }

    /**
     * Intentionally empty; nothing registered here needs releasing.
     */
    @Override
    public void destroy() {

    }

}
