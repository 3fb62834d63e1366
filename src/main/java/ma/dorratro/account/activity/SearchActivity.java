/*
 * Runs a keyword search screen with three tabs (type "2", type "1", and tickets) and shows the
 * results in a paged list that supports pull-to-refresh and load-more. Each trigger (the first
 * load in doBusiness, a tab click, the keyboard search action, refresh or load-more) first resets
 * or advances mPage, appendPending and mList_more, then calls showAction. showAction builds the
 * request map, parses each returned page into listSerchResult and hands it to UpdateUI on the
 * handler. UpdateUI appends the page to mList_more and pushes that list to the adapter. showAction
 * relies on citysName, deviceId and the views being set in initView first.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.MyApplication;
import ma.dorratro.account.R;
import ma.dorratro.account.adapter.SearchAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.Citys;
import ma.dorratro.account.entity.EventInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.SearchResult;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.MyListViews;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for its own buttons and tabs, and IXListViewListener for
 * pull-to-refresh and load-more on the result list.
 */
public class SearchActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private View view;
	private LinearLayout ll_action, lin_sub1, lin_sub2, lin_sub3;

	private PopupWindow mPopupWindow;
	/**
	 * 城市
	 */
	private String citysName;

	private boolean isAction = false, isType = false;

	private Handler mHandler = new Handler();
	private String mCityStr, mTypeStr;
	private LinkedList<Citys> mList_citys = new LinkedList<Citys>();
	private List<Citys> mList_types = new ArrayList<Citys>();

	/**
	 * mPage is 1-based and mCount is the page size, so a request's offset is (mPage - 1) * mCount;
	 * for example, page 3 gives 20.
	 */
	private int mPage = 1;
	private int mCount = 10;

	private List<EventInfo> event_lists = new ArrayList<EventInfo>();

	/**
	 * mList_more collects every page loaded since the last reset and is the list the adapter
	 * displays.
	 */
	private List<SearchResult> mList_more = new ArrayList<SearchResult>();

	/**
	 * appendPending lets UpdateUI merge at most one response into mList_more per request; every
	 * trigger sets it to true before calling showAction.
	 */
	private boolean appendPending = true;
	/**
	 * listSerchResult holds only the page currently being parsed; showAction clears it before each
	 * request.
	 */
	private List<SearchResult> listSerchResult = new ArrayList<SearchResult>();
	/**
	 * 活动排序
	 */
	private String sort = "";

	private String price = "";
	/**
	 * 搜索
	 */
	private String search;

	private Intent intent;
	private String type;
	private SearchAdapter search_dapter;
	private XListView lv_search;
	private ImageView iv_delete;
	private ImageView iv_price1;
	private EditText et_content;

	private LinearLayout ll_back;

	private DialogLoading search_dialog;

	private MyListViews mListView_group;

	private TextView tv_active, tv_jingdian, tv_shebei, tv_nodata, tv_city;
	private boolean isSelected_price = false;

	/**
	 * 指定接口的标记
	 */
	String flag = "getSearchTours";
	/**
	 * 当前设备的deviceId
	 */
	private String deviceId;

	private InputMethodManager manager;

	private LinearLayout ll_nodata;

	/**
	 * isMenPiao is true only on the tickets tab; it picks the server function in showAction and
	 * the detail screen opened on item click.
	 */
	private boolean isMenPiao = false;

	private ImageView mTabline;
	/**
	 * mScreen1_3 is one third of the screen width in pixels; it is used as both the tab indicator
	 * width and its step.
	 */
	private int mScreen1_3;

	@Override
	public int bindLayout() {
		MyApplication.getApplication().addActivity(this);
		return R.layout.activity_search;
	}

	@Override
	public void initView(View view) {

		// An empty default city makes showAction send no city filter.
		SharedPreferences preferences = getSharedPreferences("locationCity",
				MODE_PRIVATE);
		citysName = preferences.getString("citys", "");

		// 获取当前设备唯一id
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// deviceId is sent as the uid when no user uid is set.
		deviceId = tm.getDeviceId();

		lin_sub1 = (LinearLayout) view.findViewById(R.id.lin_sub1);
		lin_sub2 = (LinearLayout) view.findViewById(R.id.lin_sub2);
		lin_sub3 = (LinearLayout) view.findViewById(R.id.lin_sub3);
		mTabline = (ImageView) view.findViewById(R.id.imv_tabline);

		lv_search = (XListView) findViewById(R.id.lv_search);
		iv_delete = (ImageView) findViewById(R.id.delete);
		et_content = (EditText) findViewById(R.id.et_content);

		ll_back = (LinearLayout) findViewById(R.id.ll_back);

		tv_active = (TextView) findViewById(R.id.tv_active);
		tv_jingdian = (TextView) findViewById(R.id.tv_jingdian);
		tv_shebei = (TextView) findViewById(R.id.tv_shebei);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);

		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

		ll_back.setOnClickListener(this);
		iv_delete.setOnClickListener(this);

		tv_active.setOnClickListener(this);
		tv_jingdian.setOnClickListener(this);
		tv_shebei.setOnClickListener(this);

		search_dapter = new SearchAdapter(SearchActivity.this);
		lv_search.setAdapter(search_dapter);
		lv_search.setPullRefreshEnable(true);
		lv_search.setPullLoadEnable(true);
		lv_search.setXListViewListener(this);

		search_dialog = new DialogLoading(this);
		search_dialog.setCancelable(false);

		manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));

		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions are shifted down by one before the adapter lookup, so list
				// position 1 reads adapter item 0.
				SearchResult sr = (SearchResult) search_dapter.getItem(position - 1);
				if (isMenPiao) {
					// 跳转到门票详情
					intent = new Intent(SearchActivity.this,
							TicketDetailsByTypeActivity.class);
					intent.putExtra("all_ticket_id", sr.getId());
					startActivity(intent);
				}else{
					intent = new Intent(SearchActivity.this,
							DetailsByTypeActivity.class);
					intent.putExtra("id", sr.getId());
					startActivity(intent);
				}
			}
		});

		// 初始化tabline
		Display currDisplay = this.getWindowManager().getDefaultDisplay();// 获取屏幕当前分辨率
		DisplayMetrics outMetrics = new DisplayMetrics();
		currDisplay.getMetrics(outMetrics);
		// On a 1080-pixel-wide screen, this gives an indicator 360 pixels wide.
		mScreen1_3 = outMetrics.widthPixels / 3;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline.getLayoutParams();
		lp.width = mScreen1_3;
		mTabline.setLayoutParams(lp);
		setmTabline(0);
	}
	/**
	 * 设置滑动条的位置
	 * 
	 * @param positions
	 */
	public void setmTabline(int positions) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline
				.getLayoutParams();
		// The indicator's left margin is the tab index times one third of the width; on a
		// 1080-pixel screen, tab 2 sits at 720.
		lp.leftMargin = mScreen1_3 * positions;
		mTabline.setLayoutParams(lp);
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

	@SuppressLint("InlinedApi")
	@Override
	public void doBusiness(Context mContext) {

		// The status bar is made translucent only on API 19 and above, where this flag exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		search = getIntent().getStringExtra("search");
		et_content.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// With no key event, only the IME search action counts; a hardware key counts on
				// ACTION_DOWN, so a single press never triggers twice.
				if (event == null ? actionId == EditorInfo.IME_ACTION_SEARCH : event.getAction() == KeyEvent.ACTION_DOWN) {
					// An empty query does nothing, and the method returns false so the editor
					// still handles the action itself.
					if (v.getText().length() > 0) {
						if (NetworkUtils.isAccessNetwork(SearchActivity.this)) {
							// A new keyword restarts at page 1 with a fresh accumulated list, so
							// old results are not kept.
							mPage = 1;
							appendPending = true;
							mList_more = new ArrayList<SearchResult>();
							showAction(sort, type, isMenPiao);
						} else {
							ToolToast.showShort("请检查网络");
						}
					}
				}
				return false;
			}
		});
		// The watcher is added only when the screen opened with a search extra; once the text
		// becomes empty, the screen closes.
		if (!TextUtils.isEmpty(search)) {
			et_content.setText(search);
			et_content.setSelection(search.length());
			et_content.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() > 0) {
						iv_delete.setVisibility(View.VISIBLE);
					} else {
						iv_delete.setVisibility(View.GONE);
						finish();
						overridePendingTransition(0, R.anim.out_to_right);
						hideMySoft();
					}
				}
			});
		}

		// The first search runs only when an app key is present; it starts on the first tab (type
		// "2") and colours that tab's label.
		if (GloData.getAppKey() != null) {
			if (NetworkUtils.isAccessNetwork(SearchActivity.this)) {
				search_dialog.show();
				tv_active
						.setTextColor(getResources().getColor(R.color.hot_search));
				type = "2";
				showAction("", type,isMenPiao);
			} else {
				ToolToast.showShort("请检查网络");
			}
		}
	}

	private void showAction(String sort, String type,boolean isMenPiao) {
		search_dialog.show();
		// Clearing the page buffer keeps this response's rows from mixing with the previous
		// page's.
		if (listSerchResult != null && listSerchResult.size() > 0) {
			listSerchResult.clear();
		}
		this.sort = sort;
		this.price = price;
		final Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		// 关键字
		map.put("keyword", "%" + et_content.getText().toString().trim() + "%");
		// 数据起始索引
		map.put("offset", (mPage - 1) * mCount + "");
		// 请求多少条数据
		map.put("count", mCount + "");
		// Tickets use getSearchSpot and send no type; the other tabs use getSearchTours with the
		// tab's type.
		if (isMenPiao) {
			map.put("function", "getSearchSpot");
		}else{
			map.put("function", "getSearchTours");
			map.put("type", type);
		}
		if(GloData.getUser_uid() !=null){
			map.put("uid", GloData.getUser_uid());
		}else{
			map.put("uid", deviceId);
		}

		// A city name ending in 市 loses that last character after trimming, and the shortened name
		// is used in both city fields; an empty city sends the always-true fragment "and 1=1".
		if(!citysName.isEmpty()){
			if(citysName.endsWith("市")){
				String city = citysName.trim().substring(0, citysName.trim().length()-1);
				// 城市
				map.put("city_match_row_list", "and city_match_row like '%"+ city + "%'");
				map.put("city", city);
			}else{
				// 城市
				map.put("city_match_row_list", "and city_match_row like '%" + citysName + "%'");
				map.put("city", citysName);
			}
		}else{
			map.put("city_match_row_list", "and 1=1");
		}

		HttpUtil.start("http://api.example/getFunction", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String dataStr) {
						// The response callback closes the loading dialog before parsing so it
						// never stays up while the list updates.
						if (search_dialog.isShowing()) {
							search_dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(dataStr);
							// A status of "1" means success; a content value of the literal text
							// "null" means no rows, so UpdateUI receives an empty list.
							if (jsonObject.getString("status").equals("1")) {
								if (!"null".equals(jsonObject.getString("content"))) {
									JSONArray jsonArray = jsonObject.getJSONArray("content");
									Gson gson = new Gson();
									for (int i = 0; i < jsonArray.length(); i++) {
										TypeToken<SearchResult> typeToken = new TypeToken<SearchResult>() {
										};
										// Each array element is parsed separately into a
										// SearchResult and added to the page buffer in server
										// order.
										SearchResult serch = gson.fromJson(
												jsonArray.getString(i), typeToken.getType());
										listSerchResult.add(serch);
									}
								}
								// UpdateUI is posted to the handler rather than called directly,
								// so the list update runs as a separate message.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										UpdateUI(listSerchResult);
									}
								});
							} else {
								// On failure the server's error text decides the outcome; an empty
								// error text leaves the UI unchanged except for the cleanup in
								// finally.
								final String error = jsonObject.getString("error");
								if (!TextUtils.isEmpty(error)) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											search_dialog.dismiss();
											closeRefresh();
											// On a later page, this error text means there are no
											// more rows, so a toast is shown and load-more is
											// turned off.
											if (mPage > 1 && "参数错误！Array".equals(error)) {
												Toast.makeText(SearchActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
												closeRefresh();
												search_dialog.dismiss();
												lv_search.setPullLoadEnable(false);
											}
											// On page 1 the same error text shows the no-data
											// view; any other error text keeps the list visible
											// with load-more on.
											if (mPage == 1 && "参数错误！Array".equals(error)) {
												lv_search.setPullLoadEnable(false);
												closeRefresh();
												ll_nodata.setVisibility(View.VISIBLE);
												lv_search.setVisibility(View.GONE);
											} else {
												lv_search.setVisibility(View.VISIBLE);
												ll_nodata.setVisibility(View.GONE);
												lv_search.setPullLoadEnable(true);
											}
										}
									});
								}
							}
						} catch (JSONException e) {
							// A malformed response only logs and shows a toast; the finally block
							// still dismisses the dialog and stops both list indicators.
							e.printStackTrace();
							ToolToast.showShort("数据解析异常");
						} finally {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (search_dialog.isShowing()) {
										search_dialog.dismiss();// 关闭弹窗
									}
									closeRefresh();
								}
							});
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network failure a toast is shown and the dialog and refresh
						// indicators are reset on the handler; the list keeps what it already
						// showed.
						ToolToast.showShort("网络异常");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (search_dialog.isShowing()) {
									search_dialog.dismiss();
								}
								closeRefresh();
							}
						});
					}
				});
	}
	

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// Back returns the search text the screen was opened with, not the edited text, as the
			// OK result.
			Intent intent = new Intent();
			intent.putExtra("search", search);
			setResult(RESULT_OK, intent);
			hideMySoft();
			finish();
			overridePendingTransition(0, R.anim.out_to_right);
			break;
		case R.id.delete:
			// Clearing the text fires the watcher (when installed), which then closes the screen.
			et_content.setText("");
			hideMySoft();
			break;
		// Each tab resets paging and both buffers, moves the indicator, recolours the labels and
		// searches with its own type; the current sort is reused.
		case R.id.tv_active:// 活动
			if (!NetworkUtils.isAccessNetwork(SearchActivity.this)) {
				ToolToast.showShort("网络异常,请检查网络!");
				return;
			}
			setmTabline(0);
			restTextView();
			tv_active.setTextColor(getResources().getColor(R.color.hot_search));
			mPage = 1;
			appendPending = true;
			isMenPiao = false;
			listSerchResult = new ArrayList<SearchResult>();
			mList_more = new ArrayList<SearchResult>();
			type = "2";
			showAction(sort, type,isMenPiao);
			break;
		case R.id.tv_jingdian:// 景点
			if (!NetworkUtils.isAccessNetwork(SearchActivity.this)) {
				ToolToast.showShort("网络异常,请检查网络!");
				return;
			}
			setmTabline(1);
			restTextView();
			tv_jingdian.setTextColor(getResources()
					.getColor(R.color.hot_search));
			mPage = 1;
			appendPending = true;
			isMenPiao = false;
			listSerchResult = new ArrayList<SearchResult>();
			mList_more = new ArrayList<SearchResult>();
			type = "1";
			showAction(sort, type,isMenPiao);
			break;
		case R.id.tv_shebei://门票
			if (!NetworkUtils.isAccessNetwork(SearchActivity.this)) {
				ToolToast.showShort("网络异常,请检查网络!");
				return;
			}
			setmTabline(2);
			restTextView();
			tv_shebei.setTextColor(getResources().getColor(R.color.hot_search));
			mPage = 1;
			appendPending = true;
			isMenPiao = true;
			listSerchResult = new ArrayList<SearchResult>();
			mList_more = new ArrayList<SearchResult>();
			// Tickets send an empty type and set isMenPiao, so showAction switches to
			// getSearchSpot.
			type = "";
			showAction(sort, type,isMenPiao);
			break;
		default:
			break;
		}
	}

	/**
	 * All three tab labels return to black before the chosen one is highlighted.
	 */
	private void restTextView() {
		tv_active.setTextColor(getResources().getColor(R.color.black));
		tv_shebei.setTextColor(getResources().getColor(R.color.black));
		tv_jingdian.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * The parameter shadows the field of the same name; callers pass that field.
	 */
	public void UpdateUI(List<SearchResult> listSerchResult) {
		if (mPage > 1) {
			// An empty later page returns before merging, leaving the shown rows and appendPending
			// unchanged and turning load-more off.
			if (listSerchResult == null || listSerchResult.size() == 0) {
				Toast.makeText(this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
				closeRefresh();
				search_dialog.dismiss();
				lv_search.setPullLoadEnable(false);
				return;
			}
		} else {
			// An empty first page swaps the list for the no-data view; a non-empty one restores
			// the list and enables load-more.
			if (listSerchResult == null || listSerchResult.size() == 0) {
				lv_search.setPullLoadEnable(false);
				closeRefresh();
				ll_nodata.setVisibility(View.VISIBLE);
				lv_search.setVisibility(View.GONE);
			} else {
				lv_search.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);
				lv_search.setPullLoadEnable(true);
			}
		}
		if (appendPending) {
			if (listSerchResult != null) {
				// Pages are appended; for example, a first page of 10 and a second of 4 show 14
				// rows.
				mList_more.addAll(listSerchResult);
			}
			search_dapter.setList(mList_more,isMenPiao);
			search_dapter.notifyDataSetChanged();
			search_dialog.dismiss();
			appendPending = false;
			// Only a fresh first page scrolls back to the top, so loading more keeps the reader's
			// position.
			if (mPage == 1) {
				if (mList_more.size() > 0) {
					lv_search.smoothScrollToPosition(0);
				}
			}
		}
	}

	/**
	 * Both indicators are stopped together because the same request path serves refresh and
	 * load-more.
	 */
	public void closeRefresh() {
		lv_search.stopLoadMore();
		lv_search.stopRefresh();
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Refresh starts again at page 1 and discards the collected rows.
		mPage = 1;
		mList_more = new ArrayList<SearchResult>();
		appendPending = true;
		showAction(sort, type,isMenPiao);
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		// Load-more keeps mList_more so the next page is appended, and advances mPage, which moves
		// the offset forward by mCount.
		appendPending = true;
		mPage++;
		showAction(sort, type,isMenPiao);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same result as the back button, but without the exit animation
		// or hiding the keyboard.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			intent.putExtra("search", search);
			setResult(RESULT_OK, intent);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 关闭软键盘
	 */
	private void hideMySoft() {
		// The keyboard is hidden only when a focused view with a window token exists; otherwise
		// there is no window to pass.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
