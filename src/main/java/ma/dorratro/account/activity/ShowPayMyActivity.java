/*
 * Shows an unpaid order and lets the user pay for it. onCreate reads one of four mode flags from
 * the launching Intent (line list, ticket list, ticket detail, line detail) and takes the matching
 * OrderInfo extra. From it, it derives the id, counts, date, title, image and a total in yuan, and
 * initTitle puts these on screen. Tapping a payment radio sets type; submit then fetches the
 * current order detail from the server, and for type 1 gets merchant settings from PayInfoUtils,
 * builds and RSA-signs an order string in genOrder and payActionOne, and runs the Alipay PayTask
 * on a worker thread. Outcomes are posted back through mhandler, and a successful payment opens
 * PaySuccessActivity with the same mode flag.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ma.dorratro.account.R;
import ma.dorratro.account.alipay.PayResult;
import ma.dorratro.account.alipay.Rsa;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.OrderDetailInfo;
import ma.dorratro.account.entity.OrderInfo;
import ma.dorratro.account.entity.ZfbPayInfoBean;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.BaseToast;
import ma.dorratro.account.utils.PayInfoUtils;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so onClick tells the back button, both payment radios,
 * the wallet radio and the submit button apart by view id.
 */
public class ShowPayMyActivity extends Activity implements View.OnClickListener {
    private RelativeLayout title_back;
    private RadioButton to_pay, weixin;
    private RadioGroup pay_ali, pay_weixin;
    private String title;
    private String image;
    private ImageView show_img;
    private TextView show_title, man_num, child_num, tv_all_money;
    private TextView date_start, submit_pay;
    private RadioButton money_purse;
    private TextView pay_money;
    /**
     * Created with the activity on the main thread, so runnables posted from network callbacks and
     * from the payment worker thread run on the UI thread.
     */
    private Handler mhandler = new Handler();
    /**
     * Reused by the payment-success branches to carry image, title, id and mode flag to
     * PaySuccessActivity.
     */
    private Intent intent;
    private Timer timer;
    /**
     * Order id from the Intent extra; it is sent as "id" or "order_id" when fetching detail and
     * forwarded to the success screen.
     */
    private String details_id;
    /**
     * Date text shown in date_start: for tickets it is end_time formatted by TimeUtils, for lines
     * it is end_time exactly as received.
     */
    private String tourline_item_startTime;
    /**
     * Selected payment method: 0 until a radio is tapped, 1 for to_pay (the Alipay path), 2 for
     * weixin; submit refuses to proceed while it is 0.
     */
    private int type = 0;
    private TextView tv_jiner;
    private TextView tv_chuxing_time;
    private TextView tv_ticket_num;
    private String mannum;
    private String childnum;
    /**
     * Total in yuan kept as Double.toString text, such as "123.45" or "123.0", and parsed back
     * into a double for display.
     */
    private String allPrice;
    /**
     * In the two list modes, the value "1" adds money_sale to the displayed total; both detail
     * modes ignore it.
     */
    private String is_invoices;
    /**
     * Mode flags read from the launching Intent; every branch chain in this class picks its
     * behaviour from whichever of these is set.
     */
    private boolean is_my_line;
    private boolean is_my_ticket;
    private boolean is_my_ticket_detail;
    private boolean is_my_line_datail;
    private String money_sale;
    /**
     * Non-cancelable loading dialog, shown on submit and dismissed by each response, error or
     * parse-failure path below.
     */
    private DialogLoading pay_dialog;
    /**
     * Static copies of two mode flags, set in onCreate and cleared in onDestroy, so they can be
     * read without a reference to the instance.
     */
    public static boolean is_my_line_wx;
    public static boolean is_my_line_datail_wx;
    /**
     * Ticket detail parsed by ShowticketPayData is kept here, while the line detail lives in a
     * field of that request's own listener.
     */
    private OrderDetailInfo orderTicketInfo;

