/*
 * Fetches one registrant's event-order details and shows them for checking, then hands the order
 * on to the pay-mode screen. doBusiness copies the Intent extras and, if the network is reachable,
 * getOrderInfo asks for the person with people_id. The parsed response is stored in
 * matchBaomingInfo, and updateUI is posted through mHandler to fill the views. The pay row
 * forwards matchBaomingInfo's type and most extras to ChoosePayModeActivity. The static activity
 * field holds the current instance so finishActivity can close it from other screens; onDestroy
 * clears it.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.CheckOrderInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核对订单信息
 */
public class CheckOrderInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_to_pay;
    private TextView tv_match_title, tv_match_name, tv_match_price, tv_name, tv_match_sex,
            tv_guoji, tv_phone, tv_size, tv_zhengjian_type, tv_zhengjian_number;
    /**
     * Copied from the launching Intent in doBusiness; any missing extra stays null. people_id keys
     * the lookup, match_title and match_price are shown as they are, and the rest are only passed
     * on to the pay-mode screen.
     */
    private String people_id, match_title, match_time, match_price, baimingOrderId, shareUrl, imageUrl;
    private Handler mHandler = new Handler();
    /**
     * Stays null until a response with status "1" and a non-empty content array is parsed;
     * updateUI and the pay button both check for null before reading it.
     */
    private CheckOrderInfo matchBaomingInfo;
    private LinearLayout ll_guoji, ll_size;

    @Override
    public int bindLayout() {
        return R.layout.activity_check_order_info;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "核对订单信息", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        // Publishes this instance in the static field so finishActivity can close the screen from
        // elsewhere; onDestroy undoes this.
        activity = this;
        init(view);
    }

    private void init(View view) {
        tv_match_title = (TextView) view.findViewById(R.id.tv_match_title);//赛事名称
        tv_match_name = (TextView) view.findViewById(R.id.tv_match_name);//项目名称
        tv_match_price = (TextView) view.findViewById(R.id.tv_match_price);//项目价格
        tv_name = (TextView) view.findViewById(R.id.tv_name);//赛事报名姓名
        tv_match_sex = (TextView) view.findViewById(R.id.tv_match_sex);//赛事报名性别
        tv_guoji = (TextView) view.findViewById(R.id.tv_guoji);//赛事报名国籍
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);//赛事报名联系电话
        tv_size = (TextView) view.findViewById(R.id.tv_size);//赛事尺码
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);//赛事联系电话
        tv_zhengjian_type = (TextView) view.findViewById(R.id.tv_zhengjian_type);//赛事证件类型
        tv_zhengjian_number = (TextView) view.findViewById(R.id.tv_zhengjian_number);//赛事证件号
        ll_guoji = (LinearLayout) view.findViewById(R.id.ll_guoji);
        ll_size = (LinearLayout) view.findViewById(R.id.ll_size);
        ll_to_pay = (LinearLayout) view.findViewById(R.id.ll_to_pay);
        ll_to_pay.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // getStringExtra returns null for an absent key, so a missing people_id is sent as a null
        // id in the request map.
        people_id = getIntent().getStringExtra("people_id");
        match_title = getIntent().getStringExtra("match_title");
        match_price = getIntent().getStringExtra("match_price");
        match_time = getIntent().getStringExtra("match_time");
        baimingOrderId = getIntent().getStringExtra("baimingOrderId");
        shareUrl = getIntent().getStringExtra("shareUrl");
        imageUrl = getIntent().getStringExtra("imageUrl");
        // Without network no request is made, so matchBaomingInfo stays null and the pay button
        // only shows the not-loaded toast.
        if (NetworkUtils.isAccessNetwork(CheckOrderInfoActivity.this)) {
            getOrderInfo();
        } else {
            ToolToast.showShort("请检查网络");
        }
    }

    private void getOrderInfo() {
        Map<String, String> entity = new HashMap<>();
        entity.put("appkey", GloData.getAppKey());
        // The server function name chooses which record type comes back; here it is the marathon
        // registrant for the given id.
        entity.put("function", "getMarathonPersonInfo");
        entity.put("id", people_id);
        HttpUtil.start("http://newapi.travel.example/getFunction", entity, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject datajson = new JSONObject(response);
                    String status = datajson.getString("status");
                    // Any status other than "1" is ignored without a message and leaves the views
                    // empty.
                    if (status.equals("1")) {
                        JSONArray contentArrays = datajson.getJSONArray("content");
                        Gson gson = new Gson();
                        TypeToken<CheckOrderInfo> typeToken;
                        // Each element overwrites matchBaomingInfo, so with several elements only
                        // the last one is shown. An empty array leaves the previous value, which
                        // is null on first load, and updateUI then reports the failure.
                        for (int i = 0; i < contentArrays.length(); i++) {
                            typeToken = new TypeToken<CheckOrderInfo>() {
                            };
                            matchBaomingInfo = gson.fromJson(
                                    contentArrays.getString(i), typeToken
                                            .getType());
                        }

                        // updateUI touches views, so it goes through the Handler bound to the
                        // thread that built the activity, which is the main thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateUI();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToolToast.showShort("订单信息获取失败");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToolToast.showShort("订单信息获取失败");
            }
        });

    }

    private void updateUI() {
        // Reached when the content array was empty; this shows the failure toast without touching
        // the views.
        if (matchBaomingInfo == null) {
            ToolToast.showShort("订单信息获取失败");
            return;
        }
        tv_match_title.setText(match_title);
        tv_match_name.setText(matchBaomingInfo.getMarathon_type());
        tv_name.setText(matchBaomingInfo.getName());
        // Sex codes map "1" to 男 and "2" to 女; any other value leaves the view's previous text.
        if (matchBaomingInfo.getSex().equals("1")) {
            tv_match_sex.setText("男");
        } else if (matchBaomingInfo.getSex().equals("2")) {
            tv_match_sex.setText("女");
        }
        tv_match_name.setText(matchBaomingInfo.getMarathon_type());
        // Country and size rows are optional: a null or empty value hides the whole row instead of
        // showing a blank label.
        if (matchBaomingInfo.getCountry() != null && !matchBaomingInfo.getCountry().isEmpty()) {
            ll_guoji.setVisibility(View.VISIBLE);
            tv_guoji.setText(matchBaomingInfo.getCountry());
        } else {
            ll_guoji.setVisibility(View.GONE);
        }
        if (matchBaomingInfo.getSize() != null && !matchBaomingInfo.getSize().isEmpty()) {
            ll_size.setVisibility(View.VISIBLE);
            tv_size.setText(matchBaomingInfo.getSize());
        } else {
            ll_size.setVisibility(View.GONE);
        }
        // The price comes from the launching Intent, not from the fetched record.
        tv_match_price.setText(match_price);
        tv_phone.setText(matchBaomingInfo.getPhone());
        tv_zhengjian_type.setText(matchBaomingInfo.getCard_type());
        tv_zhengjian_number.setText(matchBaomingInfo.getCard());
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
            case R.id.ll_to_pay:
                //去支付
                if (matchBaomingInfo == null) {
                    ToolToast.showShort("订单信息未加载");
                    break;
                }
                // match_name is the only value taken from the fetched record; all other extras are
                // the ones this screen received.
                Intent i = new Intent(CheckOrderInfoActivity.this, ChoosePayModeActivity.class);
                i.putExtra("match_title", match_title);
                i.putExtra("imageUrl", imageUrl);
                i.putExtra("match_name", matchBaomingInfo.getMarathon_type());
                i.putExtra("match_time", match_time);
                i.putExtra("match_price", match_price);
                i.putExtra("baimingOrderId", baimingOrderId);
                i.putExtra("shareUrl", shareUrl);
                startActivity(i);

                break;
        }
    }

    /**
     * Shared across instances; it holds whichever instance ran initView most recently.
     */
    public static Activity activity = null;

    public static void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still points here, so a newer instance that has replaced it
        // stays reachable through finishActivity.
        if (activity == this) {
            activity = null;
        }
    }
}
