/*
 * Shows a paged, filterable list of tours for one destination, with a sort popup and a popup that
 * filters by trip length or switches destination. onCreate reads the launch extras, wires the
 * views, fetches the destination list (getThemData) and the first tour page (initDate). Every
 * filter pick, pull-to-refresh or load-more changes the shared query fields (page, columns, sort,
 * tour_total_day, hot_place_name, allPlaces) and then calls initDate again. initDate appends each
 * page into morelists, which backs the list adapter. A sequence counter drops responses to
 * requests that a newer one has replaced.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.GuessLikeByPlaceAdapter;
import ma.dorratro.account.adapter.HotGroupAdapter;
import ma.dorratro.account.adapter.HotGroupDayAdapter;
import ma.dorratro.account.adapter.PlaceItemAdapter;
import ma.dorratro.account.entity.Exercise;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.LineDetails;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.DensityUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.MyGridViews;
import ma.dorratro.account.view.MyListViews;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks and the XListView pull-to-refresh and load-more callbacks.
 */
public class LineDetailsActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private XListView lv_action;
	/**
	 * isType and isAddress record which popup the last header tap opened, so a second tap on the
	 * same header closes it instead of reopening it.
	 */
	private boolean isAction = false, isType = false, isAddress = false;
	private TextView tv_sort_address, travel_day,travel_point;
	private ImageView sort_all_img;
	/**
	 * One-based page number; initDate turns it into a row offset.
	 */
	private int page = 1;
	private TextView title_tv_text, title_editor, title_text,tv_all_sort;
	private RelativeLayout title_back;
	private String hot_place_id, hot_place_name, tour_range, tour_type, py;
	private List<String> all_sorts, all_days;
	/**
	 * One PopupWindow is shared by the sort popup and the day/destination popup; closePop nulls it
	 * so the next show builds it again.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Inflated once in initView and reused as the content of every popup; it holds the sort list,
	 * the day list and the destination list.
	 */
	private View view;
	private LinearLayout ll_sort_all, no_value_show;
	private MyListViews mListView_group;
	private MyGridViews grid_sort_type;
	private HotGroupAdapter mAdapter_group;
	private HotGroupDayAdapter mAdapter_group_day,mAdapter_group_point;
	// 获取筛选参数
	private ListView lv_search_pop_day, lv_search_pop_point;
	//服务器默认字段
	private String tour_total_day = "and 1 = 1", place_match = "and 1 = 1", columns = " t.id", sort = "DESC";
	/**
	 * mhandler and mHandler are both created with the activity, so their posted runnables run on
	 * the thread that built the activity.
	 */
	private Handler mhandler = new Handler();
	//进度条
	private DialogLoading lineDialog, jingDianDialog;
	private View view_show;
	private Handler mHandler = new Handler();

	/**
	 * Page size, sent as "count" and used for the offset.
	 */
	private int count = 10;

	/**
	 * Bumped by each initDate call; a response whose captured seq no longer matches is ignored.
	 */
	private volatile int requestSeq = 0;

	/**
	 * Rows parsed from the current response only; cleared at the start of each initDate.
	 */
	private List<Exercise> listExercise = new ArrayList<>();

	/**
	 * Every row loaded so far; the adapter is built on this list once, so filters and refresh
	 * clear it and pages append to it.
	 */
	private List<Exercise> morelists = new ArrayList<>();

	/**
	 * Destinations from getThemData, indexed like the destination popup's rows; stays null until
	 * the first successful fetch.
	 */
	private List<LineDetails> list;

	private GuessLikeByPlaceAdapter like_place_adapter;
	private PlaceItemAdapter place_adapter;

	/**
	 * True when the "isTrue" extra is set, in which case initDate sends no destination condition.
	 */
	private boolean allPlaces = false;
	/**
	 * Order matters: initView inflates the popup view whose children initPlaceDate looks up, and
	 * initPlaceDate creates the loading dialog that the initDate callbacks dismiss.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_details);
		hot_place_id = getIntent().getStringExtra("id");
		hot_place_name = getIntent().getStringExtra("name");
		tour_type = getIntent().getStringExtra("tour_type");
		tour_range = getIntent().getStringExtra("tour_range");
		allPlaces = getIntent().getBooleanExtra("isTrue",false);

		py = getIntent().getStringExtra("py");
		// With a "py" extra, place_match becomes a like-clause on that value; without one it keeps
		// its default.
		if (!TextUtils.isEmpty(py)) {
			place_match = " and place_match like" + " " + "'%" + py + "%'";
		}
		initTitle();
		initView();
		initPlaceDate();
		initDate();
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

	/**
	 * Sets the header title to the destination name and hides the two unused header texts.
	 */
	private void initTitle() {
		title_back = (RelativeLayout) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_tv_text = (TextView) findViewById(R.id.title_tv_text);
		title_tv_text.setText(hot_place_name);
		title_editor = (TextView) findViewById(R.id.title_editor);
		title_editor.setVisibility(View.GONE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.GONE);
	}

	private void initView() {
		ll_sort_all = (LinearLayout) findViewById(R.id.ll_sort_all);
		ll_sort_all.setOnClickListener(this);
		tv_sort_address = (TextView) findViewById(R.id.tv_sort_address);
		tv_sort_address.setOnClickListener(this);
		lv_action = (XListView) findViewById(R.id.lv_action);
		lv_action.setPullRefreshEnable(true);
		lv_action.setPullLoadEnable(true);
		lv_action.setXListViewListener(this);
		view_show = (View) findViewById(R.id.view_show);
		view_show.setOnClickListener(this);
		sort_all_img = (ImageView) findViewById(R.id.sort_all_img);
		tv_all_sort = (TextView) findViewById(R.id.tv_all_sort);
		no_value_show = (LinearLayout) findViewById(R.id.no_value_show);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the popup content is not attached until a PopupWindow is
		// created around it.
		view = inflater.inflate(R.layout.listview_pop_search_day, null);
		lv_search_pop_point = (ListView) view.findViewById(R.id.lv_search_pop_point);
		mAdapter_group_point = new HotGroupDayAdapter(LineDetailsActivity.this);
		lv_search_pop_point.setAdapter(mAdapter_group_point);
		// Picking a destination resets the day filter, sort and paging to their defaults, then
		// reloads page 1 for that destination.
		lv_search_pop_point.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//热门目的地
				String name = list.get(position).getName();
				place_match = " and place_match like " + "'%" + list.get(position).getPy() + "%'";
				// 请求按目的地名称筛选（initDate 用 hot_place_name 拼条件）
				hot_place_name = name;
				// Clears any "all places" launch mode so the next request is limited to the picked
				// name.
				allPlaces = false;
				tour_total_day = " and 1 = 1";
				columns = " t.id";
				sort = " DESC";
				page = 1;
				if(morelists != null && morelists.size() > 0){
					morelists.clear();
				}
				isAddress = false;
				isType = false;
				lv_search_pop_day.setVisibility(View.GONE);
				mAdapter_group_point.setString(list.get(position).getName());
				mAdapter_group_point.notifyDataSetChanged();
				closePop();
				// The dialog is shown after initDate starts; the response callbacks dismiss it
				// only if it is showing.
				initDate();
				jingDianDialog.show();
			}
		});


	}

	/**
	 * Builds the getSearchTour request from the current filter fields and page, parses the
	 * returned tours into Exercise objects, appends them to morelists and refreshes the list or
	 * the empty view.
	 */
	private void initDate() {
		// Captured per call, so a slow earlier filter's response cannot add its rows after a newer
		// filter has cleared the list.
		final int seq = ++requestSeq;
		if(listExercise != null && listExercise.size() > 0){
			listExercise.clear();
		}
		Map<String, String> map = new HashMap<>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getSearchTour");
		map.put("area_match", "and 1 = 1");
		map.put("tour_total_day", tour_total_day);
		// The destination condition comes from allPlaces and hot_place_name; the place_match field
		// is not sent.
		if(allPlaces) {
			map.put("place_match","and 1=1");
		}else{
			map.put("place_match", " and (place_match_row like '%"+hot_place_name+"%' or t.name like '%"+hot_place_name+"%')");
		}
		map.put("columns", columns);
		map.put("sort", sort);
		// Example: page 3 with count 10 gives offset 20, so rows 21 to 30.
		map.put("offset", (page - 1) * count + "");
		map.put("count", count + "");
		// tour_range and tour_type fall back to "1" when the launch extras are missing or empty.
		if(!TextUtils.isEmpty(tour_range)) {
			map.put("tour_range", tour_range);
		}else{
			map.put("tour_range", "1");
		}
		if(!TextUtils.isEmpty(tour_type)) {
			map.put("tour_type",tour_type);
		}else{
			map.put("tour_type", "1");
		}

		HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				if (seq != requestSeq) {
					return;
				}
				try {
					JSONObject object = new JSONObject(s);
					// Any status other than "1" skips parsing and the list update; only the
					// runnable below still stops the refresh and closes the dialog.
					if (object.getString("status").equals("1")) {
						String content = object.getString("content");
						final String msg = object.getString("msg");
						// A content of "null" means no rows; the loop is skipped and morelists
						// stays unchanged.
						if(!"null".equals(content)){
							JSONArray jsonContent = new JSONArray(content);
							for (int i = 0; i < jsonContent.length(); i++) {
								JSONObject jsonExercise = (JSONObject) jsonContent.get(i);
								String price = jsonExercise.getString("price");
								Exercise exercise = new Exercise();
								String url;
								// Image paths that start with "." are relative: the leading dot is
								// cut and the site host is prefixed, so "./img/a.jpg" becomes the
								// host followed by "/img/a.jpg".
								if(jsonExercise.getString("image").startsWith(".")){
									url = jsonExercise.getString("image").toString().trim().substring(1,jsonExercise.getString("image").toString().trim().length());
									exercise.setImage_url("http://www.site.example"+url);
								}else{
									exercise.setImage_url(jsonExercise.getString("image"));
								}
								exercise.setExercise_title(jsonExercise.getString("name"));
								exercise.setExercise_day(jsonExercise.getString("tour_total_day"));
								// The price is divided by 100 with integer division, so "12345"
								// shows as 123; a non-numeric price throws NumberFormatException,
								// which this catch does not handle.
								int priceInt = Integer.parseInt(jsonExercise.getString("price"));
								priceInt = priceInt / 100;
								exercise.setExercise_money(priceInt + "");
								exercise.setExercise_origin(jsonExercise.getString("cityname"));
								exercise.setExercise_id(jsonExercise.getString("id"));
								listExercise.add(exercise);
							}
							morelists.addAll(listExercise);
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// On a later page, the server's empty message means the end was
								// reached: a toast is shown and load-more is turned off.
								if(page > 1){
									if("暂无数据！".trim().equals(msg)){
										Toast.makeText(LineDetailsActivity.this,"没有更多数据了",Toast.LENGTH_SHORT).show();
										closeRefresh();
										lv_action.setPullLoadEnable(false);
									}
								}
								// On page 1 the same message swaps the list for the empty-state
								// view; any other message shows the list and turns load-more back
								// on.
								if(page == 1 && "暂无数据！".trim().equals(msg.trim())){
									lv_action.setPullLoadEnable(false);
									closeRefresh();
									no_value_show.setVisibility(View.VISIBLE);
									lv_action.setVisibility(View.GONE);
								}else if(!"暂无数据！".trim().equals(msg.trim())) {
									lv_action.setVisibility(View.VISIBLE);
									no_value_show.setVisibility(View.GONE);
									lv_action.setPullLoadEnable(true);
								}
							}
						});
						if(jingDianDialog != null && jingDianDialog.isShowing()){
							jingDianDialog.dismiss();
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The adapter is set once with morelists; later pages only notify
								// it because they changed the same list in place.
								if (like_place_adapter == null) {
									like_place_adapter = new GuessLikeByPlaceAdapter(morelists, LineDetailsActivity.this);
									lv_action.setAdapter(like_place_adapter);
								} else {
									like_place_adapter.notifyDataSetChanged();
								}
								closeRefresh();
								if(jingDianDialog != null && jingDianDialog.isShowing()){
									jingDianDialog.dismiss();
								}
							}
						});
					}
					// Runs for every parsed response, including a status other than "1", so the
					// refresh spinner and dialog never stay open.
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							closeRefresh();
							if(jingDianDialog != null && jingDianDialog.isShowing()){
								jingDianDialog.dismiss();
							}
						}
					});
				} catch (JSONException e) {
					// On malformed JSON only the dialog is closed; the pull-to-refresh header is
					// not stopped here.
					if(jingDianDialog != null && jingDianDialog.isShowing()){
						jingDianDialog.dismiss();
					}
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						// A failed load-more steps page back so the next try asks for the same
						// page; a stale failure from a replaced request leaves page alone.
						if (seq == requestSeq && page > 1) {
							page--;
						}
						closeRefresh();
						if(jingDianDialog != null && jingDianDialog.isShowing()){
							jingDianDialog.dismiss();
						}
					}
				});
			}
		});
	}

	/**
	 * Sets up the loading dialog, the sort and day option lists and the popup's inner lists, then
	 * fetches the destinations if the network is reachable.
	 */
	private void initPlaceDate() {
		// On Android 4.4 and later the status bar is made translucent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		jingDianDialog = new DialogLoading(this);
		// Not cancelable, so it stays until a response callback dismisses it.
		jingDianDialog.setCancelable(false);
		all_sorts = new ArrayList<>();
		all_sorts.add("综合排序");
		all_sorts.add("销量从高到低");
		all_sorts.add("价格从高到低");
		all_sorts.add("价格从低到高");
		all_days = new ArrayList<>();
		all_days.add("不限");
		all_days.add("1天");
		all_days.add("2天");
		all_days.add("3天");
		all_days.add("4天");
		all_days.add("5天");
		all_days.add("6天");
		all_days.add("7天");
		all_days.add("一周以上");
		boolean status = NetworkUtils.isAccessNetwork(this);
		mListView_group = (MyListViews) view.findViewById(R.id.lv_search_pop);
		lv_search_pop_day = (ListView) view.findViewById(R.id.lv_search_pop_day);
		travel_day = (TextView) view.findViewById(R.id.travel_day);
		travel_day.setOnClickListener(this);
		travel_point = (TextView) view.findViewById(R.id.travel_point);
		travel_point.setOnClickListener(this);
		mAdapter_group = new HotGroupAdapter(LineDetailsActivity.this);
		mListView_group.setAdapter(mAdapter_group);
		mAdapter_group_day = new HotGroupDayAdapter(LineDetailsActivity.this);
		lv_search_pop_day.setAdapter(mAdapter_group_day);
		// Without a network only a toast is shown; the destination list stays empty, while
		// onCreate still calls initDate.
		if (status) {
			jingDianDialog.show();
			getThemData();
		} else {
			ToolToast.showShort("请检查网络");
		}
	}

	/**
	 * Fetches the destination list with getPlace, parses each entry with Gson, and on the main
	 * thread swaps in both the LineDetails list and the names shown by the destination popup.
	 */
	private void getThemData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getPlace");
		HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String dataStr) {
				try {
					JSONObject jsonObject = new JSONObject(dataStr);
					String status = jsonObject.getString("status");
					// 在主线程与列表一起换上，点击时读到的总是列表所显示的
					final List<LineDetails> places = new ArrayList<LineDetails>();
					final List<String> lists = new ArrayList<String>();
					if (status.equals("1")) {
						JSONArray jsonArray = jsonObject.getJSONArray("content");
						Gson gson = new Gson();
						for (int i = 0; i < jsonArray.length(); i++) {
							TypeToken<LineDetails> token = new TypeToken<LineDetails>() {
							};
							// Each array element is taken as a JSON string and mapped to a
							// LineDetails; its name feeds the popup and the object goes to list.
							LineDetails place = gson.fromJson(jsonArray.getString(i), token.getType());
							lists.add(place.getName());
							places.add(place);
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								list = places;
								mAdapter_group_point.setList(lists);
								mAdapter_group_point.notifyDataSetChanged();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs after success and after a JSON error alike, stopping any
					// pull-to-refresh in progress.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							closeRefresh();
						}
					});
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						closeRefresh();
					}
				});
			}
		});
	}

	/**
	 * Opens the sort popup under the tapped header; the item listener is attached only when the
	 * popup is built, which closePop forces by nulling it.
	 */
	public void showPopuWindow(View parent, final List<String> list) {
		view_show.setVisibility(View.VISIBLE);
		if (null == mPopupWindow) {
			mAdapter_group.setList(list);
			mAdapter_group.notifyDataSetChanged();
			WindowManager manager = (WindowManager) getSystemService(LineDetailsActivity.this.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			int height = display.getHeight();
			// The sort list is limited to a third of the screen height.
			mListView_group.setListViewHeight(height / 3);
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mListView_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String data = (String) mAdapter_group.getItem(position);
					mAdapter_group.setString(data);
					mAdapter_group.notifyDataSetChanged();
					page = 1;
					isAddress = false;
					isType = false;
					closePop();
					// The first two choices map to the same id-descending order; the price choices
					// sort by t.price, high to low or low to high.
					if (data.equals("综合排序")) {
						columns = " t.id";
						sort = " DESC";
					}
					if (data.equals("销量从高到低")) {
						columns = " t.id";
						sort = " DESC";
					}

					if (data.equals("价格从高到低")) {
						columns = " t.price";
						sort = " DESC";

					}
					if (data.equals("价格从低到高")) {
						columns = " t.price";
						sort = " ASC";
					}

					if(morelists != null && morelists.size() > 0){
						morelists.clear();
					}
					tour_total_day = "and 1 = 1";
					// Sort changes also reset the day filter and rebuild place_match from py
					// before reloading page 1.
					place_match = " and place_match like" + " " + "'%" + py + "%'";
					jingDianDialog.show();
					initDate();
				}
			});
		}
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(parent, 0, DensityUtil.dip2px(this, 4));
	}

	/**
	 * Same popup pattern as showPopuWindow, but fills the day list; picking a day sets
	 * tour_total_day and reloads page 1 with the default sort.
	 */
	public void showPopuWindowDay(View parent, final List<String> list) {
		view_show.setVisibility(View.VISIBLE);
		if (null == mPopupWindow) {
			mAdapter_group_day.setList(list);
			mAdapter_group_day.notifyDataSetChanged();
			WindowManager manager = (WindowManager) getSystemService(LineDetailsActivity.this.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lv_search_pop_day.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String data = (String) mAdapter_group_day.getItem(position);
					// Each label maps to an exact day count, with "不限" removing the condition and
					// the last option matching more than 7 days.
					if (data.equals("不限")) {
						tour_total_day = " and 1 = 1";
					}
					if (data.equals("1天")) {
						tour_total_day = " and tour_total_day =1";
					}
					if (data.equals("2天")) {
						tour_total_day = " and tour_total_day =2";
					}
					if (data.equals("3天")) {
						tour_total_day = " and tour_total_day =3";
					}
					if (data.equals("4天")) {
						tour_total_day = " and tour_total_day =4";
					}
					if (data.equals("5天")) {
						tour_total_day = " and tour_total_day =5";
					}
					if (data.equals("6天")) {
						tour_total_day = " and tour_total_day =6";
					}
					if (data.equals("7天")) {
						tour_total_day = " and tour_total_day =7";
					}
					if (data.equals("一周以上")) {
						tour_total_day = " and tour_total_day >7";
					}
					columns = " t.id";
					sort = " DESC";
					if(morelists != null && morelists.size() > 0){
						morelists.clear();
					}
					page = 1;
					place_match = " and 1 = 1";
					place_match = " and place_match like" + " " + "'%" + py + "%'";
					mAdapter_group_day.setString(data);
					mAdapter_group_day.notifyDataSetChanged();
					isAddress = false;
					isType = false;
					closePop();
					jingDianDialog.show();
					initDate();
				}
			});
		}
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(parent, 0, DensityUtil.dip2px(this, 4));
	}

	/**
	 * Hides the sort list and returns both header labels and the arrow to their idle look before a
	 * header opens its popup.
	 */
	private void reset() {
		mListView_group.setVisibility(View.GONE);
		tv_sort_address.setTextColor(getResources().getColor(R.color.text_color));
		tv_all_sort.setTextColor(getResources().getColor(R.color.text_color));
		sort_all_img.setImageDrawable(getResources().getDrawable(R.drawable.tab_arrow));
	}

	// 关闭sort对话框
	private void closePop() {
		// Nulling the window makes the next show build a new one and attach its item listener
		// again.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		view_show.setVisibility(View.GONE);
	}

	/**
	 * Header taps toggle their popup; taps on the dimmed overlay close it; the two tabs inside the
	 * day popup switch between the day list and the destination list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				onBackPressed();
				break;
			case R.id.ll_sort_all:
				reset();
				closePop();
				// closePop has already run, so the else branch only clears the flag to mark the
				// popup as closed.
				if (!isType) {
					showPopuWindow(v, all_sorts);
					isType = true;
					isAddress = false;
				} else {
					closePop();
					isType = false;
				}
				// Because both lists live in the shared popup view, this picks the sort list and
				// hides the day list.
				mListView_group.setVisibility(View.VISIBLE);
				sort_all_img.setImageDrawable(getResources().getDrawable(R.drawable.tab_arrow_p));
				tv_all_sort.setTextColor(getResources().getColor(R.color.yellow_orag));
				lv_search_pop_day.setVisibility(View.GONE);
				break;
			case R.id.tv_sort_address:
				reset();
				closePop();
				tv_sort_address.setTextColor(getResources().getColor(R.color.yellow_orag));
				if (!isAddress) {
					showPopuWindowDay(v, all_days);
					isAddress = true;
					isType = false;
				} else {
					closePop();
					isAddress = false;
				}
				break;
			case R.id.view_show:
				closePop();
				break;
			// Refetches the destinations each time this tab is opened, replacing list and the
			// popup rows.
			case R.id.travel_point:
				travel_point.setTextColor(getResources().getColor(R.color.yellow_orag));
				travel_day.setTextColor(getResources().getColor(R.color.text_color));
				lv_search_pop_point.setVisibility(View.VISIBLE);
				lv_search_pop_day.setVisibility(View.GONE);
				getThemData();
				break;
			case R.id.travel_day:
				travel_day.setTextColor(getResources().getColor(R.color.yellow_orag));
				travel_point.setTextColor(getResources().getColor(R.color.text_color));
				lv_search_pop_point.setVisibility(View.GONE);
				lv_search_pop_day.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}


	/**
	 * Clears the loaded rows and asks for page 1 again with the current filters.
	 */
	@Override
	public void onRefresh() {
		if (morelists != null && morelists.size() > 0){
			morelists.clear();
		}
		page = 1;
		initDate();
	}

	/**
	 * Moves to the next page; initDate appends its rows, and an error callback steps page back.
	 */
	@Override
	public void onLoadMore() {
		page++;
		initDate();
	}

	/**
	 * Stops both the load-more footer and the refresh header; called after each response or error.
	 */
	public void closeRefresh() {
		lv_action.stopLoadMore();
		lv_action.stopRefresh();
	}

}
