/*
 * Order confirmation screen that shows the cart held in GloData.getCarList() as groups, each with
 * a nested list of its items, and submits those items as one order. init flattens every cart id
 * into carIds and counts them in num. Submitting posts the ids with shipping "2", with the token
 * and uid in the URL. When retcode is "0" it opens PayActivity with the order ids, total and item
 * count and closes itself; otherwise it toasts the server's msg. The global cart list is cleared
 * in onDestroy, and the progress dialog started before the request is stopped on every success and
 * failure path.
 */
package com.dorratro.ma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.entity.CarInfo;
import com.dorratro.ma.entity.CarName;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.SubmitOrder;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.utils.DataUtil;
import com.dorratro.ma.utils.TitleBarControl;
import ma.dorratro.account.view.Utility;
import com.dorratro.ma.view.CustomProgressDialogs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderActivity extends Activity implements View.OnClickListener {
	private ListView lv_order;
	private OrderInfoAdapter adapter;
	private Button btn_submit;
	/**
	 * Filled once in init; num always ends equal to carIds.size().
	 */
	private List<String> carIds = new ArrayList<String>();
	/**
	 * Created on the main thread, so runnables posted to it can safely touch views and dialogs.
	 */
	private Handler mHandler = new Handler();
	private int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		TitleBarControl.init(SubmitOrderActivity.this, "确认订单", "", true, true,
				false);
		TitleBarControl.getBack().setOnClickListener(this);
  
		init();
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

	private void init() {
		lv_order = (ListView) findViewById(R.id.lv_order);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
 
		adapter = new OrderInfoAdapter();
		// The adapter keeps this same list reference rather than a copy, so it is affected when
		// GloData's list changes.
		adapter.setList(GloData.getCarList());
		lv_order.setAdapter(adapter);
		// Flattens the groups, for example two groups of 2 and 3 items give 5 cart ids and num =
		// 5. GloData.getCarList() must be non-null here.
		for (int i = 0; i < GloData.getCarList().size(); i++) {
			for (int j = 0; j < GloData.getCarList().get(i).getList().size(); j++) {
				carIds.add(GloData.getCarList().get(i).getList().get(j)
						.getCartId());
				num++;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the global cart on every destroy, including the finish after a successful submit.
		GloData.setCarList(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_submit:
			submitOrder();
			break;
		case R.id.back:
			finish();
			break;
		}

	}

	private void submitOrder() {
		CustomProgressDialogs.startDialogs(SubmitOrderActivity.this, null);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams map = new RequestParams();
		// All collected cart ids go in as one list-valued parameter.
		map.put("cartId", carIds);
		map.put("shipping", "2");
		// Token and uid ride in the query string, so GloData.getLoginInfo() and its user must be
		// non-null when submitting.
		client.post(URLDefind.SUBMIT_ORDER + "&token="
				+ GloData.getLoginInfo().getToken() + "&uid="
				+ GloData.getLoginInfo().getUser().getUid(), map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response+"=========");
						try {
							// retcode is compared as the string "0"; any other value shows the
							// server's msg instead.
							if (response.getString("retcode").equals("0")) {
								Gson gson = new Gson();
								String orderJson = response
										.getString("ordList");
								java.lang.reflect.Type listType = new TypeToken<List<SubmitOrder>>() {
								}.getType();
								List<SubmitOrder> orderList = gson.fromJson(
										orderJson, listType);

								Intent intent = new Intent(
										SubmitOrderActivity.this,
										PayActivity.class);
								 
								String orderId = response.getString("orderIds");
								String money = response.getString("total");

								intent.putExtra("orderIds", orderId);
								intent.putExtra("money", money);
								// The item count is passed as a string extra, for example "5".
								intent.putExtra("num", num + "");

								startActivity(intent);
								// Finishing removes this screen from the back stack once payment
								// starts, which also triggers onDestroy's clearing of the cart.
								finish();
							} else {
								final String msg = response.getString("msg");
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(
												SubmitOrderActivity.this, msg,
												Toast.LENGTH_LONG).show();
									}
								});

							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// finally also runs when a key is missing and JSONException is thrown,
							// so the progress dialog stops on every success-callback path.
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
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Called when the body is not JSON; it only stops the progress dialog and
						// prints the raw text.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								CustomProgressDialogs.stopDialogs();

							}
						});
						System.out.println(responseString + "========");
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Called for an error status with a JSON body; it stops the progress
						// dialog without showing a message.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								CustomProgressDialogs.stopDialogs();
							}
						});
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});

	}

	/**
	 * One row per cart group: each row gets its own nested ListView of that group's items, sized
	 * to show all of them inside the outer list.
	 */
	class OrderInfoAdapter extends BaseAdapter {
		private LayoutInflater inflater = getLayoutInflater();
		private List<CarName> list = new ArrayList<CarName>();

		public List<CarName> getList() {
			return list;
		}

		public void setList(List<CarName> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call inflates a fresh row and builds a new inner
			// adapter.
			View view = inflater.inflate(R.layout.item_submit_order, null);
			ListView listView = (ListView) view.findViewById(R.id.lv_orderDetail);
			TextView tv_addr = (TextView) view.findViewById(R.id.tv_addr);
			CarName items = list.get(position);
			System.out.println(items.getList().size() + "=======1========");
			tv_addr.setText(items.name);
			OrderDetailInfoAdapter adapter = new OrderDetailInfoAdapter(items);
			listView.setAdapter(adapter);
			// Fixes the inner list's height from its children; without this, a ListView nested in
			// a ListView would show only part of its rows.
			Utility.setListViewHeightBasedOnChildren(listView);
			return view;
		}

	}

	/**
	 * Serves the items of one cart group, reading them straight from carName.getList() on each
	 * call.
	 */
	class OrderDetailInfoAdapter extends BaseAdapter {
		private LayoutInflater inflater = getLayoutInflater();
		private CarName carName;

		public OrderDetailInfoAdapter(CarName carName) {
			this.carName = carName;
		}

		@Override
		public int getCount() {
			return carName.getList().size();
		}

		@Override
		public Object getItem(int position) {
			return carName.getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_shop_submit, null);

			ImageView iv_photo = (ImageView) view
					.findViewById(R.id.iv_detail_img);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_detail_name);
			TextView tv_startTime = (TextView) view.findViewById(R.id.tv_detail_starttime);
			TextView tv_endTime = (TextView) view
					.findViewById(R.id.tv_detail_endtime);
			TextView tv_addtimeNum = (TextView) view.findViewById(R.id.tv_detail_addtime);
			TextView tv_rent = (TextView) view.findViewById(R.id.tv_detail_rent);
			TextView tv_cash = (TextView) view.findViewById(R.id.tv_detail_cash);
			TextView tv_detail_num = (TextView) view.findViewById(R.id.tv_detail_num);

			CarInfo item = carName.getList().get(position);
			// The thumbnail path from the goods record is appended to the shop host to form the
			// image address.
			HttpUtil.loadImage(
					"http://shop.example/" + item.getGoods().thumb,
					iv_photo);
			tv_name.setText(item.getGoods().goodsName + "");
			// A date containing '-' is shown as is; otherwise it is taken as seconds and converted
			// by DataUtil.secondsToDate. The end date follows the same rule.
			if (item.getStartDate().contains("-")) {
				tv_startTime.setText(item.getStartDate());

			} else {
				tv_startTime.setText(DataUtil.secondsToDate(item.getStartDate()));
			}

			if (item.getEndDate().contains("-")) {
				tv_endTime.setText(item.getEndDate());

			} else {
				tv_endTime.setText(DataUtil.secondsToDate(item.getEndDate()));
			}
			// Quantity is shown with an "X" prefix, for example "X2".
			tv_detail_num.setText("X" + item.getNum());
			tv_addtimeNum.setText(item.getDays());
			tv_rent.setText(item.getGoods().rental);
			tv_cash.setText(item.getGoods().deposit);
			return view;
		}

	}
}
