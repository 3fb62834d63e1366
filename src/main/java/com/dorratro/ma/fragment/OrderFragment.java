/*
 * Shows the logged-in user's rental cart as an expandable list with one group per store and one
 * child per item. onStart reloads the cart through showOrderCar, and initData binds the result to
 * MyExpListAdapter. Tick state is held in the CarName and CarInfo flags and in the hand-kept
 * counter orderNum; every checkbox handler, deleteCar and the select-all box change both, and
 * setMoney turns them into the total and the checkout label. A store can enter edit mode, where
 * dates are picked with wheel popups and quantities stepped; finishing sends each item through
 * editCar. The bottom button either passes the ticked items through GloData to SubmitOrderActivity
 * or, in edit mode, deletes them one request at a time.
 */
package com.dorratro.ma.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorratro.ma.ShopDeatilActivity;
import com.dorratro.ma.SubmitOrderActivity;
import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.entity.CarInfo;
import com.dorratro.ma.entity.CarName;
import com.dorratro.ma.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.utils.DataUtil;
import com.dorratro.ma.utils.TitleBarControl;
import ma.dorratro.account.view.Utility;
import com.dorratro.ma.view.CustomProgressDialogs;
import ma.dorratro.account.view.MyDialog;
import ma.dorratro.account.view.MyDialog.DialogClickListener;
import com.dorratro.ma.view.NumericWheelAdapter;
import com.dorratro.ma.view.OnWheelScrollListener;
import com.dorratro.ma.view.WheelView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 购物车页面
*/

public class OrderFragment extends Fragment implements OnClickListener {