    /**
     * Most recently created instance, used by finishActivity; onDestroy clears it only if it still
     * points to this instance, so a newer instance's reference is kept.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pay_my);
        activity = this;
        pay_dialog = new DialogLoading(this);
        pay_dialog.setCancelable(false);
        // Missing extras default to false, so if no flag is set none of the branches below fills
        // the order fields.
        is_my_line = getIntent().getBooleanExtra("is_my_line", false);
        is_my_ticket = getIntent().getBooleanExtra("is_my_ticket", false);
        is_my_ticket_detail = getIntent().getBooleanExtra("is_my_ticket_detail", false);
        is_my_line_datail = getIntent().getBooleanExtra("is_my_line_datail", false);
        is_invoices = getIntent().getStringExtra("is_invoices");
        money_sale = getIntent().getStringExtra("money_sale");
        // Each branch reads a different extra key: "lineOrderInfo" for line modes and
        // "ticketOrderInfo" for ticket modes.
        if (is_my_line) {
            OrderInfo lineOrderInfo = (OrderInfo) getIntent().getSerializableExtra("lineOrderInfo");
            details_id = lineOrderInfo.getId();
            mannum = lineOrderInfo.getAdult_count();
            childnum = lineOrderInfo.getChild_count();
            tourline_item_startTime = lineOrderInfo.getEnd_time();
            // Server prices are in cents, so a total_price of "12345" becomes 123.45 yuan.
            double all_money = Double.parseDouble(lineOrderInfo.getTourline_total_price()) / 100;
            if (is_invoices.equals("1")) {
                // Since + evaluates left to right, the two doubles are added before the string is
                // appended: 123.45 plus money_sale "10" gives 133.45, stored as "133.45".
                allPrice = all_money + Double.parseDouble(money_sale) + "";
            } else {
                allPrice = all_money + "";
            }
            title = lineOrderInfo.getTourline_name();
            image = lineOrderInfo.getImage();
        } else if (is_my_ticket) {
            OrderInfo ticketOrderInfo = (OrderInfo) getIntent().getSerializableExtra("ticketOrderInfo");
            details_id = ticketOrderInfo.getId();
            mannum = ticketOrderInfo.getSale_count();
            // Ticket end time passes through TimeUtils.getStrTime before display; the line
            // branches store end_time unchanged.
            String strTime = TimeUtils.getStrTime(ticketOrderInfo.getEnd_time());
            tourline_item_startTime = strTime;
            double all_money = Double.parseDouble(ticketOrderInfo.getTotal_price()) / 100;
            if (is_invoices.equals("1")) {
                allPrice = all_money + Double.parseDouble(money_sale) + "";
            } else {
                allPrice = all_money + "";
            }
            title = ticketOrderInfo.getTicket_name();
            image = ticketOrderInfo.getImage();
        } else if (is_my_ticket_detail) {  //门票
            OrderInfo ticketOrderInfo = (OrderInfo) getIntent().getSerializableExtra("ticketOrderInfo");
            details_id = ticketOrderInfo.getId();
            mannum = ticketOrderInfo.getSale_count();
            String strTime = TimeUtils.getStrTime(ticketOrderInfo.getEnd_time());
            tourline_item_startTime = strTime;
            double all_money = Double.parseDouble(ticketOrderInfo.getTotal_price()) / 100;
            allPrice = all_money + "";
            title = ticketOrderInfo.getTicket_name();
            image = ticketOrderInfo.getImage();
        } else if (is_my_line_datail) {                   //线路
            OrderInfo lineOrderInfo = (OrderInfo) getIntent().getSerializableExtra("lineOrderInfo");
            details_id = lineOrderInfo.getId();
            mannum = lineOrderInfo.getAdult_count();
            childnum = lineOrderInfo.getChild_count();
            tourline_item_startTime = lineOrderInfo.getEnd_time();
            double all_money = Double.parseDouble(lineOrderInfo.getTourline_total_price()) / 100;
            allPrice = all_money + "";
            title = lineOrderInfo.getTourline_name();
            image = lineOrderInfo.getImage();
        }
        // Mirror the instance flags into the statics after the branch chain, so both reflect this
        // launch.
        is_my_line_datail_wx = is_my_line_datail;
        is_my_line_wx = is_my_line;
        // Must run after the fields above are set, because it reads allPrice, the counts, the
        // date, title and image.
        initTitle();
    }

    @Override
    protected void onResume() {
        //友盟
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        //友盟
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Binds the views, wires click handlers and fills the order summary from the fields onCreate
     * computed; it also sets labels per mode.
     */
    private void initTitle() {
        title_back = (RelativeLayout) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        TextView title_tv_text = (TextView) findViewById(R.id.title_tv_text);
        title_tv_text.setText("选择支付方式");
        TextView title_editor = (TextView) findViewById(R.id.title_editor);
        title_editor.setVisibility(View.GONE);
        to_pay = (RadioButton) findViewById(R.id.to_pay);
        weixin = (RadioButton) findViewById(R.id.weixin);

        pay_ali = (RadioGroup) findViewById(R.id.pay_ali);
        pay_weixin = (RadioGroup) findViewById(R.id.pay_weixin);

        // Both payment radios route to onClick, which sets type and handles the checked state by
        // hand.
        to_pay.setOnClickListener(this);
        weixin.setOnClickListener(this);

        show_img = (ImageView) findViewById(R.id.show_img);
        show_title = (TextView) findViewById(R.id.show_title);
        child_num = (TextView) findViewById(R.id.child_num);
        man_num = (TextView) findViewById(R.id.man_num);
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        // Parsing then printing the stored text gives the Double.toString form again, so 12300
        // cents shows as "123.0".
        tv_all_money.setText(Double.parseDouble(allPrice) + "");
        // Line modes show adult and child counts with their labels; ticket modes show only the
        // sale count.
        if (is_my_line) {
            man_num.setText(mannum + "成人");
            child_num.setText(childnum + "儿童");
        } else if (is_my_ticket) {
            man_num.setText(mannum);
        } else if (is_my_line_datail) {
            man_num.setText(mannum + "成人");
            child_num.setText(childnum + "儿童");
        } else if (is_my_ticket_detail) {
            man_num.setText(mannum);
        }
        date_start = (TextView) findViewById(R.id.date_start);
        submit_pay = (TextView) findViewById(R.id.submit_pay);
        submit_pay.setOnClickListener(this);
        money_purse = (RadioButton) findViewById(R.id.money_purse);
        // money_purse also routes to onClick, but no case in onClick matches its id, so tapping it
        // does nothing there.
        money_purse.setOnClickListener(this);

        date_start.setText(tourline_item_startTime);
        pay_money = (TextView) findViewById(R.id.pay_money);
        pay_money.setText(Double.parseDouble(allPrice) + "");

        tv_jiner = (TextView) findViewById(R.id.tv_jiner);
        tv_chuxing_time = (TextView) findViewById(R.id.tv_chuxing_time);
        tv_ticket_num = (TextView) findViewById(R.id.tv_ticket_num);

        show_title.setText(title);
        // A relative path starting with "." loses that first character after trimming and is
        // prefixed with the shop host: "./img/a.jpg" becomes host plus "/img/a.jpg".
        if (image != null && image.startsWith(".")) {
            String url = image.trim().substring(1, image.trim().length());
            image = "http://www.shop.example" + url;
        }
        // default_bg is used both while the image loads and if loading fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(show_img, R.drawable
                .default_bg, R.drawable.default_bg);
        HttpUtil.getImageLoader().get(image, listener);

