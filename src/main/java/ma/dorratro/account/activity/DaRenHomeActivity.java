/*
 * Shows a scrolling feed of DaRen items whose list header holds an image carousel, a horizontal
 * row of recommended entries and two tabs, with a second copy of the tabs that pins at the top
 * while scrolling. onCreate styles the status bar and calls initView, which wires the views,
 * registers a broadcast receiver and starts three independent requests through getTotalData. The
 * feed's paging state (type, pagecount, count, appendPending, pageList, shownList) is shared by
 * initFind, updateUI, the tab clicks, onRefresh, onLoadMore, onResume and the receiver. Each reset
 * sets pagecount to 1, replaces both lists, sets appendPending and calls initFind. Responses are
 * posted to a main-thread Handler, where updateUI appends pageList to shownList once and refreshes
 * mAdapter.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.DaRenAdapter;
import ma.dorratro.account.adapter.DaRenHomeAdapter;
import ma.dorratro.account.adapter.SugSuperHorizontalListViewAdapter;
import ma.dorratro.account.entity.ADInfo;
import ma.dorratro.account.entity.CarouselInfo;
import ma.dorratro.account.entity.DaRen;
import ma.dorratro.account.entity.DaRenDynic;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.SugSuper;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.ImageCycleView;
import ma.dorratro.account.view.XListView;
import ma.dorratro.account.view.home.HorizontalListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 达人首页
* */
public class DaRenHomeActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener {
	private View v;
	private DaRenHomeAdapter daren_adapter;
	
