/*
 * Shows the detail of one ticket order and lets the user go on to pay or leave. doBusiness reads
 * the OrderInfo passed as "ticketOrderInfo" and takes its id and image. It shows or hides the
 * payment bar from pay_status and, when a network is available, calls getOrderDetail. That request
 * deserializes the first content element into orderInfo and posts updateUI on mHandler, which
 * fills the text views, status labels and logo. getTravelData asks for the traveller names into
 * listInfo for mAdapter. The static orderActivity lets other code close this screen through
 * finishActivity until onDestroy clears it.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.TravelAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.OrderDetailInfo;
import ma.dorratro.account.entity.OrderInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.MyListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketOrderDetailActivity extends BaseActivity implements View.OnClickListener{
    private DialogLoading detail_dialog;
    private String order_id;
    private Handler mHandler=new Handler();
    /**
     * First element of the detail response; null until a response with non-empty content arrives,
     * and updateUI runs only when it is set.
     */
    private OrderDetailInfo orderInfo;
    /**
     * Holds the most recent traveller parsed in getTravelData.
     */
    private OrderDetailInfo orderInfo_travel;
    private List<OrderDetailInfo> listTicketHomeInfo = new ArrayList<OrderDetailInfo>();
    /**
     * Collects traveller entries across responses without being cleared.
     */
    private List<OrderDetailInfo> listInfo = new ArrayList<OrderDetailInfo>();
    private TravelAdapter mAdapter;

    private ImageView iv_logo;
    private TextView tv_order_title,tv_time,tv_price,tv_num,tv_discount,tv_online_prepaid,
                     tv_name,tv_phone,tv_youxiang,tv_beizhu,fapiao,fapiao_detail,youji_address,order_number,
                    tv_zhenghao,tv_order_time,tv_order_status;
    private MyListView lv_travel;

    private LinearLayout ll_beizhu,ll_goto_pay;
    private ScrollView scroll_view;
    private OrderInfo ticketOrderInfo;
    /**
     * The order object from the intent; it is passed unchanged to the payment screen in onClick.
     */
    private OrderInfo orderInfo1;
    private String image;
    private  LinearLayout ll_my_pay,ll_cabel_pay;
    /**
     * Static handle to the live instance, so finishActivity can close this screen from another
     * screen.
     */
    public static Activity orderActivity;




    @Override
    public int bindLayout() {
        return R.layout.activity_order_detail_ticket;
    }

    @Override
    public void initView(View view) {
        // Set on every creation, so finishActivity targets the most recently created instance.
        orderActivity = this;
        scroll_view = (ScrollView) view.findViewById(R.id.scroll_view);
        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
        tv_order_title = (TextView) view.findViewById(R.id.tv_order_title);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_discount = (TextView) view.findViewById(R.id.tv_discount);
        tv_online_prepaid = (TextView) view.findViewById(R.id.tv_online_prepaid);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_youxiang = (TextView) view.findViewById(R.id.tv_youxiang);
        tv_zhenghao = (TextView) view.findViewById(R.id.tv_zhenghao);
        ll_beizhu = (LinearLayout) view.findViewById(R.id.ll_beizhu);
        tv_beizhu = (TextView) view.findViewById(R.id.tv_beizhu);
        fapiao = (TextView) view.findViewById(R.id.fapiao);
        fapiao_detail = (TextView) view.findViewById(R.id.fapiao_detail);
        youji_address = (TextView) view.findViewById(R.id.youji_address);
        order_number = (TextView) view.findViewById(R.id.order_number);
        tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
        tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
        ll_cabel_pay = (LinearLayout) view.findViewById(R.id.ll_cabel_pay);
        ll_goto_pay = (LinearLayout) view.findViewById(R.id.ll_goto_pay);
        ll_my_pay = (LinearLayout) view.findViewById(R.id.ll_my_pay);
        // Only these two views get listeners; onClick tells them apart by view id.
        ll_goto_pay.setOnClickListener(this);
        ll_cabel_pay.setOnClickListener(this);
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
    public void doBusiness(final Context mContext) {

        // On KitKat and later the status bar is made translucent; earlier versions keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        TitleUtils.init(this, "订单详情", "", false, true, true, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0,R.anim.out_to_right);
            }
        });
        detail_dialog=new DialogLoading(this);
        detail_dialog.setCancelable(false);
        // When the extra is absent, order_id and image stay null, the request carries a null
        // order_id and updateUI loads no logo.
        orderInfo1 = (OrderInfo)getIntent().getSerializableExtra("ticketOrderInfo");
        if(orderInfo1!=null){
            order_id = orderInfo1.getId();
            image = orderInfo1.getImage();
            // pay_status "1" hides the pay/cancel bar; any other value shows it.
            if(orderInfo1.getPay_status().equals("1")){
                ll_my_pay.setVisibility(View.GONE);
            }else{
                ll_my_pay.setVisibility(View.VISIBLE);
            }
        }
        // Without a network only a toast appears and the dialog stays hidden.
        if (NetworkUtils.isAccessNetwork(TicketOrderDetailActivity.this)){
            detail_dialog.show();
            getOrderDetail();
        }else{
            ToolToast.showShort("请检查网络");
        }

    }
    @Override
    public void resume() {

    }
    /*-------------------------------获取出游人数据-----------------------------------*/
    private  void getTravelData(){
        // Requests getOrderNamelist for the same order_id. Each returned element becomes an
        // OrderDetailInfo appended to listInfo, and the adapter refresh is posted to the handler.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey",GloData.getAppKey());
        params.put("order_id",order_id);
        params.put("function","getOrderNamelist");
        HttpUtil.start("https://api.ticketapp.example/getFunction", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject json = new JSONObject(s);
                        String status = json.getString("status");
                        if (status.equals("1")) {
                            JSONArray content = json.getJSONArray("content");
                            Gson gson = new Gson();
                            for (int i = 0; i < content.length(); i++) {
                                TypeToken<OrderDetailInfo> token = new TypeToken<OrderDetailInfo>() {};
                                orderInfo_travel = gson.fromJson(content.getString(i), token.getType());
                                listInfo.add(orderInfo_travel);
                            }

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.setList(listInfo);
                                    mAdapter.notifyDataSetChanged();
                                    // Resets the scroll position after the list grows so the order
                                    // header stays in view.
                                    scroll_view.scrollTo(0,0);
                                }
                            });
                        } else {
                            // A status other than "1" and a request error both post empty
                            // runnables, so no message is shown for the traveller list.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }
    /*---------------------------------获取订单详情数据-----------------------------*/
    private void getOrderDetail(){
        // The parameters match the list request except for the function name, which selects the
        // detail call.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey",GloData.getAppKey());
        params.put("order_id",order_id);
        params.put("function", "getTicketOrderDetail");
        HttpUtil.start("https://api.ticketapp.example/getFunction", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject json = new JSONObject(s);
                        String status = json.getString("status");
                        if (status.equals("1")) {
                            JSONArray content = json.getJSONArray("content");
                            Gson gson = new Gson();
                            // Only the first element is used. An empty array leaves orderInfo as
                            // it was, null on a first load, so the posted runnable shows the error
                            // toast instead of updateUI.
                            if (content.length() > 0) {
                                TypeToken<OrderDetailInfo> token = new TypeToken<OrderDetailInfo>() {
                                };
                                orderInfo = gson.fromJson(content.getString(0), token.getType());

                            }

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (orderInfo != null) {
                                        updateUI(orderInfo);
                                    } else {
                                        detail_dialog.dismiss();
                                        Toast.makeText(TicketOrderDetailActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    detail_dialog.dismiss();
                                    Toast.makeText(TicketOrderDetailActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A parse failure closes the dialog and shows the same network-error toast
                        // as a bad status.
                        e.printStackTrace();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                detail_dialog.dismiss();
                                Toast.makeText(TicketOrderDetailActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                            }
                        });
                    } finally {

                    }
                } else {
                    // An empty body only closes the dialog, with no toast.
                    detail_dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        detail_dialog.dismiss();
                        Toast.makeText(TicketOrderDetailActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }

    private void updateUI(OrderDetailInfo orderInfo){
        // The dialog is closed first, so it is gone even if a later field lookup throws.
        detail_dialog.dismiss();
        // The placeholder drawable serves both while loading and on a failed download.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_logo, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        if(image!=null){
            // A path starting with "." is taken as relative: it is trimmed, its first character is
            // dropped and the rest is appended to the site's base address. For example
            // "./upload/a.jpg" becomes "/upload/a.jpg" after the host. Any other value is used as
            // a full address.
            if(image.startsWith(".")){
                String mimage=image.toString().trim().substring(1, image.toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.ticketapp.example"+mimage,listener);
            }else {
                HttpUtil.getImageLoader().get(image,listener);
            }
        }
        tv_order_title.setText(orderInfo.getTicket_name());
        System.out.println("-------------------" + orderInfo.getEnd_time());
        // end_time is formatted by TimeUtils.getStrTime before it is shown.
        String date = TimeUtils.getStrTime(orderInfo.getEnd_time());
        tv_time.setText(date);
        // total_price arrives in hundredths, e.g. "12550" gives 125.5 and "100" gives 1.0, shown
        // through double-to-string concatenation.
        double price = Double.parseDouble(orderInfo.getTotal_price())/100;
        tv_price.setText(price+"");
        tv_num.setText("x "+orderInfo.getSale_count());
        tv_name.setText(orderInfo.getAppoint_name());
        tv_phone.setText(orderInfo.getAppoint_mobile());
        // paper_type "1" to "6" chooses the label for the document number shown in tv_youxiang.
        // Any other value leaves both the label and the number as the layout has them.
        if(orderInfo.getPaper_type().equals("6")){
            tv_zhenghao.setText("其它: ");
            tv_youxiang.setText(orderInfo.getPaper_sn());
        }else if(orderInfo.getPaper_type().equals("1")){
            tv_zhenghao.setText("身份证: ");
            tv_youxiang.setText(orderInfo.getPaper_sn());
        }else if(orderInfo.getPaper_type().equals("2")){
            tv_zhenghao.setText("护照: ");
            tv_youxiang.setText(orderInfo.getPaper_sn());
        }else if(orderInfo.getPaper_type().equals("3")){
            tv_zhenghao.setText("军官证: ");
            tv_youxiang.setText(orderInfo.getPaper_sn());
        }else if(orderInfo.getPaper_type().equals("4")){
            tv_zhenghao.setText("港澳通行证: ");
            tv_youxiang.setText(orderInfo.getPaper_sn());
        }else if(orderInfo.getPaper_type().equals("5")){
            tv_zhenghao.setText("台胞证: ");
            tv_youxiang.setText(orderInfo.getPaper_sn());
        }

        // A null or empty memo hides the whole remark row; otherwise the row is shown with the
        // memo text.
        if(orderInfo.getOrder_memo()!=null&&!TextUtils.isEmpty(orderInfo.getOrder_memo())){
            tv_beizhu.setText(orderInfo.getOrder_memo());
            ll_beizhu.setVisibility(View.VISIBLE);
        }else{
            ll_beizhu.setVisibility(View.GONE);
        }
       // A null invoice title, address, order number or creation time leaves that view's layout
       // text in place.
       if(orderInfo.getInvoices_title()!=null){
           fapiao.setText(orderInfo.getInvoices_title());
       }
        if(orderInfo.getInvoices_detail()!=null){
            // invoices_detail "1" and "2" map to fixed labels, and any other non-null value gets
            // the "other" label.
            if(orderInfo.getInvoices_detail().equals("1")){
                fapiao_detail.setText("旅游服务费");
            }else if(orderInfo.getInvoices_detail().equals("2")){
                fapiao_detail.setText("个人");
            }else{
                fapiao_detail.setText("其他");
            }

        }
        if(orderInfo.getInvoices_address()!=null){
            youji_address.setText(orderInfo.getInvoices_address());
        }
        if(orderInfo.getSn()!=null){
            order_number.setText(orderInfo.getSn());
        }
        if(orderInfo.getCreate_time()!=null){
            String dates = TimeUtils.getStrTime(orderInfo.getCreate_time());
            tv_order_time.setText(dates);
        }
        // For order_status "1" or "2", pay_status "0" or "1" gives unpaid or paid, while "3" is
        // completed and "4" void. The pairs cannot overlap, so at most one label applies, and
        // other combinations keep the layout text.
        if(orderInfo.getOrder_status().equals("1")&&orderInfo.getPay_status().equals("0")){
            tv_order_status.setText("未支付");
        }
        if(orderInfo.getOrder_status().equals("1")&&orderInfo.getPay_status().equals("1")){
            tv_order_status.setText("已支付");
        }
        if(orderInfo.getOrder_status().equals("2")&&orderInfo.getPay_status().equals("0")){
            tv_order_status.setText("未支付");
        }
        if(orderInfo.getOrder_status().equals("2")&&orderInfo.getPay_status().equals("1")){
            tv_order_status.setText("已支付");
        }
        if(orderInfo.getOrder_status().equals("3")){
            tv_order_status.setText("已完成");
        }
        if(orderInfo.getOrder_status().equals("4")){
            tv_order_status.setText("作废");
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_goto_pay:
                // Payment opens ShowPayMyActivity with the intent's order object, not the fetched
                // detail. The is_my_ticket_detail flag is set to true.
                Intent intent = new Intent(TicketOrderDetailActivity.this, ShowPayMyActivity.class);
                intent.putExtra("ticketOrderInfo", orderInfo1);
                intent.putExtra("is_my_ticket_detail",true);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
               break;
            case R.id.ll_cabel_pay:
                // The cancel button just closes the screen with the same slide-out as the back
                // button.
                finish();
                overridePendingTransition(0,R.anim.out_to_right);
                break;
        }
    }
    /*----------------------------结束finishActivity------------------------------------------*/
    public static void finishActivity() {
        // Does nothing when no instance is registered.
        if (orderActivity != null) {
            orderActivity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orderActivity != null) {
            // Drops the static handle once the screen is destroyed, so finishActivity no longer
            // reaches this instance.
            orderActivity = null;
        }
    }


    @Override
    public void destroy() {

    }
}
