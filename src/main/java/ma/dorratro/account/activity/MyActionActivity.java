/*
 * Shows the signed-in user's attended events in two tabs, paid and unpaid, fetched one page at a
 * time from the getAttendEvent endpoint with status "1" or "2". The static mark selects the tab,
 * and both tabs share one list and one adapter. Pull-to-refresh reloads page 1, load-more fetches
 * the next page, and a tab click resets everything before fetching. Each response is parsed with
 * Gson into UserActionInfo rows that are appended to the list, and the UI changes are posted
 * through mHandler.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.MyActionAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.constants.CustomConstants;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.UserActionInfo;
import ma.dorratro.account.fragment.ActionNoPayFragment;
import ma.dorratro.account.fragment.ActionPayFragment;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.RefreshLayout;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.CustomerDialog;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.MyActionListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的活动
 */
public class MyActionActivity extends BaseActivity implements OnClickListener{
	/**
	 * Built lazily by the first successful response. Tab clicks set it to null so that the next
	 * response builds a new adapter over the shared list.
	 */
	private MyActionAdapter actionAdapter;
	private TextView Action,tv_PayAction,tv_NoPayAction,action,action_pay,action_no_pay,tv_PayAction_mark,tv_NoPayAction_mark;
	private MyActionListView actionListview;
	private View myView;
	private DialogLoading dialog;
	private Dialog dialog_no_pay;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Static, so the value outlives this instance: 0 means paid and 1 means unpaid. Each response
	 * handler compares it with its own tab and drops data that arrives after the user has switched
	 * tabs; destroy() puts it back to 0.
	 */
	private static int mark=0;//用于区分显示已支付、未支付活动标记
	private ActionPayFragment actionPay;
	private ActionNoPayFragment actionNoPay;
	/**
	 * page is 1-based and count is the page size. Both go to the server as strings, so page 3 asks
	 * for rows 21 to 30 when count is 10.
	 */
	private int page=1,count=10;
	private RefreshLayout mSwipeLayout;
	/**
	 * One list holds the rows of whichever tab is showing. Refresh and tab clicks clear it, and
	 * load-more appends to it.
	 */
	private List<UserActionInfo> list=new ArrayList<UserActionInfo>();
	/**
	 * Created along with the activity. Every UI change from the network callbacks is posted
	 * through it.
	 */
	private Handler mHandler = new Handler();
	private int loadMethd = 0;
	@Override
	public int bindLayout() {
		return R.layout.activity_my_action;
	}