        // Ticket modes label the date as validity and the count as quantity and hide child_num;
        // line modes label them as travel date and travellers and show it.
        if (is_my_ticket) {
            tv_jiner.setText("实付金额：");
            tv_chuxing_time.setText("有效日期：");
            tv_ticket_num.setText("数量：");
            child_num.setVisibility(View.GONE);
        } else if (is_my_line) {
            tv_jiner.setText("实付金额：");
            tv_chuxing_time.setText("出行日期：");
            tv_ticket_num.setText("出行人：");
            child_num.setVisibility(View.VISIBLE);
        } else if (is_my_ticket_detail) {
            tv_jiner.setText("实付金额：");
            tv_chuxing_time.setText("有效日期：");
            tv_ticket_num.setText("数量：");
            child_num.setVisibility(View.GONE);
        } else if (is_my_line_datail) {
            tv_jiner.setText("实付金额：");
            tv_chuxing_time.setText("出行日期：");
            tv_ticket_num.setText("出行人：");
            child_num.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the line order detail with getTourOrderDetail, keyed by "id". On status "1" it
     * continues by type; every other outcome shows a network toast and drops the dialog.
     */
    private void ShowPayData(String details_id) {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("open_id", GloData.getOpen_id());
        map.put("id", details_id);
        map.put("function", "getTourOrderDetail");
        HttpUtil.start("http://newapi.service.example/getFunction", map, new Response.Listener<String>() {
            // Declared inside the anonymous listener, so each request keeps its own parsed detail
            // and never writes to orderTicketInfo.
            private OrderDetailInfo orderInfo;

            @Override
            public void onResponse(String s) {
                // An empty response body skips every branch, so no toast is shown and the dialog
                // is not dismissed.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        // content is read before status is checked, so a reply without a "content"
                        // array throws here and ends in the catch branch.
                        JSONArray jsonArray = jsonObject.getJSONArray("content");
                        if (status.equals("1")) {
                            Gson gson = new Gson();
                            // Every pass parses element 0, so the result is the first object of
                            // content whatever the array length.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<OrderDetailInfo> orderDetailInfoTypeToken = new TypeToken<OrderDetailInfo>() {
                                };
                                orderInfo = gson.fromJson(jsonArray.getString(0), orderDetailInfoTypeToken.getType());
                            }
                            // Type 1 goes on to the Alipay flow with the freshly fetched detail;
                            // type 2 only shows a "微信支付" toast and closes the dialog.
                            if (type == 1) {
                                getPayInfo(orderInfo);
                            } else {
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ShowPayMyActivity.this, "微信支付", Toast.LENGTH_SHORT).show();
                                        if (pay_dialog != null && pay_dialog.isShowing()) {
                                            pay_dialog.dismiss();
                                        }
                                    }
                                });
                            }

                        } else {
                            // A status other than "1" is reported with the same network toast as a
                            // transport error.
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ShowPayMyActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                                    if (pay_dialog != null && pay_dialog.isShowing()) {
                                        pay_dialog.dismiss();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The catch dismisses the dialog directly and posts only the toast to the
                        // handler.
                        if (pay_dialog != null && pay_dialog.isShowing()) {
                            pay_dialog.dismiss();
                        }
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShowPayMyActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley transport failure: toast and dismiss, posted to the UI thread.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShowPayMyActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                        if (pay_dialog != null && pay_dialog.isShowing()) {
                            pay_dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Ticket counterpart of ShowPayData: it calls getTicketOrderDetail with the key "order_id" and
     * stores the result in the orderTicketInfo field, not in a listener field.
     */
    private void ShowticketPayData(String details_id) {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("open_id", GloData.getOpen_id());
        map.put("order_id", details_id);
        map.put("function", "getTicketOrderDetail");
        HttpUtil.start("http://newapi.service.example/getFunction", map, new Response.Listener<String>() {
            private OrderDetailInfo orderInfo;

            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        JSONArray jsonArray = jsonObject.getJSONArray("content");
                        if (status.equals("1")) {
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TypeToken<OrderDetailInfo> orderDetailInfoTypeToken = new TypeToken<OrderDetailInfo>() {
                                };
                                orderTicketInfo = gson.fromJson(jsonArray.getString(0), orderDetailInfoTypeToken.getType());
                            }
                            if (type == 1) {
                                // Same type handling as the line path, passing the detail held in
                                // the activity field.
                                getPayInfo(orderTicketInfo);
                            } else {
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ShowPayMyActivity.this, "微信支付", Toast.LENGTH_SHORT).show();
                                        if (pay_dialog != null && pay_dialog.isShowing()) {
                                            pay_dialog.dismiss();
                                        }
                                    }
                                });
                            }
                        } else {
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ShowPayMyActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                                    if (pay_dialog != null && pay_dialog.isShowing()) {
                                        pay_dialog.dismiss();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Same parse-failure handling as in ShowPayData.
                        e.printStackTrace();
                        if (pay_dialog != null && pay_dialog.isShowing()) {
                            pay_dialog.dismiss();
                        }
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShowPayMyActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShowPayMyActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                        if (pay_dialog != null && pay_dialog.isShowing()) {
                            pay_dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests merchant payment settings for the order's sn. Both outcomes dismiss the dialog
     * first; success continues to payActionOne, and failure shows a retry toast.
     */
    private void getPayInfo(final OrderDetailInfo orderInfo) {
        PayInfoUtils.getInstance().getPayinfo(this, orderInfo.getSn(), new PayInfoUtils.GetPayInfoListener() {
            @Override
            public void onResponse(ZfbPayInfoBean zfbindo) {
                if (pay_dialog != null && pay_dialog.isShowing()) {
                    pay_dialog.dismiss();
                }
                // The config bean supplies the signing key, merchant id and account used by
                // genOrder and payActionOne.
                payActionOne(orderInfo, zfbindo);
            }

            @Override
            public void onErrorResponse() {
                if (pay_dialog != null && pay_dialog.isShowing()) {
                    pay_dialog.dismiss();
                }
                BaseToast.showShort(ShowPayMyActivity.this, "获取支付宝配置信息失败，请重试！");
            }
        });
    }

    /**
     * Signs the generated order string, then runs the blocking Alipay PayTask off the UI thread.
     * The result is posted back through mhandler to choose between the success screen, a cancel
     * toast, or nothing.
     */
    private void payActionOne(OrderDetailInfo orderInfo, ZfbPayInfoBean zfbindo) {
        try {
            // 生成订单信息及签名
            String orderStr = genOrder(orderInfo, zfbindo);
            // Signed with the private key from the config bean; the signature is URL-encoded as
            // UTF-8 before being embedded.
            String sign = Rsa.sign(orderStr, zfbindo.getPrivateKey());
            if (sign != null) {
                sign = URLEncoder.encode(sign, "UTF-8");
            }
            // Appends the quoted signature and sign_type to the unsigned order:
            // orderStr&sign="…"&sign_type="RSA". If sign is null, format writes the text "null".
            final String requestStr = String.format("%1$s&sign=\"%2$s\"&sign_type=\"RSA\"", orderStr, sign);
            // PayTask.pay blocks until the payment UI returns, so it runs on a new single-thread
            // executor created for each payment attempt.
            ExecutorService payExecutor = Executors.newSingleThreadExecutor();
            payExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(ShowPayMyActivity.this);
                    // PayResult wraps the raw string that pay returns; only its result status is
                    // read below.
                    final PayResult result = new PayResult(alipay.pay(requestStr, true));
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Status "9000" is handled as success and "6001" as cancellation; any
                            // other status shows nothing and leaves the screen open.
                            if (result.getResultStatus().equals("9000")) {
                                Toast.makeText(ShowPayMyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                // Each success branch sends image and title only when they are
                                // non-empty, along with the id and the one mode flag that was set.
                                if (is_my_ticket) {
                                    intent = new Intent(ShowPayMyActivity.this, PaySuccessActivity.class);
                                    if (!TextUtils.isEmpty(image)) {
                                        intent.putExtra("image", image);
                                    }
                                    if (!TextUtils.isEmpty(title)) {
                                        intent.putExtra("title", title);
                                    }
                                    intent.putExtra("details_id", details_id);
                                    intent.putExtra("is_my_ticket", is_my_ticket);
                                    startActivity(intent);
                                } else if (is_my_line) {
                                    intent = new Intent(ShowPayMyActivity.this, PaySuccessActivity.class);
                                    if (!TextUtils.isEmpty(image)) {
                                        intent.putExtra("image", image);
                                    }
                                    if (!TextUtils.isEmpty(title)) {
                                        intent.putExtra("title", title);
                                    }
                                    intent.putExtra("details_id", details_id);
                                    intent.putExtra("is_my_line", is_my_line);
                                    startActivity(intent);
                                } else if (is_my_ticket_detail) {
                                    intent = new Intent(ShowPayMyActivity.this, PaySuccessActivity.class);
                                    if (!TextUtils.isEmpty(image)) {
                                        intent.putExtra("image", image);
                                    }
                                    if (!TextUtils.isEmpty(title)) {
                                        intent.putExtra("title", title);
                                    }
                                    intent.putExtra("details_id", details_id);
                                    intent.putExtra("is_my_ticket_detail", is_my_ticket_detail);
                                    startActivity(intent);
                                } else if (is_my_line_datail) {
                                    intent = new Intent(ShowPayMyActivity.this, PaySuccessActivity.class);
                                    if (!TextUtils.isEmpty(image)) {
                                        intent.putExtra("image", image);
                                    }
                                    if (!TextUtils.isEmpty(title)) {
                                        intent.putExtra("title", title);
                                    }
                                    intent.putExtra("details_id", details_id);
                                    intent.putExtra("is_my_line_datail", is_my_line_datail);
                                    startActivity(intent);
                                }
                                // Closes this screen after the success screen starts, and also
                                // when no mode flag matched.
                                finish();
                            } else if (result.getResultStatus().equals("6001")) {
                                BaseToast.showShort(ShowPayMyActivity.this, "支付取消");
                            }
                        }
                    });
                }
            });
            // shutdown after submit lets the already-submitted payment task finish, then lets the
            // worker thread end.
            payExecutor.shutdown();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * create the order info. 创建订单信息
     */
    public String genOrder(OrderDetailInfo orderInfo, ZfbPayInfoBean zfbindo) {
        // The amount is recomputed from the fetched detail's price (cents to yuan) according to
        // mode; money_sale is not added here.
        double taxedPrice = 0;
        if (is_my_ticket) {
            taxedPrice = Double.parseDouble(orderInfo.getTotal_price()) / 100;
        } else if (is_my_ticket_detail) {
            taxedPrice = Double.parseDouble(orderInfo.getTotal_price()) / 100;
        } else if (is_my_line) {
            taxedPrice = Double.parseDouble(orderInfo.getTourline_total_price()) / 100;
        } else if (is_my_line_datail) {
            taxedPrice = Double.parseDouble(orderInfo.getTourline_total_price()) / 100;
        }
        // 签约合作者身份
        String partner = "";
        // 签约卖家支付宝账号
        String seller;
        // 订单号
        String out_trade_no = "";
        // 商品名称
        String subject = "";
        // 商品详情
        String body = "";
        // 商品金额
        String price = "";

        // Twelve positional placeholders, each value wrapped in double quotes; the argument order
        // in the final format call must match these indexes.
        String orderStr = "partner=\"%1$s\"&seller_id=\"%2$s\"&out_trade_no=\"%3$s\"&subject=\"%4$s\"&body=\"%5$s\"&total_fee=" +
                "\"%6$s\"&notify_url=\"%7$s\"&_input_charset=\"%8$s\"&it_b_pay=\"%9$s\"&seller_email=\"%10$s\"&royalty_parameters=\"%11$s\"" +
                "&royalty_type=\"%12$s\"";


        // The merchant id from the config bean is used for both partner and seller_id.
        partner = zfbindo.getMerchantId();
        seller = zfbindo.getMerchantId();
        // out_trade_no uses the detail's notice_sn, while getPayInfo looked up the config by
        // getSn.
        out_trade_no = orderInfo.getNotice_sn();
        // With no mode flag set, subject stays empty and only the line body text is used.
        if (is_my_ticket) {
            subject = orderInfo.getTicket_name();
            body = "去玩吗门票费用";
        } else if (is_my_ticket_detail) {
            subject = orderInfo.getTicket_name();
            body = "去玩吗门票费用";
        } else if (is_my_line) {
            subject = orderInfo.getTourline_name();
            body = "去玩吗线路费用";
        } else if (is_my_line_datail) {
            subject = orderInfo.getTourline_name();
            body = "去玩吗线路费用";
        } else {
            body = "去玩吗线路费用";
        }

        String payNotifyUrl = "http://www.shop.example/transaction/weldelia";
        // String.valueOf on the yuan amount: 12345 cents gives "123.45" and 12300 cents gives
        // "123.0".
        price = String.valueOf(taxedPrice);
        String total_fee = price;
        String notify_url = payNotifyUrl;    //回调地址
        String _input_charset = "utf-8";
        String it_b_pay = "30m";
        // seller_email comes from the config bean's account, not from the merchant id.
        String seller_email = zfbindo.getAccount();
        String royalty_parameters = null;
        // Built as payee^total_fee^label, so the whole fee goes to the one payee with the label 门票
        // for tickets and 线路 otherwise; for example "…^123.45^门票".
        if (is_my_ticket) {
            royalty_parameters = "payee@mail.example" + "^" + total_fee + "^" + "门票";
        } else if (is_my_ticket_detail) {
            royalty_parameters = "payee@mail.example" + "^" + total_fee + "^" + "门票";
        } else if (is_my_line) {
            royalty_parameters = "payee@mail.example" + "^" + total_fee + "^" + "线路";
        } else if (is_my_line_datail) {
            royalty_parameters = "payee@mail.example" + "^" + total_fee + "^" + "线路";
        } else {
            royalty_parameters = "payee@mail.example" + "^" + total_fee + "^" + "线路";
        }
        String royalty_type = "10";    //分润类型

        // Values are substituted unescaped, so a quote inside the subject or body ends up inside
        // the quoted field as is.
        return String.format(orderStr, partner, seller, out_trade_no, subject, body, total_fee, notify_url, _input_charset,
                it_b_pay, seller_email, royalty_parameters, royalty_type);
    }


    @Override
    public void onClick(View view) {
        // Cases without a break are not present; ids not listed, such as money_purse, fall through
        // without effect.
        switch (view.getId()) {
            case R.id.to_pay:
                // The two radios sit in separate RadioGroups, so group exclusivity cannot uncheck
                // the other one; reset clears both before the tapped one is checked again.
                type = 1;
                reset();
                pay_ali.clearCheck();
                to_pay.setChecked(true);
                break;
            case R.id.weixin:
                type = 2;
                reset();
                pay_weixin.clearCheck();
                weixin.setChecked(true);
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            // Requires a chosen method, then shows the dialog and fetches detail by mode: line
            // modes use ShowPayData and ticket modes use ShowticketPayData.
            case R.id.submit_pay:
                if (type == 1 || type == 2) {
                    pay_dialog.show();
                    if (is_my_line) {
                        ShowPayData(details_id);
                    } else if (is_my_ticket) {
                        ShowticketPayData(details_id);
                    } else if (is_my_line_datail) {
                        ShowPayData(details_id);
                    } else if (is_my_ticket_detail) {
                        ShowticketPayData(details_id);
                    }
                } else {
                    // Shown while type is still 0, that is, before either payment radio has been
                    // tapped.
                    Toast.makeText(ShowPayMyActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Unchecks both payment radios; onClick relies on this before checking the selected one.
     */
    private void reset() {
        to_pay.setChecked(false);
        weixin.setChecked(false);
    }

    /**
     * Static hook that finishes the instance currently held in activity; it does nothing when none
     * is recorded.
     */
    public static void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static mode mirrors so later readers do not see flags from a destroyed
        // screen.
        super.onDestroy();
        is_my_line_datail_wx = false;
        is_my_line_wx = false;
        if (activity == this) {
            activity = null;
        }
    }
}
