/*
 * Shows one page at a time of a user's fans or followed users in a pull-to-refresh list, and
 * fetches further pages on request. Which list is shown comes from the intent extra "type", and
 * whose list from "uid". Each fetch goes through showFans, which parses the reply into list_fans.
 * On the main thread it then appends those items to more_list_fans_, which the adapter displays.
 * onRefresh and onLoadMore set the page number and appendPending before each fetch, and requestSeq
 * makes only the newest fetch's reply count.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.AttentionAdapter;
import ma.dorratro.account.constants.CustomConstants;
import ma.dorratro.account.entity.AttentionInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentioActivity extends Activity implements XListView.IXListViewListener{

	/**
	 * Items parsed from the most recent reply only; showFans clears it before each request.
	 */
	private List<AttentionInfo> list_fans=new ArrayList<AttentionInfo>();
	/**
	 * All items shown so far across pages; this is the list handed to the adapter, and onRefresh
	 * replaces it with an empty one.
	 */
	private List<AttentionInfo> more_list_fans_=new ArrayList<AttentionInfo>();
	private AttentionAdapter attentionAdapter;
	private TextView tv_nodata;
	private DialogLoading dialog;
	private XListView lv_data;
	/**
	 * True for fans (request type 1), false for followed users (type 2); the extra defaults to
	 * true.
	 */
	private boolean isFansList;
	private Handler mHandler = new Handler();
	/**
	 * May be null, in which case showFans asks for the logged-in user's list instead.
	 */
	private String uid;
	/**
	 * Sent as "type" and also picks the reply array: 1 reads "fans", 2 reads "follow".
	 */
	private int choosePager=1;
	/**
	 * Page number sent as "page". It starts at 1, is reset by onRefresh and is raised by one on
	 * each load-more, and lowered again if that load-more fails.
	 */
	private int mPage_Dynamic=1;
	/**
	 * Reply items are appended to more_list_fans_ only while this is true, and it is cleared after
	 * appending, so one reply per request is added. It starts true so the first load from init is
	 * shown.
	 */
	private boolean appendPending=true;
	/**
	 * Number of the latest request; replies to older requests are ignored.
	 */
	private int requestSeq=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attentio);
		TextView title_tv_text=(TextView) findViewById(R.id.title_tv_text);
		title_tv_text.setTypeface(CustomConstants.fzFace);
		((TextView) findViewById(R.id.title_text)).setVisibility(View.GONE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		          Window window = getWindow();
		          window.setFlags(
		                  WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
		                  WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		dialog=new DialogLoading(this);
		dialog.setCancelable(false);

		init();
	}
	  @Override
	protected void onRestart() {
		  // Redraws the rows from the adapter's current list when the activity comes back to the
		  // foreground.
		  attentionAdapter.notifyDataSetChanged();
		super.onRestart();
	}
	  
	/**
	 * 初始化控件
	 */
	private void init() {
		isFansList = getIntent().getBooleanExtra("type", true);
		uid=getIntent().getStringExtra("uid");
		lv_data=(XListView) findViewById(R.id.lv_data);
		tv_nodata=(TextView) findViewById(R.id.tv_nodata);
		
		lv_data.setPullLoadEnable(true);
		lv_data.setPullRefreshEnable(true);
		lv_data.setXListViewListener(this);
		attentionAdapter=new AttentionAdapter(this);
		lv_data.setAdapter(attentionAdapter);
		// The loading dialog stays until one of showFans's reply paths dismisses it.
		dialog.show();
		if(isFansList){
			choosePager=1;
			showFans(uid, choosePager);
			TitleUtils.init(this, "我的粉丝", "", true, true, false, false);
		}else{
			choosePager=2;
			showFans(uid, choosePager);
			TitleUtils.init(this, "我的关注", "", true, true, false, false);
		}
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.out_to_right);					
			}
		});

	}
	public void showFans(String uid,final int choosePager){
		if(list_fans!=null&&list_fans.size()>0){
			list_fans.clear();
		}
		String path;
		if(uid!=null){
			path = "http://www.app-backend.example/index.php?s=/api/friends/" + uid;
		}else{
			path = "http://www.app-backend.example/index.php?s=/api/friends/" + GloData.getUserInfo().getUid();
		}
        Map<String, String> map = new HashMap<>();
		if (GloData.getOpen_id() != null) {
			map.put("open_id", GloData.getOpen_id());
		}
		map.put("appkey", GloData.getAppKey());
		map.put("type", String.valueOf(choosePager));
		map.put("page", String.valueOf(mPage_Dynamic));
		// Example: a refresh is sent as seq 3 and then a load-more as seq 4. When seq 3's reply
		// arrives late, 3 != 4 and it is dropped, so it cannot mix into the newer page.
		final int seq=++requestSeq;
		HttpUtil.start(path, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						if(seq!=requestSeq){
							return;
						}
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(s);
							String status = jsonObject.getString("status");
							if (status.equals("1")) {
								JSONObject json = jsonObject
										.getJSONObject("content");
								JSONArray jsonArray=null;
								if(choosePager==1){
									jsonArray=json.getJSONArray("fans");
								}else if(choosePager==2){
									jsonArray=json.getJSONArray("follow");
								}								
								Gson gson = new Gson();
								for (int i = 0; i < jsonArray.length(); i++) {
									// Each array element is parsed on its own from its JSON string
									// into an AttentionInfo.
									TypeToken<AttentionInfo> token = new TypeToken<AttentionInfo>() {
									};
									AttentionInfo fans = gson.fromJson(
											jsonArray.getString(i),
											token.getType());
									list_fans.add(fans);
								}
								// Views and the adapter are touched only in this posted runnable,
								// on the handler's thread.
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										// An empty reply past page 1 means the end of the list. A
										// short toast is cancelled by a Timer after 500 ms,
										// load-more is switched off, and the return skips
										// appending.
										if(mPage_Dynamic>1){
											if(list_fans==null||list_fans.size()==0){
												final Toast toast = Toast.makeText(
														AttentioActivity.this, "没有更多数据了!",
														Toast.LENGTH_SHORT);
												toast.show();
												Timer time = new Timer();
												time.schedule(new TimerTask() {
	
													@Override
													public void run() {
														toast.cancel();
													}
												}, 500);
												closeRefresh();
												mHandler.post(new Runnable() {
													@Override
													public void run() {
														dialog.dismiss();
													}
												});
												lv_data.setPullLoadEnable(false);
												return;
											}
										}
										else{
											// An empty first page swaps the list for the
											// empty-state text that matches the list type.
											if(list_fans==null||list_fans.size()==0){
												lv_data.setPullLoadEnable(false);
												closeRefresh();
												tv_nodata.setVisibility(View.VISIBLE);
												lv_data.setVisibility(View.GONE);
												if(isFansList){
													tv_nodata.setText("暂无粉丝");
												}else{
													tv_nodata.setText("暂无关注的人");
												}
											}else{
												
												lv_data.setVisibility(View.VISIBLE);
												tv_nodata.setVisibility(View.GONE);
												lv_data.setPullLoadEnable(true);
											}
										}
										
										if(appendPending){
											more_list_fans_.addAll(list_fans);
											attentionAdapter.setList(more_list_fans_);
											attentionAdapter.setType(choosePager);
											attentionAdapter.notifyDataSetChanged();
											closeRefresh();
											dialog.dismiss();
											appendPending=false;
										}
										if(dialog!=null&&dialog.isShowing()){
											dialog.dismiss();
										}
										
										
									}
								});
							} else {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										
										dialog.dismiss();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Undoes onLoadMore's increment, so the next load-more asks for the
							// same page again. For example, failing page 3 drops back to 2, and
							// the next pull asks for 3 again.
							if(mPage_Dynamic>1){
								mPage_Dynamic--;
							}
							ToolToast.showShort("网络异常");
						} finally {
							// Also runs when status is not "1", so the list's indicators stop on
							// every reply.
							closeRefresh();
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						if(seq!=requestSeq){
							return;
						}
						if(mPage_Dynamic>1){
							mPage_Dynamic--;
						}
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								closeRefresh();
								ToolToast.showShort("网络异常");
								dialog.dismiss();
							}
						});
					}
				});
	}
	
	
	/**
	 * 停止刷新
	 */
	public void closeRefresh() {

		lv_data.stopLoadMore();
		lv_data.stopRefresh();
	}


	@Override
	public void onRefresh() {
		// Restarts at page 1 with a fresh accumulator, so the reply replaces the shown rows
		// instead of adding to them.
		mPage_Dynamic=1;
		appendPending=true;
		more_list_fans_=new ArrayList<AttentionInfo>();
		if(isFansList){
			choosePager=1;
			showFans(uid, choosePager);
		}else{
			choosePager=2;
			showFans(uid, choosePager);
		}
	}


	@Override
	public void onLoadMore() {
				// Example: after page 1 this asks for page 2; a failed reply lowers it back to 1.
				mPage_Dynamic=mPage_Dynamic+1;
				appendPending=true;
				if(isFansList){
					choosePager=1;
					showFans(uid, choosePager);
				}else{
					choosePager=2;
					showFans(uid, choosePager);
				}
	}

}