	@Override
	protected void onResume() {
		// MobclickAgent.onResume and onPause are called as a pair so the analytics session follows
		// this screen.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void initView(View view) {
		// The translucent status bar flag only exists from KitKat (API 19), hence the version
		// check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
			Window window=getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		TitleUtils.init(MyActionActivity.this, "我的活动", "", true, true, false, false);
		TitleUtils.getBack().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				// Enter animation 0 means none; the closing screen slides out to the right.
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});
		init();
	}


	/**
	 * 初始化控件
	 */
	private void init(){
		// A fresh list replaces the one from the field initializer before any request can add to
		// it.
		list = new ArrayList<UserActionInfo>();
		//刷新设置
		mSwipeLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// The pull distance, 100, is passed straight to SwipeRefreshLayout.
		mSwipeLayout.setDistanceToTriggerSync(100);
		mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// After a 1000 ms delay the tab given by mark is reloaded from page 1 with an
				// empty list. The spinner is stopped right after the request is sent, so the
				// loading dialog is what covers the wait.
				mSwipeLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						page = 1;
						if(list!= null && list.size() > 0){
							list.clear();
						}
						if(mark == 0){
							ShowDataPay();
						}
						if(mark == 1){
							ShowDataNoPay();
						}
						mSwipeLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});

		mSwipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				mSwipeLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Load-more moves to the next page and keeps the current rows, so the
						// response's rows are appended after them.
						page ++;
						if(mark == 0){
							ShowDataPay();
						}
						if(mark == 1){
							ShowDataNoPay();
						}
						mSwipeLayout.setLoading(false);
					}
				}, 1000);
			}
		});
		tv_PayAction = (TextView) findViewById(R.id.tv_myaction_pay);
		tv_PayAction.setTypeface(CustomConstants.yyFace);
		tv_PayAction_mark = (TextView) findViewById(R.id.tv_myaction_pay_mark);
		tv_PayAction_mark.setVisibility(View.VISIBLE);
		tv_NoPayAction = (TextView) findViewById(R.id.tv_myaction_nopay);
		tv_NoPayAction.setTypeface(CustomConstants.yyFace);
		tv_NoPayAction_mark = (TextView) findViewById(R.id.tv_myaction_nopay_mark);
		TextView title_tv_text = (TextView) findViewById(R.id.title_tv_text);
		title_tv_text.setTypeface(CustomConstants.fzFace);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.GONE);
		tv_PayAction.setOnClickListener(this);
		tv_NoPayAction.setOnClickListener(this);
		actionListview = (MyActionListView) findViewById(R.id.list_myaction_pay);
		action_pay = (TextView) findViewById(R.id.tv_myaction_paytext);
		action_no_pay = (TextView) findViewById(R.id.tv_myaction_nopaytext);
		// Nothing is fetched without an app key; the tabs then stay empty.
		if(GloData.getAppKey()!= null){
			//显示的时候默认显示已支付的
			action_pay.setVisibility(View.GONE);
			// Because mark is static, the tab shown and its underline follow mark's current value
			// rather than always starting on paid.
			if(mark == 0){
				tv_PayAction_mark.setVisibility(View.VISIBLE);
				tv_NoPayAction_mark.setVisibility(View.GONE);
				ShowDataPay();
			}else{
				tv_PayAction_mark.setVisibility(View.GONE);
				tv_NoPayAction_mark.setVisibility(View.VISIBLE);
				ShowDataNoPay();
			}
		}
	}

	/**
	 * 已支付活动顯示數據
	 */
	private void ShowDataPay(){
		// A new dialog object replaces the field on each call; every callback below dismisses
		// whatever dialog the field holds at that moment.
		dialog = new DialogLoading(this);
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey",GloData.getAppKey());
		map.put("page", page+"");
		map.put("count", count+"");
		// Status "1" asks for paid events; ShowDataNoPay sends "2" on the same endpoint.
		map.put("status", "1");
		map.put("open_id", GloData.getOpen_id());
		HttpUtil.start("https://api.sample-app.example/getAttendEvent", map, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject json = new JSONObject(response);
						if(json.getString("status").equals("1")){
							final String dataStr = json.getString("data");
							// A data value of "null" means this page has no rows. The "paid is
							// empty" label is shown, the list is hidden only if nothing was loaded
							// before, and past page 1 a "no more data" toast appears.
							if(dataStr.equals("null") || dataStr == null){
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										action_pay.setVisibility(View.VISIBLE);
										action_no_pay.setVisibility(View.GONE);
										if(list != null && list.size() > 0){
										}else{
											actionListview.setVisibility(View.GONE);
										}
										if(dialog!=null && dialog.isShowing()){
											dialog.dismiss();
										}
										if(page > 1){
											ToolToast.showShort("没有更多数据");
										}
									}
								});
								return;
							}
							JSONArray dataArray = json.getJSONArray("data");
							// Checked before parsing so that a late reply for the paid tab cannot
							// fill the list after a switch to unpaid.
							if(mark != 0){
								return;
							}
							Gson gson = new Gson();
							for (int i = 0; i < dataArray.length(); i++) {
								TypeToken<UserActionInfo> token = new TypeToken<UserActionInfo>() {};
								UserActionInfo action = gson.fromJson(dataArray.getString(i), token.getType());
								// isPay tells the shared adapter which kind of row this is, since
								// both tabs use the same adapter class.
								action.isPay = true;
								list.add(action);
							}
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									action_pay.setVisibility(View.GONE);
									action_no_pay.setVisibility(View.GONE);
									actionListview.setVisibility(View.VISIBLE);
									// The first page creates and attaches the adapter. Later pages
									// only notify it, because it already holds a reference to
									// list.
									if (actionAdapter == null) {
										actionAdapter = new MyActionAdapter(MyActionActivity.this, list,MyActionActivity.this);
										actionListview.setAdapter(actionAdapter);
									} else {
										actionAdapter.notifyDataSetChanged();
									}
								}
							});
						}else{
							// Any status other than "1" is a failure carrying error text and
							// errno. Nothing is shown when the error text is empty.
							final String error = json.getString("error");
							final String errno = json.getString("errno");
							if (!TextUtils.isEmpty(error)) {
								//提醒用户重新登录
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										// Only these two errno values clear the stored open_id and
										// offer to log in again; LoginActivity receives flag "1".
										// Any other error is shown as a long toast.
										if(errno.equals("10010")||errno.equals("10004")){
											GloData.setOpen_id(null);
											dialog.dismiss();
											// The inner post shows the login dialog on a later
											// message, after the loading dialog has been
											// dismissed.
											mHandler.post(new Runnable() {

												@Override
												public void run() {
													final Dialog loadDialog = new Dialog(MyActionActivity.this, R.style.MyDialog);
													CustomerDialog.showTwoSubmitDialog(MyActionActivity.this, loadDialog, "", error, "确定", new OnClickListener() {

														@Override
														public void onClick(View v) {
															loadDialog.dismiss();
															Intent in = new Intent(MyActionActivity.this,LoginActivity.class);
															in.putExtra("flag", "1");
															startActivity(in);
														}
													}, new OnClickListener() {

														@Override
														public void onClick(View v) {
															loadDialog.dismiss();
														}
													});
												}
											});
										}else{
											dialog.dismiss();
											Toast.makeText(MyActionActivity.this, error, Toast.LENGTH_LONG).show();
										}
									}
								});
							}
						}
					}catch(Exception e){
						// A parse failure is only logged. The finally block still dismisses the
						// dialog, so the spinner never stays up after a non-empty response.
						e.printStackTrace();
					}finally{
						dialog.dismiss();
					}
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Transport failures only close the dialog and show a "network error" toast; page
				// is not rolled back.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
						Toast.makeText(MyActionActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * 未支付活动数据显示
	 */
	private void ShowDataNoPay(){
		// Mirrors ShowDataPay for the unpaid tab: its own dialog field, status "2", mark 1 and
		// isPay false.
		dialog_no_pay = new DialogLoading(this);
		dialog_no_pay.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey",GloData.getAppKey());
		map.put("page", page+"");
		map.put("count", count+"");
		map.put("status", "2");
		map.put("open_id", GloData.getOpen_id());
		HttpUtil.start("https://api.sample-app.example/getAttendEvent", map, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject json = new JSONObject(response);
						if(json.getString("status").equals("1")){
							final String dataStr = json.getString("data");
							if(dataStr.equals("null") || dataStr == null){
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										// With loadMethd at 1, only the "no more data" toast is
										// shown and the empty-state views are left alone.
										// Otherwise the "unpaid is empty" label is shown and the
										// dialog is closed.
										if(loadMethd == 1){
											ToolToast.showShort("没有更多数据");
										}else{
											action_pay.setVisibility(View.GONE);
											action_no_pay.setVisibility(View.VISIBLE);
											if(list != null && list.size() > 0){
												
											}else{
												actionListview.setVisibility(View.GONE);
											}
											if(dialog_no_pay!=null && dialog_no_pay.isShowing()){
												dialog_no_pay.dismiss();
											}
										}
										if(page > 1){
											ToolToast.showShort("没有更多数据");
										}
									}
								});
								
								return;
							}
							JSONArray dataArray = json.getJSONArray("data");
							// Drops the reply if the user has left the unpaid tab since this
							// request was sent.
							if(mark != 1){
								return;
							}
							Gson gson = new Gson();
							for (int i = 0; i < dataArray.length(); i++) {
								TypeToken<UserActionInfo> token = new TypeToken<UserActionInfo>() {};
								UserActionInfo action =gson.fromJson(dataArray.getString(i), token.getType());
								action.isPay = false;
								list.add(action);
							}
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									action_pay.setVisibility(View.GONE);
									action_no_pay.setVisibility(View.GONE);
									actionListview.setVisibility(View.VISIBLE);
									if (actionAdapter == null) {
										actionAdapter = new MyActionAdapter(MyActionActivity.this, list,MyActionActivity.this);
										actionListview.setAdapter(actionAdapter);
									} else {
										actionAdapter.notifyDataSetChanged();
									}
								}
							});
						}else{
							final String error = json.getString("error");
							final String errno = json.getString("errno");
							if (!TextUtils.isEmpty(error)) {
								//提醒用户重新登录
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										if(errno.equals("10010")||errno.equals("10004")){
											GloData.setOpen_id(null);
											dialog_no_pay.dismiss();
											mHandler.post(new Runnable() {

												@Override
												public void run() {
													final Dialog loadDialog = new Dialog(MyActionActivity.this, R.style.MyDialog);
													CustomerDialog.showTwoSubmitDialog(MyActionActivity.this, loadDialog, "", error, "确定", new OnClickListener() {

														@Override
														public void onClick(View v) {
															loadDialog.dismiss();
															Intent in = new Intent(MyActionActivity.this,LoginActivity.class);
															in.putExtra("flag", "1");
															startActivity(in);
														}
													}, new OnClickListener() {

														@Override
														public void onClick(View v) {
															loadDialog.dismiss();
														}
													});
												}
											});
										}else{
											dialog_no_pay.dismiss();
											Toast.makeText(MyActionActivity.this, error, Toast.LENGTH_LONG).show();
										}
									}
								});
							}
						}
					}catch(Exception e){
						// The exception message is also printed to standard output before the
						// stack trace.
						System.out.println("----------------"+e.getMessage());
						e.printStackTrace();
					}finally{
						dialog_no_pay.dismiss();
					}
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if(dialog_no_pay!=null && dialog_no_pay.isShowing()){
							dialog_no_pay.dismiss();
						}
						Toast.makeText(MyActionActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * Left empty; all loading starts from initView through init().
	 */
	@SuppressLint({ "CommitTransaction", "NewApi" })
	@Override
	public void doBusiness(Context mContext) {
	}

	@Override
	public void resume() {
	}

	@Override
	public void destroy() {
		// Resets the static tab flag so the next instance of this screen opens on the paid tab.
		mark = 0;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Each tab click moves the underline, clears the shared list, goes back to page 1, and
		// drops the adapter so a new one is bound. mark is set before the request so that replies
		// for the other tab are ignored.
		switch (v.getId()){
		case R.id.tv_myaction_pay:
			tv_PayAction_mark.setVisibility(View.VISIBLE);
			tv_NoPayAction_mark.setVisibility(View.GONE);
			if(list != null && list.size() > 0){
				list.clear();
			}
			mark = 0;
			page = 1;
			actionAdapter = null;
			ShowDataPay();
			break;
		case R.id.tv_myaction_nopay:
			tv_PayAction_mark.setVisibility(View.GONE);
			tv_NoPayAction_mark.setVisibility(View.VISIBLE);
			if(list != null && list.size() > 0){
				list.clear();
			}
			page = 1;
			mark = 1;
			actionAdapter = null;
			ShowDataNoPay();
			break;
		}
	} 
}
