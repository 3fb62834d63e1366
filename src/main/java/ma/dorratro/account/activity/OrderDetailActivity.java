/*
 * Shows one tour order's details. The order passed in the "orderInfo" intent extra supplies the
 * order id and cover image, and its pay status decides whether the payment bar is shown. When the
 * network is reachable, a non-cancelable loading dialog opens and two requests start: one for the
 * order detail and one for the traveller name list. Their Volley callbacks post UI work through a
 * Handler: the detail fills the views through updateUI, which also closes the dialog, and the name
 * list feeds the list adapter. A static reference to the live instance lets other screens close it
 * through finishActivity, and onDestroy clears that reference.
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

/**
 * 订单详情
 */

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Order id taken from the intent's OrderInfo; both requests send it, so it must be set before
	 * they start.
	 */
	private String order_id;
	/**
	 * Image URL or relative path from the intent's OrderInfo, loaded into iv_logo by updateUI.
	 */
	private String image;
	private ImageView iv_logo;
	private TextView tv_order_title;
	private TextView tv_time;
	private TextView tv_price;
	private TextView tv_num;
	private TextView tv_discount;
	private TextView tv_online_prepaid;
	private TextView tv_yangzhengma;
	private TextView tv_status;
	private MyListView lv_travel;
	private TravelAdapter mAdapter;
	private TextView tv_beizhu;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_youxiang;
	private TextView fapiao;
	private TextView fapiao_detail;
	private TextView youji_address;
	private TextView order_number;
	private TextView tv_order_time;
	private TextView tv_order_status;
	private TextView yangzhengma_time;
	private TextView tv_user_time;
	private ScrollView scroll_view;
	private LinearLayout ll_beizhu;
	private LinearLayout ll_cabel_pay;
	private LinearLayout ll_goto_pay;
	/**
	 * Payment bar, hidden when the incoming order's pay status is "1" and shown otherwise.
	 */
	private LinearLayout ll_my_pay;
	
	@Override
	public int bindLayout() {
		return R.layout.activity_order_detail;
	}

	@Override
	public void initView(View view) {
		// Stores this instance in the static field so finishActivity can close it from elsewhere.
		orderActivity = this;
		scroll_view = (ScrollView)view.findViewById(R.id.scroll_view);
		iv_logo = (ImageView)view.findViewById(R.id.iv_logo);
		tv_order_title = (TextView)view.findViewById(R.id.tv_order_title);
		tv_time = (TextView)view.findViewById(R.id.tv_time);
		tv_price = (TextView)view.findViewById(R.id.tv_price);
		tv_num = (TextView)view.findViewById(R.id.tv_num);
		tv_discount = (TextView)view.findViewById(R.id.tv_discount);
		tv_online_prepaid = (TextView)view.findViewById(R.id.tv_online_prepaid);
		tv_yangzhengma = (TextView)view.findViewById(R.id.tv_yangzhengma);
		tv_status = (TextView)view.findViewById(R.id.tv_status);
		yangzhengma_time = (TextView)view.findViewById(R.id.yangzhengma_time);
		tv_user_time = (TextView)view.findViewById(R.id.tv_user_time);
		tv_name = (TextView)view.findViewById(R.id.tv_name);
		tv_phone = (TextView)view.findViewById(R.id.tv_phone);
		tv_youxiang = (TextView)view.findViewById(R.id.tv_youxiang);
		lv_travel = (MyListView)view.findViewById(R.id.lv_travel);
		// The adapter starts empty and is filled by getTravelData once the name list arrives.
		mAdapter = new TravelAdapter(this);
		lv_travel.setAdapter(mAdapter);
		ll_beizhu = (LinearLayout)view.findViewById(R.id.ll_beizhu);
		tv_beizhu = (TextView)view.findViewById(R.id.tv_beizhu);
		fapiao =(TextView)view.findViewById(R.id.fapiao);
		fapiao_detail= (TextView)view.findViewById(R.id.fapiao_detail);
		youji_address= (TextView)view.findViewById(R.id.youji_address);
		order_number = (TextView)view.findViewById(R.id.order_number);
		tv_order_time = (TextView)view.findViewById(R.id.tv_order_time);
		tv_order_status = (TextView)view.findViewById(R.id.tv_order_status);
		ll_cabel_pay = (LinearLayout)view.findViewById(R.id.ll_cabel_pay);
		ll_goto_pay = (LinearLayout)view.findViewById(R.id.ll_goto_pay);
		ll_my_pay = (LinearLayout)view.findViewById(R.id.ll_my_pay);
		// Both buttons route to onClick in this class, which switches on the view id.
		ll_goto_pay.setOnClickListener(this);
		ll_cabel_pay.setOnClickListener(this);
	}

	@Override
	public void doBusiness(Context mContext) {
		// On KitKat and later, the status bar is made translucent so the layout can draw beneath
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		TitleUtils.init(this, "订单详情","", false, true, true, false);
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The exit animation is set right after finish so that this screen slides out to
				// the right.
				finish();
				OrderDetailActivity.this.overridePendingTransition(0,R.anim.out_to_right);
			}
		});
		detail_dialog = new DialogLoading(OrderDetailActivity.this);
		// The dialog cannot be dismissed by the user; it closes only from updateUI or the error
		// paths of getOrderDetail.
		detail_dialog.setCancelable(false);
		// When the extra is absent, order_id and image stay null, yet both requests still run if
		// the network is reachable.
		orderInfo1 = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		if (orderInfo1 != null) {
			order_id = orderInfo1.getId();
			image = orderInfo1.getImage();
			if (orderInfo1.getPay_status().equals("1")) {
				ll_my_pay.setVisibility(View.GONE);
			}else {
				ll_my_pay.setVisibility(View.VISIBLE);
				
			}
		}
		// The dialog is shown before the two requests start so it is already visible when updateUI
		// or a failure callback dismisses it.
		if (NetworkUtils.isAccessNetwork(this)) {
			detail_dialog.show();
			getOrderDetail();
			getTravelData();
		}else {
			ToolToast.showShort("请检查网络");
		}
	}
	@Override  
	protected void onResume() { 
	    // The analytics agent's onResume and onPause calls come in pairs to mark the start and end
	    // of this screen's session.
	    MobclickAgent.onResume(this);
	    super.onResume();
	}
	@Override  
	protected void onPause() {  
	    MobclickAgent.onPause(this);
	    super.onPause();
	}
	
	/**
	 * The order from the intent, later passed unchanged to the payment screen.
	 */
	private OrderInfo orderInfo1;
	private OrderInfo ticketOrderInfo;
	private DialogLoading detail_dialog;
	/**
	 * Created during construction on the main thread, so the posted Runnables run on the UI
	 * thread, where views may be touched.
	 */
	private Handler mHandler = new Handler();
	private List<OrderDetailInfo>listTicketHomeInfo = new ArrayList<OrderDetailInfo>();
	/**
	 * Requests the order's traveller name list. On status "1", each element of "content" is parsed
	 * by Gson into an OrderDetailInfo and appended to listInfo, then the adapter is refreshed on
	 * the UI thread.
	 */
	private void getTravelData(){
		Map<String,String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("order_id", order_id);
		map.put("function", "getOrderNamelist");
		HttpUtil.start("http://newapi.service.example/getFunction", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// An empty response is ignored, and parse errors are only printed, so the list
				// simply stays as it was.
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.getString("status");
						if (status.equals("1")) {
							JSONArray jsonArray = jsonObject.getJSONArray("content");
							Gson gson = new Gson();
							for (int i = 0; i < jsonArray.length(); i++) {
								TypeToken<OrderDetailInfo> t = new TypeToken<OrderDetailInfo>() {};
								orderInfo_travel = gson.fromJson(jsonArray.getString(i), t.getType());
								listInfo.add(orderInfo_travel);
							}
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									
									mAdapter.setList(listInfo);
									mAdapter.notifyDataSetChanged();
									// Scrolls back to the top after the list grows, so the order
									// header is shown first.
									scroll_view.scrollTo(0, 0);
									
								}
							});
								
						}else {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
					}
				});
				
			}
		});
		
	}
	private OrderDetailInfo orderInfo;
	/**
	 * Requests the order detail. With status "1", an OrderDetailInfo parsed from the first element
	 * of "content" is handed to updateUI on the UI thread. Any other status, or a Volley error,
	 * closes the dialog and shows a network-error toast.
	 */
	private void getOrderDetail(){
		Map<String,String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("id", order_id);
		map.put("function", "getTourOrderDetail");
		HttpUtil.start("http://newapi.service.example/getFunction", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.getString("status");
						if (status.equals("1")) {
							JSONArray jsonArray = jsonObject.getJSONArray("content");
							Gson gson = new Gson();
							for (int i = 0; i < jsonArray.length(); i++) {
								TypeToken<OrderDetailInfo> t = new TypeToken<OrderDetailInfo>() {};
								orderInfo = gson.fromJson(jsonArray.getString(0), t.getType());
							}
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									updateUI(orderInfo);
								}
							});
								
						}else {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									detail_dialog.dismiss();
									Toast.makeText(OrderDetailActivity.this, "网络异常", Toast.LENGTH_LONG).show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						detail_dialog.dismiss();
						Toast.makeText(OrderDetailActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					}
				});
				
			}
		});
	}

	/**
	 * Writes the fetched detail into the views. It closes the loading dialog first, then loads the
	 * logo, with moren_bgicon as both the placeholder and the error image.
	 */
	private void updateUI(OrderDetailInfo info){
		detail_dialog.dismiss();
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				iv_logo, R.drawable.moren_bgicon,
				R.drawable.moren_bgicon
		);
		if (image != null) {
			// relative path: drop the leading dot and prefix the image host
			if (image.startsWith(".")) {
				// For example, "./img/a.jpg" becomes "/img/a.jpg", which is then appended to the
				// image host.
				String _img = image.toString().trim().substring(1, image.toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.site.example"+_img, listener); 
			}else {
				HttpUtil.getImageLoader().get(image, listener); 				
			}
			
		}
		tv_order_title.setText(info.getTourline_name());
		tv_time.setText(info.getEnd_time());
		// The total price arrives in cents: "12345" is divided by 100 and shown as 123.45.
		double price = Double.parseDouble(info.getTourline_total_price())/100;
		tv_price.setText(""+price);
		tv_num.setText("x "+info.getAdult_count());
		if (info.getVerify_code() != null) {
			tv_yangzhengma.setText(info.getVerify_code());
		}
		if (info.getIs_verify_code_invalid() != null) {
			if (info.getIs_verify_code_invalid().equals("0")) {
				tv_status.setText("未验证");
			}
			if (info.getIs_verify_code_invalid().equals("1")) {
				tv_status.setText("已验证");
			}
		}
		
		if (info.getEnd_time() != null) {
			yangzhengma_time.setText(info.getEnd_time());
		}
		// The verify time is parsed as a number; a positive value is formatted as a date, while
		// "0" leaves the field blank.
		if (Double.parseDouble(info.getVerify_time())>0) {
			tv_user_time.setText(TimeUtils.getStrTime(info.getVerify_time()));
		}else {
			tv_user_time.setText("");
		}
		if (info.getVerify_code() != null) {
			tv_yangzhengma.setText(info.getVerify_code());
		}
		tv_name.setText(info.getAppoint_name());
		tv_phone.setText(info.getAppoint_mobile());
		tv_youxiang.setText(info.getAppoint_email());
		// The remarks row appears only when the memo is neither null nor empty; both of those
		// cases hide it.
		if (info.getOrder_memo() != null) {
			if (!TextUtils.isEmpty(info.getOrder_memo())) {
				tv_beizhu.setText(info.getOrder_memo());
				ll_beizhu.setVisibility(View.VISIBLE);
			}else {
				ll_beizhu.setVisibility(View.GONE);
			}
			
		}else {
			ll_beizhu.setVisibility(View.GONE);
		}
		if (info.getInvoices_title() != null) {
			fapiao.setText(info.getInvoices_title());
		}
		// Putting the literal first makes a null invoice detail fall through to "其他": "1" gives
		// 旅游服务费, "2" gives 个人, and anything else gives 其他.
		if ("1".equals(info.getInvoices_detail())) {
			fapiao_detail.setText("旅游服务费");
		}else if ("2".equals(info.getInvoices_detail())) {
			fapiao_detail.setText("个人");
		}else {
			fapiao_detail.setText("其他");
		}
		
		if (info.getInvoices_address() != null) {
			youji_address.setText(info.getInvoices_address());
		}
		
		if (info.getSn() != null) {
			order_number.setText(info.getSn());
		}
		if (info.getCreate_time()!= null) {
			tv_order_time.setText(TimeUtils.getStrTime(info.getCreate_time()));
		}
		// Status mapping: order status 1 or 2 with pay status 0 shows 未支付, and with pay status 1
		// shows 已支付; status 3 shows 已完成 and 4 shows 作废. Any other combination leaves the text as
		// it was.
		if (info.getOrder_status().equals("1")&&info.getPay_status().equals("0")) {
			tv_order_status.setText("未支付");
		}
		if (info.getOrder_status().equals("1")&&info.getPay_status().equals("1")) {
			tv_order_status.setText("已支付");
		}
		
		if (info.getOrder_status().equals("2") && info.getPay_status().equals("0")) {
			tv_order_status.setText("未支付");
		}
		if (info.getOrder_status().equals("2") && info.getPay_status().equals("1")) {
			tv_order_status.setText("已支付");
		}
		if (info.getOrder_status().equals("3")) {
			tv_order_status.setText("已完成");
		}
		if (info.getOrder_status().equals("4")) {
			tv_order_status.setText("作废");
		}
	}
	/**
	 * Accumulates the parsed travellers handed to the adapter; each successful name-list response
	 * appends to it.
	 */
	private List<OrderDetailInfo>listInfo = new ArrayList<OrderDetailInfo>();
	private OrderDetailInfo orderInfo_travel;

	/**
	 * Hooks required by BaseActivity, left empty; the lifecycle work for this screen is done in
	 * onResume, onPause and onDestroy.
	 */
	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the payment screen with the original intent order and a flag marking that it came
		// from this detail view.
		case R.id.ll_goto_pay:{
			Intent lineintent = new Intent(OrderDetailActivity.this, ShowPayMyActivity.class);
			lineintent.putExtra("lineOrderInfo", orderInfo1);
			lineintent.putExtra("is_my_line_datail", true);
			startActivity(lineintent);
			OrderDetailActivity.this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}
			break;
		// Closes this screen with the same slide-out animation as the back button.
		case R.id.ll_cabel_pay:{
			finish();
			OrderDetailActivity.this.overridePendingTransition(0,R.anim.out_to_right);
		}
			break;
		
		}
		
	}
	/**
	 * Static handle to the running instance, set in initView and cleared in onDestroy.
	 */
	public static Activity orderActivity;
	  // Activity关闭方法
		public static void finishActivity() {
			if (orderActivity != null) {
				orderActivity.finish();
			}
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Clearing the static handle on destroy drops the reference to the finished activity
			// and turns later finishActivity calls into no-ops.
			if (orderActivity != null) {
				orderActivity = null;
			}
		}
}
