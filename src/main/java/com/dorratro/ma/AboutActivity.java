/*
 * Shows an "about" text fetched from the server in one TextView, with a progress dialog while the
 * request runs. onCreate binds the view through init() before showAbout() sends the request,
 * because the response callbacks write into tv_about. The request sends an "obj" parameter, with
 * the login token appended to the endpoint. Each callback path (success, non-zero retcode,
 * unparsable body, network error) ends by dismissing the dialog that showAbout() started.
 */
package com.dorratro.ma;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.utils.TitleBarControl;
import com.dorratro.ma.view.CustomProgressDialogs;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 * 
 */
public class AboutActivity extends Activity implements View.OnClickListener{
	/**
	 * 关于我们
	 */
	private TextView tv_about;
	/** 定义handler */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TitleBarControl.init(this, "关于我们", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(this);
		// init() has to run first, or a response callback would find tv_about still null.
		init();
		showAbout();
	}
	
	@Override
	protected void onResume() {
		// Analytics session start, paired with the onPause call below.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 关于我们
	 */
	private void showAbout() {
		CustomProgressDialogs.startDialogs(this, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("obj", "about.about");
		// The token is concatenated directly onto the endpoint constant, so this screen needs the
		// login info held in GloData to be set.
		HttpUtil.start(URLDefind.ABOUT_US+GloData.getLoginInfo().getToken(), map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String dataStr) {
						try {
							JSONObject jsonObject = new JSONObject(dataStr);
							String retcode = jsonObject.getString("retcode");
							// Only retcode "0" counts as success, and the "list" field then holds
							// the text to show. Any other code shows the retry message instead.
							if("0".equals(retcode)){
								final String text = jsonObject.getString("list");
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										tv_about.setText("\r\r\r\r\r\r\r\r"+text);
									}
								});
							}else{
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										tv_about.setText("\r请稍后再试");
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally{
							// The finally block posts the dismissal for success, error codes and
							// JSONException alike, so a malformed body still closes the dialog.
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
								Toast.makeText(AboutActivity.this, "网络异常", Toast.LENGTH_LONG).show();
								CustomProgressDialogs.stopDialogs();
							}
						});
					}
				});
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		tv_about = (TextView) findViewById(R.id.tv_about);
	}

	@Override
	public void onClick(View v) {
		// The title-bar back view is the only click target registered here, so any click closes
		// the screen.
		finish();
	}
}