	/**
	 * The views below are looked up in init(), which runs at the start of each onStart. They are
	 * unset until then, and every method that touches them depends on that call having run.
	 */
	private ExpandableListView lv_order;
	private LinearLayout ll_money;// 金额布局
	private LinearLayout ll_nodata;//无数据布局
	private CheckBox cb_quanxuan;
	private TextView tv_money;//金额
	private Button tv_jiesuan;//结算
	/**
	 * The cart model, with one CarName per store and each holding its CarInfo list.
	 * MyExpListAdapter keeps this same list object, so clearing or removing here changes what the
	 * list shows after notifyDataSetChanged.
	 */
	private List<CarName> titles = new ArrayList<CarName>();
	private List<CarName> newCar = new ArrayList<CarName>();
	/**
	 * Built anew by initData after each successful load. Handlers call notifyDataSetChanged on it,
	 * so they assume a load has already completed.
	 */
	private MyExpListAdapter cartAdapter;// 展开订单适配器
	private OrderInfoAdapter adapter;
	/**
	 * Bound to the looper of the thread that creates the fragment. Network callbacks post their
	 * view changes through it so that those changes run on that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Filled from the login info in onStart and passed to showOrderCar. deleteCar and editCar read
	 * the token from GloData again instead of using this field.
	 */
	private String token = "";
	/**
	 * Holds the store name parsed from the most recent cart key; it serves only as a temporary
	 * while titles is built.
	 */
	private String title = "";

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout attributes are not resolved against a
		// container. init() later finds the child views through getView().
		View view = inflater.inflate(R.layout.fragment_order, null);
		return view;
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Views are looked up again and the cart is reloaded on every start, so coming back from
	 * checkout or the detail screen shows fresh server data. With no login info the list is
	 * hidden, the empty layout is shown and no request is sent.
	 */
	@Override
	public void onStart() {
		init();
		if (GloData.getLoginInfo() != null) {
			lv_order.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			token = GloData.getLoginInfo().getToken();
			String uid = GloData.getLoginInfo().getUser().getUid();
			showOrderCar(token, uid);
		} else {
			lv_order.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.VISIBLE);
		}
		super.onStart();
	}

	private void initData(List<CarName> titles) {
		System.out.println(titles.size() + "=================");
		cartAdapter = new MyExpListAdapter(getActivity(), titles);
		lv_order.setAdapter(cartAdapter);
		// Read once, before any group is expanded. With a freshly set adapter every group is
		// collapsed, so the row count equals the group count; expanding groups inside the loop
		// does not move this bound.
		int groupCount = lv_order.getCount();
		for (int i = 0; i < groupCount; i++) {
			lv_order.expandGroup(i);
		}

	}

	/**
	 * Asks for confirmation before a removal. The left button passes carInfo and its store to
	 * deleteCar and then closes; the right button only closes.
	 */
	public void showDialog(String msg, final int status, final CarInfo carInfo, final CarName carName) {
		new MyDialog(getActivity(), R.style.MyDialog, msg, "确定", "取消", "", false, new DialogClickListener() {
			@Override
			public void onRightBtnClick(Dialog dialog) {
				dialog.cancel();
			}

			@Override
			public void onLeftBtnClick(Dialog dialog, EditText et_orderNo) {
				deleteCar(carInfo, carName);
				dialog.cancel();
			}
		}).show();
	}

	/**
	 * Sends one cart id to the delete endpoint, with the token and uid in the query, so login info
	 * must be set. The item is removed locally only when retcode is "0". A rejected, unparsable or
	 * failed reply leaves the list as it was.
	 */
	private void deleteCar(final CarInfo carInfo, final CarName carName) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("cartId", carInfo.getCartId());
		
		HttpUtil.start(URLDefind.DELETE_CAR+"&token="+GloData.getLoginInfo().getToken()+"&uid="+GloData.getLoginInfo().getUser().getUid(), map, new Listener<String>() {
			@Override
			public void onResponse(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					String retcode = jsonObject.getString("retcode");
					if (retcode.equals("0")) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Only a ticked item was counted; the count is kept from going below zero.
								if (carInfo.isChecked() && orderNum >0) {
									orderNum -= 1;
								}
								// List.remove(Object) matches by equals. A store left with no
								// items is dropped so that no header remains without children.
								carName.getList().remove(carInfo);
								if (carName.getList().size() <= 0) {
									titles.remove(carName);
								}
								// When the cart becomes empty, the title button gets back the
								// exact "编辑全部" text that onClick compares against to choose
								// between entering and leaving edit mode. The select-all box is
								// cleared as well.
								if (titles.size() <= 0) {
									TitleBarControl.getRight().setText("编辑全部");
									cb_quanxuan.setChecked(false);
									// getResources() needs the fragment to be attached, and the
									// reply may arrive after it has been detached.
									if (getActivity() != null)
										tv_jiesuan.setBackgroundColor(getResources().getColor(R.color.gray));
									ll_money.setVisibility(View.VISIBLE);
									lv_order.setVisibility(View.GONE);
									ll_nodata.setVisibility(View.VISIBLE);
								} else {
									ll_nodata.setVisibility(View.GONE);
									lv_order.setVisibility(View.VISIBLE);
								}
								// Recomputes the total and count from the items that are still
								// present, so the removed item no longer counts.
								setMoney();
								
								cartAdapter.notifyDataSetChanged();

							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	/**
	 * 显示订单
	 * 
	 * @param token
	 * @param uid
	 */
	private void showOrderCar(String token, String uid) {
		// The total, the select-all box and orderNum are reset first because every item is rebuilt
		// unticked below. A leftover count would disagree with the fresh flags.
		CustomProgressDialogs.startDialogs(getActivity(), null);
		tv_money.setText("¥0");
		cb_quanxuan.setChecked(false);
		orderNum = 0;
		String path = URLDefind.SHOP_CAR+"&uid="+uid+"&token="+token;
		HttpUtil.addJsonPostRequest(path, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					String retcode = response.getString("retcode");

					if (retcode.equals("0")) {
						// Cleared only on a "0" reply, so a failed load keeps whatever was on
						// screen before.
						titles.clear();
						String cartList = response.getString("cartList");
						// A cartList whose text is three characters or fewer is treated as empty.
						// For example "[]" (length 2) takes the else branch, which avoids calling
						// getJSONObject on a value that is not an object.
						if (cartList.length() > 3) {
							JSONObject carltJson = response.getJSONObject("cartList");
							Iterator<String> keys = carltJson.keys();
							while (keys.hasNext()) {
								String key = keys.next();

								// The key is split at its last '|' into a store id and a display
								// name. For "3|a|b" the id is "3|a" and the name is "b".
								title = key.substring(key.lastIndexOf("|") + 1, key.length());
								String storeId = key.substring(0, key.lastIndexOf("|"));
								titles.add(new CarName(title, storeId));

								// Each value under the store key is one item's JSON object, which
								// Gson maps to a CarInfo.
								JSONObject itemjson = carltJson.getJSONObject(key);
								Iterator<String> childKeys = itemjson.keys();

								while (childKeys.hasNext()) {
									String childKey = childKeys.next();
									String child = itemjson.getString(childKey);
									Gson gson = new Gson();
									CarInfo carInfo = gson.fromJson(child, new TypeToken<CarInfo>() {
									}.getType());
									// 加入
									List<CarInfo> carInfos = new ArrayList<CarInfo>();
									// Walks every group built so far and appends the item to each
									// group whose storeId matches the item's. Each pass also
									// unticks every group. The item starts unticked, which matches
									// the orderNum of zero set above.
									for (int i = 0; i < titles.size(); i++) {
										CarName carName = titles.get(i);
										carName.setChecked(false);
										if (carName.storeId.equals(carInfo.getStoreId())) {
											carInfo.setChecked(false);
											carInfos.add(carInfo);
											carName.getList().addAll(carInfos);
										}
									}
								}

							}
							// The adapter is replaced and all groups expanded through mHandler
							// only after parsing has finished for every store.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									initData(titles);
								}
							});
						} else {
							// titles was cleared just above, so this branch normally shows the
							// empty layout.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (titles.size() <= 0) {
										ll_nodata.setVisibility(View.VISIBLE);
										lv_order.setVisibility(View.GONE);
									} else {
										ll_nodata.setVisibility(View.GONE);
										lv_order.setVisibility(View.VISIBLE);
									}
								}
							});
						}
					} else {
						final String msg = response.getString("msg");
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// Any non-zero retcode on loading the cart clears the login info
								// and, as onStart does without it, shows the empty layout instead
								// of the old items. Later calls then take the logged-out paths.
								GloData.setLoginInfo(null);
								lv_order.setVisibility(View.GONE);
								ll_nodata.setVisibility(View.VISIBLE);
								if (getActivity() != null)
									Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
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
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure the dialog is stopped and a toast is shown; titles and the
				// list are left untouched.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
						if (getActivity() != null)
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * Puts titles under the flat OrderInfoAdapter, in which each row nests a ListView of that
	 * store's items, instead of the expandable adapter.
	 */
	private void setAdapet() {

		adapter = new OrderInfoAdapter(titles);
		lv_order.setAdapter(adapter);
	}

	/**
	 * 
	 * @param carInfo
	 * @param items
	 * @param btn_edit
	 */
	private void editCar(final CarInfo carInfo, final CarName items, final Button btn_edit) {
		// The dialog is started only while the shared dialog field is null. editCar can run once
		// per item in a loop, and the finally block of each reply stops the dialog.
		if (CustomProgressDialogs.customProgressDialogs == null) {
			CustomProgressDialogs.startDialogs(getActivity(), null);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("cartId", carInfo.getCartId());
		long startDatelo = 0;
		long endDatelo = 0;
		String startDate="";
		String endDate="";
		// A date without '-' is epoch seconds from the server; a date with '-' is yyyy-MM-dd text
		// written by the picker. Each date is converted both to seconds, for the day count, and to
		// date text, for the request.
		if (!carInfo.getStartDate().contains("-")) {
			startDatelo = Long.parseLong(carInfo.getStartDate());
			startDate=DataUtil.secondsToDate(carInfo.getStartDate());
		} else {
			startDatelo = Long.parseLong(DataUtil.getTime(carInfo.getStartDate()));
			startDate=carInfo.getStartDate();
		}
		if (!carInfo.getEndDate().contains("-")) {
			endDatelo = Long.parseLong(carInfo.getEndDate());
			endDate=DataUtil.secondsToDate(carInfo.getEndDate());
		} else {
			endDatelo = Long.parseLong(DataUtil.getTime(carInfo.getEndDate()));
			endDate=carInfo.getEndDate();
		}
		// The day count comes from the difference in seconds. A start of 1700000000 and an end of
		// 1700259200 differ by 259200, and 259200 / 86400 = 3. Integer division drops any partial
		// day.
		final int day = (int) ((endDatelo - startDatelo) / (24 * 60 * 60));
		System.out.println(startDate+"========="+endDate);
		map.put("startDate", startDate);
		map.put("endDate", endDate);
		map.put("num", carInfo.getNum());

		HttpUtil.start(URLDefind.EDIT_CAR+"&token="+GloData.getLoginInfo().getToken()+"&uid="+GloData.getLoginInfo().getUser().getUid(), map, new Listener<String>() {
			@Override
			public void onResponse(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					String retcode = jsonObject.getString("retcode");
					if (retcode.equals("0")) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The group leaves edit mode only after the server accepts the
								// change. A rejected edit keeps edit mode open and shows the
								// server's message.
								items.setEdit(false);
								carInfo.setDays("" + day);
								// btn_edit is null when the title bar's finish action calls this;
								// that path sets its own labels.
								if (null != btn_edit) {
									btn_edit.setText("编辑");
								}
								cartAdapter.notifyDataSetChanged();
								setMoney();
							}
						});
					} else {
						final String msg = jsonObject.getString("msg");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() != null)
									Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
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

		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (getActivity() != null)
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
						CustomProgressDialogs.stopDialogs();
					}
				});
			}
		});
	}

	/**
	 * The single date popup. It is set by showPopwindow and nulled on dismiss. The picker's
	 * buttons dismiss it through this field, so they rely on the field still pointing at their own
	 * popup.
	 */
	PopupWindow menuWindow;

	/**
	 * The popup is full width and as tall as its content, and is focusable so it takes input. It
	 * is placed centred horizontally, using the given view as its parent.
	 */
	private void showPopwindow(View view) {
		menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				menuWindow = null;
			}
		});
	}

	/**
	 * Builds a year, month and day picker preset to today. Pressing set writes yyyy-MM-dd into
	 * tv_time and into item's start date when position is 0, or its end date otherwise. Cancel
	 * only closes. The wheels are fields, so opening a new picker rebinds them.
	 */
	private View getDataPick(final TextView tv_time, final CarInfo item, final int position) {

		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE);

		View view = getActivity().getLayoutInflater().inflate(R.layout.datapick, null);
		year = (WheelView) view.findViewById(R.id.year);
		// The year wheel spans 1950 to next year, and a wheel index is the year minus 1950. For
		// example, 2024 is index 74.
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(1950, curYear + 1);
		year.setAdapter(yearAdapter);
		year.setLabel("年");
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12);
		month.setAdapter(monthAdapter);
		month.setLabel("月");
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		// The day wheel's length follows the month. initDay sizes it now, and scrollListener
		// resizes it whenever the year or month wheel stops.
		day = (WheelView) view.findViewById(R.id.day);
		initDay(curYear, curMonth);
		day.setLabel("日");
		day.setCyclic(true);

		// Values become indices: month 3 is index 2 and day 15 is index 14.
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		Button bt = (Button) view.findViewById(R.id.set);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将选择的时间设置进TextView
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				// Indices go back to zero-padded values: month index 2 gives "03" and day index 14
				// gives "15".
				String monthStr = month.getCurrentItem() + 1 + "";
				String dayStr = day.getCurrentItem() + 1 + "";
				if (month.getCurrentItem() + 1 < 10) {
					monthStr = "0" + (month.getCurrentItem() + 1);
				}
				if (day.getCurrentItem() + 1 < 10) {
					dayStr = "0" + (day.getCurrentItem() + 1);
				}
				// Year index 74, month index 2 and day index 14 give "2024-03-15".
				String str = year.getCurrentItem() + 1950 + "-" + monthStr + "-" + dayStr;
				try {
					String time = DataUtil.getTime(str);
					long timeLo=Long.parseLong(time);
					long currentTime=System.currentTimeMillis();
					System.out.println(timeLo+":"+currentTime);
					// getTime gives seconds, so the value is scaled by 1000 before it is compared
					// with the clock. Any date before now, including today's midnight, is replaced
					// with the date formed from the current time.
					if ((timeLo)*1000<currentTime) {
						// This result is parsed below with yyyy-MM-dd, so millisToDate must
						// produce that pattern or a ParseException skips setting the date.
						str=DataUtil.millisToDate(currentTime+"");
					} 
					tv_time.setText(str);
					Date date = simpleDateFormat.parse(str);
					long dateTime = date.getTime();
					if (position == 0) {
						item.setStartDate(str + "");
					} else {
						item.setEndDate(str + "");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// The popup closes after a date is applied, and also when parsing failed.
				menuWindow.dismiss();
			}
		});
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
		return view;
	}

	/**
	 * 获得这个月的天数
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	private int getDay(int year, int month) {
		// Leap years are taken as every fourth year. This matches the calendar across the wheel's
		// 1950–2099 years, since 2000 is a leap year.
		int day = 30;
		boolean leapYear = false;
		switch (year % 4) {
		case 0:
			leapYear = true;
			break;
		default:
			leapYear = false;
			break;
		}
		// Month numbers run 1–12, as on the wheel. Month 2 gives 29 days in 2024 and 28 in 2023;
		// month 4 gives 30.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = leapYear ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * Attached only to the year and month wheels. When either stops, it reads both wheels and
	 * resizes the day wheel; for example, moving to February 2023 gives 28 days. Scrolling the day
	 * wheel never triggers a resize.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The year value is the wheel index plus 1950, the inverse of the preset in
			// getDataPick.
			int n_year = year.getCurrentItem() + 1950;// 年
			int n_month = month.getCurrentItem() + 1;// 月
			initDay(n_year, n_month);
		}
	};

	private WheelView year;
	private WheelView month;
	private WheelView day;

	private void initDay(int yearValue, int monthValue) {
		// Gives the day wheel a new adapter with values from 1 to the month's length, shown two
		// digits wide, so "5" appears as "05".
		day.setAdapter(new NumericWheelAdapter(1, getDay(yearValue, monthValue), "%02d"));
	}

	/**
	 * Runs from onStart. It rebuilds the title bar, looks up the views, and wires the bottom
	 * button and the select-all box. The title bar's right button is routed to this fragment's
	 * onClick.
	 */
	private void init() {
		TitleBarControl.init(getActivity(), "购物车", "编辑全部", true, false, true);
		TitleBarControl.getRight().setOnClickListener(this);
		lv_order = (ExpandableListView) getView().findViewById(R.id.lv_order);
		ll_money = (LinearLayout) getView().findViewById(R.id.ll_money);
		ll_nodata = (LinearLayout) getView().findViewById(R.id.ll_nodata);
		cb_quanxuan = (CheckBox) getView().findViewById(R.id.cb_quanxuan);
		tv_money = (TextView) getView().findViewById(R.id.tv_money);
		tv_jiesuan = (Button) getView().findViewById(R.id.tv_jiesuan);
		tv_jiesuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens when no item is ticked. Otherwise the label picks the action:
				// text containing "结算" checks out, and any other text, such as the "删除" set in
				// edit mode, deletes.
				if (orderNum>0) {
					// 结算
					if (tv_jiesuan.getText().toString().contains("结算")) {
						// Copies each store with only its ticked items, so checkout gets a
						// filtered list while titles stays unchanged.
						List<CarName> carNames = new ArrayList<CarName>();
						for (int i = 0; i < titles.size(); i++) {
							CarName carName = new CarName(titles.get(i).name, titles.get(i).storeId);
							List<CarInfo> list = new ArrayList<CarInfo>();

							for (int j = 0; j < titles.get(i).getList().size(); j++) {

								if (titles.get(i).getList().get(j).isChecked()) {
									String startDate=titles.get(i).getList().get(j).getStartDate();
									String endDate=titles.get(i).getList().get(j).getEndDate();
									// Dates holding '-' are converted to seconds. Any ticked item
									// whose start falls before today's date, as given by
									// millisToDate then getTime, stops checkout with a toast
									// before anything is handed over.
									if (startDate.contains("-")) {
										startDate = DataUtil.getTime(titles.get(i).getList().get(j).getStartDate());
									}
									if (endDate.contains("-")) {
										endDate= DataUtil.getTime(titles.get(i).getList().get(j).getEndDate());
									}
									if (Long.parseLong(startDate)<Long.parseLong(DataUtil.getTime(DataUtil.millisToDate(System.currentTimeMillis()+"")))) {
										Toast.makeText(getActivity(), "开始日期已过期，请重新选择日期", Toast.LENGTH_LONG).show();
										return;
									}
									list.add(titles.get(i).getList().get(j));
								}
							}
							carName.setList(list);
							carNames.add(carName);
						}
						// Stores with no ticked item are dropped before the list is passed on.
						List<CarName> newCarNames = new ArrayList<CarName>();
						for (int i = 0; i < carNames.size(); i++) {
							if (null != carNames.get(i).getList() && carNames.get(i).getList().size() > 0) {
								newCarNames.add(carNames.get(i));
							}
						}

						// The selection travels through GloData; the intent carries no extras.
						GloData.setCarList(newCarNames);
						Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
						startActivity(intent);
						// 删除
					} else {
						// One delete request is sent per ticked item. titles shrinks only when
						// each reply's posted runnable runs in deleteCar, not inside this loop.
						tv_money.setText("¥ 0");
						List<CarName> newCarNames = new ArrayList<CarName>();
						for (int i = 0; i < titles.size(); i++) {
							CarName carName = new CarName(titles.get(i).name, titles.get(i).storeId);
							List<CarInfo> list = new ArrayList<CarInfo>();
							for (int j = 0; j < titles.get(i).getList().size(); j++) {
								if (titles.get(i).getList().get(j).isChecked()) {
									deleteCar(titles.get(i).getList().get(j), titles.get(i));
								}
							}

						}
					}
				}
			}
		});

		cb_quanxuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 全选
				// With an empty cart or no login, the click does nothing except force the box back
				// to unticked.
				if (titles.size() > 0 && GloData.getLoginInfo()!=null) {
					if (cb_quanxuan.isChecked()) {

						// orderNum changes only for items whose state actually flips. With 2 of 5
						// items ticked, ticking all adds 3, giving 5.
						for (int i = 0; i < titles.size(); i++) {
							titles.get(i).setChecked(true);
							for (int j = 0; j < titles.get(i).getList().size(); j++) {
								if (!titles.get(i).getList().get(j).isChecked()) {
									orderNum += 1;
									titles.get(i).getList().get(j).setChecked(true);
								}
							}
						}
						cartAdapter.notifyDataSetChanged();
						setMoney();
					} else {
						// The reverse of the above: each ticked item lowers orderNum once, so the
						// count ends at zero.
						for (int i = 0; i < titles.size(); i++) {
							titles.get(i).setChecked(false);
							for (int j = 0; j < titles.get(i).getList().size(); j++) {
								if (titles.get(i).getList().get(j).isChecked()) {
									orderNum -=1;
									titles.get(i).getList().get(j).setChecked(false);
								}
							}
							cartAdapter.notifyDataSetChanged();
						}
						setMoney();
					}
				}else{
					cb_quanxuan.setChecked(false);
				}
			}
		});
	}
	/**
	 * The number of ticked items across all stores. It is adjusted by hand rather than recounted,
	 * so every place that ticks, unticks or removes an item must change it exactly once. setMoney
	 * shows it, and the bottom button acts only while it is above zero.
	 */
	private int orderNum=0;
	/**
	 * For each ticked item, sums rental × days × num plus deposit × num. Rental "10", 3 days, 2
	 * units and deposit "50" give 10×3×2 + 50×2 = 160, shown as "¥ 160.00". When logged out, both
	 * labels show zero.
	 */
	public void setMoney() {
		if (GloData.getLoginInfo() != null) {
			newCar.clear();
			tv_money.setText("");
			double total = 0.0;
			List<CarName> list2 = new ArrayList<CarName>();
			for (int i = 0; i < titles.size(); i++) {
				List<CarInfo> list = titles.get(i).getList();
				CarName carName = new CarName(titles.get(i).name, titles.get(i).name);
				for (int j = 0; j < list.size(); j++) {
					List<CarInfo> carInfos = new ArrayList<CarInfo>();
					if (list.get(j).isChecked()) {
						CarInfo info = list.get(j);
						carInfos.add(info);
						// rental and deposit must parse as doubles and days and num as ints; any
						// value that does not parse throws.
						double money = Double.parseDouble(list.get(j).getGoods().rental) * Integer.parseInt(list.get(j).getDays()) * Integer.parseInt(list.get(j).getNum())
								+ Double.parseDouble(list.get(j).getGoods().deposit) * Integer.parseInt(list.get(j).getNum());
						total += money;
					}
					carName.setList(carInfos);
				}
				list2.add(carName);
			}
			// "######0.00" always shows at least one integer digit and exactly two decimals, so
			// 0.5 appears as "0.50".
			DecimalFormat df = new DecimalFormat("######0.00");
			tv_money.setText("¥ " + df.format(total));
			tv_jiesuan.setText("结算(" + orderNum + ")");
		} else {
			tv_money.setText("¥ 0");
			tv_jiesuan.setText("结算(0)");
		}

	}

	// 展开自定义adapter
	public class MyExpListAdapter extends BaseExpandableListAdapter {

		/**
		 * Holds the list object passed in, which is titles from initData, so the fragment's
		 * changes appear on the next notifyDataSetChanged.
		 */
		private List<CarName> list = new ArrayList<CarName>();
		private Context context;
		ViewHolder holder;

		public MyExpListAdapter(Context context, List<CarName> list) {
			this.context = context;
			this.list = list;
		}
		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return list.get(groupPosition).getList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition).getList().get(childPosition);
		}

		/**
		 * Ids are only positions, so hasStableIds reports false.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Inflates a new row on every call, ignoring convertView, and binds the store's name, tick
		 * and edit button. As a side effect it sets the checkout button's colour from orderNum and
		 * its label from this group's edit flag, so the bottom bar follows the last group bound.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_order, null);
			final CheckBox cb_item = (CheckBox) convertView.findViewById(R.id.cb_item);
			final TextView tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
			final Button btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
			final CarName items = list.get(groupPosition);
			if (orderNum >0) {
				tv_jiesuan.setBackgroundColor(getResources().getColor(R.color.money));
			}else {
				tv_jiesuan.setBackgroundColor(getResources().getColor(R.color.gray));
			}
			if (!items.isEdit()) {
				btn_edit.setText("编辑");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ll_money.setVisibility(View.VISIBLE);
						tv_jiesuan.setText("结算(" + orderNum + ")");
					}
				});
			} else {
				btn_edit.setText("完成");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ll_money.setVisibility(View.GONE);
						tv_jiesuan.setText("删除");
					}
				});
			}
			
			cb_item.setChecked(items.isChecked());
			cb_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unticking a store unticks all its items and lowers orderNum once for each
					// item that was ticked. Ticking does the reverse: a store of 3 items with 1
					// ticked adds 2.
					if (items.isChecked()) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								cb_quanxuan.setChecked(false);
							}
						});
						items.setChecked(false);
						for (int i = 0; i < list.get(groupPosition).getList().size(); i++) {
							if (list.get(groupPosition).getList().get(i).isChecked()) {
								list.get(groupPosition).getList().get(i).setChecked(false);
								orderNum -= 1;
							}
						}
					} else {
						items.setChecked(true);
						// isQuan ends up true only when every store, including the one just
						// ticked, is ticked; select-all is then ticked as well.
						boolean isQuan = false;
						for (int j = 0; j < titles.size(); j++) {
							if (!titles.get(j).isChecked()) {
								isQuan = false;
								break;
							} else {
								isQuan = true;
							}
						}
						if (isQuan) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									cb_quanxuan.setChecked(true);
								}
							});
						}
						for (int i = 0; i < list.get(groupPosition).getList().size(); i++) {
							if (!list.get(groupPosition).getList().get(i).isChecked()) {
								list.get(groupPosition).getList().get(i).setChecked(true);
								orderNum += 1;
							}
						}
					}
					setMoney();
					notifyDataSetChanged();
				}
			});
			tv_addr.setText(items.name);
			
			
			btn_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first tap puts this store into edit mode. The second sends each of its
					// items through editCar, and each accepted reply then ends edit mode and
					// refreshes the total.
					if (!items.isEdit()) {
						items.setEdit(true);
						btn_edit.setText("完成");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ll_money.setVisibility(View.VISIBLE);
								tv_jiesuan.setText("删除");
							}
						});
					} else {
						for (int i = 0; i < items.getList().size(); i++) {
							CarInfo carInfo = items.getList().get(i);
							editCar(carInfo, items, btn_edit);
							// Run right away, with the days not yet updated; each successful
							// editCar reply calls setMoney again with the new day count.
							setMoney();
							System.out.println(carInfo.toString());
						}
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		 }

		/**
		 * Reuses convertView when one is given. Only the checkbox is cached in the ViewHolder; the
		 * other views are looked up on every call. The group's edit flag chooses between the edit
		 * panel and the info panel.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_shop_detail, null);
				holder = new ViewHolder();
				holder.cb_detail = (CheckBox) convertView.findViewById(R.id.cb_detail);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_detail_img);
			final TextView tv_name = (TextView) convertView.findViewById(R.id.tv_detail_name);
			final TextView tv_startTime = (TextView) convertView.findViewById(R.id.tv_detail_starttime);
			final TextView tv_endTime = (TextView) convertView.findViewById(R.id.tv_detail_endtime);
			final TextView tv_addtimeNum = (TextView) convertView.findViewById(R.id.tv_detail_addtime);
			final TextView tv_edit_endTime = (TextView) convertView.findViewById(R.id.tv_edit_endTime);
			final TextView tv_edit_starTime = (TextView) convertView.findViewById(R.id.tv_edit_starTime);
			final TextView tv_rent = (TextView) convertView.findViewById(R.id.tv_detail_rent);
			final TextView tv_cash = (TextView) convertView.findViewById(R.id.tv_detail_cash);
			final TextView tv_detail_num = (TextView) convertView.findViewById(R.id.tv_detail_num);
			final LinearLayout ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
			final LinearLayout ll_info = (LinearLayout) convertView.findViewById(R.id.ll_info);
			final LinearLayout ll_startTime = (LinearLayout) convertView.findViewById(R.id.ll_startTime);
			final LinearLayout ll_endTime = (LinearLayout) convertView.findViewById(R.id.ll_endTime);
			final TextView tv_edit_num = (TextView) convertView.findViewById(R.id.tv_edit_num);
			final RelativeLayout rl_jian = (RelativeLayout) convertView.findViewById(R.id.rl_jian);
			final RelativeLayout rl_add = (RelativeLayout) convertView.findViewById(R.id.rl_add);

			final CarName carName = list.get(groupPosition);
			final CarInfo item = list.get(groupPosition).getList().get(childPosition);
			tv_edit_num.setText(item.getNum());
			if (carName.isEdit()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						tv_jiesuan.setText("删除");
					}
				});
				ll_edit.setVisibility(View.VISIBLE);
				ll_info.setVisibility(View.GONE);
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						tv_jiesuan.setText("结算(" + orderNum + ")");
					}
				});
				ll_edit.setVisibility(View.GONE);
				ll_info.setVisibility(View.VISIBLE);
			}

			HttpUtil.loadImage("http://shop.example/" + item.getGoods().thumb, iv_photo);
			tv_name.setText(item.getGoods().goodsName + "");
			holder.cb_detail.setChecked(item.isChecked());
			holder.cb_detail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ticking the last unticked item of a store also ticks the store: with 4 items
					// and 3 ticked, num + 1 equals 4. Unticking any item unticks both its store
					// and select-all.
					if (!item.isChecked()) {
						int num = 0;
						for (int i = 0; i < list.get(groupPosition).getList().size(); i++) {
							if (list.get(groupPosition).getList().get(i).isChecked()) {
								num++;
							}
						}
						System.out.println((num + 1) + ":" + list.get(groupPosition).getList().size());

						if (num + 1 == list.get(groupPosition).getList().size()) {
							list.get(groupPosition).setChecked(true);
						}
						item.setChecked(true);
						orderNum += 1;
					} else {
						if (list.get(groupPosition).isChecked()) {
							list.get(groupPosition).setChecked(false);
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								cb_quanxuan.setChecked(false);
							}
						});

						item.setChecked(false);

						orderNum -= 1;
					}
					tv_jiesuan.setText("结算(" + orderNum + ")");
					setMoney();
					notifyDataSetChanged();
				}
			});

			if (item.getStartDate().contains("-")) {
				tv_startTime.setText(item.getStartDate());
				tv_edit_starTime.setText(item.getStartDate());
			} else {
				tv_startTime.setText(DataUtil.secondsToDate(item.getStartDate()));
				tv_edit_starTime.setText(DataUtil.secondsToDate(item.getStartDate()));
			}
			if (item.getEndDate().contains("-")) {
				tv_endTime.setText(item.getEndDate());
				tv_edit_endTime.setText(item.getEndDate());
			} else {
				tv_endTime.setText(DataUtil.secondsToDate(item.getEndDate()));
				tv_edit_endTime.setText(DataUtil.secondsToDate(item.getEndDate()));
			}
			tv_detail_num.setText("X" + item.getNum());
			tv_addtimeNum.setText(item.getDays());
			// The same per-line formula as setMoney: rental × days × num and deposit × num, shown
			// without formatting.
			tv_rent.setText((Double.parseDouble(item.getGoods().rental) * Integer.parseInt(item.getDays()) * Integer.parseInt(item.getNum())) + "");
			tv_cash.setText((Double.parseDouble(item.getGoods().deposit) * Integer.parseInt(item.getNum())) + "");

			// Position 0 makes the picker write the start date; position 1 writes the end date.
			ll_startTime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopwindow(getDataPick(tv_edit_starTime, item, 0));
				}
			});
			ll_endTime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopwindow(getDataPick(tv_edit_endTime, item, 1));
				}
			});
			// Quantity never drops below 1, since + acts only from 1 up and − only above 1. The
			// new value is kept on item and reaches the server through editCar when editing
			// finishes.
			rl_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = Integer.parseInt(tv_edit_num.getText().toString());
					if (num >= 1) {
						num++;
						tv_edit_num.setText(num + "");
						item.setNum(num + "");
					}
				}
			});
			rl_jian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = Integer.parseInt(tv_edit_num.getText().toString());
					if (num > 1) {
						num--;
						tv_edit_num.setText(num + "");
						item.setNum(num + "");
					}
				}
			});

			// Tapping the row opens the goods detail with its name, ids, rental and deposit; a
			// long press asks whether to remove the item.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ShopDeatilActivity.class);
					intent.putExtra("name", item.getGoods().goodsName);
					intent.putExtra("goodsId", item.getGoods().goodsId);
					intent.putExtra("money", item.getGoods().rental);
					intent.putExtra("yajin", item.getGoods().deposit);
					intent.putExtra("storeId", item.getStoreId());
					startActivity(intent);
				}
			});
			// 长按弹出一个删除的dialog
			convertView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showDialog("是否将该商品移除?", 1, item, carName);
					// Returning true consumes the long press, so the click listener does not also
					// fire.
					return true;
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * 购物车 订单车名适配器
	 */
	class OrderInfoAdapter extends BaseAdapter {
		/**
		 * Taken from getActivity() when the adapter is constructed, so it must be built while the
		 * fragment is attached.
		 */
		private LayoutInflater inflater = getActivity().getLayoutInflater();
		/* 用来控制CheckBox的选中状况 */
		public HashMap<Integer, Boolean> isSelected;
		private List<CarName> list = new ArrayList<CarName>();

		/**
		 * Keeps titles by reference and starts a position-keyed tick map with every store set to
		 * false.
		 */
		public OrderInfoAdapter(List<CarName> titles) {
			this.list = titles;
			if (isSelected == null) {
				isSelected = new HashMap<Integer, Boolean>();
				// 初始化数据
				for (int i = 0; i < list.size(); i++) {
					isSelected.put(i, false);
				}
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(R.layout.item_order, null);
			ListView listView = (ListView) convertView.findViewById(R.id.lv_orderDetail);
			final CheckBox cb_item = (CheckBox) convertView.findViewById(R.id.cb_item);
			final TextView tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
			final ImageView view = (ImageView) convertView.findViewById(R.id.iv_img);
			final Button btn_edit = (Button) convertView.findViewById(R.id.btn_edit);

			final CarName items = list.get(position);

			if (!items.isEdit()) {
				btn_edit.setText("编辑");
			} else {
				btn_edit.setText("完成");
				// setMoney is run whenever a store in edit mode is bound.
				setMoney();
			}

			cb_item.setChecked(isSelected.get(position));
			cb_item.setTag(position);
			cb_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the row position, set just above, and is the key into
					// isSelected.
					int tag = (Integer) v.getTag();
					if (isSelected.get(tag)) {
						items.setChecked(false);
						isSelected.put(tag, false);

					} else {
						items.setChecked(true);
						isSelected.put(tag, true);
					}
					OrderInfoAdapter.this.notifyDataSetChanged();
				}
			});
			tv_addr.setText(items.name);
			// Each row builds its own item adapter over the store's list, with a fresh tick map.
			final OrderDetailInfoAdapter detailAdapter = new OrderDetailInfoAdapter(items, items.getList(), null);
			listView.setAdapter(detailAdapter);
			Utility.setListViewHeightBasedOnChildren(listView);

			btn_edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!items.isEdit()) {
						items.setEdit(true);
						btn_edit.setText("完成");
						detailAdapter.notifyDataSetChanged();
					} else {
						for (int i = 0; i < items.getList().size(); i++) {
							CarInfo carInfo = items.getList().get(i);
							editCar(carInfo, items, btn_edit);
							System.out.println(carInfo.toString());
						}
					}

				}
			});
			// Every bind pushes the store's tick down to all of its items, so item ticks follow
			// the store here and orderNum is not touched.
			if (items.isChecked()) {
				for (CarInfo carInfo : items.getList()) {
					carInfo.setChecked(true);
				}
				detailAdapter.notifyDataSetChanged();
			} else {
				for (CarInfo carInfo : items.getList()) {
					carInfo.setChecked(false);
				}
				detailAdapter.notifyDataSetChanged();
			}

			return convertView;
		}

	}

	/**
	 * 购物车车名下的商品适配器
	 */
	class OrderDetailInfoAdapter extends BaseAdapter {
		private LayoutInflater inflater = getActivity().getLayoutInflater();
		/* 用来控制CheckBox的选中状况 */
		public HashMap<String, Boolean> isSelected;
		private List<CarInfo> list = new ArrayList<CarInfo>();
		private CarName carName;

		/**
		 * When null is passed, builds a map that sets every item's cart id to false.
		 */
		public OrderDetailInfoAdapter(CarName carName, List<CarInfo> list, HashMap<String, Boolean> isSelected) {
			this.carName = carName;
			this.list = list;
			if (isSelected == null) {
				isSelected = new HashMap<String, Boolean>();
				// 初始化数据
				for (int i = 0; i < list.size(); i++) {
					isSelected.put(list.get(i).getCartId(), false);
				}
				this.isSelected = isSelected;
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_shop_detail, null);
				holder = new ViewHolder();
				holder.cb_detail = (CheckBox) convertView.findViewById(R.id.cb_detail);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			 final ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_detail_img);
			final TextView tv_name = (TextView) convertView.findViewById(R.id.tv_detail_name);
			final TextView tv_startTime = (TextView) convertView.findViewById(R.id.tv_detail_starttime);
			final TextView tv_endTime = (TextView) convertView.findViewById(R.id.tv_detail_endtime);
			final TextView tv_addtimeNum = (TextView) convertView.findViewById(R.id.tv_detail_addtime);
			final TextView tv_edit_endTime = (TextView) convertView.findViewById(R.id.tv_edit_endTime);
			final TextView tv_edit_starTime = (TextView) convertView.findViewById(R.id.tv_edit_starTime);
			final TextView tv_rent = (TextView) convertView.findViewById(R.id.tv_detail_rent);
			final TextView tv_cash = (TextView) convertView.findViewById(R.id.tv_detail_cash);
			final TextView tv_detail_num = (TextView) convertView.findViewById(R.id.tv_detail_num);
			final LinearLayout ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
			final LinearLayout ll_info = (LinearLayout) convertView.findViewById(R.id.ll_info);
			final LinearLayout ll_startTime = (LinearLayout) convertView.findViewById(R.id.ll_startTime);
			final LinearLayout ll_endTime = (LinearLayout) convertView.findViewById(R.id.ll_endTime);
			final TextView tv_edit_num = (TextView) convertView.findViewById(R.id.tv_edit_num);
			final RelativeLayout rl_jian = (RelativeLayout) convertView.findViewById(R.id.rl_jian);
			final RelativeLayout rl_add = (RelativeLayout) convertView.findViewById(R.id.rl_add);

			final CarInfo item = list.get(position);
			tv_edit_num.setText(item.getNum());
			if (carName.isEdit()) {
				ll_edit.setVisibility(View.VISIBLE);
				ll_info.setVisibility(View.GONE);
			} else {
				ll_edit.setVisibility(View.GONE);
				ll_info.setVisibility(View.VISIBLE);
			}

			HttpUtil.loadImage("http://shop.example/" + item.getGoods().thumb, iv_photo);
			tv_name.setText(item.getGoods().goodsName + "");
			System.out.println(item.isChecked() + "============" + isSelected.get(item.getCartId()));
			holder.cb_detail.setChecked(item.isChecked());
			// Flips only the item's flag; orderNum, the total and the store tick stay as they are.
			holder.cb_detail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!item.isChecked()) {
						list.get(position).setChecked(true);
					} else {
						list.get(position).setChecked(false);
					}
				}
			});
			// The start date's format decides how both dates are shown, so a start and end in
			// different formats show the end date as stored.
			if (item.getStartDate().contains("-")) {
				tv_startTime.setText(item.getStartDate());
				tv_endTime.setText(item.getEndDate());
				tv_edit_endTime.setText(item.getEndDate());
				tv_edit_starTime.setText(item.getStartDate());

			} else {
				tv_startTime.setText(DataUtil.secondsToDate(item.getStartDate()));
				tv_endTime.setText(DataUtil.secondsToDate(item.getEndDate()));
				tv_edit_endTime.setText(DataUtil.secondsToDate(item.getEndDate()));
				tv_edit_starTime.setText(DataUtil.secondsToDate(item.getStartDate()));

			}
			tv_detail_num.setText("X" + item.getNum());
			tv_addtimeNum.setText(item.getDays());
			// Shows the per-unit rental and deposit strings exactly as stored.
			tv_rent.setText(item.getGoods().rental);
			tv_cash.setText(item.getGoods().deposit);

			ll_startTime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopwindow(getDataPick(tv_edit_starTime, item, 0));
				}
			});
			ll_endTime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopwindow(getDataPick(tv_edit_endTime, item, 1));
				}
			});
			rl_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = Integer.parseInt(tv_edit_num.getText().toString());
					if (num >= 1) {
						num++;
						tv_edit_num.setText(num + "");
						item.setNum(num + "");
					}
				}
			});
			rl_jian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = Integer.parseInt(tv_edit_num.getText().toString());
					if (num > 1) {
						num--;
						tv_edit_num.setText(num + "");
						item.setNum(num + "");
					}
				}
			});

			return convertView;
		}

	}
	/**
	 * 自定义类
	 */
	public class ViewHolder{
		/**
		 * Only the item checkbox is cached here; getView looks up every other view on each call.
		 */
		private CheckBox cb_detail;
	}
	/**
	 * Handles the title bar's right button by comparing its label. Entering edit mode sets every
	 * store's flag. Leaving clears the flags at once and sends each item through editCar with no
	 * button, so this method resets the title label and the total itself.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			if (titles.size() > 0 && GloData.getLoginInfo() != null) {
				if (TitleBarControl.getRight().getText().equals("编辑全部")) {
					for (int i = 0; i < titles.size(); i++) {
						titles.get(i).setEdit(true);
					}
					cartAdapter.notifyDataSetChanged();
					// The money bar is hidden while every store is being edited and shown again
					// when editing finishes.
					ll_money.setVisibility(View.GONE);
					TitleBarControl.getRight().setText("完成");
				} else {
					for (int i = 0; i < titles.size(); i++) {
						titles.get(i).setEdit(false);
						for (int j = 0; j < titles.get(i).getList().size(); j++) {
							editCar(titles.get(i).getList().get(j), titles.get(i), null);
						}
					}
					cartAdapter.notifyDataSetChanged();
					ll_money.setVisibility(View.VISIBLE);
					TitleBarControl.getRight().setText("编辑全部");
					setMoney();
				}
			}
			break;
		default:
			break;
		}
	}

}
