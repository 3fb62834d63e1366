/*
 * Shows one match-entry order and lets the user pay for it or cancel it. doBusiness reads the
 * myMatchInfo and isPay extras, then starts two independent requests: one loads the order into
 * orderInfo and fills the screen through UpdateUI, the other fetches a share base address into
 * shareUrl. The pay button needs orderInfo and forwards order, image, time and price data to
 * ChoosePayModeActivity. The cancel button asks for confirmation, posts a cancel request, and on
 * success calls the static PullAllData and PullData callbacks before finishing. All request
 * callbacks post their UI work through mHandler.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.CheckOrderInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.MyMatchInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.CustomerDialog;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛事订单详情
 */
public class MatchOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Container whose visibility depends on the isPay extra: it is hidden when isPay is true and
     * shown otherwise.
     */
    private RelativeLayout rll;
    /**
     * ll_cansai_number is hidden when the order has no match number; the other two are the click
     * targets for paying and cancelling.
     */
    private LinearLayout ll_cansai_number,ll_goto_pay,ll_cancel_pay;
    /**
     * Optional rows, each hidden by UpdateUI when its order field is null or empty.
     */
    private LinearLayout ll_birthday,ll_email,ll_address,ll_size,ll_contact,ll_contact_phone;
    private TextView tv_cansai_number,tv_match_title,tv_match_name,tv_match_time,tv_match_price,tv_youhui_price,tv_yufu_price;
    private TextView tv_name,tv_match_sex,tv_guoji,tv_birthday,tv_phone,tv_email,tv_zhengjian_number,
            tv_address,tv_size,tv_contact,tv_contact_phone,tv_jiangkang,tv_cansai;
    private ImageView iv_logo;
    /**
     * Match summary passed in by the caller; it supplies the order id for both requests plus the
     * image, match time and price shown here.
     */
    private MyMatchInfo myMatchInfo;
    /**
     * Filled by the detail request and null until it succeeds; onClick checks it before building
     * the payment intent.
     */
    private CheckOrderInfo orderInfo;
    private String match_id;
    /**
     * Static, so whichever screen last registered a callback receives the notification after a
     * successful cancel, whichever instance performs it.
     */
    private static PullAllData pullAllData;
    private static PullData pullData;

    /**
     * Hook other screens implement to reload their data once an order is cancelled; cancelOrder
     * calls it only when it is set.
     */
    public interface PullAllData {
        void pullAllData();
    }
    /**
     * Second refresh hook; cancelOrder calls it after pullAllData, again only when it is set.
     */
    public interface PullData {
        void pullData();
    }

    public static PullAllData getPullAlldata() {
        return pullAllData;
    }

    /**
     * Overwrites any earlier callback, so one listener is held at a time; passing null turns the
     * notification off.
     */
    public static void setPullAllData(PullAllData pulldata) {
        pullAllData = pulldata;
    }

    public static PullData getPulldata() {
        return pullData;
    }

    /**
     * Same single-slot rule as setPullAllData, for the pullData callback.
     */
    public static void setPullData(PullData pulldata) {
        pullData = pulldata;
    }


    /**
     * Base share address from the selectURL request; it stays null until that request succeeds,
     * and onClick copes with null.
     */
    private String shareUrl;// 分享地址
    /**
     * Read from the isPay intent extra, defaulting to false; it only decides whether rll is shown.
     */
    private boolean isPay;

    @Override
    public int bindLayout() {
        return R.layout.activity_match_order_detail;
    }

    @Override
    public void initView(View view) {
        // Sets the title bar text and the flags that choose which title controls are visible.
        TitleUtils.init(this, "赛事订单", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with an exit slide animation and no enter animation for the screen
                // below.
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });

        // Publishes this instance in the static field so finishActivity can close it from other
        // code.
        activity = this;
        init(view);
    }

    private void init(View view) {
        rll = (RelativeLayout) view.findViewById(R.id.rll);
        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
        ll_cansai_number = (LinearLayout) view.findViewById(R.id.ll_cansai_number);
        tv_cansai_number = (TextView) view.findViewById(R.id.tv_cansai_number);
        tv_match_title = (TextView) view.findViewById(R.id.tv_match_title);
        tv_match_name = (TextView) view.findViewById(R.id.tv_match_name);
        tv_match_time = (TextView) view.findViewById(R.id.tv_match_time);
        tv_match_price = (TextView) view.findViewById(R.id.tv_match_price);
        tv_youhui_price = (TextView) view.findViewById(R.id.tv_youhui_price);
        tv_yufu_price = (TextView) view.findViewById(R.id.tv_yufu_price);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_match_sex = (TextView) view.findViewById(R.id.tv_match_sex);
        tv_guoji = (TextView) view.findViewById(R.id.tv_guoji);
        tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_email = (TextView) view.findViewById(R.id.tv_email);
        tv_zhengjian_number = (TextView) view.findViewById(R.id.tv_zhengjian_number);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_size = (TextView) view.findViewById(R.id.tv_size);
        tv_contact = (TextView) view.findViewById(R.id.tv_contact);
        tv_contact_phone = (TextView) view.findViewById(R.id.tv_contact_phone);
        tv_jiangkang = (TextView) view.findViewById(R.id.tv_jiangkang);
        tv_cansai = (TextView) view.findViewById(R.id.tv_cansai);
        ll_birthday = (LinearLayout) view.findViewById(R.id.ll_birthday);
        ll_email = (LinearLayout) view.findViewById(R.id.ll_email);
        ll_address = (LinearLayout) view.findViewById(R.id.ll_address);
        ll_size = (LinearLayout) view.findViewById(R.id.ll_size);
        ll_contact = (LinearLayout) view.findViewById(R.id.ll_contact);
        ll_contact_phone = (LinearLayout) view.findViewById(R.id.ll_contact_phone);
        ll_cancel_pay = (LinearLayout) view.findViewById(R.id.ll_cancel_pay);
        ll_goto_pay = (LinearLayout) view.findViewById(R.id.ll_goto_pay);

        // Both buttons go to this class's onClick, which tells them apart by view id.
        ll_cancel_pay.setOnClickListener(this);
        ll_goto_pay.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Translucent status bar is applied only from KitKat up, because older versions lack this
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.  setFlags (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Not cancelable, so it stays until the detail request's finally block or error callback
        // dismisses it.
        dialogLoading = new DialogLoading(this);
        dialogLoading.setCancelable(false);

        isPay = getIntent().getBooleanExtra("isPay", false);

        // Must be set before the requests below start, since both showOrderDetailData and UpdateUI
        // read myMatchInfo.
        myMatchInfo = (MyMatchInfo) getIntent().getSerializableExtra("myMatchInfo");
        if (isPay){
            rll.setVisibility(View.GONE);
        }else {
            rll.setVisibility(View.VISIBLE);
        }
        // With no network no request is made, orderInfo stays null, and the pay button only shows
        // a still-loading toast.
        if (NetworkUtils.isAccessNetwork(this)) {
            dialogLoading.show();
            // Only this request dismisses dialogLoading; the share request runs in parallel and
            // does not touch the dialog.
            showOrderDetailData();
            getShareUrl();
        }else {
            ToolToast.showShort("网络异常！请检查网络");
        }

    }
    /**
     * Shared loading dialog for the initial detail load; cancelling uses its own separate dialog.
     */
    private DialogLoading dialogLoading;
    /**
     * Created with the activity, so posted runnables run on that thread's looper, the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * 订单详情
     */
    private void showOrderDetailData() {
        // Request parameters: app key, the server function name, the order id from myMatchInfo and
        // the current user id.
        Map<String, String> map = new HashMap<String, String>();

        map.put("appkey", GloData.getAppKey());
        map.put("function", "getMarathonOrderPerson");
        map.put("id", myMatchInfo.getId());
        map.put("uid", GloData.getUser_uid());

        HttpUtil.start("https://api.matchapp.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Any status other than "1" leaves orderInfo untouched and shows nothing, but
                    // the finally block still closes the loading dialog.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("content");
                        Gson gson = new Gson();
                        TypeToken<CheckOrderInfo> typeToken;

                        // Each array element is parsed in turn and overwrites orderInfo, so with
                        // three elements only the third is kept; an empty array leaves orderInfo
                        // null.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            typeToken = new TypeToken<CheckOrderInfo>() {
                            };
                            orderInfo = gson.fromJson(jsonArray.getString(i), typeToken.getType());
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Guards the empty-array case, where nothing was parsed and the
                                // screen keeps its layout defaults.
                                if (orderInfo != null) {
                                    UpdateUI(orderInfo);
                                }
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToolToast.showShort("数据异常");
                        }
                    });
                }finally {
                    // Runs on success, on a non-"1" status and on a parse error alike, so the
                    // dialog always closes after a response.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialogLoading.dismiss();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a transport failure no response arrives and the finally block above never
                // runs, so the dialog is dismissed here.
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

    /**
     * Fetches the base share address used when opening the payment screen; any failure only leaves
     * shareUrl null.
     */
    private void getShareUrl() {

        Map<String, String> map = new HashMap<String, String>();

        map.put("appkey", GloData.getAppKey());
        map.put("function", "selectURL");
        map.put("type", "matchUrl");
        map.put("mobile_type", "android");

        HttpUtil.start("https://api.matchapp.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1")) {
                        // Takes only the first element; an empty content array makes get(0) throw
                        // JSONException, which is caught below, so shareUrl stays null.
                        JSONObject obj = (JSONObject) jsonObject.getJSONArray("content").get(0);
                        shareUrl = obj.getString("url");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常");
                    }
                });
            }
        });

    }

    /**
     * Fills every view from the parsed order and from myMatchInfo, hiding optional rows whose
     * value is missing.
     */
    private void UpdateUI(CheckOrderInfo orderInfo) {
        if (orderInfo.getMatch_num() == null || orderInfo.getMatch_num().isEmpty()){
            ll_cansai_number.setVisibility(View.GONE);
        }else {
            tv_cansai_number.setText(orderInfo.getMatch_num());
            ll_cansai_number.setVisibility(View.VISIBLE);
        }

        tv_match_title.setText(orderInfo.getMatch_name());
        tv_match_name.setText(orderInfo.getMarathon_type());
        // Listener shows the default icon while loading and again if loading fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_logo, R.drawable.moren_bgicon,
                R.drawable.moren_bgicon);
        if (myMatchInfo.getImage()!= null) {

            // A relative path starting with "." has that character dropped and the image host
            // prepended, so "./a.jpg" becomes host + "/a.jpg".
            if (myMatchInfo.getImage().startsWith(".")){
                String url = myMatchInfo.getImage().toString().trim().substring(1,myMatchInfo.getImage().toString().trim().length());
                HttpUtil.getImageLoader().get("http://img.matchapp.example"+url, listener);
                // Storing the full address back into myMatchInfo means onClick passes an absolute
                // imageUrl to the payment screen.
                myMatchInfo.setImage("http://img.matchapp.example"+url);
            }else {
                HttpUtil.getImageLoader().get(myMatchInfo.getImage(), listener);
            }
        }

        if (myMatchInfo.getMatch_time() != null){
            // Treats the match time as a seconds value and adds 8 * 60 * 60 = 28800 seconds before
            // formatting; for example 1000 becomes 29800.
            long matchTimeSec = Long.parseLong(myMatchInfo.getMatch_time()) + 8 * 60 * 60 ;
            tv_match_time.setText(TimeUtils.getStrTime(matchTimeSec+""));
        }
        // The price comes from myMatchInfo, not the order, and onClick later reads it back from
        // this view.
        tv_match_price.setText(myMatchInfo.getOrder_price());

        tv_name.setText(orderInfo.getName());
        // "1" and "2" map to the two gender labels; any other value leaves the layout's default
        // text in place.
        if (orderInfo.getSex().equals("1")){
            tv_match_sex.setText("男");
        }else if (orderInfo.getSex().equals("2")){
            tv_match_sex.setText("女");
        }

        // Missing country falls back to a fixed default label.
        if (orderInfo.getCountry() == null || orderInfo.getCountry().isEmpty()) {
            tv_guoji.setText("中国");
        } else {

            tv_guoji.setText(orderInfo.getCountry());
        }


        // Raw birthday is set first; the block below replaces it with the formatted value when
        // present, or hides the row when empty.
        tv_birthday.setText(orderInfo.getBirthday());
        tv_phone.setText(orderInfo.getPhone());

        if (orderInfo.getBirthday() == null || orderInfo.getBirthday().isEmpty()){
            ll_birthday.setVisibility(View.GONE);
        }else {
            ll_birthday.setVisibility(View.VISIBLE);
            tv_birthday.setText(TimeUtils.getStrTime(orderInfo.getBirthday()));
        }
        if (orderInfo.getEmail() == null || orderInfo.getEmail().isEmpty()){
            ll_email.setVisibility(View.GONE);
        }else {
            ll_email.setVisibility(View.VISIBLE);
            tv_email.setText(orderInfo.getEmail());
        }

        // ID number is always shown, even when empty, unlike the optional rows around it.
        tv_zhengjian_number.setText(orderInfo.getCard());
        if (orderInfo.getAddress() == null || orderInfo.getAddress().isEmpty()){
            ll_address.setVisibility(View.GONE);
        }else {
            ll_address.setVisibility(View.VISIBLE);
            tv_address.setText(orderInfo.getAddress());
        }
        if (orderInfo.getSize() == null || orderInfo.getSize().isEmpty()){
            ll_size.setVisibility(View.GONE);
        }else {
            ll_size.setVisibility(View.VISIBLE);
            tv_size.setText(orderInfo.getSize());
        }
        if (orderInfo.getContact_name() == null || orderInfo.getContact_name().isEmpty()){
            ll_contact.setVisibility(View.GONE);
        }else {
            ll_contact.setVisibility(View.VISIBLE);
            tv_contact.setText(orderInfo.getContact_name());
        }
        if (orderInfo.getContact_phone() == null || orderInfo.getContact_phone().isEmpty()){
            ll_contact_phone.setVisibility(View.GONE);
        }else {
            ll_contact_phone.setVisibility(View.VISIBLE);
            tv_contact_phone.setText(orderInfo.getContact_phone());
        }


        // Counts the health file as not uploaded when the value is blank, contains an empty quoted
        // string, or is just the quoted image host root with no file name.
        if (orderInfo.getHealth() == null || orderInfo.getHealth().isEmpty() || orderInfo.getHealth().contains("\"\"")  || orderInfo.getHealth().equals("\"http://img.matchapp.example/\"")){
            tv_jiangkang.setText("未上传");
        }else {
            tv_jiangkang.setText("已上传");
        }
        // Counts the verification image as not uploaded when the value is blank or its img list
        // holds a null or an empty string.
        if (orderInfo.getVerify() == null || orderInfo.getVerify().isEmpty() || orderInfo.getVerify().contains("{'img':[null]}") || orderInfo.getVerify().contains("{\"img\":[\"\"]}")){
            tv_cansai.setText("未上传");
        }else {
            tv_cansai.setText("已上传");
        }

    }

    /**
     * Empty lifecycle hook required by BaseActivity.
     */
    @Override
    public void resume() {

    }

    /**
     * Empty lifecycle hook required by BaseActivity; static cleanup happens in onDestroy.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_goto_pay:
                // The pay button works only after the detail request has filled orderInfo, which
                // avoids reading fields from a null order.
                if (orderInfo == null) {
                    ToolToast.showShort("数据加载中，请稍后");
                    break;
                }
                Intent intent = new Intent(this,ChoosePayModeActivity.class);
                intent.putExtra("is_matchorder_detail", true);
                intent.putExtra("order_sn", orderInfo.getOrder_sn());//订单号
                intent.putExtra("match_title", orderInfo.getMatch_name());
                intent.putExtra("imageUrl", myMatchInfo.getImage());//图标
                intent.putExtra("match_name", orderInfo.getMarathon_type());//赛事名称
                // Time and price are copied from the views, so the payment screen gets the already
                // formatted strings.
                intent.putExtra("match_time", tv_match_time.getText().toString().trim());//时间
                intent.putExtra("match_price", tv_match_price.getText().toString().trim());//价格
                // 分享地址没取到也能支付，支付成功页不显示分享
                String payShareUrl = null;
                // If the base address contains the fixed app store page address, that address is
                // used alone; otherwise the order id is appended, so base "x/" with id 5 gives
                // "x/5".
                if (shareUrl != null && shareUrl.contains("http://www.wandoujia.com/apps/ma.dorratro.account")){
                    payShareUrl = "http://www.wandoujia.com/apps/ma.dorratro.account";
                }else if (shareUrl != null) {
                    payShareUrl = shareUrl + orderInfo.getId();
                }

                // May be null when the share request failed; the payment success screen then shows
                // no share option.
                intent.putExtra("shareUrl", payShareUrl);
                startActivity(intent);
                break;
            case R.id.ll_cancel_pay:
                // The cancel path always goes through a confirmation dialog first.
                showMyDialog("您确定要取消订单吗?");
                break;
        }
    }

    /**
     * 取消订单确认对话框
     */
    private void showMyDialog(String message) {

        // Dialog is created here and handed to CustomerDialog to fill; each button callback
        // dismisses it.
        final Dialog loadDialog = new Dialog(this, R.style.MyDialog);
        CustomerDialog.showTwoSubmitDialog(this, loadDialog, "", message,"确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without network the confirm dialog stays open and no request is made.
                if (!NetworkUtils.isAccessNetwork(MatchOrderDetailsActivity.this)) {
                    ToolToast.showShort("网络异常");
                    return;
                }
                // Separate loading dialog owned by this cancel; cancelOrder must dismiss it on
                // every outcome.
                DialogLoading dialogLoading = new DialogLoading(MatchOrderDetailsActivity.this);
                dialogLoading.setCancelable(false);
                dialogLoading.show();
                cancelOrder(dialogLoading);
                // Confirmation closes right after the request starts; the loading dialog shows
                // progress.
                loadDialog.dismiss();
            }
        }, new View.OnClickListener() {  // 取消
            @Override
            public void onClick(View v) {
                loadDialog.dismiss();

            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder(final DialogLoading loading) {
        // Same order and user id as the detail request, with the cancel function name.
        Map<String, String> map = new HashMap<String, String>();

        map.put("appkey", GloData.getAppKey());
        map.put("function", "cancelMarathonOrder");
        map.put("uid", GloData.getUser_uid());
        map.put("id", myMatchInfo.getId());

        HttpUtil.start("https://api.matchapp.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Status "1" means cancelled; otherwise a failure toast is shown and the
                    // screen stays open.
                    if (jsonObject.getString("status").equals("1")) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MatchOrderDetailsActivity.this,"操作成功",Toast.LENGTH_SHORT).show();
                                // Both listeners are notified before finish so the list screens
                                // reload and no longer show this order.
                                if (pullAllData != null) {
                                    pullAllData.pullAllData();
                                }
                                if (pullData != null) {
                                    pullData.pullData();
                                }

                                // The dismiss runnable from finally is posted after this one, so
                                // the screen finishes first and the dialog is dismissed next.
                                finish();
                            }
                        });

                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToolToast.showShort("操作失败");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToolToast.showShort("操作失败");
                        }
                    });
                }finally {

                    // Runs for success, a non-"1" status and a parse error alike, so the cancel
                    // dialog always closes once a response arrives.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loading.dismiss();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport error skips the finally block above, so this callback must dismiss
                // the dialog itself.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常");
                        loading.dismiss();
                    }
                });
            }
        });
    }
    /**
     * Set in initView and cleared in onDestroy; it holds the latest instance, so with two open
     * instances it refers to the newer one.
     */
    public static Activity activity;
    /**
     * Lets other screens close this one; it does nothing when no instance is registered.
     */
    public static void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so a destroyed activity is no longer reachable through
        // finishActivity.
        if (activity != null) {
            activity = null;
        }
    }
}