	private RelativeLayout back_mall_homepager,rl_daren_sug_more;
	private ImageCycleView carousel_image;
	/**
	 * Rows parsed from the latest feed response only. It is replaced with a new list before each
	 * request from onRefresh, onLoadMore, the tab clicks, onResume and the receiver, so it never
	 * carries rows between pages.
	 */
	private List<DaRen> pageList = new ArrayList<DaRen>();
	/**
	 * Every row shown so far for the current tab, and the list handed to mAdapter. updateUI grows
	 * it page by page; every return to page 1 replaces it with an empty list.
	 */
	private List<DaRen> shownList = new ArrayList<DaRen>();
	private DaRenAdapter mAdapter;
	//推荐达人
	private  HorizontalListView hlv_daren_sug;//推荐
	private RelativeLayout rll_tab;
	/**
	 * Reusable buffer filled by getLocationOnScreen on every scroll event, so onScroll allocates
	 * no array.
	 */
	private int[] tabLocation;
	/**
	 * Registered in initView and unregistered in onDestroy, so it lives for the whole life of the
	 * activity.
	 */
	private CloseRecvier recever;
	private DialogLoading jingDianDialog;
	DialogLoading myDialog;
	private SugSuperHorizontalListViewAdapter sugSuperAdapter;
	private TextView user_collect,user_find;
	 private LinearLayout show_title,gone_title,ll_nodata;
	 /**
	  * Static flag read only by onResume here; while it is true, each resume reloads the feed from
	  * page 1.
	  */
	 public static Boolean isGuanzhu = false;
	private TextView find_line ,collect_line;
	private View show_line;
	private int searchLayoutTop;
	private EditText et_search;
	private TextView user_find_gone_line,user_collect_gone_line,user_find_gone,user_collect_gone;
	private View gone_line;
	private XListView lv_action;
	private List<DaRenDynic> daren_list = new ArrayList<DaRenDynic>();
	private List<DaRenDynic> darenhome_list = new ArrayList<DaRenDynic>();
	private List<CarouselInfo> list_carousal = new ArrayList<CarouselInfo>();
	/**
	 * Both handlers are created with the activity on the main thread, so their posts run network
	 * results on the UI thread. mHandler serves the carousel and recommendations, mhandler the
	 * feed.
	 */
	private Handler mHandler = new Handler();
	private Handler mhandler = new Handler();
	/**
	 * Recommended entries, cleared and refilled per response. The item click indexes into this
	 * same list object that the horizontal adapter receives, so positions line up.
	 */
	List<SugSuper> listSugSuper = new ArrayList<SugSuper>();
	private boolean isShuaXin = false;
	private View view_head;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daren_home);
		// 只有Android 4.4以上版本支持状态栏变色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			//设置透明状态栏,这样才能让 ContentView 向上
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		StatusBarUtil.StatusBarLightMode(this);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(isGuanzhu){
			pagecount=1;
			appendPending = true;
			pageList = new ArrayList<DaRen>();
			shownList = new ArrayList<DaRen>();
			initFind();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView.
		unregisterReceiver(recever);
	}
	/**
	 * Header views (carousel, recommendations, show_title tabs, empty-state view) come from
	 * view_head and scroll with the list. gone_title and its tabs come from the activity layout
	 * and stay fixed.
	 */
	private void initView(){
		// The receiver is registered here and so is active from creation until onDestroy.
		recever = new CloseRecvier();
		IntentFilter filter = new IntentFilter("update_pinglun");
		registerReceiver(recever, filter);
		jingDianDialog = new DialogLoading(this);
		jingDianDialog.setCancelable(false);
		lv_action = (XListView)findViewById(R.id.lv_action);
		et_search = (EditText)findViewById(R.id.et_search);
		back_mall_homepager = (RelativeLayout)findViewById(R.id.back_mall_homepager);
		rll_tab = (RelativeLayout)findViewById(R.id.rll_tab);
		rll_tab.setOnClickListener(this);
		lv_action.setPullLoadEnable(true);//加载更多
		lv_action.setPullRefreshEnable(true);//下拉刷新
		lv_action.setXListViewListener(this);
		back_mall_homepager.setOnClickListener(this);
		view_head = getLayoutInflater().inflate(R.layout.fragment_head_type,null);
		ll_nodata = (LinearLayout) view_head.findViewById(R.id.ll_nodata);
		lv_action.addHeaderView(view_head);
		//广告栏
		carousel_image = (ImageCycleView)view_head.findViewById(R.id.mAdView);
		//推荐达人
		hlv_daren_sug = (HorizontalListView)view_head.findViewById(R.id.hlv_daren_sug);
		rl_daren_sug_more = (RelativeLayout)view_head.findViewById(R.id.rl_daren_sug_more);
		user_find_gone = (TextView)findViewById(R.id.user_find_gone);
		user_find_gone.setOnClickListener(this);
		user_find_gone_line = (TextView)findViewById(R.id.user_find_gone_line);
		user_collect_gone = (TextView)findViewById(R.id.user_collect_gone);
		user_collect_gone.setOnClickListener(this);
		user_collect_gone_line = (TextView)findViewById(R.id.user_collect_gone_line);
		user_find = (TextView)view_head.findViewById(R.id.user_find);
		user_find.setOnClickListener(this);
		find_line = (TextView)view_head.findViewById(R.id.find_line);
		user_collect = (TextView)view_head.findViewById(R.id.user_collect);
		user_collect.setOnClickListener(this);
		collect_line = (TextView)view_head.findViewById(R.id.collect_line);
		gone_title = (LinearLayout)findViewById(R.id.gone_title);
		gone_title.setVisibility(View.GONE);
		show_title = (LinearLayout)view_head.findViewById(R.id.show_title);
		//更多达人
		rl_daren_sug_more.setOnClickListener(this);
		
		mAdapter = new DaRenAdapter(this);
		lv_action.setAdapter(mAdapter);
		int[] location = new int[2]; 
		tabLocation = new int[2]; 
		gone_title.getLocationOnScreen(location); 
		fixedTabTop = location[1];
		lv_action.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
				// The on-screen top of the header's tab row decides which tab row is visible. The
				// tab colours are also reapplied from type on every scroll event.
				show_title.getLocationOnScreen(tabLocation); 
				 int tabTop = tabLocation[1];
				if(type==1){
		        	user_find_gone.setTextColor(getResources().getColor(R.color.button_red));
		        	user_find_gone_line.setVisibility(View.VISIBLE);
		        	user_collect_gone.setTextColor(getResources().getColor(R.color.qian_hei_color));
		        	user_collect_gone_line.setVisibility(View.GONE);
		        	user_find_gone.setTextColor(getResources().getColor(R.color.button_red));
		        	user_find_gone_line.setVisibility(View.VISIBLE);
		        	user_collect_gone.setTextColor(getResources().getColor(R.color.qian_hei_color));
		        	user_collect_gone_line.setVisibility(View.GONE);
				}else{
		        	user_collect.setTextColor(getResources().getColor(R.color.button_red));
		        	collect_line.setVisibility(View.VISIBLE);
		        	user_find.setTextColor(getResources().getColor(R.color.qian_hei_color));
		        	find_line.setVisibility(View.GONE);
		        	user_collect_gone.setTextColor(getResources().getColor(R.color.button_red));
		        	user_collect_gone_line.setVisibility(View.VISIBLE);
		        	user_find_gone.setTextColor(getResources().getColor(R.color.qian_hei_color));
		        	user_find_gone_line.setVisibility(View.GONE);
				}
				// The threshold is in screen pixels. For example, tabTop 250 hides show_title and
				// shows the pinned gone_title, giving a sticky tab bar; tabTop 400 restores the
				// header copy.
				if(tabTop<=280){
					show_title.setVisibility(View.GONE);
					gone_title.setVisibility(View.VISIBLE);
				}else{
					show_title.setVisibility(View.VISIBLE);
					gone_title.setVisibility(View.GONE);
				}
			}
		});
		//推荐达人点击
		hlv_daren_sug.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The detail screen opens only when the network is reachable, and it receives the
				// id of the entry at the clicked position.
				if(NetworkUtils.isAccessNetwork(DaRenHomeActivity.this)){
					intent = new Intent(DaRenHomeActivity.this,DetailsByTypeActivity.class);
					intent.putExtra("id", listSugSuper.get(position).getId());
					startActivity(intent);
				}else{
					ToolToast.showShort("请检查网络");
				}
			
			}
		});
		// All three requests are asynchronous, so setting up the search field afterwards does not
		// delay or reorder their results.
		getTotalData();
		//EditText文本变化的监听事件
			 et_search.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
							
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
							
						}
						
						@Override  
						public void afterTextChanged(Editable s) {  
							if(s.length()>0){
								
							}
						}
					});
		// Makes the keyboard show a search action, which the editor listener below treats as the
		// trigger.
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);	//表示软键盘的搜索键
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		         // The keyboard's search action (null event) or a key-down event with non-empty text
		         // starts a search. The field is cleared before the search screen opens, and returning
		         // false leaves the editor's default handling in place.
		         if ((event == null ? actionId == EditorInfo.IME_ACTION_SEARCH : event.getAction() == KeyEvent.ACTION_DOWN) && v.getText().length()>0) {
		    		Intent intent = new Intent(DaRenHomeActivity.this, SearchDaRenActivity.class);
		    		intent.putExtra("search",et_search.getText().toString());
		    		et_search.setText("");
		    		startActivity(intent);
		    		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		        }
		        return false;
		    }
		});
		
	}
	/*
	 * 获取大量的数据
	 */
	private void getTotalData() {
		// There is no ordering between the three responses; each posts its own UI update and fails
		// on its own.
		ShowCarousel();//达人首页广告栏
		getSugPro();//推荐达人
		initFind();
	}
	/*
	 * 获取达人动态列表(发现/关注)
	 */
	private void initFind() {
		// type 1 sends getDarenTopic with user_id, and type 2 sends getUserFollowTopic with both
		// uid and user_id. An empty user uid is sent as "0". Any other type adds no function
		// parameter.
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey",GloData.getAppKey());
		if(type == 1){
			map.put("function", "getDarenTopic");
			if(TextUtils.isEmpty(GloData.getUser_uid())){
				map.put("user_id","0");
			}else{
				map.put("user_id", GloData.getUser_uid());
			}
		}else if(type == 2){
			map.put("function", "getUserFollowTopic");
			if(TextUtils.isEmpty(GloData.getUser_uid())){
				map.put("uid","0");
				map.put("user_id", "0");
			}else{
				map.put("uid", GloData.getUser_uid());
				map.put("user_id", GloData.getUser_uid());
			}
		
		}
		// pagecount is 1-based, so offset counts the rows already fetched. For example, page 3
		// with count 10 gives offset 20 and count 10.
		map.put("offset",""+(pagecount-1)*count);
		map.put("count",""+count);
		HttpUtil.start("http://newapi.api.example/getFunction", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							// A missing status or content key throws JSONException and takes the
							// catch path. When status is not "1", no rows are parsed and updateUI
							// is not called; only the final post runs.
							String status = jsonObject.getString("status");
							String content = jsonObject.getString("content");
							if (status.equals("1")) {
								
								// An empty or "null" content means no rows. If items are already
								// shown it only toasts; otherwise it shows the empty-state view.
								// The updateUI post below still runs, with an unchanged pageList.
								if (TextUtils.isEmpty(content)||content.equals("null")) {
									mhandler.post(new Runnable() {
												@Override
												public void run() {
													if (shownList != null&&shownList.size() > 0) {
														Toast.makeText(DaRenHomeActivity.this,"暂无更多数据", Toast.LENGTH_SHORT).show();
													} else {
														ll_nodata.setVisibility(View.VISIBLE);
														mAdapter.setList(shownList);
														mAdapter.notifyDataSetChanged();
													}
													if (jingDianDialog != null&& jingDianDialog.isShowing()) {
														jingDianDialog.dismiss();
													}
													closeRefresh();
												}
											});
								} else {
									// Each element is parsed into pageList, which holds only this
									// response's rows. shownList holds everything shown so far.
									JSONArray jsonContent = new JSONArray(content);
									for (int i = 0; i < jsonContent.length(); i++) {
										// A fresh Gson and TypeToken are built for every element,
										// and each element is a nested JSON object read back as a
										// string.
										Gson gson = new Gson();
										TypeToken<DaRen> typeToken = new TypeToken<DaRen>() {};
										DaRen info = gson.fromJson(jsonContent.getString(i),typeToken.getType());
										pageList.add(info);
									}
								}
								// This is posted after the parse loop, so updateUI sees the
								// complete page.
								mhandler.post(new Runnable() {
											@Override
											public void run() {
												updateUI(pageList);
												lv_action.setPullLoadEnable(true);// 加载更多
												lv_action.setPullRefreshEnable(true);// 下拉刷新
											}
										});
							}
							// Runs for every parsed response whatever its status. For status "1"
							// it is queued behind the updateUI post on the same handler, so it
							// runs after it.
							mhandler.post(new Runnable() {
										@Override
										public void run() {
											if (jingDianDialog != null&& jingDianDialog.isShowing()) {
												jingDianDialog.dismiss();
											}
											closeRefresh();
										}
									});

						} catch (JSONException e) {
							e.printStackTrace();
							// On a parse failure this undoes the increment made by onLoadMore, so
							// the next load-more asks for the same offset again. For example, a
							// failure at pagecount 3 leaves 2, and the retry goes back to 3. Page
							// 1 stays at 1.
							if (pagecount > 1) {
								pagecount--;
							}
							if (jingDianDialog != null&& jingDianDialog.isShowing()) {
								jingDianDialog.dismiss();
							}
							closeRefresh();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Same rollback as the parse failure, for network or server errors
						// reported by Volley.
						if (pagecount > 1) {
							pagecount--;
						}
						if (jingDianDialog != null && jingDianDialog.isShowing()) {
							jingDianDialog.dismiss();
						}
						closeRefresh();
					}
				});

	}
	
