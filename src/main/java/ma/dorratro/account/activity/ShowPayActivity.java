/*
 * Shows the payment screen for either a ticket order or a tour-line order, and drives payment from
 * creating the order to opening PaySuccessActivity. onCreate reads the order details from the
 * launching Intent into fields and fills the views. For tickets it also fetches the ticket detail
 * to show its name and image. Tapping one of three radio buttons sets type to 1, 2 or 3, and
 * submit shows pay_dialog and calls toPay. Type 1 fetches the order detail, loads Alipay settings
 * through PayInfoUtils and runs a signed PayTask on a worker thread; type 3 fetches prepay data
 * for mWxPay; type 2 opens the success screen once the order exists.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ma.dorratro.account.MyApplication;
import ma.dorratro.account.R;
import ma.dorratro.account.alipay.PayResult;
import ma.dorratro.account.alipay.Rsa;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.OrderDetailInfo;
import ma.dorratro.account.entity.TicketDetailInfo;
import ma.dorratro.account.entity.ZfbPayInfoBean;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.BaseToast;
import ma.dorratro.account.utils.PayInfoUtils;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.wxapi.QWMWxPay;
import ma.dorratro.account.wxapi.WxPayResp_Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPayActivity extends Activity implements View.OnClickListener {

	public static final String APPID = "";

	/**
	 * Built in onCreate with this activity; getPayInfos hands it the filled WxPayResp_Json through
	 * mhandler.
	 */
	private QWMWxPay mWxPay;

	private TextView pay_money;
	private TextView submit_pay;
	private RelativeLayout title_back;
	/**
	 * Read from the Intent in onCreate; person_ids and linkcard are read only for tour orders,
	 * linkname and linktell for both kinds.
	 */
	private String mannum, childnum, linkmanName, linkmanTell, linkmanCard,idpersonIds;
	private String details_id, tourline_item_startTime;
	private String tourline_item_id;
	private String details_image;
	private String details_title;
	private LinearLayout zhifubao;
	/**
	 * Created when the field is initialised, so it posts to the looper of the thread that builds
	 * the activity; callbacks use it to run view work there.
	 */
	private Handler mhandler = new Handler();
	private LinearLayout show_balance;
	private RadioButton to_pay;
	private RadioButton weixin;
	private RadioButton money_purse;
	private RadioGroup pay_ali;
	private RadioGroup pay_weixin;
	private RadioGroup pay_yue;
	private ImageView show_img;
	private TextView show_title;
	private TextView date_start;
	private TextView man_num;
	private TextView child_num;
	private TextView all_money;
	/**
	 * Must be present in the Intent, because initTitle calls equals on it; "1" makes both price
	 * views show all_money_sale instead of allPrice, and toPay sends it as is_invoices.
	 */
	private String is_invoices;
	/**
	 * Made non-cancelable in onCreate; onClick shows it before toPay, and the network callbacks
	 * dismiss it on their exit paths.
	 */
	private DialogLoading pay_dialog;
	/**
	 * Set only by initImage, and only when details_image is non-empty; used as the image extra for
	 * the success screen on tour orders.
	 */
	private String image_url;
	/**
	 * Set only when both details_image and details_title are non-empty; used as the title extra
	 * for the success screen on tour orders.
	 */
	private String titlez;
	/**
	 * Tour order id taken from the tourOrder response; ticket orders use orderId instead.
	 */
	private String order_id;
	private TextView tv_jiner;
	private TextView tv_chuxing_time;
	private TextView tv_ticket_num;
	private String invoices_type,typeSticket;
	private LinearLayout ll_weixin;
	private boolean is_my_line;
	/**
	 * Must be present; "1" shows show_balance and hides zhifubao, any other value does the
	 * reverse.
	 */
	private String account_pay_type;
	/**
	 * Decimal amount that toPay multiplies by 100 for account_pay when type is 2; empty or "0"
	 * sends "0".
	 */
	private String accountPay;
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy, so
	 * finishActivity can close this screen from other classes.
	 */
	public static Activity activity;
	/**
	 * Chooses between the ticket and tour branch in onCreate, initTitle, toPay, toAlipay and
	 * genOrder.
	 */
	private boolean isTicket_pay;
	private String ticket_id;
	private String all_ticket_id;
	private String ticket_num;
	private String zhengjianNum;
	private String allPrice;
	/**
	 * Holds the last element parsed from the getSpotPriceDetail content array.
	 */
	private TicketDetailInfo ticketInfo;
	private String image_path;
	/**
	 * Stays empty until the ticket detail arrives; the success screen gets a title extra only once
	 * it is filled.
	 */
	private String ticket_title = "";
	private String invoicesDetail;
	private String invoicesTitle;
	private String invoicesAddress;
	/**
	 * Ticket order id taken from the first element of the order_id array in the ticketOrder
	 * response.
	 */
	private String orderId;
	private double taxedPrice;
	/**
	 * 0 until a payment button is tapped; 1 is to_pay, 2 is money_purse, 3 is weixin, and submit
	 * refuses 0.
	 */
	private int type = 0;
	private String orderMemo;
	private String money_sale;
	/**
	 * Sum of allPrice and money_sale, for example "100" and "6" give 106.0, which is displayed as
	 * "106.0".
	 */
	private double all_money_sale;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored first so finishActivity can reach this instance from the moment it is created.
		activity = this;
		mWxPay = new QWMWxPay(this);
		setContentView(R.layout.activity_show_pay);
		pay_dialog = new DialogLoading(this);
		pay_dialog.setCancelable(false);
		// Read before the other extras because it decides which set of extras is read next.
		isTicket_pay = getIntent().getBooleanExtra("isTicket_pay", false);
		is_my_line = getIntent().getBooleanExtra("is_my_line", false);
		if (isTicket_pay) {
			ticket_id = getIntent().getStringExtra("ticket_id");
			all_ticket_id = getIntent().getStringExtra("all_ticket_id");
			ticket_num = getIntent().getStringExtra("ticket_num");
			zhengjianNum = getIntent().getStringExtra("zhengjianNum");
			image_path = getIntent().getStringExtra("image_path");
		} else {
			details_id = getIntent().getStringExtra("details_id");
			tourline_item_id = getIntent().getStringExtra("tourline_item_id");
			mannum = getIntent().getStringExtra("mannum");
			childnum = getIntent().getStringExtra("childnum");
			idpersonIds=getIntent().getStringExtra("person_ids");
			linkmanCard = getIntent().getStringExtra("linkcard");
			details_image = getIntent().getStringExtra("details_image");
			details_title = getIntent().getStringExtra("details_title");
		}
		// The extras below are read for both order kinds.
		linkmanName = getIntent().getStringExtra("linkname");
		invoices_type = getIntent().getStringExtra("invoices_type");
		linkmanTell = getIntent().getStringExtra("linktell");
		tourline_item_startTime = getIntent().getStringExtra(
				"tourline_item_start_time");
		is_invoices = getIntent().getStringExtra("is_invoices");
		typeSticket = getIntent().getStringExtra("typeSticket");
		invoicesDetail = getIntent().getStringExtra("invoices_detail");
		invoicesTitle = getIntent().getStringExtra("invoices_title");
		invoicesAddress = getIntent().getStringExtra("invoices_address");
		orderMemo = getIntent().getStringExtra("order_memo");
		accountPay = getIntent().getStringExtra("account_pay");
		allPrice = getIntent().getStringExtra("allPrice");
		account_pay_type = getIntent().getStringExtra("account_pay_type");
		money_sale = getIntent().getStringExtra("money_sale");
		// allPrice must be present and numeric, or Double.parseDouble throws and onCreate fails;
		// an empty or missing money_sale counts as 0.
		all_money_sale = Double.parseDouble(allPrice) + (TextUtils.isEmpty(money_sale) ? 0 : Double.parseDouble(money_sale));
		// initTitle must run first, because initTicketValue and initImage write into show_img and
		// show_title, which initTitle looks up.
		initTitle();
		if (isTicket_pay) {
			initTicketValue(ticket_id);
		} else {
			initImage();
		}
	}

	@Override
	protected void onResume() {
		// MobclickAgent.onResume and onPause are paired so the analytics library can measure time
		// spent on this screen.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void initTitle() {
		tv_jiner = (TextView) findViewById(R.id.tv_jiner);
		tv_chuxing_time = (TextView) findViewById(R.id.tv_chuxing_time);
		tv_ticket_num = (TextView) findViewById(R.id.tv_ticket_num);
		title_back = (RelativeLayout) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		TextView tv_text = (TextView) findViewById(R.id.title_tv_text);
		tv_text.setText("选择支付方式");
		TextView title_editor = (TextView) findViewById(R.id.title_editor);
		title_editor.setVisibility(View.GONE);

		// Each of the three buttons sits in its own RadioGroup, so the groups cannot keep them
		// exclusive; onClick does that through reset.
		to_pay = (RadioButton) findViewById(R.id.to_pay);
		weixin = (RadioButton) findViewById(R.id.weixin);
		pay_ali = (RadioGroup) findViewById(R.id.pay_ali);
		pay_weixin = (RadioGroup) findViewById(R.id.pay_weixin);
		pay_yue = (RadioGroup) findViewById(R.id.pay_yue);
		money_purse = (RadioButton) findViewById(R.id.money_purse);
		money_purse.setOnClickListener(this);
		to_pay.setOnClickListener(this);
		weixin.setOnClickListener(this);

		show_img = (ImageView) findViewById(R.id.show_img);
		show_title = (TextView) findViewById(R.id.show_title);

		man_num = (TextView) findViewById(R.id.man_num);
		// Ticket orders show the raw ticket_num, while tour orders show the adult count followed
		// by "成人".
		if (isTicket_pay) {
			man_num.setText(ticket_num);
		} else {
			man_num.setText(mannum + "成人");
		}

		// For ticket orders childnum is never read, so this text would read "null儿童"; the ticket
		// branch further down hides the view.
		child_num = (TextView) findViewById(R.id.child_num);
		child_num.setText(childnum + "儿童");

		date_start = (TextView) findViewById(R.id.date_start);
		date_start.setText(tourline_item_startTime);

		pay_money = (TextView) findViewById(R.id.pay_money);

		zhifubao = (LinearLayout) findViewById(R.id.zhifubao);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		// With is_invoices "1", allPrice "100" and money_sale "6", pay_money shows "106.0";
		// otherwise it shows allPrice unchanged.
		if(is_invoices.equals("1")){
			pay_money.setText(""+ all_money_sale);
		}else{
			pay_money.setText(allPrice);
		}
		

		if (isTicket_pay) {
			tv_jiner.setText("实付金额：");
			tv_chuxing_time.setText("有效日期：");
			tv_ticket_num.setText("数量：");
			child_num.setVisibility(View.GONE);
		} else {
			tv_jiner.setText("实付金额：");
			tv_chuxing_time.setText("出行日期：");
			tv_ticket_num.setText("出行人：");
			child_num.setVisibility(View.VISIBLE);
		}

		show_balance = (LinearLayout) findViewById(R.id.show_balance);
		// Chooses which payment row is offered, based on the account_pay_type extra.
		if (account_pay_type.equals("1")) {
			show_balance.setVisibility(View.VISIBLE);
			zhifubao.setVisibility(View.GONE);
		} else {
			show_balance.setVisibility(View.GONE);
			zhifubao.setVisibility(View.VISIBLE);
		}
		all_money = (TextView) findViewById(R.id.all_money);
		if(is_invoices.equals("1")){
			all_money.setText("" + all_money_sale);
		}else{
			all_money.setText(allPrice);
		}
		
		submit_pay = (TextView) findViewById(R.id.submit_pay);
		submit_pay.setOnClickListener(this);
	}

	/**
	 * 初始化门票信息
	 * 
	 * @param ticket_id
	 */
	private void initTicketValue(String ticket_id) {
		// Asks the getFunction endpoint for getSpotPriceDetail, keyed by ticket_id as id and
		// all_ticket_id as sid.
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("id", ticket_id);
		map.put("sid", all_ticket_id);
		map.put("function", "getSpotPriceDetail");
		HttpUtil.start("http://api.tourshop.example/getFunction", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject object = new JSONObject(arg0);
							String status = object.getString("status");
							// Only status "1" is handled; any other status, and any network error,
							// leaves the title and image empty without a message.
							if (status.equals("1")) {
								String content = object.getString("content");
								JSONArray jsonContent = new JSONArray(content);
								Gson gson = new Gson();
								// Every element is parsed, but each pass overwrites ticketInfo, so
								// only the last element is kept.
								for (int i = 0; i < jsonContent.length(); i++) {
									TypeToken<TicketDetailInfo> token = new TypeToken<TicketDetailInfo>() {
									};
									ticketInfo = gson.fromJson(
											jsonContent.getString(i),
											token.getType());
								}

								// View updates are posted through mhandler.
								mhandler.post(new Runnable() {

									@Override
									public void run() {
										// Volley's ImageLoader shows default_bg both while the
										// image loads and if it fails.
										if (image_path != null
												&& !image_path.isEmpty()) {

											ImageLoader.ImageListener listener = ImageLoader
													.getImageListener(show_img,
															R.drawable.default_bg,
															R.drawable.default_bg);
											HttpUtil.getImageLoader().get(
													image_path, listener);
										}
										// An empty content array leaves ticketInfo null, so this
										// step needs at least one element.
										show_title.setText(ticketInfo.getName());
										ticket_title = ticketInfo.getName();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
	}

	/**
	 * 初始化图片并显示
	 */
	private void initImage() {
		// The title is set only inside the image check, so a tour with no image keeps the layout's
		// title text.
		mhandler.post(new Runnable() {

			@Override
			public void run() {
				if (details_image != null && !details_image.isEmpty()) {
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(
							show_img, R.drawable.default_bg,
							R.drawable.default_bg);
					HttpUtil.getImageLoader().get(details_image, listener);
					image_url = details_image;
					// details_title must be non-null whenever details_image is non-empty, because
					// isEmpty is called on it.
					if (!details_title.isEmpty()) {
						show_title.setText(details_title);
						titlez = details_title;
					}
				}
			}
		});
	}

	/**
	 * 发送订单生成的参数
	 * 
	 * @param type
	 */
	private void toPay(final int type) {
		// Builds the order request; requires a logged-in user, since the uid comes from
		// GloData.getLoginInfo().getUser().
		Map<String, String> map = new HashMap<>();
		map.put("appkey", GloData.getAppKey());
		map.put("user_id", GloData.getLoginInfo().getUser().getUid());
		map.put("order_source", "android");
		if (isTicket_pay) {
			map.put("ticket_id", ticket_id);
			map.put("sale_count", ticket_num);
			// For tickets the start-time extra is sent as end_time, which initTitle labels as the
			// validity date.
			map.put("end_time", tourline_item_startTime);
			map.put("paper_sn", zhengjianNum);
			map.put("paper_type", "1");
		} else {
			map.put("tourline_id", details_id);
			map.put("tourline_item_id", tourline_item_id);
			map.put("tourline_item_start_time", tourline_item_startTime);
			map.put("buy_adult_count", mannum);
			map.put("buy_child_count", childnum);
			map.put("appoint_email", linkmanCard);
			map.put("person_ids", idpersonIds);

		}
		map.put("voucher", "0");
		map.put("appoint_name", linkmanName);
		map.put("appoint_mobile", linkmanTell);
		map.put("is_invoices", is_invoices);
		map.put("invoices_type", invoices_type);
		// Optional invoice and memo fields are sent only when non-empty, so the server receives no
		// empty keys.
		if (!TextUtils.isEmpty(invoicesDetail)) {
			map.put("invoices_detail", invoicesDetail);
		}
		if (!TextUtils.isEmpty(invoicesTitle)) {
			map.put("invoices_title", invoicesTitle);
		}
		if (!TextUtils.isEmpty(invoicesAddress)) {
			map.put("invoices_address", invoicesAddress);
		}
		if (!TextUtils.isEmpty(orderMemo)) {
			map.put("order_memo", orderMemo);
		}
		// Alipay (1) and WeChat (3) always send account_pay "0"; for type 2, accountPay "12.5"
		// gives 1250.0, and string concatenation sends "1250.0".
		if (type == 1||type == 3) {
			map.put("account_pay", "0");
		} else {
			if (TextUtils.isEmpty(accountPay) || accountPay.equals("0")) {
				map.put("account_pay", "0");
			} else {
				double pay = Double.parseDouble(accountPay) * 100;
				String account_pay = pay + "";
				map.put("account_pay", account_pay);
			}
		}
		// Ticket orders go to ticketOrder and tour orders to tourOrder; the two listeners follow
		// the same pattern.
		if (isTicket_pay) {
			HttpUtil.start("http://api.tourshop.example/ticketOrder", map,
					new Response.Listener<String>() {
						private String notice_sn;

						@Override
						public void onResponse(String arg0) {
							try {
								JSONObject object = new JSONObject(arg0);
								String status = object.getString("status");
								if (status.equals("1")) {
									String content = object
											.getString("content");
									JSONObject jsonContent = new JSONObject(
											content);

									JSONArray jsonArray = jsonContent
											.getJSONArray("order_id");
									// Each pass reads index 0, so orderId ends as the first id; an
									// empty array leaves orderId at its previous value.
									for (int i = 0; i < jsonArray.length(); i++) {
										orderId = jsonArray.getString(0);
									}
									String order_sn = jsonContent.getString("order_sn");
									notice_sn = jsonContent.getString("notice_sn");
									// Type 1 continues to the Alipay flow with the order detail,
									// type 3 to WeChat prepay with notice_sn, and type 2 straight
									// to the success screen.
									if (type ==1) {
										ShowTicketPayData(orderId);
										} else if (type==3) {
											getPayInfos(notice_sn);
											} else {
												Intent intent = new Intent(ShowPayActivity.this, PaySuccessActivity.class);
												if (!TextUtils.isEmpty(image_path)) {
												  intent.putExtra("image", image_path);
											  }
											  if (!TextUtils.isEmpty(ticket_title)) {
												  intent.putExtra("title", ticket_title);
											  }
												intent.putExtra("details_id",ticket_id);
												intent.putExtra("isTicket_pay", true);
												// The dialog is dismissed before the next screen
												// starts, because this path has no later callback
												// that would close it.
												if (null != pay_dialog && pay_dialog.isShowing()) {
													pay_dialog.dismiss();
												}
												startActivity(intent);

											}
								} else {
									// A non-"1" status is reported as a network problem, with the
									// same toast as the error listener.
									mhandler.post(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(ShowPayActivity.this,
													"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
											if (null != pay_dialog
													&& pay_dialog.isShowing()) {
												pay_dialog.dismiss();
											}
										}
									});
								}
								mhandler.post(new Runnable() {

									@Override
									public void run() {
									}
								});

							} catch (JSONException e) {
								e.printStackTrace();
								if (null != pay_dialog && pay_dialog.isShowing()) {
									pay_dialog.dismiss();
								}
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							mhandler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(ShowPayActivity.this,
											"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
									if (null != pay_dialog
											&& pay_dialog.isShowing()) {
										pay_dialog.dismiss();
									}
								}
							});
						}
					});
		} else {
			HttpUtil.start("http://api.tourshop.example/tourOrder", map,
					new Response.Listener<String>() {
						private String notice_sn;

						@Override
						public void onResponse(String arg0) {
							try {
								JSONObject object = new JSONObject(arg0);
								String status = object.getString("status");
								if (status.equals("1")) {
									String content = object
										.getString("content");
									JSONObject jsonContent = new JSONObject(content);
									// Unlike the ticket response, the tour response gives order_id
									// as a single string.
									order_id = jsonContent.getString("order_id");
									String order_sn = jsonContent.getString("order_sn");
									notice_sn = jsonContent.getString("notice_sn");
									// Same dispatch as the ticket branch: 1 goes to ShowPayData, 3
									// to getPayInfos, and type 2 opens PaySuccessActivity with the
									// tour extras.
									if (type == 1) {
									
									ShowPayData(order_id);
								}else if(type==3){
									getPayInfos(notice_sn);
									}else {
									Intent intent = new Intent(ShowPayActivity.this, PaySuccessActivity.class);
									if (!TextUtils.isEmpty(image_url)) {
										  intent.putExtra("image", image_url);
									  }
									  if (!TextUtils.isEmpty(titlez)) {
										  intent.putExtra("title", titlez);
									  }
									intent.putExtra("details_id", details_id);
									if (null != pay_dialog && pay_dialog.isShowing()) {
										pay_dialog.dismiss();
									}
									startActivity(intent);
								
								}
									
								} else {
									mhandler.post(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(ShowPayActivity.this,
													"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
											if (null != pay_dialog
													&& pay_dialog.isShowing()) {
												pay_dialog.dismiss();
											}
										}
									});
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								if (null != pay_dialog && pay_dialog.isShowing()) {
									pay_dialog.dismiss();
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							mhandler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(ShowPayActivity.this,
											"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
									if (null != pay_dialog && pay_dialog.isShowing()) {
										pay_dialog.dismiss();
									}
								}
							});
						}
					});
		}
	}
	
	//获取微信支付需要的信息
	private void getPayInfos(String notice_sn) {
		Map<String, String> map = new HashMap<>();
		// Only notice_sn is sent here; no appkey is added, unlike the other requests.
		map.put("notice_sn", notice_sn);
		HttpUtil.start("http://api.tourshop.example/weldeliaWxAppPrePay", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject object = new JSONObject(arg0);
							System.out.println(""+object);
							String status = object.getString("status");
							// Copies the seven prepay fields from content into a WxPayResp_Json; a
							// missing field throws JSONException and skips payment.
							if (status.equals("1")) {
								String content = object.getString("content");
								JSONObject jsonContent = new JSONObject(
										content);
								String wx_appid = jsonContent.getString("appid");
								String wx_partnerid = jsonContent.getString("partnerid");
								String wx_prepayid = jsonContent.getString("prepayid");
								String wx_package = jsonContent.getString("package");
								String wx_noncestr =jsonContent.getString("noncestr");
								String wx_timestamp = jsonContent.getString("timestamp");
								String wx_sign = jsonContent.getString("sign");
								
								final WxPayResp_Json wxreq = new WxPayResp_Json();
								wxreq.setAppid(wx_appid);
								wxreq.setPrepayid(wx_prepayid);
								wxreq.setPackageValue(wx_package);
								wxreq.setNoncestr(wx_noncestr);
								wxreq.setTimestamp(wx_timestamp);
								wxreq.setPartnerid(wx_partnerid);
								wxreq.setSign(wx_sign);
								// The pay call is posted through mhandler; setWhichWxPay gets the
								// same tag whether the order is a ticket or a tour.
								mhandler.post(new Runnable() {
									
									@Override
									public void run() {
										MyApplication.setWhichWxPay("线路");
										mWxPay.pay(wxreq);
									}
								});
							}else{
								if (null != pay_dialog && pay_dialog.isShowing()) {
									pay_dialog.dismiss();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (null != pay_dialog && pay_dialog.isShowing()) {
								pay_dialog.dismiss();
							}
						}finally{
							// The finally block dismisses the dialog on every path, including
							// success, so the else and catch dismissals repeat it.
							if (null != pay_dialog && pay_dialog.isShowing()) {
								pay_dialog.dismiss();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mhandler.post(new Runnable() {

							@Override
							public void run() {
								if (null != pay_dialog && pay_dialog.isShowing()) {
									pay_dialog.dismiss();
								}
							}
						});
					}
				});
	}

	/**
	 * 获取门票订单详情并发起支付宝支付
	 * 
	 * @param order_id
	 */
	private void ShowTicketPayData(String order_id) {
		// Fetches getTicketOrderDetail by order_id and open_id, then passes the parsed
		// OrderDetailInfo to getPayInfo.
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("open_id", GloData.getOpen_id());
		map.put("order_id", order_id);
		map.put("function", "getTicketOrderDetail");
		HttpUtil.start("http://api.tourshop.example/getFunction", map,
				new Response.Listener<String>() {

					private OrderDetailInfo orderInfo;

					@Override
					public void onResponse(String arg0) {
						try {
							// An empty response body skips every branch, leaving pay_dialog
							// showing.
							if (!TextUtils.isEmpty(arg0)) {
								JSONObject jsonObject = new JSONObject(arg0);
								String status = jsonObject.getString("status");

								if (status.equals("1")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("content");
									Gson gson = new Gson();
									// Each pass parses element 0, so orderInfo is the first
									// element; an empty array leaves it null and getPayInfo then
									// fails on getSn.
									for (int i = 0; i < jsonArray.length(); i++) {
										TypeToken<OrderDetailInfo> token = new TypeToken<OrderDetailInfo>() {
										};
										orderInfo = gson.fromJson(
												jsonArray.getString(0),
												token.getType());
									}
									getPayInfo(orderInfo);
								} else {
									mhandler.post(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(ShowPayActivity.this,
													"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
											if (null != pay_dialog
													&& pay_dialog.isShowing()) {
												pay_dialog.dismiss();
											}
										}
									});
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (null != pay_dialog && pay_dialog.isShowing()) {
								pay_dialog.dismiss();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mhandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(ShowPayActivity.this,
										"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
								if (null != pay_dialog && pay_dialog.isShowing()) {
									pay_dialog.dismiss();
								}
							}
						});

					}
				});
	}

	/**
	 * 获取线路订单详情并发起支付宝支付
	 * 
	 * @param string
	 */
	private void ShowPayData(String string) {
		// Same flow as ShowTicketPayData, but the order goes under the key id with
		// getTourOrderDetail.
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("open_id", GloData.getOpen_id());
		map.put("id", string);
		map.put("function", "getTourOrderDetail");
		HttpUtil.start("http://api.tourshop.example/getFunction", map,
				new Response.Listener<String>() {

					private OrderDetailInfo orderInfo;

					@Override
					public void onResponse(String arg0) {
						try {
							if (!TextUtils.isEmpty(arg0)) {
								JSONObject jsonObject = new JSONObject(arg0);
								String status = jsonObject.getString("status");
								// content is read as an array before status is checked, so a
								// failure response without that array lands in the catch and only
								// dismisses the dialog.
								JSONArray jsonArray = jsonObject
										.getJSONArray("content");

								if (status.equals("1")) {
									Gson gson = new Gson();
									for (int i = 0; i < jsonArray.length(); i++) {
										TypeToken<OrderDetailInfo> token = new TypeToken<OrderDetailInfo>() {
										};
										orderInfo = gson.fromJson(
												jsonArray.getString(0),
												token.getType());
									}
									getPayInfo(orderInfo);
								} else {
									// A non-"1" status here dismisses the dialog without a toast.
									if (null != pay_dialog && pay_dialog.isShowing()) {
										pay_dialog.dismiss();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (null != pay_dialog && pay_dialog.isShowing()) {
								pay_dialog.dismiss();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mhandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ShowPayActivity.this,
										"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
							}
						});
						// Here the dismiss runs directly in the error callback, while only the
						// toast is posted through mhandler.
						if (null != pay_dialog && pay_dialog.isShowing()) {
							pay_dialog.dismiss();
						}
					}
				});
	}

	/**
	 * 获取支付宝相关信息
	 * 
	 * @param orderInfo
	 */
	private void getPayInfo(final OrderDetailInfo orderInfo) {

		// PayInfoUtils looks up the Alipay settings by the order's sn; both outcomes close the
		// dialog, success continues to toAlipay, failure shows a retry toast.
		PayInfoUtils.getInstance().getPayinfo(this, orderInfo.getSn(),
				new PayInfoUtils.GetPayInfoListener() {

					@Override
					public void onResponse(ZfbPayInfoBean zfbindo) {
						if (null != pay_dialog && pay_dialog.isShowing()) {
							pay_dialog.dismiss();
						}
						toAlipay(orderInfo, zfbindo);
					}

					@Override
					public void onErrorResponse() {
						if (null != pay_dialog && pay_dialog.isShowing()) {
							pay_dialog.dismiss();
						}
						BaseToast.showShort(ShowPayActivity.this, "获取支付宝配置信息失败，请重试！");
					}
				});

	}

	/**
	 * 到支付宝
	 */
	private void toAlipay(OrderDetailInfo payInfo, ZfbPayInfoBean zfbindo) {

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		try {
			// genOrder builds the quoted key=value string, which is signed with the private key
			// from zfbindo.
			String orderStr = genOrder(payInfo,zfbindo);
			String sign = Rsa.sign(orderStr, zfbindo.getPrivateKey());
			// Only the signature is URL-encoded; a null signature stays null, and String.format
			// then inserts the text "null".
			if (null != sign) {
				sign = URLEncoder.encode(sign, "UTF-8");
			}
			// 仅需要对sign 做URL编码
			final String requestStr = "%1$s&sign=\"%2$s\"&sign_type=\"RSA\"";
			// Appends the signature and sign_type to the order string, giving
			// orderStr&sign="…"&sign_type="RSA".
			final String requestStr_temp = String.format(requestStr, orderStr, sign);

			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(ShowPayActivity.this);
					// 调用支付接口
					String result = alipay.pay(requestStr_temp, true);
					// PayTask.pay waits until the Alipay flow returns, so this runnable runs on a
					// worker thread, and PayResult parses the returned string.
					final PayResult result1 = new PayResult(result);
					mhandler.post(new Runnable() {

						@Override
						public void run() {
							// "9000" shows a success toast and opens PaySuccessActivity with
							// extras for the order kind; "6001" shows a cancel toast; any other
							// status shows nothing.
							if (result1.getResultStatus().equals("9000")) {
								Toast.makeText(ShowPayActivity.this, "支付成功", Toast.LENGTH_SHORT)
										.show();
								Intent intent = new Intent(ShowPayActivity.this,
										PaySuccessActivity.class);
								if (isTicket_pay) {
									if (!TextUtils.isEmpty(image_path)) {
										intent.putExtra("image", image_path);
									}
									if (!TextUtils.isEmpty(ticket_title)) {
										intent.putExtra("title", ticket_title);
									}
									intent.putExtra("details_id",ticket_id);
									intent.putExtra("isTicket_pay", true);
								} else {
									if (!TextUtils.isEmpty(image_url)) {
										intent.putExtra("image", image_url);
									}
									if (!TextUtils.isEmpty(titlez)) {
										intent.putExtra("title", titlez);
									}
									intent.putExtra("details_id", details_id);
								}
								startActivity(intent);
							} else if (result1.getResultStatus().equals("6001")) {
								BaseToast.showShort(ShowPayActivity.this, "支付取消");
							}
						}
					});
				}
			};
			// 必须异步调用
			// 从线程池中获得线程
			ExecutorService singeThreadPool = Executors
					.newSingleThreadExecutor();
			// shutdown right after submit lets the one queued task finish and then ends the
			// thread, so no executor stays open.
			singeThreadPool.submit(payRunnable);
			singeThreadPool.shutdown();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}


	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String genOrder(final OrderDetailInfo payInfo,ZfbPayInfoBean zfbindo) {
		// Prices in OrderDetailInfo are divided by 100, for example a total_price of "12800" gives
		// 128.0, which becomes total_fee "128.0".
		double taxedPrice;
		if (isTicket_pay){
			 taxedPrice = Double.parseDouble(payInfo.getTotal_price()) / 100;
		}else{
		 taxedPrice = Double.parseDouble(payInfo.getTourline_total_price()) / 100;
		}
			
		// Template for twelve positional arguments, each value wrapped in double quotes and joined
		// with ampersands, in the order that the format call passes them.
		String orderInfo1 = "partner=\"%1$s"+"\"&seller_id=\"%2$s"+"\"&out_trade_no=\"%3$s"+"\"&subject=\"%4$s"+"\"&body=\"%5$s"+"\"&total_fee=\"%6$s"+"\"&notify_url=\"%7$s"+"\"&_input_charset=\"%8$s"+"\"&it_b_pay=\"%9$s"+"\"&seller_email=\"%10$s"+"\"&royalty_parameters=\"%11$s"+"\"&royalty_type=\"%12$s"+"\"";
		String orderInfo = orderInfo1;
		// partner and seller_id both take the merchant id from zfbindo.
		String partner = zfbindo.getMerchantId();
		String seller_id = zfbindo.getMerchantId();
		// out_trade_no is the notice_sn of the order detail, not the order id.
		String notice_sn = payInfo.getNotice_sn();
		String subject="";
		String body = "";
		if(isTicket_pay){
			subject = payInfo.getTicket_name();
			body = "去玩吗门票费用";
		}else{
		subject = payInfo.getTourline_name();
		body = "去玩吗线路费用";
		}
		String total_fee = String.valueOf(taxedPrice);
		String notify_url = "http://notify.tourshop.example/transaction/weldelia";
	 String _input_charset = "utf-8";
		String it_b_pay = "30m";// 1m：一分钟支付超时 1h：一小时支付超时 1d：一天支付超时
		String seller_email = zfbindo.getAccount();
		// Built as account^amount^label; the amount is the full total_fee, and the label tells a
		// ticket from a tour.
		String royalty_parameters="";
		if(isTicket_pay){
			royalty_parameters = "payee@tourshop.example^" + total_fee+ "^" + "门票";
		}else{
			royalty_parameters = "payee@tourshop.example^" + total_fee+ "^" + "线路";
	}
		String royalty_type = "10";
		// Arguments must keep the template's order, because each placeholder is numbered.
		orderInfo = String.format(orderInfo1, partner, seller_id, notice_sn,
				subject, body, total_fee, notify_url, _input_charset,it_b_pay, seller_email, royalty_parameters,royalty_type);
		return orderInfo;
	}

	@Override
	public void onClick(View v) {
		// For each payment button, reset and clearCheck run before setChecked(true), so only the
		// tapped button ends checked.
		switch (v.getId()) {
		case R.id.to_pay:
			type=1;
			reset();
			pay_ali.clearCheck();
			to_pay.setChecked(true);
			break;
		case R.id.weixin:
			type=3;
			reset();
			pay_weixin.clearCheck();
			weixin.setChecked(true);
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.money_purse:
			type=2;
			reset();
			pay_yue.clearCheck();
			money_purse.setChecked(true);
			break;
		// Submit goes ahead only after a payment button has been tapped; with type still 0, only a
		// toast is shown.
		case R.id.submit_pay:
			if (type == 1||type == 2||type == 3) {
				// The dialog is shown before the request, and the toPay chain dismisses it on its
				// exit paths.
				pay_dialog.show();
				toPay(type);
			} else {
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Unchecks all three payment buttons; onClick calls it because the buttons sit in separate
	 * groups.
	 */
	private void reset() {
		to_pay.setChecked(false);
		weixin.setChecked(false);
		money_purse.setChecked(false);
	}

	/**
	 * Does nothing when no instance is alive, because onDestroy has cleared activity.
	 */
	public static void finishActivity() {
		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle so finishActivity does not act on a destroyed screen.
		if (activity != null) {
			activity = null;
		}
	}
}
