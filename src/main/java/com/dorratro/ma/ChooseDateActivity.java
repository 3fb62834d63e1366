/*
 * Collects a date range and a quantity for one goods item, then either adds it to the cart or goes
 * straight to checkout. The goodsId and isCar extras set the target. The settle button reads the
 * days held in CalendarPickerView's static selectedCells and orders them into start and end dates.
 * It then calls addCart when isCar is set and goPay otherwise. addCart posts to the add-cart
 * endpoint, and on retcode 4008 its dialog's left button continues to goPay. goPay requests
 * checkout data and opens ActivityShopActivity with the first cart entry. Every request adds the
 * logged-in user's token and uid from GloData, so a login must exist before any of these calls.
 */
package com.dorratro.ma;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.entity.CarInfo;
import com.dorratro.ma.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.utils.TitleBarControl;
import com.dorratro.ma.view.CalendarPickerView;
import com.dorratro.ma.view.CustomProgressDialogs;
import com.dorratro.ma.view.MonthCellDescriptor;
import ma.dorratro.account.view.MyDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseDateActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rl_jian;
	private TextView tv_edit_num1;
	private RelativeLayout rl_add;
	/**
	 * The quantity sent with each request; the minus button lowers it only while the displayed
	 * value is above 1.
	 */
	private int num = 1;
	private Button btn_jiesuan;
	private Handler mHandler = new Handler();
	private String goodsId;
	/**
	 * Read from the isCar extra: true sends the selection to the cart, false sends it straight to
	 * checkout.
	 */
	private boolean isCar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_date);
		// The layout is shared with the ma ChooseDateActivity; this version's part lies on top.
		findViewById(R.id.ll_shop_date).setVisibility(View.VISIBLE);
		final Intent intent = getIntent();
		goodsId = intent.getStringExtra("goodsId");
		isCar = intent.getBooleanExtra("isCar", false);
		TitleBarControl.init(ChooseDateActivity.this, "选择日期", "", true, true,
				false);
		TitleBarControl.getBack().setOnClickListener(this);
		rl_jian = (RelativeLayout) findViewById(R.id.rl_jian);
		rl_add = (RelativeLayout) findViewById(R.id.rl_add);
		tv_edit_num1 = (TextView) findViewById(R.id.tv_edit_num1);
		btn_jiesuan = (Button) findViewById(R.id.btn_jiesuan);
		btn_jiesuan.setOnClickListener(this);
		rl_jian.setOnClickListener(this);
		rl_add.setOnClickListener(this);
		// The calendar spans from one year before now to one year after, with today preselected.
		final Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		CalendarPickerView calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		calendar.init(lastYear.getTime(), nextYear.getTime()).withSelectedDate(
				new Date());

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
		switch (v.getId()) {
		case R.id.rl_jian:
			// The check reads the displayed number rather than num, so a count showing 1 stays at
			// 1.
			if (Integer.parseInt(tv_edit_num1.getText().toString()) > 1) {
				--num;
				tv_edit_num1.setText(num + "");
			}
			break;
		case R.id.rl_add:
			++num;
			tv_edit_num1.setText(num + "");
			break;
		case R.id.btn_jiesuan:
			// selectedCells is a static field of CalendarPickerView, so it is shared by the class
			// rather than held by this calendar instance.
			LinkedList<MonthCellDescriptor> days = CalendarPickerView.selectedCells;
			// A single selected day means no return date has been chosen yet, so the user is asked
			// to pick one.
			if (days.size() == 1) {
				Toast.makeText(ChooseDateActivity.this, "请选择归还日期",
						Toast.LENGTH_LONG).show();

			} else {
				String startDate = "";
				String endDate = "";
				// keep only the two most recently selected days
				if (days.size() == 3) {
					days.removeFirst();
				}
				// Dates are compared by their millisecond values so that the earlier day always
				// becomes startDate, even when the later day was picked first. Two equal days fall
				// to the else branch and give the same start and end.
				if (days.getFirst().getDate().getTime() < days.getLast().getDate().getTime()) {
					startDate = dateToString(days.getFirst().getDate(),
							"yyyy-MM-dd");
					endDate = dateToString(days.getLast().getDate(),
							"yyyy-MM-dd");
				}else{
					endDate = dateToString(days.getFirst().getDate(),
							"yyyy-MM-dd");
					startDate = dateToString(days.getLast().getDate(),
							"yyyy-MM-dd");
				}
				
  				
  				if (isCar) {
  					// The parameter orders differ: addCart takes the dates first and the count
  					// last, while goPay takes the count first.
  					addCart(startDate, endDate, tv_edit_num1.getText()
							.toString());
				}else{
					goPay(tv_edit_num1.getText()
							.toString(), startDate, endDate);
				}
			}
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Shows the progress dialog and posts goodsId, num and the date range to the add-cart URL. On
	 * success it shows a toast, opens MainActivity with page 1 and finishes. Any other retcode
	 * shows the server's msg in a MyDialog. The progress dialog is stopped in the finally block,
	 * or in the error listener when the request itself fails.
	 */
	private void addCart(final String startDate, final String endDate, final String num) {
		CustomProgressDialogs.startDialogs(ChooseDateActivity.this, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", goodsId);
		map.put("num", num);
		map.put("startDate", startDate);
		map.put("endDate", endDate);
		HttpUtil.start(URLDefind.ADD_CAR + "&token="
				+ GloData.getLoginInfo().getToken() + "&uid="
				+ GloData.getLoginInfo().getUser().getUid(), map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response + "===============");
						try {
							JSONObject jo = new JSONObject(response);
							// Kept final because the dialog callback below switches on it after
							// this method has returned.
							final String retcode = jo.getString("retcode");

							if (retcode.equals("0")) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(ChooseDateActivity.this,
												"加入成功", Toast.LENGTH_LONG).show();
										Intent intent = new Intent(
												ChooseDateActivity.this,
												MainActivity.class);
										intent.putExtra("page", 1);
										startActivity(intent);
										finish();
									}
								});
							} else {
  								final String msg = jo.getString("msg");
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										new MyDialog(
												ChooseDateActivity.this,
												R.style.MyDialog,
												msg,
												"确定",
												"取消",
												"",
 												false,
												new MyDialog.DialogClickListener() {

													@Override
													public void onRightBtnClick(
															Dialog dialog) {
														dialog.cancel();
													}

													@Override
													public void onLeftBtnClick(
															Dialog dialog,
															EditText et_orderNo) {
														// Only 4008 does more than close the dialog: it goes
														// on to checkout with the same count and dates.
														// Every other code, including unlisted ones, just
														// cancels.
														switch (Integer
																.parseInt(retcode)) {
														case 4001:
 															
															dialog.cancel();
															break;
														case 4002:
 															
															dialog.cancel();
															break;
														case 4008:
 															goPay(num, startDate, endDate);
															dialog.cancel();
															break;
														case 4010:
 															
															dialog.cancel();
															break;
														default:
															dialog.cancel();
															break;
														}
													}
												}).show();
										;
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									CustomProgressDialogs.stopDialogs();
								}
							});
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network failures dismiss the progress dialog and show "网络异常".
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								CustomProgressDialogs.stopDialogs();
								Toast.makeText(ChooseDateActivity.this, "网络异常",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				});
	}

	/**
	 * Builds a new SimpleDateFormat in the default locale on each call; with the pattern
	 * yyyy-MM-dd it produces a zero-padded year-month-day string.
	 */
	public static String dateToString(Date data, String formatType) {
		return new SimpleDateFormat(formatType).format(data);
	}

	/**
	 * Posts the date range and num to the edit-cart URL. It starts the progress dialog only when
	 * CustomProgressDialogs' static customProgressDialogs field is null. A non-zero retcode shows
	 * the server's msg, and success does nothing visible beyond stopping the dialog.
	 */
	private void editCar(String startDate, final String endDate,
			final String num) {
		if (null == CustomProgressDialogs.customProgressDialogs) {
			CustomProgressDialogs.startDialogs(ChooseDateActivity.this, null);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("startDate", startDate);
		map.put("endDate", endDate);
		map.put("num", num);

		HttpUtil.start(URLDefind.EDIT_CAR + "&token="
				+ GloData.getLoginInfo().getToken() + "&uid="
				+ GloData.getLoginInfo().getUser().getUid(), map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jo = new JSONObject(response);
							String retcode = jo.getString("retcode");
							if (retcode.equals("0")) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {

									}
								});
							} else {
  								final String msg = jo.getString("msg");
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(ChooseDateActivity.this,
												msg, Toast.LENGTH_LONG).show();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									CustomProgressDialogs.stopDialogs();
								}
							});
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(ChooseDateActivity.this, "网络异常",
										Toast.LENGTH_LONG).show();
								CustomProgressDialogs.stopDialogs();
							}
						});
					}
				});
	}

	/**
	 * Sends goodsId, num and the dates as query parameters with a null JSON body, without showing
	 * a progress dialog. On retcode 0 it parses each value under cartList as a JSON array of
	 * CarInfo, keeping only the list from the last key visited. It then opens ActivityShopActivity
	 * with that list's first entry and the dates, so the list must hold at least one entry. Other
	 * codes show msg as a toast.
	 */
	private void goPay(String num, final String startDate, final String endDate) {
		String query = "&goodsId=" + goodsId + "&num=" + num + "&startDate="
				+ startDate + "&endDate=" + endDate;
		HttpUtil.addJsonPostRequest(URLDefind.GOPAY + "&token="
				+ GloData.getLoginInfo().getToken() + "&uid="
				+ GloData.getLoginInfo().getUser().getUid() + query, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							List<CarInfo> carInfos = new ArrayList<CarInfo>();
							System.out.println(response.toString()
									+ "================");
							if (response.getString("retcode").equals("0")) {
								JSONObject cartListObj = response.getJSONObject("cartList");
								for (Iterator<String> carIt = cartListObj.keys(); carIt.hasNext();) {
									String carKey = carIt.next();
									String carList = cartListObj.getString(carKey);
									Gson gson = new Gson();
									TypeToken<List<CarInfo>> token = new TypeToken<List<CarInfo>>() {};
									carInfos = gson.fromJson(carList, token.getType());
									
								}
								// Unlike the toasts, the navigation and finish run directly in the
								// listener rather than through mHandler.
								Intent intent = new Intent(ChooseDateActivity.this, ActivityShopActivity.class);
								intent.putExtra("carInfo", carInfos.get(0));
								intent.putExtra("startDate", startDate);
								intent.putExtra("endDate", endDate);
								startActivity(intent);
								finish();
							} else {
  								final String msg = response.getString("msg");
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(ChooseDateActivity.this,
												msg, Toast.LENGTH_LONG).show();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that cannot be parsed is reported with the same
							// network-error toast as a failed request.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(ChooseDateActivity.this, "网络异常",
											Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(ChooseDateActivity.this, "网络异常",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				});
	}
}
