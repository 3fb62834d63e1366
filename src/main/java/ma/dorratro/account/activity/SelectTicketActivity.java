/*
 * Loads a paged list of tickets for a place the user types and shows it in a pull-to-refresh list.
 * initDate builds the query parameters from select_details, pagecount and count and sends them
 * through HttpUtil.start. The response listener fills pageItems and posts updateUI to the main
 * thread, where the rows are appended to allItems and handed to the adapter. onRefresh, onLoadMore
 * and the search button each set the paging state and appendPending before they call initDate
 * again. Failed requests roll back the page counter, and every path stops the refresh indicators.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.SelectTicketAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TicketHomeInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "deprecation", "static-access" })
public class SelectTicketActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private XListView listview_like;
	private SelectTicketAdapter ticketAdapter;

	// Holds only the rows of the latest response; initDate clears it before each request and
	// updateUI copies its elements into allItems.
	private List<TicketHomeInfo> pageItems = new ArrayList<TicketHomeInfo>();
	// Rows gathered across pages and shown by the adapter; refresh and a new search replace it
	// with a fresh list, while load-more keeps appending to it.
	private List<TicketHomeInfo> allItems = new ArrayList<TicketHomeInfo>();
	// Created with the activity on the main thread, so runnables posted to it run on the UI
	// thread.
	private Handler mhandler = new Handler();

	private String select_details;

	/** 请求 是否真真 **/
	private boolean appendPending = true;
	/** 页码 **/
	private int pagecount = 1;
	/** 每页请求的个数 **/
	private int count = 10;

	private LinearLayout comeback;
	/** loadding **/
	private DialogLoading jingDianDialog;
	private LinearLayout ll_nodata;
	private TextView tv_tellPhone;
	/** 获取登录的imie **/
	private String szImei;
	private TextView tv_content;
	/** 底部版本号 **/
	private TextView tv_version;
	private LinearLayout click_address;
	private EditText select_city;

	@Override
	public int bindLayout() {
		return R.layout.activity_select_cover;
	}

	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void initView(View v) {
		// initDate uses a fixed place term when this is empty.
		select_details = getIntent().getStringExtra("select_details");
		init();
		initTitle();

	}

	private void initTitle() {
		comeback = (LinearLayout) findViewById(R.id.comeback);
		comeback.setOnClickListener(this);
		select_city = (EditText) findViewById(R.id.select_city);
		if (!TextUtils.isEmpty(select_details)) {
			select_city.setText(select_details);
		}
		click_address = (LinearLayout) findViewById(R.id.click_address);
		click_address.setOnClickListener(this);
		StatusBarUtil.StatusBarLightMode(this);
	}

	private void init() {
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

		listview_like = (XListView) findViewById(R.id.listview_like);
		// Both pull directions report back through onRefresh and onLoadMore on this activity.
		listview_like.setPullLoadEnable(true);
		listview_like.setPullRefreshEnable(true);
		listview_like.setXListViewListener(this);
		// 将适配器添加到listview
		ticketAdapter = new SelectTicketAdapter(this);
		listview_like.setAdapter(ticketAdapter);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void doBusiness(final Context mContext) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Starts with page one, since pagecount begins at 1.
		initDate();
	}

	/** 加载型时数据 **/
	private void initDate() {
		// Clearing it on every request keeps pageItems to one page, so updateUI appends only the
		// new rows.
		if (pageItems != null && pageItems.size() > 0) {
			pageItems.clear();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getSpotHome");
		map.put("tour_range", "1");
		map.put("tour_type", "2");
		map.put("area_match", "and 1=1");
		map.put("tour_total_day", "and 1=1");
		// 单引号转义，防止拼接进查询条件时破坏语句
		if (select_details.isEmpty()) {
			// With no place given, the search matches a fixed place term in both columns.
			map.put("place_match", " and (place_match_row like '%上海%' or t.name like '%上海%')");
		} else {
			// A trailing 市 is dropped before matching, e.g. 杭州市 becomes 杭州, so the match uses the
			// bare name.
			if (select_details.endsWith("市")) {
				String city = select_details.trim().substring(0, select_details.trim().length() - 1).replace("'", "''");
				map.put("place_match", " and (place_match_row like '%" + city + "%' or t.name like '%" + city + "%')");
			} else {
				String place = select_details.replace("'", "''");
				map.put("place_match", " and (place_match_row like '%" + place + "%' or t.name like '%" + place + "%')");
			}
		}

		map.put("columns", "t.id");
		map.put("sort", "DESC");
		// The offset comes from the 1-based page, e.g. pagecount 3 with count 10 gives offset 20.
		map.put("offset", "" + (pagecount - 1) * count);
		map.put("count", "" + count);

		// 开启网络请求
		HttpUtil.start("http://api.travel-app.example/getFunction", map, new Response.Listener<String>() {

			private JSONArray jsonContent;

			@SuppressWarnings("static-access")
			@Override
			public void onResponse(String response) {
				try {

					JSONObject object = new JSONObject(response);
					// Only status "1" parses rows; any other status skips to the cleanup posted
					// below.
					if (object.getString("status").equals("1")) {
						String content = object.getString("content");
						// Empty or literal "null" content counts as no rows; updateUI still runs
						// afterwards with an empty pageItems and chooses between the end-of-list
						// toast and the empty view.
						if (TextUtils.isEmpty(content) || content.equals("null")) {
							mhandler.post(new Runnable() {
								@Override
								public void run() {
									closeRefresh();
									if (null != jingDianDialog && jingDianDialog.isShowing()) {
										jingDianDialog.dismiss();
									}
									Toast.makeText(SelectTicketActivity.this, "暂无更多数据!", Toast.LENGTH_SHORT).show();
								}
							});
						} else {

							JSONArray ticketArray = new JSONArray(content);
							for (int i = 0; i < ticketArray.length(); i++) {

								Gson gson = new Gson();
								Type type = new TypeToken<TicketHomeInfo>() {
								}.getType();
								// Each array element is read back as a JSON string and mapped to
								// one TicketHomeInfo.
								TicketHomeInfo info = gson.fromJson(ticketArray.getString(i), type);
								pageItems.add(info);
							}
						}

						mhandler.post(new Runnable() {
							@Override
							public void run() {
								updateUI(pageItems);

							}
						});
						// 关闭提示条
						if (null != jingDianDialog && jingDianDialog.isShowing()) {
							jingDianDialog.dismiss();
						}
						closeRefresh();
					}
					// Posted for every response whose status field parses, so the indicators stop
					// even when the status is not 1.
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							if (null != jingDianDialog && jingDianDialog.isShowing()) {
								jingDianDialog.dismiss();
							}
							closeRefresh();
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
					// Undoes the page step that onLoadMore made, so the next pull retries the same
					// offset; page one is never decremented.
					if (pagecount > 1) {
						pagecount--;
					}
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SelectTicketActivity.this, "数据加载失败!", Toast.LENGTH_SHORT).show();
						}
					});
					if (null != jingDianDialog && jingDianDialog.isShowing()) {
						jingDianDialog.dismiss();
					}
					closeRefresh();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError arg0) {
				// Network errors roll back the page in the same way as parse failures.
				if (pagecount > 1) {
					pagecount--;
				}
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						if (null != jingDianDialog && jingDianDialog.isShowing()) {
							jingDianDialog.dismiss();
						}
						closeRefresh();
					}
				});
			}
		});
	}

	// Sets what is visible from the page just loaded and appends it to allItems at most once per
	// request, gated by appendPending.
	private void updateUI(List<TicketHomeInfo> list) {
		// For later pages an empty result means the end: load-more is switched off and nothing is
		// appended.
		if (pagecount > 1) {
			if (list == null || list.size() == 0) {
				Toast.makeText(SelectTicketActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
				closeRefresh();
				if (null != jingDianDialog && jingDianDialog.isShowing()) {
					jingDianDialog.dismiss();
				}
				listview_like.setPullLoadEnable(false);
				return;
			}
		} else {
			// On page one an empty result shows the no-data view instead of the list; a non-empty
			// one turns load-more back on after an earlier end of list switched it off.
			if (list == null || list.size() == 0) {
				listview_like.setPullLoadEnable(false);
				closeRefresh();
				ll_nodata.setVisibility(View.VISIBLE);
				listview_like.setVisibility(View.GONE);
			} else {
				listview_like.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);
				listview_like.setPullLoadEnable(true);
			}

		}
		// onRefresh, onLoadMore and a new search set this flag and it is cleared here, so each
		// page's rows are added only once.
		if (appendPending) {
			if (list != null) {
				allItems.addAll(list);
			}
			ticketAdapter.setList(allItems);
			ticketAdapter.notifyDataSetChanged();
			if (null != jingDianDialog && jingDianDialog.isShowing()) {
				jingDianDialog.dismiss();
			}
			appendPending = false;
			closeRefresh();
		}

	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	/** 关闭下拉刷新 **/
	public void closeRefresh() {

		// Stops both indicators because the request may have come from a pull-down refresh or from
		// a load-more.
		listview_like.stopLoadMore();
		listview_like.stopRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comeback:
			finish();
			overridePendingTransition(0, R.anim.out_to_right);
			break;
		case R.id.click_address:
			// An empty box keeps the previous search term rather than clearing it.
			String selectCity = select_city.getText().toString();
			if (!TextUtils.isEmpty(selectCity)) {
				select_details = selectCity;
			}
			// The keyboard is hidden only when a focused view with a window token exists, because
			// the hide call needs that token.
			if (SelectTicketActivity.this.getCurrentFocus() != null && SelectTicketActivity.this.getCurrentFocus().getWindowToken() != null) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(SelectTicketActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

			// Resets paging as onRefresh does, so the new term starts at offset 0 with an empty
			// list.
			pagecount = 1;
			allItems = new ArrayList<TicketHomeInfo>();
			appendPending = true;
			initDate();
			break;
		}
	}

	/** 下拉刷新 **/
	@Override
	public void onRefresh() {

		// Starts over from page one with a new list for the rows.
		pagecount = 1;
		allItems = new ArrayList<TicketHomeInfo>();
		appendPending = true;
		initDate();
	}

	@Override
	public void onLoadMore() {

		// Advances the page before the request; the failure listeners in initDate undo this step.
		pagecount++;
		appendPending = true;
		initDate();
	}

}
