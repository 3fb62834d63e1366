/*
 * Lets the user pick a city and hands the choice back in one of two ways. The city can be the
 * located city shown at the top, or one from a grid of hot cities. When started with the isChange
 * extra, the choice goes back to the caller as result code 300 with "code" and "name" extras.
 * Otherwise it is posted as a FragmentStatus event on the default EventBus and written into
 * GloData's current code and selected address. The grid uses the hot-city list cached in GloData
 * when there is one, and otherwise fetches it from the server, adding a placeholder entry with
 * code "0" that clicks ignore.
 */
package com.dorratro.ma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorratro.ma.adapter.CityAdapter;
import com.dorratro.ma.entity.Citys;
import com.dorratro.ma.entity.FragmentStatus;
import com.dorratro.ma.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.utils.TitleBarControl;
import com.dorratro.ma.view.CustomProgressDialogs;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import ma.dorratro.account.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAdrActivity extends  Activity implements View.OnClickListener{

	private TextView tv_currentCity;
	private GridView gv_city;
	private CityAdapter adapter;
	/**
	 * Created along with the activity on the main thread, so its posts run there; the network
	 * callbacks use it to update views and dialogs.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Read from the isChange extra; it decides between returning a result to the caller and
	 * publishing the choice through EventBus and GloData.
	 */
	private boolean isChange=false;
	private String[] citys = {"北京","上海","广州","重庆","合肥","河北","海口","南京","青岛","三亚","深圳","无锡","厦门","开通中..."};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_adr);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		TitleBarControl.init(ChooseAdrActivity.this, "选择地区", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(this);
		isChange=getIntent().getBooleanExtra("isChange", false);
		gv_city = (GridView) findViewById(R.id.gv_city);
		tv_currentCity = (TextView) findViewById(R.id.tv_currentCity);
		adapter = new CityAdapter(ChooseAdrActivity.this);
		gv_city.setAdapter(adapter);
		// GloData's location string is null when location has failed, so the label falls back to
		// the failure text.
		if (GloData.getLocationStr()!=null) {
			tv_currentCity.setText(GloData.getLocationStr());
		}else{
			tv_currentCity.setText("定位失败");
		}
		tv_currentCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking the located city does nothing until GloData holds a location code.
				if (GloData.getDingweiCode()!=null) {
					if (GloData.getDingweiCode()!=null) {
						if (isChange) {
							Intent intent=new Intent();
							intent.putExtra("code", GloData.getDingweiCode());
							intent.putExtra("name", GloData.getLocationStr());
							setResult(300, intent);
							finish();
						}else{
							// The event carries the key "code" with the located code and name, and
							// GloData is updated as well so later readers see the same selection.
							EventBus.getDefault().post(new FragmentStatus("code", GloData.getDingweiCode() ,GloData.getLocationStr()));
							GloData.setCurrentCode(GloData.getDingweiCode());
							GloData.setSelectAdr(GloData.getLocationStr());
							finish(); 
						}
					}else
					Toast.makeText(ChooseAdrActivity.this, "定位失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// A cached hot-city list is shown as it is and no request is made; only a missing cache
		// triggers showHostCitys.
		if (GloData.getHotCitys()!=null) {
			adapter.setList(GloData.getHotCitys());
			adapter.notifyDataSetChanged();
		}else{
			showHostCitys();
		}
		gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Citys city=(Citys) adapter.getItem(position);
				// code "0" marks the "opening soon" placeholder entry
				if (!city.code.equals("0")) {
					System.out.println(city.code+"====================");
					if (isChange) {
						Intent intent=new Intent();
						intent.putExtra("code", city.code);
						intent.putExtra("name", city.names);
						setResult(300, intent);
  						
					}else{
						EventBus.getDefault().post(new FragmentStatus("code", city.code ,city.names));
						GloData.setCurrentCode(city.code);
						GloData.setSelectAdr(city.names);
					}
  					// finish runs in both branches, so in the isChange case it delivers the result
  					// set above to the caller.
  					finish();
				}
			}
		});
	}
	@Override
	protected void onResume() {
		// Reports the page to the analytics agent; onPause below makes the matching pause call.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Shows a progress dialog, posts obj=area.hot to the hot-city endpoint and fills the grid from
	 * the reply's list field when retcode is "0". The dialog is stopped in the finally block
	 * whatever the parse outcome, and in the error listener on network failure. A non-zero retcode
	 * leaves the grid unchanged without any message, and the fetched list is not stored in
	 * GloData.
	 */
	private void showHostCitys(){
		CustomProgressDialogs.startDialogs(ChooseAdrActivity.this, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("obj", "area.hot");
		HttpUtil.start("http://app.example/index.php?r=api/basis/hotCity&return=json", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					String retcode = jo.getString("retcode");
					if (retcode.equals("0")) {
						Gson gson = new Gson();
						TypeToken<LinkedList<Citys>> token = new TypeToken<LinkedList<Citys>>() {};
						// getString returns the JSON text of the list field, which Gson parses
						// into a LinkedList so that addLast can append the placeholder.
						final LinkedList<Citys> list = gson.fromJson(jo.getString("list"), token.getType());
						// The placeholder carries code "0", the value the grid's click handler
						// skips.
						list.addLast(new Citys("开通中...", "0"));
						// Adapter changes are posted to the main thread through mHandler.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								adapter.setList(list);
								adapter.notifyDataSetChanged();
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							CustomProgressDialogs.stopDialogs();
						}
					});
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(ChooseAdrActivity.this, "网络异常", Toast.LENGTH_LONG).show();
						CustomProgressDialogs.stopDialogs();
					}
				});
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Only the title bar's back button is registered with this listener.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
