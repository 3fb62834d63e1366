/*
 * Order confirmation for one cart entry, passed in as a serialized CarInfo extra. onCreate fills
 * the summary views from that entry and computes the total once into heji. submitOrder() then
 * posts the cart id, with the token and uid in the query string. On retcode "0" it opens
 * PayActivity with the returned order ids, the locally computed total and the item count, and
 * closes itself; on any other code it shows the server's message. The progress dialog started
 * before the post is dismissed in every callback path.
 */
package com.dorratro.ma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.entity.CarInfo;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.SubmitOrder;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.utils.TitleBarControl;
import com.dorratro.ma.view.CustomProgressDialogs;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 * 
 */
public class ActivityShopActivity extends Activity implements View.OnClickListener {
	/** 确定订单 */
	private Button btn_submit;
	/** 定义handler */
	private Handler mHandler = new Handler();
	/**
	 * Supplied by the caller. onCreate dereferences it right away, so this screen needs the
	 * "carInfo" extra when it starts.
	 */
	private CarInfo carInfo;
	/**
	 * The total, formatted in onCreate and later passed on as the "money" extra when payment
	 * opens.
	 */
	private String heji;
	/**
	 * Holds only the one cart id from carInfo, which is sent as the list-valued "cartId"
	 * parameter.
	 */
	private List<String> carIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_shop);
		TitleBarControl.init(this, "确认订单", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		final Intent intent = getIntent();
		carInfo = (CarInfo) intent.getSerializableExtra("carInfo");
		String startDate = intent.getStringExtra("startDate");
		String endDate = intent.getStringExtra("endDate");
		intent.getStringExtra("day");
		carIds.add(carInfo.getCartId());
		ImageView iv_pic = (ImageView) findViewById(R.id.iv_pic);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_zujing = (TextView) findViewById(R.id.tv_zujing);
		TextView tv_money = (TextView) findViewById(R.id.tv_money);
		TextView tv_nums = (TextView) findViewById(R.id.tv_nums);
		TextView tv_date = (TextView) findViewById(R.id.tv_date);
		TextView tv_day = (TextView) findViewById(R.id.tv_day);
		TextView tv_sum_num = (TextView) findViewById(R.id.tv_sum_num);
		TextView tv_heji = (TextView) findViewById(R.id.tv_heji);
		
		// The start and end dates come from the intent as strings and are shown unchanged, joined
		// by "至".
		tv_date.setText(startDate+"至"+endDate);
		tv_day.setText("共"+carInfo.getDays()+"天");
		HttpUtil.loadImage("http://shop.example/"+carInfo.getGoods().thumb, iv_pic);
		tv_name.setText(carInfo.getGoods().goodsName+"");
		tv_nums.setText("X" + carInfo.getNum());
		tv_zujing.setText(carInfo.getGoods().rental + "元");
		tv_money.setText(carInfo.getGoods().deposit + "元");
		tv_sum_num.setText("共" + carInfo.getNum() + "件商品");
		// Nothing here catches a NumberFormatException, so each of these cart fields must be a
		// plain number string.
		int num = Integer.parseInt(carInfo.getNum());
		int days = Integer.parseInt(carInfo.getDays());
		double rental = Double.parseDouble(carInfo.getGoods().rental);
		double deposit = Double.parseDouble(carInfo.getGoods().deposit);
		// The pattern gives at least one integer digit and exactly two decimals, so 7.5 becomes
		// "7.50".
		DecimalFormat df=new DecimalFormat("######0.00");
		// Total is num * deposit + num * days * rental, as in the cart, e.g. 2 * 100 + 2 * 3 * 50 = "500.00".
		heji = df.format((num*deposit+num*days*rental));
		tv_heji.setText("¥  " +heji + "元");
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
	public void onClick(View v) {
		// Clicks come from the submit button and from the title-bar back view.
		switch (v.getId()) {
		case R.id.btn_submit:
			submitOrder();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交订单
	 */
	private void submitOrder() {
		CustomProgressDialogs.startDialogs(this, null);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams map = new RequestParams();
		// The single cart id goes as a list parameter. Shipping is fixed at "2" for every order
		// sent from this screen.
		map.put("cartId", carIds);
		map.put("shipping", "2");
		// The token and uid ride in the query string while the cart data goes in the POST body;
		// both come from the stored login info.
		client.post(URLDefind.SUBMIT_ORDER+"&token="+GloData.getLoginInfo().getToken()+"&uid="+GloData.getLoginInfo().getUser().getUid(), map, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println(response+"=========");
				try {
					// Only retcode "0" counts as success. Other codes carry a "msg" field, which
					// is shown as a toast.
					if(response.getString("retcode").equals("0")){
						Gson gson = new Gson();
						String ordList = response.getString("ordList");
						Type type = new TypeToken<List<SubmitOrder>>() {}.getType(); 
						List<SubmitOrder> list = gson.fromJson(ordList, type);
						
						Intent intent = new Intent(ActivityShopActivity.this, PayActivity.class);
						String mOrderId = response.getString("orderIds");
						String mHeji = response.getString("total");
						intent.putExtra("orderIds", mOrderId);
						// The amount passed on is the local heji, not the server's "total" field
						// read just above.
						intent.putExtra("money", heji);
						intent.putExtra("num", carInfo.getNum());
						startActivity(intent);
						// Finishing here removes the confirmation screen, so going back from
						// payment skips it.
						finish();
					}else{
						final String msg = response.getString("msg");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ActivityShopActivity.this, msg, Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs even when getString throws because a field is missing, so the dialog
					// never stays up after a reply.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							CustomProgressDialogs.stopDialogs();
						}
					});
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// Both failure overloads only dismiss the dialog; the user gets no message on a
				// network or parse failure.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
					}
				});
				System.out.println(responseString+"========");
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
					}
				});
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
}
