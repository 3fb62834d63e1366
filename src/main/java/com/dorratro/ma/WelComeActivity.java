/*
 * Splash screen that starts several loads into GloData and opens MainActivity when its entrance
 * animation ends. onCreate stores the device's ANDROID_ID, starts location through ToolNetwork,
 * and fires three requests for hot searches, hot cities and activity goods. None of these requests
 * is awaited, so MainActivity can open before any of them answers, and the matching GloData values
 * may still be unset at that point. Each response is stored only when its retcode is "0". A
 * JSONException is printed and otherwise ignored.
 */
package com.dorratro.ma;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorratro.ma.entity.Citys;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.SearchInfo;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.utils.ToolNetwork;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WelComeActivity extends InstrumentedActivity {

	private ImageView rl_pic;
	private ArrayList<String> mImageUrl = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wel_come);
		rl_pic = (ImageView) findViewById(R.id.rl_pic);
		// Only starts location lookup; nothing in this class waits for a location result.
		ToolNetwork.InitLocation(this);
		showUDID();
		showHotSearch();
		showHostCitys();
		showHuoDong();
		Animation welcomeAnimation = AnimationUtils.loadAnimation(this, R.anim.welcome);
		rl_pic.startAnimation(welcomeAnimation);
		welcomeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			// Finishing removes the splash screen from the back stack, so pressing Back in
			// MainActivity does not return here.
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(WelComeActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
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

	private void showHostCitys() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("obj", "area.hot");
		// Asks for hot cities with obj "area.hot"; every value in the map is sent as a string.
		HttpUtil.start("http://shop.example/index.php?r=api/basis/hotCity&return=json", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String dataStr) {
						try {
							JSONObject jsonObject = new JSONObject(dataStr);
							String retcode = jsonObject.getString("retcode");
							if (retcode.equals("0")) {
								Gson gson = new Gson();
								TypeToken<LinkedList<Citys>> token = new TypeToken<LinkedList<Citys>>() {
								};
								LinkedList<Citys> linkedList = gson.fromJson(
										jsonObject.getString("list"),
										token.getType());
								// A placeholder city with code "0" is appended after the server's
								// entries. For example, a server list of three cities is stored as
								// four, with the placeholder last.
								linkedList.addLast(new Citys("开通中...", "0"));
								GloData.setHotCitys(linkedList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					// Network errors are swallowed, so GloData keeps whatever hot-city list it
					// already had, possibly none.
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
	}

	private void showUDID() {
		// Read synchronously, so GloData holds the id before any of the requests in onCreate is
		// started.
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		GloData.setUdid(id);
	}

	private void showHotSearch() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("obj", "goods.scenery");
		// The count is sent as the string "9" along with obj.
		map.put("count", "9");
		HttpUtil.start("http://shop.example/index.php?r=api/basis/getConfig&return=json", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String dataStr) {
						try {
							JSONObject jsonObject = new JSONObject(dataStr);
							String retcode = jsonObject.getString("retcode");
							if (retcode.equals("0")) {
								Gson gson = new Gson();
								TypeToken<List<SearchInfo>> token = new TypeToken<List<SearchInfo>>() {
								};
								// The "list" field is a JSON string that Gson turns into
								// SearchInfo objects through the TypeToken's generic type.
								List<SearchInfo> list = gson.fromJson(
										jsonObject.getString("list"),
										token.getType());

								GloData.setSearchInfos(list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
	}

	private void showHuoDong() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("obj", "goods.ativityGoods");
		// Same endpoint as showHotSearch; the requests differ only in the obj value, and this one
		// sends no count.
		HttpUtil.start("http://shop.example/index.php?r=api/basis/getConfig&return=json", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String dataStr) {
						try {
							JSONObject jsonObject = new JSONObject(dataStr);
							String retcode = jsonObject.getString("retcode");
							if (retcode.equals("0")) {
								String data = jsonObject.getString("list");
								Gson gson = new Gson();
								TypeToken<List<String>> token = new TypeToken<List<String>>() {
								};
								// The list entries are kept as plain strings, so nothing checks
								// their format here.
								List<String> galist = gson.fromJson(data,
										token.getType());
								GloData.setAcitivityGoods(galist);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, null);
	}

}
