/*
 * Searches guide entries by a keyword taken from the launching intent and shows them in a paged
 * list that supports pull-to-refresh and load-more. initDate sends the app key, keyword, page
 * number, page size and a user id, then parses the response's "list" array into Cover objects in
 * pageItems. It posts updateUI to the main-thread handler, which picks between the empty view and
 * the list and appends the page into allItems, the list the adapter shows. onRefresh restarts at
 * page 1 with a new allItems, onLoadMore asks for the next page, and a failed request steps the
 * page number back.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import ma.dorratro.account.adapter.SelectCoverAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.Cover;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectTravelActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	private LinearLayout click_address;
	private TextView tv_content;
	private LinearLayout comeback;
	private LinearLayout ll_nodata;
	private EditText select_city;
	private String select_details;
	private TextView tv_version;
	private TextView tv_tellPhone;
	private String szImei;
	/**
	 * Created with the activity on the main thread, so the response callbacks use it to run UI
	 * work there.
	 */
	private Handler mhandler = new Handler();
	private XListView listview_like; 
	/**
	 * Set true before each request and cleared once updateUI appends, so each request adds its
	 * page to allItems at most once.
	 */
	private boolean appendPending = true ;
	/**
	 * 1-based page number sent as "p": raised by onLoadMore, reset by onRefresh, and lowered again
	 * on failure while above 1.
	 */
	private int pagecount = 1;
	private int count = 10;
	/**
	 * Holds only the latest response's items and is cleared at the start of each request.
	 */
	private List<Cover> pageItems = new ArrayList<Cover>();
	/**
	 * Every page loaded since the last refresh, handed to the adapter. Refresh replaces it with a
	 * new list instead of clearing it.
	 */
	private List<Cover> allItems = new ArrayList<Cover>();
	private SelectCoverAdapter selectCoverAdapter;
	private DialogLoading jingDianDialog;

	@Override
	public int bindLayout() {
		return R.layout.activity_select_travel;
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
	public void initView(View view) {
		// The same extra is both the title text and the search keyword.
		select_details = getIntent().getStringExtra("select_details");
		init();
		initTitle();
	}

	private void initTitle() {
		TextView textview =(TextView) findViewById(R.id.title_text);
		textview.setVisibility(View.GONE);
		final TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		szImei = TelephonyMgr.getDeviceId();
		select_details = getIntent().getStringExtra("select_details");
		TitleUtils.init(this,select_details,"",false,true,false,false);
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  
				finish();
				overridePendingTransition(0, R.anim.out_to_right); 
			}
		});
		init();
	}

	private void init() {
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		listview_like = (XListView) findViewById(R.id.listview_like);
		listview_like.setPullLoadEnable(true);
		listview_like.setPullRefreshEnable(true);
		listview_like.setXListViewListener(this);
		selectCoverAdapter = new SelectCoverAdapter(this);
		listview_like.setAdapter(selectCoverAdapter);
	} 

	@SuppressLint("InlinedApi")
	@Override
	public void doBusiness(Context mContext) {
		// The translucent status flag exists only from API 19, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();     
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initDate();
	}

	private void initDate() {
		// Clearing first keeps the previous page's items out of the next updateUI call.
		if(pageItems != null && pageItems.size()>0){
			pageItems.clear();
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("keywords",select_details);
		map.put("p",pagecount+"");
		map.put("pcount",count + "");
		// A logged-in user's uid is sent when set, otherwise the device id read in initTitle.
		if (TextUtils.isEmpty(GloData.getUser_uid())) {
			map.put("uid", szImei);
		} else {
			map.put("uid", GloData.getUser_uid());
		}

		HttpUtil.start("http://api.travelapp.example/searchGuide",map,
				new Response.Listener<String>() {
			private JSONArray jsonContent;

			@Override
			public void onResponse(String s) {
				try {
					JSONObject obj = new JSONObject(s);
					String status = obj.getString("status");
					// Only status "1" is parsed. Any other status skips to the posted block that
					// dismisses the dialog and stops the list indicators.
					if (status.equals("1")) {
						String content = obj.getString("content");
						JSONObject objs = new JSONObject(content);
						String list = objs.getString("list");
						// An empty or literal "null" list shows a toast. updateUI is still posted
						// below with an empty pageItems, which drives the empty or end-of-data
						// handling.
						if (!TextUtils.isEmpty(list) && !list.equals("null")) {
							jsonContent = new JSONArray(list);
							for(int i= 0; i < jsonContent.length();i++){
								Gson gs = new Gson();
								java.lang.reflect.Type listtype = new TypeToken<Cover>(){}.getType();
								// Each array element is parsed on its own, so every entry becomes
								// one Cover.
								Cover info = (Cover) gs.fromJson(jsonContent.getString(i), listtype);
								pageItems.add(info);
							}
						}else{
							mhandler.post(new Runnable() {
								@Override
								public void run() {
									closeRefresh();
									if(jingDianDialog !=null && jingDianDialog.isShowing()){
										jingDianDialog.dismiss();
									}
									Toast.makeText(SelectTravelActivity.this, "暂无更多数据!",Toast.LENGTH_SHORT).show();
								} 
							});
						} 
						
						
						
						// updateUI changes views, so it is posted to the main thread and not run
						// inside the response callback.
						mhandler.post(new Runnable() {
							@Override
							public void run() {
								updateUI(pageItems);
							} 
						});

						if(jingDianDialog !=null && jingDianDialog.isShowing()){
							jingDianDialog.dismiss();
						}
						closeRefresh();

					}
					mhandler.post(new Runnable() {
						@Override
						public void run() { 
							if(jingDianDialog !=null && jingDianDialog.isShowing()){
								jingDianDialog.dismiss();
							}
							closeRefresh();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					// Stepping back lets the next load-more ask for the same page again. For
					// example, if page 3 fails, pagecount becomes 2 and the next onLoadMore asks
					// for 3 again.
					if (pagecount > 1) {
						pagecount--;
					}
					if(jingDianDialog !=null && jingDianDialog.isShowing()){
						jingDianDialog.dismiss();
					}
					closeRefresh();
				}
			}
		}, 
		new Response.ErrorListener(){
			@Override
			public void onErrorResponse( final VolleyError error) {
				// A network error rolls the page back in the same way. Page 1 is never lowered
				// below 1.
				if (pagecount > 1) {
					pagecount--;
				}
				mhandler.post(new Runnable() { 
					@Override
					public void run() {
						if(jingDianDialog !=null && jingDianDialog.isShowing()){
							jingDianDialog.dismiss();
							System.out.println("-------------"+error.toString());
						}
						closeRefresh();
					}
				});

			}
		});
	}

	/**
	 * On a later page, an empty list shows a toast, turns off load-more and returns without
	 * touching allItems. On page 1 it switches between the no-data view and the list.
	 */
	private void updateUI(List<Cover> list) {
		if(pagecount > 1){
			if(list == null || list.size() == 0){
				Toast.makeText(SelectTravelActivity.this, "没有更多评论了!",Toast.LENGTH_SHORT).show();
				closeRefresh();
				if(jingDianDialog !=null && jingDianDialog.isShowing()){
					jingDianDialog.dismiss();
				}
				listview_like.setPullLoadEnable(false);
				return;
			}
		}else{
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

		// For example, two full pages of count 10 leave allItems with 20 entries shown by the
		// adapter.
		if(appendPending){
			if(list != null){
				allItems.addAll(list);
			}
			selectCoverAdapter.setList(allItems);
			selectCoverAdapter.notifyDataSetChanged();
			if(jingDianDialog !=null && jingDianDialog.isShowing()){jingDianDialog.dismiss();}
			appendPending = false ;
			closeRefresh(); 
		}
	}

	@Override
	public void resume() { 

	}

	@Override
	public void destroy() {

	}

	/**
	 * Called after both refresh and load-more, so it stops both indicators whichever one is
	 * running.
	 */
	public void closeRefresh() {
		listview_like.stopLoadMore();
		listview_like.stopRefresh();
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

	@Override
	public void onRefresh() {
		pagecount = 1;
		// A new list is made instead of clearing, so the adapter keeps its old list until the next
		// setList.
		allItems = new ArrayList<Cover>();
		appendPending = true;
		initDate();
	}

	@Override
	public void onLoadMore() {
		pagecount ++;
		appendPending = true;
		initDate();
	} 
}
