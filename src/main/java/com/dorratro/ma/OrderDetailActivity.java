/*
 * Shows the details of one rental order and lets the user pay for it, review it, cancel it or
 * delete it. An order arrives in one of two ways: the intent carries a whole OrderList (list
 * path), or it carries only an orderId, which needs a login and is fetched from the server (fetch
 * path). onResume picks the path, and init() binds the views; on the list path init() also fills
 * them at once, while on the fetch path a Runnable posted after the JSON response fills them. The
 * numeric status decides which rows and bottom buttons show, and it writes the button texts that
 * cancel() and onClick later compare to choose an action. Confirming cancel or delete posts a
 * request, and a successful reply closes the screen.
 */
package com.dorratro.ma;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.OrderDetail;
import com.dorratro.ma.entity.OrderList;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.utils.DataUtil;
import com.dorratro.ma.utils.TitleBarControl;
import ma.dorratro.account.view.Utility;
import com.dorratro.ma.view.CustomProgressDialogs;
import ma.dorratro.account.view.MyDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ma.dorratro.account.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Non-null only when the intent has an "orderId" extra; it is the flag that picks the fetch
	 * path in onResume and skips the synchronous fill in init().
	 */
	private String orderId;
	private TextView tv_name, tv_mobile, tv_adress, tv_code, tv_shop, tv_status, tv_time,
			tv_day, tv_orderMoney, tv_yajinMoney, tv_sumMoney, tv_shop_name,
			tv_shop_phone, tv_back_time, tv_orderNo;
	private LinearLayout ll_show, ll_phone, ll_code, ll_guihuan;
	private RelativeLayout rl_bottom;
	private ListView lv_order;
	private Button btn_cancel, btn_pay;
	/**
	 * Comes from the intent on the list path and is replaced by the Gson-parsed response on the
	 * fetch path; the adapters, the row click, cancel() and onClick all read this field rather
	 * than a copy.
	 */
	private OrderList orderList;
	/**
	 * Created with the activity on the main thread, so every Runnable posted here touches views on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * A field, so it survives onResume calls on the same instance; it tells the first visit apart
	 * from a return from the login screen.
	 */
	private boolean loginShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// The back view set up here is handled by onClick under R.id.back.
		TitleBarControl.init(this, "订单详情", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(this);

	}

	@Override
	protected void onPause() {
		// Paired with the MobclickAgent.onResume call in onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// The intent is read again on every resume, so coming back from the pay, review or goods
		// screens refills the list path and sends a new request on the fetch path.
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		if (orderId == null) {
			// 来自列表
			orderList = (OrderList) intent.getSerializableExtra("orderList");
		} else {
			// 来自通知
			if (GloData.getLoginInfo() == null) {
				// Without login info, orderList stays null and no request is made. init() still
				// runs but fills nothing, because orderId is non-null.
				// Login is opened once; returning here still logged out closes this screen.
				if (loginShown) {
					finish();
				} else {
					loginShown = true;
					Intent loginIntent = new Intent(this, LoginActivity.class);
					startActivity(loginIntent);
				}
			} else {
				// 显示订单详情
				System.out.println(orderId + "=============");
				// The request finishes later and its Runnable is posted to the main thread, so
				// init() below has already bound the view fields before that Runnable writes to
				// them.
				showOrderDetail(orderId);
				GloData.setPush(false);
			}
		}

		// Runs on every resume and looks the views up again each time; it fills them only on the
		// list path.
		init();
		super.onResume();
	}

	// 初始化控件
	private void init() {
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_back_time = (TextView) findViewById(R.id.tv_back_time);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_adress = (TextView) findViewById(R.id.tv_adress);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_shop_phone = (TextView) findViewById(R.id.tv_shop_phone);
		tv_shop = (TextView) findViewById(R.id.tv_shop);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_orderMoney = (TextView) findViewById(R.id.tv_orderMoney);
		tv_yajinMoney = (TextView) findViewById(R.id.tv_yajinMoney);
		tv_sumMoney = (TextView) findViewById(R.id.tv_sumMoney);
		lv_order = (ListView) findViewById(R.id.lv_order);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_code = (LinearLayout) findViewById(R.id.ll_code);
		ll_guihuan = (LinearLayout) findViewById(R.id.ll_guihuan);
		btn_pay.setOnClickListener(this);
		if (orderId == null) {
			tv_orderNo.setText(orderList.orderId);
			tv_name.setText(orderList.consignee + "");
			tv_mobile.setText(orderList.mobile);
			tv_shop_name.setText(orderList.Store.getContacts());
			tv_adress.setText(orderList.Store.getAddress());
			tv_code.setText(orderList.expressNumber + "");
			tv_shop_phone.setText(orderList.Store.getTelephone());
			tv_shop.setText(orderList.Store.getTitle());
			tv_status.setText(orderList.OrderStatus);
			String startData = DataUtil.secondsToDotDate(orderList.startDate);
			String endData = DataUtil.secondsToDotDate(orderList.endDate);
			tv_time.setText(startData + "-" + endData);
			tv_day.setText("共" + orderList.days + "天");
			tv_back_time.setText(endData);
			// Item rental and deposit are numeric strings summed as doubles; for example rentals
			// "10" and "15.5" show "¥25.5", and a non-numeric value throws NumberFormatException.
			// The total shown below is the server's totalAmount and is not computed from these
			// sums.
			double orderMoney = 0, orderDeposit = 0;
			for (int i = 0; i < orderList.getOrderDetails().size(); i++) {
				String retal = orderList.getOrderDetails().get(i).rental;
				String deposit = orderList.getOrderDetails().get(i).deposit;
				orderMoney += Double.parseDouble(retal);
				orderDeposit += Double.parseDouble(deposit);
			}
			tv_orderMoney.setText("¥" + orderMoney);
			tv_yajinMoney.setText("¥" + orderDeposit);
			tv_sumMoney.setText("¥" + orderList.totalAmount);
			// status must be an integer string; 4 and above show the tracking-code and phone rows,
			// and only 5 also shows the return row.
			int status = Integer.parseInt(orderList.status);
			if (status >= 4) {
				ll_code.setVisibility(View.VISIBLE);
				ll_phone.setVisibility(View.VISIBLE);
			} else {
				ll_code.setVisibility(View.GONE);
				ll_phone.setVisibility(View.GONE);
			}
			if (status == 5) {
				ll_guihuan.setVisibility(View.VISIBLE);
			} else {
				ll_guihuan.setVisibility(View.GONE);
			}
			// Statuses not listed here (for example 0 or 3) leave the bottom bar as the layout or
			// an earlier fill left it. The texts set here act as mode flags: with status 6 the
			// cancel button reads "删除订单", so cancel() passes 6 and deleteOrder runs.
			switch (status) {
			case -1:
				rl_bottom.setVisibility(View.GONE);
				break;
			case 1:
				rl_bottom.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.VISIBLE);
				btn_pay.setVisibility(View.VISIBLE);
				btn_pay.setText("付款");
				btn_cancel.setText("取消订单");
				break;
			case 2:
				rl_bottom.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.VISIBLE);
				btn_pay.setVisibility(View.GONE);
				btn_cancel.setText("取消订单");
				break;
			case 4:
				rl_bottom.setVisibility(View.GONE);
				break;
			case 5:
				rl_bottom.setVisibility(View.GONE);
				break;
			case 6:
				rl_bottom.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.VISIBLE);
				btn_pay.setVisibility(View.VISIBLE);
				btn_pay.setText("评价");
				btn_cancel.setText("删除订单");
				break;
			}
			// The adapter reads orderList on each call, so its count and rows follow the field's
			// current list; getView inflates a new row every time and ignores convertView.
			lv_order.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = getLayoutInflater().inflate(R.layout.item_order_detail, null);
					((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
					TextView tv_nums = (TextView) view.findViewById(R.id.tv_nums);
					TextView tv_zujing = (TextView) view.findViewById(R.id.tv_zujing);
					TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
					ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
					OrderDetail orderDetail = orderList.getOrderDetails().get(position);

					tv_name.setText(orderDetail.GoodsName);
					tv_nums.setText("X" + orderDetail.num);
					tv_zujing.setText(orderDetail.rental + "元");
					tv_money.setText(orderDetail.deposit + "元");
					HttpUtil.loadImage(orderDetail.GoodsImages, iv_pic);
					return view;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					return orderList.getOrderDetails().size();
				}
			});
			Utility.setListViewHeightBasedOnChildren(lv_order);
			// A tapped row opens the goods screen with the goods id and name, the order's store
			// id, and the item's rental and deposit passed as "money" and "yajin".
			lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					OrderDetail orderDetail = orderList.getOrderDetails().get(position);
					Intent intent = new Intent(OrderDetailActivity.this, ShopDeatilActivity.class);
					intent.putExtra("goodsId", orderDetail.goodsId);
					intent.putExtra("name", orderDetail.GoodsName);
					intent.putExtra("storeId", orderList.storeId);
					intent.putExtra("money", orderDetail.rental);
					intent.putExtra("yajin", orderDetail.deposit);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Needs GloData.getLoginInfo() to be non-null, which onResume checks before calling; token,
	 * uid and orderId go in the URL and the JSON body is null.
	 */
	private void showOrderDetail(String orderId) {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					System.out.println(jsonObject + "====================1");
					// A retcode of "0" is success; any other value shows the server's msg in a
					// dialog whose confirm button closes this screen.
					String retcode = jsonObject.getString("retcode");
					if (retcode.equals("0")) {
						// "orders" is read twice: as a string for Gson to build the OrderList, and
						// as a JSONObject to reach the nested "OrderGoods" map.
						String orders = jsonObject.getString("orders");
						JSONObject ordersJson = jsonObject.getJSONObject("orders");
						Gson gson = new Gson();
						TypeToken<OrderList> token = new TypeToken<OrderList>() {
						};
						orderList = gson.fromJson(orders, token.getType());
						JSONObject orderGoods = ordersJson.getJSONObject("OrderGoods");
						// OrderGoods is an object keyed by arbitrary keys, and each value parses
						// into one OrderDetail, which is appended in the order the keys iterate.
						Iterator<String> keys = orderGoods.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							String dataGoods = orderGoods.getString(key);
							OrderDetail orderDetail = gson.fromJson(dataGoods,
									new TypeToken<OrderDetail>() {
									}.getType());
							orderList.getOrderDetails().add(orderDetail);
						}
						// Repeats init()'s list-path fill with the fetched orderList, on the main
						// thread.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								tv_orderNo.setText(orderList.orderId);
								tv_name.setText(orderList.consignee + "");
								tv_mobile.setText(orderList.mobile);
								tv_shop_name.setText(orderList.Store.getContacts());
								tv_adress.setText(orderList.Store.getAddress());
								tv_code.setText(orderList.expressNumber + "");
								tv_shop_phone.setText(orderList.Store.getTelephone());
								tv_shop.setText(orderList.Store.getTitle());
								tv_status.setText(orderList.OrderStatus);
								String startData = DataUtil.secondsToDotDate(orderList.startDate);
								String endData = DataUtil.secondsToDotDate(orderList.endDate);
								tv_time.setText(startData + "-" + endData);
								tv_day.setText("共" + orderList.days + "天");
								tv_back_time.setText(endData);
								// Same summing as init(): each rental and deposit must parse as a
								// double, and the total comes from totalAmount.
								double orderMoney = 0, orderDeposit = 0;
								for (int i = 0; i < orderList.getOrderDetails().size(); i++) {
									String retal = orderList.getOrderDetails().get(i).rental;
									String deposit = orderList.getOrderDetails().get(i).deposit;
									orderMoney += Double.parseDouble(retal);
									orderDeposit += Double.parseDouble(deposit);
								}
								tv_orderMoney.setText("¥" + orderMoney);
								tv_yajinMoney.setText("¥" + orderDeposit);
								tv_sumMoney.setText("¥" + orderList.totalAmount);
								// Same rules as init(): 4 and above shows the code and phone rows,
								// and 5 shows the return row.
								int status = Integer.parseInt(orderList.status);
								if (status >= 4) {
									ll_code.setVisibility(View.VISIBLE);
									ll_phone.setVisibility(View.VISIBLE);
								} else {
									ll_code.setVisibility(View.GONE);
									ll_phone.setVisibility(View.GONE);
								}
								if (status == 5) {
									ll_guihuan.setVisibility(View.VISIBLE);
								} else {
									ll_guihuan.setVisibility(View.GONE);
								}

								// These button texts are what cancel() and onClick compare
								// against, so this mapping must match init()'s.
								switch (status) {
								case -1:
									rl_bottom.setVisibility(View.GONE);
									break;
								case 1:
									rl_bottom.setVisibility(View.VISIBLE);
									btn_cancel.setVisibility(View.VISIBLE);
									btn_pay.setVisibility(View.VISIBLE);
									btn_pay.setText("付款");
									btn_cancel.setText("取消订单");
									break;
								case 2:
									rl_bottom.setVisibility(View.VISIBLE);
									btn_cancel.setVisibility(View.VISIBLE);
									btn_pay.setVisibility(View.GONE);
									btn_cancel.setText("取消订单");
									break;
								case 4:
									rl_bottom.setVisibility(View.GONE);
									break;
								case 5:
									rl_bottom.setVisibility(View.GONE);
									break;
								case 6:
									rl_bottom.setVisibility(View.VISIBLE);
									btn_cancel.setVisibility(View.VISIBLE);
									btn_pay.setVisibility(View.VISIBLE);
									btn_pay.setText("评价");
									btn_cancel.setText("删除订单");
									break;
								}

								// Set only once the response has filled orderDetails, so getCount
								// reflects the fetched items.
								lv_order.setAdapter(new BaseAdapter() {

									@Override
									public View getView(int position, View convertView,
											ViewGroup parent) {
										View view = getLayoutInflater().inflate(
												R.layout.item_order_detail, null);
										((ViewGroup) view)
												.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
										TextView tv_name = (TextView) view
												.findViewById(R.id.tv_name);
										TextView tv_nums = (TextView) view
												.findViewById(R.id.tv_nums);
										TextView tv_zujing = (TextView) view
												.findViewById(R.id.tv_zujing);
										TextView tv_money = (TextView) view
												.findViewById(R.id.tv_money);
										ImageView iv_pic = (ImageView) view
												.findViewById(R.id.iv_pic);
										OrderDetail orderDetail = orderList.getOrderDetails()
												.get(position);
										tv_name.setText(orderDetail.GoodsName);
										tv_nums.setText("X" + orderDetail.num);
										tv_zujing.setText(orderDetail.rental + "元");
										tv_money.setText(orderDetail.deposit + "元");
										HttpUtil.loadImage(orderDetail.GoodsImages, iv_pic);
										return view;
									}

									@Override
									public long getItemId(int position) {
										return 0;
									}

									@Override
									public Object getItem(int position) {
										return null;
									}

									@Override
									public int getCount() {
										return orderList.getOrderDetails().size();
									}
								});
								Utility.setListViewHeightBasedOnChildren(lv_order);
								// Row taps pass the same extras as on the list path.
								lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
										OrderDetail orderDetail = orderList.getOrderDetails().get(
												position);
										Intent intent = new Intent(OrderDetailActivity.this,
												ShopDeatilActivity.class);
										intent.putExtra("goodsId", orderDetail.goodsId);
										intent.putExtra("name", orderDetail.GoodsName);
										intent.putExtra("storeId", orderList.storeId);
										intent.putExtra("money", orderDetail.rental);
										intent.putExtra("yajin", orderDetail.deposit);
										startActivity(intent);
									}
								});
							}
						});

					} else {
						// This dialog has only a confirm button; the empty right-button handler
						// does nothing.
						final String msg = jsonObject.getString("msg");
						mHandler.post(new Runnable() {
							public void run() {
								new MyDialog(OrderDetailActivity.this, R.style.MyDialog, msg, "确定",
										"", "", false, new MyDialog.DialogClickListener() {

											@Override
											public void onRightBtnClick(Dialog dialog) {

											}

											@Override
											public void onLeftBtnClick(Dialog dialog,
													EditText et_orderNo) {
												dialog.cancel();
												// Closes the screen after an error reply, so a user
												// never sees an unfilled detail view after a failed
												// fetch.
												finish();
											}
										}).show();

							}
						});

					}
				} catch (JSONException e) {
					// A missing key, either here or in the nested goods map, only prints the trace
					// and leaves the views empty.
					e.printStackTrace();
				}
			}
		};

		// A failed detail request shows a network message and leaves the views as init() set them.
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(OrderDetailActivity.this, "网络异常", Toast.LENGTH_LONG)
								.show();
					}
				});
			}
		};
		// orderId is appended to the query as it is, after the token and uid.
		String url = URLDefind.ORDER_DETAIL + "&token="
				+ GloData.getLoginInfo().getToken() + "&uid="
				+ GloData.getLoginInfo().getUser().getUid() + "&orderId=" + orderId;
		HttpUtil.addJsonPostRequest(url, null, listener, errorListener);
	}

	/**
	 * 处理订单状态
	 * 
	 * @param view
	 */
	public void cancel(View view) {
		// The button's current text, set from the status, picks the action: "删除订单" maps to 6
		// (delete) and any other text to 1 (cancel).
		if (btn_cancel.getText().toString().equals("删除订单")) {
			showDialog("您确定要删除该订单吗?", 6, orderList);
		} else {
			showDialog("您确定要取消该订单吗?", 1, orderList);
		}
	}

	/**
	 * 订单操作弹出框
	 * 
	 * @param msg
	 * @param status
	 *            1:取消订单；6:删除订单
	 * @param orderList
	 */
	public void showDialog(final String msg, final int status, final OrderList orderList) {
		// The left "确定" button confirms and the right "取消" button only closes the dialog.
		new MyDialog(this, R.style.MyDialog, msg, "确定", "取消", "", false,
				new MyDialog.DialogClickListener() {

					@Override
					public void onRightBtnClick(Dialog dialog) {
						dialog.cancel();
					}

					@Override
					public void onLeftBtnClick(Dialog dialog, EditText et_orderNo) {
						// Status 1 sends a cancel and 6 sends a delete; any other value just
						// closes the dialog without a request.
						switch (status) {
						case 1:
							cancelOrder(orderList);
							break;
						case 6:
							deleteOrder(orderList);
							break;
						}
						// The dialog closes right after the request starts; the progress dialog
						// started by cancelOrder or deleteOrder covers the wait.
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Shows a progress dialog, posts the delete, and on reply "0" shows a toast and closes the
	 * screen; any other reply shows the server's msg and the screen stays open.
	 */
	private void deleteOrder(OrderList orderList) {
		CustomProgressDialogs.startDialogs(OrderDetailActivity.this, null);
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String dataStr) {
				try {
					JSONObject jsonObject = new JSONObject(dataStr);
					String retCode = jsonObject.getString("retcode");
					if (retCode.equals("0")) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(OrderDetailActivity.this, "操作成功",
										Toast.LENGTH_LONG).show();
								finish();
							}
						});

					} else {
						final String msg = jsonObject.getString("msg");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_LONG)
										.show();

							}
						});

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// finally covers success, an error reply and a JSON parse failure alike, so
					// each string response stops the progress dialog once.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							CustomProgressDialogs.stopDialogs();
						}
					});
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On a network failure the progress dialog is stopped here, since the success
				// listener's finally does not run.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(OrderDetailActivity.this, "网络异常", Toast.LENGTH_LONG)
								.show();
						CustomProgressDialogs.stopDialogs();
					}
				});
			}
		};

		// Token and uid go in the URL while orderId goes in the parameter map passed to
		// HttpUtil.start.
		String url = URLDefind.DELETE_OREDER + "&token="
				+ GloData.getLoginInfo().getToken() + "&uid="
				+ GloData.getLoginInfo().getUser().getUid();
		Map<String, String> map = new HashMap<>();
		map.put("orderId", orderList.orderId);
		HttpUtil.start(url, map, listener, errorListener);
	}

	/**
	 * Same flow as deleteOrder, differing only in the CANCEL_ORDER endpoint: success shows a toast
	 * and closes the screen, and every outcome stops the progress dialog.
	 */
	private void cancelOrder(OrderList orderList) {
		CustomProgressDialogs.startDialogs(OrderDetailActivity.this, null);
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String dataStr) {
				try {
					JSONObject jsonObject = new JSONObject(dataStr);
					String retCode = jsonObject.getString("retcode");
					if (retCode.equals("0")) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(OrderDetailActivity.this, "操作成功",
										Toast.LENGTH_LONG).show();
								finish();
							}
						});

					} else {
						final String msg = jsonObject.getString("msg");
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(OrderDetailActivity.this, msg, Toast.LENGTH_LONG)
										.show();

							}
						});

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs after both reply branches and after a parse failure, so the spinner is
					// never left open by a string response.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							CustomProgressDialogs.stopDialogs();
						}
					});
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(OrderDetailActivity.this, "网络异常", Toast.LENGTH_LONG)
								.show();
						CustomProgressDialogs.stopDialogs();
					}
				});
			}
		};

		// Token and uid go in the URL; orderId goes in the request map as for delete.
		String url = URLDefind.CANCEL_ORDER + "&token="
				+ GloData.getLoginInfo().getToken() + "&uid="
				+ GloData.getLoginInfo().getUser().getUid();
		Map<String, String> map = new HashMap<>();
		map.put("orderId", orderList.orderId);
		HttpUtil.start(url, map, listener, errorListener);
	}

	@Override
	public void onClick(View v) {
		// Only the back view and btn_pay reach this handler.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_pay:
			// "付款" is set only for status 1. It joins each item's orderId with commas and totals
			// the quantities; for example items ("a1", num "1") and ("a2", num "2") send orderIds
			// "a1,a2" and num "3". At least one item is needed, since the trailing comma is
			// located with lastIndexOf.
			if (btn_pay.getText().toString().equals("付款")) {
				int num = 0;
				StringBuffer sb = new StringBuffer();
				for (OrderDetail orderDetail : orderList.getOrderDetails()) {
					sb.append(orderDetail.orderId);
					sb.append(",");
					num += Integer.parseInt(orderDetail.num);
				}
				sb = sb.deleteCharAt(sb.lastIndexOf(","));
				Intent intent = new Intent(this, PayActivity.class);
				intent.putExtra("orderIds", sb.toString());
				// The pay screen gets the server's totalAmount, not the sum of rentals and
				// deposits shown above.
				intent.putExtra("money", orderList.totalAmount);
				intent.putExtra("num", num + "");
				startActivity(intent);
			} else {
				// 评价
				Intent intent = new Intent(this, AppraiseActivity.class);
				// Any other pay-button text (status 6 sets "评价") passes the whole Serializable
				// orderList to the review screen.
				intent.putExtra("orderList", orderList);
				startActivity(intent);
			}
			break;

		}
	}
}
