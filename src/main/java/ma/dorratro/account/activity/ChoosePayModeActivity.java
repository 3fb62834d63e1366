/*
 * Runs the payment screen for an event entry: it shows the event details passed in the Intent,
 * lets the user pick one of two payment types, then chains backend calls that end in the Alipay
 * SDK. Tapping the pay row starts at toPayOne, which looks up the order, or goes straight to
 * toPayTwo when the entry already has an order number. toPayTwo registers a payment, toPayThree
 * fetches the payment notice, and for type 1 getPayInfo, payActionOne and genOrder build, sign and
 * submit the Alipay request. Each step stores its result in fields that later steps read, so the
 * steps must run in this order.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ma.dorratro.account.R;
import ma.dorratro.account.alipay.PayResult;
import ma.dorratro.account.alipay.Rsa;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.MatchOrderInfo;
import ma.dorratro.account.entity.ZfbPayInfoBean;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.BaseToast;
import ma.dorratro.account.utils.PayInfoUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 选择支付方式
 */
public class ChoosePayModeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle that lets other screens close this one through finishActivity; it is set in
     * initView and cleared in onDestroy.
     */
    public static Activity activity;//获取当前Activity
    private String match_title;
    private TextView tv_match_title;
    private String match_name;
    private TextView tv_match_name;
    private String match_time;
    private TextView tv_match_time;
    private String match_price;
    private TextView tv_match_price;
    private ImageView iv_logo;
    private String imageUrl;//赛事的图片，支付成功时跳转到支付成功界面进行显示
    private String order_sn;//报名时生成的订单编号，然后使用订单编号支付
    /**
     * 0 means nothing is chosen yet, and the pay row refuses to start until onClick sets 1 or 2.
     */
    private int type = 0;//1 支付宝支付 2微信支付

    private DialogLoading pay_dialog;

    private LinearLayout ll_goto_pay;
    private RadioButton to_pay;
    private RadioButton weixin;
    private RadioGroup pay_ali;
    private RadioGroup pay_weixin;
    private boolean is_matchorder_detail=false;//标示是不是支付为赛事详情报名的额订单，如果是的话，就不需要重新生成订单，之前报名的时候已经生成过一次订单了
    private String people_id;//参赛者的ID
    /**
     * Filled by toPayThree; its notice number becomes out_trade_no in genOrder.
     */
    private MatchOrderInfo matchOrderInfo_two;//支付成功，通知后台对象，
    private String shareUrl;
    private String baimingOrderId;//百名报名时需要
    /**
     * Created when the activity is constructed, so runnables posted here run on the UI thread,
     * including those posted from the Alipay worker thread.
     */
    private Handler mHandlerOne = new Handler();
    /**
     * Filled by toPayOne; toPayTwo reads its price when the entry did not come from order details.
     */
    private MatchOrderInfo matchOrderInfo;
    /**
     * Absolute image address resolved in doBusiness, passed on to the success screen.
     */
    private String image_path;//图片完整路径


    /**
     * Static copy of is_matchorder_detail, so other code can read it without this instance;
     * onDestroy resets it to false.
     */
    public static  boolean is_matchorder_detail_wx=false;// 微信支付时使用

    @Override
    public int bindLayout() {
        return R.layout.activity_choose_pay;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "选择支付方式", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        activity=this;

        //支付的时候加载进度条
        pay_dialog=new DialogLoading(this);
        // The dialog cannot be dismissed by the user; only the request callbacks close it.
        pay_dialog.setCancelable(false);
        init(view);
    }

    private void init(View view) {
        tv_match_title= (TextView) view.findViewById(R.id.tv_match_title);
        tv_match_name= (TextView) view.findViewById(R.id.tv_match_name);
        tv_match_time= (TextView) view.findViewById(R.id.tv_match_time);
        tv_match_price= (TextView) view.findViewById(R.id.tv_match_price);
        iv_logo= (ImageView) view.findViewById(R.id.iv_logo);
        to_pay = (RadioButton) findViewById(R.id.to_pay);
        weixin = (RadioButton) findViewById(R.id.weixin);
        pay_ali = (RadioGroup) findViewById(R.id.pay_ali);
        pay_weixin = (RadioGroup) findViewById(R.id.pay_weixin);
        // Each button sits in its own RadioGroup, so group exclusivity does not apply; clicks are
        // handled in onClick, which unchecks the other button.
        to_pay.setOnClickListener(this);
        weixin.setOnClickListener(this);

        //去付款
        ll_goto_pay= (LinearLayout) view.findViewById(R.id.ll_goto_pay);
        ll_goto_pay.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//设置状态栏背景
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        match_title=getIntent().getStringExtra("match_title");//赛事的名称
        match_price=getIntent().getStringExtra("match_price");//一共的报名的价格
        match_name =getIntent().getStringExtra("match_name");//赛事的组别
        match_time=getIntent().getStringExtra("match_time");//赛事的时间
        baimingOrderId = getIntent().getStringExtra("baimingOrderId");//百名进来
        imageUrl =getIntent().getStringExtra("imageUrl");
        shareUrl=getIntent().getStringExtra("shareUrl");
        // When true, an order already exists and toPayTwo uses order_sn from the Intent instead of
        // looking one up.
        is_matchorder_detail=getIntent().getBooleanExtra("is_matchorder_detail",false);
        is_matchorder_detail_wx=is_matchorder_detail;//微信支付时使用
        order_sn=getIntent().getStringExtra("order_sn");
        // Shows the default drawable while loading and if loading fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_logo, R.drawable.moren_bgicon, R.drawable.moren_bgicon);

        if(imageUrl!=null&&!imageUrl.isEmpty()){
            // A relative path such as "./img/a.png" loses its leading dot, becoming "/img/a.png",
            // and is prefixed with the site host; any other value is used as given.
            if(imageUrl.startsWith(".")){
                String urls=imageUrl.toString().trim().substring(1,imageUrl.toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.sports.example"+urls,listener);
                image_path="http://www.sports.example"+urls;
            }else {
                HttpUtil.getImageLoader().get(imageUrl, listener);
                image_path=imageUrl;
            }
        }

        //赛事的名称
        tv_match_title.setText(match_title);
        //赛事的组别
        tv_match_name.setText(match_name);
        //赛事的时间
        tv_match_time.setText(match_time);
        //赛事的价格
        tv_match_price.setText(match_price);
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
            case R.id.to_pay:
                //支付宝支付
                type=1;
                // reset unchecks both buttons, then only the tapped one is checked again, so at
                // most one payment type looks selected.
                reset();
                pay_ali.clearCheck();
                to_pay.setChecked(true);
                break;
            case R.id.weixin:
                //微信支付
                type=2;
                reset();
                pay_weixin.clearCheck();
                weixin.setChecked(true);
                break;
            case R.id.ll_goto_pay:
                //去支付
                if(type==1||type==2){
                    //需要调用支付接口
                    pay_dialog.show();
                    // Both branches end in toPayTwo; they differ only in where the order number
                    // and the amount come from.
                    if(is_matchorder_detail){
                        //如果是已经报名了的订单就不需要生成订单了
                        toPayTwo(order_sn);
                    }else{
                        toPayOne();
                    }
                }else {
                    // With type still 0, no request is sent and the dialog is not shown.
                    Toast.makeText(this,"请选择支付方式",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 恢复所有选项复选框
     */

    private void reset() {
        // Needed because the two buttons belong to different groups and would otherwise both stay
        // checked.
        to_pay.setChecked(false);
        weixin.setChecked(false);
    }

    /**
     * 获取订单的编号，用来支付
     */
    private void toPayOne() {
        // Looks up the entry order by baimingOrderId for the current user, then passes its order
        // number to toPayTwo.
        Map<String, String> params = new HashMap<>();
        params.put("appkey", GloData.getAppKey());
        params.put("function", "getMarathonOrderPerson");
        params.put("id", baimingOrderId);
        params.put("uid", GloData.getUser_uid());

        HttpUtil.start("http://api.sports.example/getFunction", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if(jsonObject.getString("status").equals("1")){
                        JSONArray jsonArray = jsonObject.getJSONArray("content");
                        Gson gson = new Gson();
                        // Each element overwrites matchOrderInfo, so only the last one in content
                        // is kept.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TypeToken<MatchOrderInfo> typeToken = new TypeToken<MatchOrderInfo>() {
                            };
                            matchOrderInfo = gson.fromJson(jsonArray.getString(i), typeToken.getType());
                        }
                        //支付的订单
                        order_sn=matchOrderInfo.getOrder_sn();
                        toPayTwo(matchOrderInfo.getOrder_sn());
                    }else{
                        // Any status other than "1" is reported as a network error and closes the
                        // dialog.
                        mHandlerOne.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChoosePayModeActivity.this,"网络异常，请检查网络",Toast.LENGTH_SHORT).show();
                                if(pay_dialog!=null&&pay_dialog.isShowing()){
                                    pay_dialog.dismiss();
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
            public void onErrorResponse(VolleyError volleyError) {
                mHandlerOne.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChoosePayModeActivity.this,"网络异常，请检查网络",Toast.LENGTH_SHORT).show();
                        if(pay_dialog!=null&&pay_dialog.isShowing()){
                            pay_dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取支付订单内容之后，然后进行接口请求
     */
    private void toPayTwo(String order_sn) {
        // Registers a payment for the order and passes the returned payment id to toPayThree.
        Map<String, String> params =new HashMap<>();
        params.put("appkey",GloData.getAppKey());
        params.put("function","insertMarathonPayment");
        params.put("user_id", GloData.getUser_uid());
        params.put("order_sn",order_sn);
        // The amount is sent in cents as a double string: a price of "12.5" gives 1250.0 and is
        // sent as "1250.0". The price must parse as a number, or parseDouble throws.
        if(is_matchorder_detail){
            //报名详情进入
            double money =Double.parseDouble(match_price)*100;
            params.put("money", money + "");
        }else{
            //其他方式进入
            double  money =Double.parseDouble(matchOrderInfo. getOrder_price())*100;
            params.put("money", money+"");
        }
        HttpUtil.start("http://api.sports.example/getFunction", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if(jsonObject.getString("status").equals("1")){
                        //请求订单号成功之后获取了订单号，然后使用订单通信号进行请求后台
                       String order_id = jsonObject.getString("content");
                        // content here is a plain string id, not an array as in the other
                        // responses.
                        toPayThree(order_id);
                    }else{
                        mHandlerOne.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChoosePayModeActivity.this,"网络异常，请检查网络",Toast.LENGTH_SHORT).show();
                                if(pay_dialog!=null&&pay_dialog.isShowing()){
                                    pay_dialog.dismiss();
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
            public void onErrorResponse(VolleyError volleyError) {
                mHandlerOne.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChoosePayModeActivity.this,"网络异常，请检查网络",Toast.LENGTH_SHORT).show();
                        if(pay_dialog!=null&&pay_dialog.isShowing()){
                            pay_dialog.dismiss();
                        }
                    }
                });

            }
        });
    }

    /**
     * 根据后台返回的支付单号，获取支付通知信息
     * @param order_id
     */
    private void toPayThree(String order_id) {
        // Fetches the payment notice for the payment id; the notice supplies the trade number used
        // in the Alipay order string.
        Map<String, String> params = new HashMap<>();
        params.put("appkey", GloData.getAppKey());
        params.put("function", "getPaymentNotice");
        params.put("id", order_id);

        HttpUtil.start("http://api.sports.example/getFunction", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if(jsonObject.getString("status").equals("1")){
                        JSONArray jsonArray = jsonObject.getJSONArray("content");
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TypeToken<MatchOrderInfo> typeToken = new TypeToken<MatchOrderInfo>() {
                            };
                            // As in toPayOne, only the last array element is kept.
                            matchOrderInfo_two = gson.fromJson(jsonArray.getString(i), typeToken.getType());
                        }

                        // Only type 1 continues to payment; type 2 just shows a toast and closes
                        // the dialog.
                        if(type==1){
                            //支付宝支付
                            getPayInfo();
                        }else{
                            mHandlerOne.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ChoosePayModeActivity.this,"微信支付",Toast.LENGTH_SHORT).show();
                                    pay_dialog.dismiss();
                                }
                            });
                        }

                    }else{
                        mHandlerOne.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChoosePayModeActivity.this,"网络异常，请检查网络",Toast.LENGTH_SHORT).show();
                                if(pay_dialog!=null&&pay_dialog.isShowing()){
                                    pay_dialog.dismiss();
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
            public void onErrorResponse(VolleyError volleyError) {

                mHandlerOne.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChoosePayModeActivity.this,"网络异常，请检查网络",Toast.LENGTH_SHORT).show();
                        if(pay_dialog!=null&&pay_dialog.isShowing()){
                            pay_dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * 开始调用支付宝支付
     */
    private void getPayInfo() {
        // Fetches the merchant settings (merchant id, account, signing key) needed to build and
        // sign the order string.
        PayInfoUtils.getInstance().getPayinfo(this, order_sn, new PayInfoUtils.GetPayInfoListener() {

            @Override
            public void onResponse(ZfbPayInfoBean zfbindo) {
                if(pay_dialog!=null&&pay_dialog.isShowing()){
                    pay_dialog.dismiss();
                }
                // The dialog is closed before the payment UI opens, so it does not stay over the
                // Alipay screen.
                payActionOne(matchOrderInfo_two,zfbindo);
            }

            @Override
            public void onErrorResponse() {
                if(pay_dialog!=null&&pay_dialog.isShowing()){
                    pay_dialog.dismiss();
                }
                BaseToast.showShort(ChoosePayModeActivity.this, "获取支付宝配置信息失败，请重试！");
            }
        });
    }

    ///////////////////////////////////////////////////
//alipay 支付
    private void payActionOne(MatchOrderInfo payinfo, ZfbPayInfoBean zfbPayInfoBean) {

        try {
            // Builds the order string, signs it, and runs the payment off the UI thread.
            String orderInfo = genOrder(payinfo, zfbPayInfoBean);
            // Signs with the RSA key from the fetched settings; the signature is URL-encoded
            // because it is appended to an &-joined string.
            String sign = Rsa.sign(orderInfo, zfbPayInfoBean.getPrivateKey());
            if (sign != null) {
                sign = URLEncoder.encode(sign, "UTF-8");
            }
            // The result has the form: order fields&sign="..."&sign_type="RSA".
            final String requestStr = String.format(
                    "%1$s&sign=\"%2$s\"&sign_type=\"RSA\"", orderInfo, sign);

            // PayTask.pay blocks until the user finishes paying, so it must run off the UI thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(ChoosePayModeActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(requestStr,true);
                    final PayResult payResult = new PayResult(result);
                    // The result is handled on the UI thread because it shows toasts and starts an
                    // activity.
                    mHandlerOne.post(new Runnable() {

                        @Override
                        public void run() {
                            // 判断resultStatus 为“9000”则代表支付成功，
                            if (payResult.getResultStatus().equals("9000")) {
                                //支付成功
                                Toast.makeText(ChoosePayModeActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                                // Both branches pass the image and title when present, plus
                                // shareUrl; they differ in the flag they set and whether the order
                                // id is passed.
                                Intent intent=new Intent(ChoosePayModeActivity.this,PaySuccessActivity.class);
                                if(is_matchorder_detail){
                                    //说明是从后台已经报名未支付进入的,跳转到支付成功界面
                                    if(!TextUtils.isEmpty(image_path)){
                                        intent.putExtra("image", image_path);
                                    }
                                    if(!TextUtils.isEmpty(match_title)){
                                        intent.putExtra("title", match_title);
                                    }
                                    intent.putExtra("is_matchorder_detail", true);
                                    intent.putExtra("shareUrl",shareUrl);
                                    startActivity(intent);

                                }else{
                                    if(!TextUtils.isEmpty(image_path)){
                                        intent.putExtra("image",image_path);
                                    }
                                    if(!TextUtils.isEmpty(match_title)){
                                        intent.putExtra("title", match_title);
                                    }
                                    intent.putExtra("details_id",baimingOrderId);//订单ID
                                    intent.putExtra("is_Match_Baoming",true);
                                    intent.putExtra("shareUrl",shareUrl);
                                    startActivity(intent);
                                }

                            } else if (payResult.getResultStatus().equals("6001")) {
                                // 用户取消支付
                                BaseToast.showShort(ChoosePayModeActivity.this, "支付取消");

                            }
                        }
                    });

                }
            });



        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills a 12-field, positional key="value" template for the Alipay request, using merchant
     * data, the notice number and the price and group name from the Intent.
     */
    public String genOrder(MatchOrderInfo payInfo, ZfbPayInfoBean zfbPayInfoBean) {
        String orderInfo = "partner=\"%1$s\"&seller_id=\"%2$s\"&out_trade_no=\"%3$s\"&subject=\"%4$s\"&body=\"%5$s\"&total_fee=\"%6$s\"&notify_url=\"%7$s\"&_input_charset=\"%8$s\"&it_b_pay=\"%9$s\"&seller_email=\"%10$s\"&royalty_parameters=\"%11$s\"&royalty_type=\"%12$s\"";
        String partner = zfbPayInfoBean.getMerchantId();//商户号
        String sellerId = zfbPayInfoBean.getMerchantId();//商户号
        String out_trade_no = payInfo.getNotice_sn();//商户订单号
        String subject = match_name;//商品名字
        String body = "乐跑赛事费用";//商品详情
        // Sent as given in the Intent, not in the cents used by toPayTwo; "12.5" stays "12.5".
        String total_fee = match_price;//总金额
        String notify_url="http://www.sports.example/transaction/weldelia";//服务器异步通知页面路径
        String _input_charset="utf-8";//字符集
        String it_b_pay="30m";//设置未付款交易的超时时间
        String seller_email=zfbPayInfoBean.getAccount();//卖家支付宝账号
        // The split uses the same price, so the whole amount goes to the one payee.
        String royalty_parameters="payee@mail.example^"+match_price+"^赛事";//多级分润
        String royalty_type="10";//提成类型
        //生成订单信息
        String orderStr = String.format(orderInfo, partner, sellerId, out_trade_no,
                subject,body,total_fee, notify_url, _input_charset, it_b_pay, seller_email, royalty_parameters,royalty_type);


        return orderStr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so finishActivity does nothing once this screen is gone.
        if(activity!=null){
            activity=null;
        }

        is_matchorder_detail_wx=false;
    }

    /**
     * 关闭当前的ChoosePayModeActivity
     */
    public static  void  finishActivity(){
        // No-op when no instance is alive.
        if(activity!=null){
            activity.finish();
        }
    }
}