/**
 * When pagecount is above 1 and the page is empty, it toasts, disables load-more and returns
 * without touching shownList. On page 1 it toggles the empty-state view by whether rows arrived.
 * It then appends at most once per request, guarded by appendPending.
 */
private void updateUI(List<DaRen> list) {
	
	if (pagecount > 1) {// 如果不是第一页
		if (list == null || list.size() == 0) {// 没有下一页的数据显示最后一页
			Toast.makeText(DaRenHomeActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
			closeRefresh();
			if (jingDianDialog != null && jingDianDialog.isShowing()) {
				jingDianDialog.dismiss();
			}
			lv_action.setPullLoadEnable(false);// 关闭加载更多功能
			return;
		}
	} else {// 如果是第一页且没有数据的时候显示缺省图
		// On page 1 with no rows, load-more is turned off and the empty-state view shows. It sits
		// in the list's header, with the 发现/关注 tabs, so the list stays shown.
		if (list == null || list.size() == 0) {
			lv_action.setPullLoadEnable(false);// 关闭加载更多功能
			closeRefresh();
			ll_nodata.setVisibility(View.VISIBLE);
		} else {
			lv_action.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			lv_action.setPullLoadEnable(true);// 允许加载更多功能
		}
	}
	// appendPending lets one response be appended once. It is cleared here, so a later updateUI call
	// without a new request will not add the same rows to shownList again.
	if (appendPending) {
		if(list != null){
			// Appending rather than replacing is what makes load-more accumulate pages; page 1
			// starts from a shownList the caller has just emptied.
			shownList.addAll(list);//list是当前新添加的集合
		}
		mAdapter.setList(shownList);
		mAdapter.notifyDataSetChanged();
		
		if (jingDianDialog != null && jingDianDialog.isShowing())
			jingDianDialog.dismiss();
		appendPending = false;
		closeRefresh();
	}

}

	/**
	 * 关闭键盘事件
	 * @param context
	 */
	public void closeKeyboard(Context context){
		// The keyboard is hidden through the window token of the focused view, and only while the
		// input method is active.
		InputMethodManager imm =(InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		if(imm.isActive())
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	private Intent intent;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_mall_homepager://返回
			closeKeyboard(DaRenHomeActivity.this);
			finish();
			break;
		case R.id.rll_tab:	//登录
			// A null open_id counts as logged out. The user is sent to LoginActivity with flag
			// "1", and the return skips the publish screen.
			if(GloData.getOpen_id() == null){//若用户没有登录
			    // This local variable shadows the intent field only inside this branch.
			    Intent intent = new Intent(DaRenHomeActivity.this,LoginActivity.class);
			    intent.putExtra("flag", "1");
			    startActivity(intent);
				return;
			}
			intent = new Intent(DaRenHomeActivity.this,PublishDynicActivity.class);
			startActivity(intent);
			break;
		// Selects type 1, shows the blocking dialog and reloads from page 1. initFind and its
		// callbacks dismiss the dialog on every path.
		case R.id.user_find_gone:
			user_find_gone.setTextColor(getResources().getColor(R.color.button_red));
        	user_find_gone_line.setVisibility(View.VISIBLE);
        	user_collect_gone.setTextColor(getResources().getColor(R.color.qian_hei_color));
        	user_collect_gone_line.setVisibility(View.GONE);
        	jingDianDialog.show();
        	type = 1;
			pagecount=1;
			appendPending = true;
			if(shownList != null && shownList.size()>0){
				shownList.clear();
			}
			pageList = new ArrayList<DaRen>();
			shownList = new ArrayList<DaRen>();
			initFind();
			break;
		case R.id.user_collect_gone:
			user_collect_gone.setTextColor(getResources().getColor(R.color.button_red));
        	user_collect_gone_line.setVisibility(View.VISIBLE);
        	user_find_gone.setTextColor(getResources().getColor(R.color.qian_hei_color));
        	user_find_gone_line.setVisibility(View.GONE);
        	jingDianDialog.show();
        	type= 2;
        	pagecount=1;
			appendPending = true;
			if(shownList != null && shownList.size()>0){
				shownList.clear();
			}
			pageList = new ArrayList<DaRen>();
			shownList = new ArrayList<DaRen>();
			// With no user uid, the follow tab makes no request. It shows an empty list and the
			// empty-state view at once, and dismisses the dialog it just showed.
			if(TextUtils.isEmpty(GloData.getUser_uid())){
				mAdapter.setList(shownList);
				mAdapter.notifyDataSetChanged();
				ll_nodata.setVisibility(View.VISIBLE);
				if (jingDianDialog != null&& jingDianDialog.isShowing()) {
					jingDianDialog.dismiss();
				}
				closeRefresh();
			}else{
				initFind();
			}
			break;
		case R.id.rl_daren_sug_more:
			intent = new Intent(DaRenHomeActivity.this,DaRenSuggestMoreActivity.class);
			startActivity(intent);
			break;
		case R.id.user_find:
			user_find.setTextColor(getResources().getColor(R.color.button_red));
			find_line.setVisibility(View.VISIBLE);
			user_collect.setTextColor(getResources().getColor(R.color.qian_hei_color));
			collect_line.setVisibility(View.GONE);
			
			jingDianDialog.show();
			type= 1;
			pagecount=1;
			if(shownList != null && shownList.size()>0){
				shownList.clear();
			}
			appendPending = true;
			pageList = new ArrayList<DaRen>();
			shownList = new ArrayList<DaRen>();
			initFind();
			break;
		case R.id.user_collect:
			user_collect.setTextColor(getResources().getColor(R.color.button_red));
			collect_line.setVisibility(View.VISIBLE);
			user_find.setTextColor(getResources().getColor(R.color.qian_hei_color));
			find_line.setVisibility(View.GONE);
			
			jingDianDialog.show();
			type = 2;
			pagecount=1;
			appendPending = true;
			if(shownList != null && shownList.size()>0){
				shownList.clear();
			}
			pageList = new ArrayList<DaRen>();
			shownList = new ArrayList<DaRen>();
			// Same no-uid shortcut as the pinned follow tab.
			if(TextUtils.isEmpty(GloData.getUser_uid())){
				mAdapter.setList(shownList);
				mAdapter.notifyDataSetChanged();
				ll_nodata.setVisibility(View.VISIBLE);
				if (jingDianDialog != null&& jingDianDialog.isShowing()) {
					jingDianDialog.dismiss();
				}
				closeRefresh();
			}else{
				initFind();
			}
			
			break;
		default:
			break;
		}
	}
	private int fixedTabTop;
	/**
	 * 1-based page index. It is raised by onLoadMore, reset to 1 on every reload, and lowered
	 * again when a load-more request fails.
	 */
	private int pagecount = 1;
	/**
	 * Page size, used for both the count and the offset parameters.
	 */
	private int count = 10;
	/**
	 * True from the moment a request is prepared until updateUI has appended its rows once.
	 */
	private boolean appendPending = true;
	/**
	 * 1 selects the getDarenTopic feed and 2 the getUserFollowTopic feed; it is set only by the
	 * tab clicks.
	 */
	private int type=1;
	@Override
	public void onRefresh() {
		pagecount=1;
		pageList = new ArrayList<DaRen>();
		shownList = new ArrayList<DaRen>();
		appendPending = true;
		initFind();
	}
	@Override
	public void onLoadMore() {
		pagecount++;
		appendPending = true;
		pageList = new ArrayList<DaRen>();
		initFind();
	}
	private void suggestionSuper(List<SugSuper> list_sug_super) {
		// A new adapter is built for each response rather than updating the existing one.
		sugSuperAdapter = new SugSuperHorizontalListViewAdapter(DaRenHomeActivity.this, list_sug_super);
		hlv_daren_sug.setAdapter(sugSuperAdapter);
	}
	/*
	 * 接口请求达人首页广告栏数据
	 */
	private void ShowCarousel(){
		// On status "1", list_carousal is rebuilt and getData is posted to the main thread.
		// content must be a JSON array here, otherwise the exception is only printed. Network
		// errors are ignored, so the carousel keeps whatever it last showed.
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function","getDarenImages");
		HttpUtil.start("http://newapi.api.example/getFunction",map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.getString("status");
					if(status.equals("1")){
						list_carousal.clear();
						JSONArray carousel = jsonObject.getJSONArray("content");
						Gson gson = new Gson();
						TypeToken<CarouselInfo> typeToken;
						for(int i=0;i<carousel.length();i++){
							typeToken = new TypeToken<CarouselInfo>() {};
							CarouselInfo carouselInfo = gson.fromJson(carousel.getString(i),typeToken.getType());
							list_carousal.add(carouselInfo);
						}
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								getData(list_carousal);
								
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}
	/*
	 * 接口请求达人首页推荐达人数据
	 */
	private void getSugPro(){
		// Always asks for the first 30 entries. open_id is added only for a logged-in user, and
		// network errors are shown as a toast of the error text.
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		if(GloData.getOpen_id()!=null){
			map.put("open_id", GloData.getOpen_id());
		}
		map.put("function","selectDarenGoods");
		map.put("offset","0");
		map.put("count","30");
		HttpUtil.start("http://newapi.api.example/getFunction",map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.getString("status");
					if(status.equals("1")){
						listSugSuper.clear();
						JSONArray jsonContent = jsonObject.getJSONArray("content");
						Gson gson = new Gson();
						TypeToken<SugSuper> typeToken;
						for(int i=0;i<jsonContent.length();i++){
							typeToken = new TypeToken<SugSuper>() {};
							SugSuper sugSuper = gson.fromJson(jsonContent.getString(i),typeToken.getType());
							listSugSuper.add(sugSuper);
						}
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								suggestionSuper(listSugSuper);
								
								
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToolToast.showShort(error.toString());
			}
		});
	}
	
	/**
	 * Each carousel entry becomes an ADInfo whose image URL is the cover path and whose jump URL
	 * is the content URL, in the same order, so click positions map back to infoList.
	 */
	private void getData(List<CarouselInfo> list_carousal) {
		 	ArrayList<ADInfo> infoList = new ArrayList<ADInfo>();
		 	for(CarouselInfo carousel : list_carousal){
		 		ADInfo adInfo = new ADInfo();
				adInfo.setUrl(carousel.getCover_path());
				adInfo.setJump_url(carousel.getContent_url());
				infoList.add(adInfo);
		 	}
			
			// 显示结果
			carousel_image.setImageResources(infoList, new ImageCycleView.ImageCycleViewListener() {

				@Override
				public void onImageClick(ADInfo info, int postion, View imageView) {
					String jumpUrl = infoList.get(postion).getJump_url();//请求数据返回的链接
					// A jump URL of exactly "-1" opens ShenQingDaRenActivity. Any other value,
					// including an empty or null one, is passed unchanged to H5JumpActivity.
					if(!TextUtils.isEmpty(jumpUrl)&&"-1".equals(jumpUrl)){
						Intent intent = new Intent(DaRenHomeActivity.this, ShenQingDaRenActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(DaRenHomeActivity.this, H5JumpActivity.class);
						intent.putExtra("active_jump_image", jumpUrl);
						startActivity(intent);
					}
				}
				 
				@SuppressLint("NewApi") 
				@Override
				public void displayImage(String imageURL, ImageView imageView) {
					
					// The same placeholder drawable is used while loading and on error.
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(
							imageView, R.drawable.moren_bgicon,
							R.drawable.moren_bgicon);
					if(imageURL != null){
						if(imageURL.startsWith(".")){
							String url = imageURL.trim().substring(1,imageURL.trim().length());
							HttpUtil.getImageLoader().get("http://www.media.example"+url,listener);
						}else{
							HttpUtil.getImageLoader().get(imageURL, listener);
						}
						
					}
				}
			});
	}
	
	/**
	 * Called on every response path, whether empty, failed or successful, so neither the
	 * pull-to-refresh nor the load-more indicator is left spinning.
	 */
	public void closeRefresh(){
		lv_action.stopLoadMore();
		lv_action.stopRefresh();
	}
	public interface pullData{
		
	}
	//收到广播后刷新列表的内部类
		public class CloseRecvier extends BroadcastReceiver{
				
				@Override
				public void onReceive(Context context, Intent intent) {
					pagecount=1;
					appendPending = true;
					pageList = new ArrayList<DaRen>();
					shownList = new ArrayList<DaRen>();
					initFind();
				}
			}
}
