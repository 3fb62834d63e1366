/*
 * Lets the user pick a region in two ways: from a fixed grid of twelve city names, or from a grid
 * of up to nine hot searches fetched from the server when init runs. Choosing a fixed city hands
 * the name back to the calling screen as an activity result. Choosing a hot search opens
 * SelectCoverActivity with that entry's keywords. Both choices close this screen. The fetch fills
 * selectHotList in the network callback, then posts the adapter creation through mhandler, so the
 * second grid gets an adapter only after a response with status "1".
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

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
import ma.dorratro.account.adapter.HotCityAdapter;
import ma.dorratro.account.adapter.SelectHotCityAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.SelectHot;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.MyGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotCityActivity extends BaseActivity implements View.OnClickListener{

	
	/**
	 * Created along with the activity on the main thread, so runnables posted to it run where the
	 * grid views may be touched.
	 */
	private Handler mhandler = new Handler();
	private MyGridView place_list;
	private MyGridView place_list_select;
	private String szImei;
	

	/**
	 * Filled by the network callback and read by the second grid's click listener; positions match
	 * because the adapter is built from this same list.
	 */
	private List<SelectHot>selectHotList = new ArrayList<>();
	private List<String>list;



	@Override
	public int bindLayout() {
		return R.layout.activity_hot_city;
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
		TitleUtils.init(this, "地区选择", "", false, true,false,false);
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
		place_list = (MyGridView)findViewById(R.id.place_list);
		place_list_select = (MyGridView)findViewById(R.id.place_list_select);
		
		TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		// Used as the uid in initDate only when no user uid is stored.
		szImei = TelephonyMgr.getDeviceId(); 
		
		list = new ArrayList<String>();
		list.add("北京");
		list.add("福州");
		list.add("济南");
		list.add("上海");
		list.add("泰安");
		list.add("苏州");
		list.add("杭州");
		list.add("重庆");
		list.add("西塘");
		list.add("黄山");
		list.add("三亚");
		list.add("桂林");
		
		// Positions in place_list map straight to indexes of list, which the click listener relies
		// on.
		HotCityAdapter hotCityAdapter = new HotCityAdapter(list, this);
		place_list.setAdapter(hotCityAdapter);
		
		// szImei must already be set here because initDate may send it as the uid.
		initDate();
		
		place_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The Intent only carries the chosen name back through setResult; naming
				// TravelActivity does not start it, the caller receives it as the result.
				Intent intent = new Intent(HotCityActivity.this, TravelActivity.class);
				intent.putExtra("hotcity", list.get(position).toString());
				setResult(RESULT_OK, intent);
				HotCityActivity.this.finish();
				
			}
		});
		
		place_list_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Unlike the city grid, this starts a new screen instead of returning a result.
				Intent intent = new Intent(HotCityActivity.this, SelectCoverActivity.class);
				intent.putExtra("select_details", selectHotList.get(position).getKeywords());
				startActivity(intent);
				HotCityActivity.this.finish();
			}
		});
		
	}


	@SuppressLint("InlinedApi")
	@Override
	public void doBusiness(Context mContext) {
		// On API 19 and above the status bar is made translucent; older versions keep the default
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
			Window window = getWindow();  
			window.setFlags (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} 
	}
	private void initDate() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		// A logged-in user's uid wins; otherwise the device ID identifies the requester.
		if(TextUtils.isEmpty(GloData.getUser_uid())){
			map.put("uid", szImei);
		}else {
			map.put("uid", GloData.getUser_uid());
		}
		map.put("function", "getPerSearch");
		HttpUtil.start("http://newapi.travelapp.example/getFunction", map, new Response.Listener<String>() {
			private JSONArray jsonContent;

			@Override
			public void onResponse(String s) {
				try {
					JSONObject object = new JSONObject(s);
					String status = object.getString("status");
					if (status.equals("1")) {
						String content = object.getString("content");
						// An empty string or the literal text "null" means no hot searches; the
						// adapter is still set below, on an empty list.
						if (!TextUtils.isEmpty(content)&&!content.equals("null")) {
							jsonContent = new JSONArray(content);	
							// show at most nine hot searches
							if(jsonContent.length()>9){
								for(int i =0; i<9; i++){
									Gson gson = new Gson();
									Type type = new TypeToken<SelectHot>(){}.getType();
									// Each array element is read back as a JSON string and mapped
									// onto SelectHot by Gson.
									SelectHot hots = gson.fromJson(jsonContent.getString(i), type);
									selectHotList.add(hots);
								}
							}else{
								for(int i =0; i<jsonContent.length();i++){
									Gson gson = new Gson();
									Type type = new TypeToken<SelectHot>(){}.getType();
									SelectHot hots = gson.fromJson(jsonContent.getString(i), type);
									selectHotList.add(hots);
								}
							}
						} 
						// The adapter is created on the main thread and only after the list is
						// fully filled, so the grid never sees a half-built list.
						mhandler.post(new Runnable() {
							
							@Override
							public void run() {
								SelectHotCityAdapter selectHotCityAdapter = new SelectHotCityAdapter(selectHotList, HotCityActivity.this);
								place_list_select.setAdapter(selectHotCityAdapter);
							}
						});
					}
				} catch (JSONException e) {
					// A parse failure keeps any items already added to selectHotList but never
					// sets the second grid's adapter.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			// Network errors are ignored, so the second grid stays without an adapter.
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
	}
	
	
	
	
	@Override
	public void resume() {		
	}

	@Override
	public void destroy() {		
	}
	
	/**
	 * No view id has a case, so every click falls through to default and does nothing.
	 */
	@Override
	public void onClick(View v) {				
		switch (v.getId()) {
		default:
			break;
		}
	}

	
}
