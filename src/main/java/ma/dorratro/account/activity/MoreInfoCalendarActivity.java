/*
 * Shows a calendar of daily tour prices for a window starting this month. onCreate bounds the
 * calendar from the first of the current month to the first of the same month next year,
 * initialises it without a controller and requests prices through getProCalendarPrice. The
 * response is parsed into mCalendarInfoList and grouped by year-month into mYearMonthMap.
 * initialize then re-initialises the calendar with a controller whose getDataSource returns that
 * map. showOtherFields writes a day's price onto its cell, and selecting a day that has data marks
 * the cell and toasts the matching entry.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.CalendarInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.canlendar.CommonCalendarView;
import ma.dorratro.account.view.canlendar.DateUtils;
import ma.dorratro.account.view.canlendar.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreInfoCalendarActivity extends Activity {
	private CommonCalendarView calendarView;
	/**
	 * Keys are the start_time text up to its last '-', so a yyyy-MM-dd date gives yyyy-MM. Values
	 * are that month's CalendarInfo entries in response order.
	 */
	private Map<String, List> mYearMonthMap = new HashMap<>();

	/**
	 * Static and set once when the class loads, so they keep that year and month for as long as
	 * the class stays loaded.
	 */
	public static int currentYear = DateUtils.getToYear();
	public static int currentMonth = DateUtils.getToMonth();
	public static int days;
	private Handler mHandler = new Handler();
	List<CalendarInfo> mCalendarInfoList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_info_calendar);

		calendarView = (CommonCalendarView) findViewById(R.id.calendarView);
		calendarView.setMinDate(DateUtils.stringtoDate(DateUtils.getToYear()
				+ "-" + DateUtils.getToMonth() + "-01", "yyyy-MM-dd"));
		calendarView.setMaxDate(DateUtils.stringtoDate((DateUtils.getToYear() + 1)
				+ "-" + DateUtils.getToMonth() + "-01", "yyyy-MM-dd"));
		// The calendar is drawn without a controller until the price data arrives; initialize
		// later supplies one.
		calendarView.init(null, true);
		getProCalendarPrice();

	}

	private void initialize() {
		calendarView.init(new CommonCalendarView.DatePickerController() {
			@Override
			public int getMaxYear() {
				return currentYear + 2;
			}

			@Override
			public void onDayOfMonthSelected(int year, int month, int day,
					View dateView, int position,
					CommonCalendarView.MyGridAdapter adapter) {
			}

			@Override
			public void onDayOfMonthAndDataSelected(int year, int month,
					int day, List dataList, View dateView, int position,
					CommonCalendarView.MyGridAdapter adapter) {
				if (dataList != null) {
					// Builds the same zero-padded yyyy-MM-dd text as start_time so entries can be
					// matched by string; for example, month 3 and day 7 end in "-03-07".
					String priceDate = String.format("%s-%s-%s", year, StringUtils.leftPad("" + month, 2, "0"),
							StringUtils.leftPad(String.valueOf(day), 2, "0"));
					for (int i = 0; i < dataList.size(); i++) {
						CalendarInfo datePrice = (CalendarInfo) dataList
								.get(i);
						if (datePrice != null) {
							if (TextUtils.equals(datePrice.getStart_time(),
									priceDate)) {
								// Each entry whose start_time matches marks the cell and stores
								// its position in the static CommonCalendarView.selectorPosition.
								dateView.setPressed(true);
								adapter.changeState(position);
								CommonCalendarView.selectorPosition = position;
								Toast.makeText(MoreInfoCalendarActivity.this,
										datePrice.toString(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}

			@Override
			public void showOtherFields(Object obj,
					View calanderView, int gridItemYear,
					int gridItemMonth, int gridItemDay) {
				// The cast relies on the data source holding only CalendarInfo entries, which are
				// the only objects the response loop puts into the map.
				CalendarInfo productDatePrice = (CalendarInfo) obj;
				String date = String.format("%s-%s-%s", gridItemYear, StringUtils.leftPad("" + gridItemMonth, 2, "0"),
						StringUtils.leftPad(String.valueOf(gridItemDay), 2, "0"));
				if (TextUtils.equals(productDatePrice.getStart_time(),
						String.format("%s-%s-%s", gridItemYear,
                                StringUtils.leftPad("" + gridItemMonth, 2, "0"),
                                StringUtils.leftPad(String.valueOf(gridItemDay), 2, "0")))) {
					CommonCalendarView.GridViewHolder holder = (CommonCalendarView.GridViewHolder) calanderView
							.getTag();

					// The adult sale price text is parsed as a double and truncated toward zero by
					// intValue, so "199.9" shows as ¥ 199. A non-numeric value throws
					// NumberFormatException here.
					Double marketPrice = Double.parseDouble(productDatePrice
							.getAdult_sale_price());// 售卖价

					int price = marketPrice.intValue();
					holder.mPriceTv.setText(String.format("¥ %s",
							price + ""));
					// The cell and its day text are enabled only when the entry's date equals this
					// cell's date.
					calanderView.setEnabled(true);
					holder.mTextView.setEnabled(true);

				}

			}

			@Override
			public Map<String, List> getDataSource() {
				return mYearMonthMap;
			}

		}, false);
	}

	/**
	 * 获取计算日历价格
	 */
	private void getProCalendarPrice() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getTourPrice");
		map.put("id", "320");

		HttpUtil.start("http://api.example/getFunction",
				map, new Response.Listener<String>() {
			@Override
			public void onResponse(String dataStr) {
				try {
					JSONObject json = new JSONObject(dataStr);
					final String status = json.getString("status");
					// On status "1" the content array is required; if it is absent, getJSONArray
					// throws and the catch only logs it.
					if (status.equals("1")) {
						JSONArray jsonArray = json.getJSONArray("content");
						Gson gson = new Gson();
						for (int i = 0; i < jsonArray.length(); i++) {
							TypeToken<CalendarInfo> token = new TypeToken<CalendarInfo>() {
							};
							CalendarInfo datePrice = gson.fromJson(
									jsonArray.get(i).toString(),
									token.getType());
							mCalendarInfoList.add(datePrice);
						}

						for (CalendarInfo datePrice : mCalendarInfoList) {
							String date = datePrice.getStart_time();
							String yearMonth = TextUtils
									.substring(datePrice.getStart_time(), 0,
											TextUtils.lastIndexOf(
													datePrice.getStart_time(),
													'-'));
							List list = mYearMonthMap.get(yearMonth);
							if (list == null) {
								List listLocal = new ArrayList<CalendarInfo>();
								listLocal.add(datePrice);
								mYearMonthMap.put(yearMonth, listLocal);
							} else {
								list.add(datePrice);
							}
						}
						// The calendar gets its controller only after the whole map is built, and
						// that step runs through the handler.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								initialize();
							}
						});
					} else {
						// A failing status shows the server's error text when it is non-empty. If
						// the key is absent, getString throws and the exception is caught and
						// logged.
						final String errorFlag = json.getString("error");
						if (!TextUtils.isEmpty(errorFlag)) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MoreInfoCalendarActivity.this,
											errorFlag, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only shows a toast; the calendar stays without a controller,
				// as onCreate left it.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ToolToast.showShort("网络异常");
					}
				});
			}
		});
	}


}
