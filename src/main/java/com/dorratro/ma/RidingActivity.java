/*
 * Lists activity areas of one type near the current region and lets the user pick one. onCreate
 * wires the list to SearchActivity's SceneryAdapter and calls showArea once, and the response
 * becomes the adapter's four-string rows. Picking a row calls SearchActivity.chooseScenery, which
 * updates the shared region and closes this page.
 */
package com.dorratro.ma;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.ShortScenery;
import com.dorratro.ma.utils.TitleBarControl;
import com.dorratro.ma.view.CustomProgressDialogs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.http.HttpUtil;

import org.json.JSONObject;

/**
 * 骑行、烧烤、露营、水上运动的景区（extra "title" 标题，"type" 1–4）：按 api/basis/SpotArea 列出当前地区附近的
 * 这类景区；点一个景区，首页按它的 code 列出商品。
 */
public class RidingActivity extends Activity {

	/**
	 * Uses SearchActivity's row shape {name, address, code, thumb}, so both screens can pass rows
	 * to chooseScenery.
	 */
	private SearchActivity.SceneryAdapter adapter;
	private TextView tv_nodata;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_riding);
		TitleBarControl.init(this, getIntent().getStringExtra("title"), "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ListView lv_area = (ListView) findViewById(R.id.lv_area);
		adapter = new SearchActivity.SceneryAdapter(this);
		lv_area.setAdapter(adapter);
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchActivity.chooseScenery(RidingActivity.this, (String[]) adapter.getItem(position));
			}
		});
		// The type extra is passed through as a string, so a missing extra puts null into the
		// request map.
		showArea(getIntent().getStringExtra("type"));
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

	private void showArea(String type) {
		CustomProgressDialogs.startDialogs(this, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		// With no current region, the request sends an empty code instead of null.
		map.put("code", GloData.getCurrentCode() == null ? "" : GloData.getCurrentCode());
		HttpUtil.start(URLDefind.SPORT_AREA, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String dataStr) {
				final List<String[]> rows = new ArrayList<String[]>();
				try {
					JSONObject jsonObject = new JSONObject(dataStr);
					if (jsonObject.getString("retcode").equals("0")) {
						List<ShortScenery> list = new Gson().fromJson(jsonObject.getString("list"),
								new TypeToken<List<ShortScenery>>() {
								}.getType());
						for (ShortScenery s : list) {
							// A null address becomes empty, and the distance is appended after two
							// spaces. For example, address "A" with distance "2.1km" gives "A
							// 2.1km"; with no address the text starts with the spaces.
							String address = s.address == null ? "" : s.address;
							if (s.distance != null) {
								address = address + "  " + s.distance;
							}
							rows.add(new String[] { s.name, address, s.code, s.thumb });
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
						adapter.setList(rows);
						// Only this path toggles the no-data text; a network error leaves the list
						// and the text as they were.
						tv_nodata.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
						Toast.makeText(RidingActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
}
