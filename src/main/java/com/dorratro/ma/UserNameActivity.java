/*
 * Lets the signed-in user edit their nickname and save it to the server. onCreate fills the field
 * from the login info cached in GloData. The title bar's right button checks the field and calls
 * sava. On success the response callback updates the cached nickname and closes the screen.
 * Callbacks post their UI work through mHandler, and the progress dialog opened before the request
 * is closed on the success, failure and network-error paths alike.
 */
package com.dorratro.ma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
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

public class UserNameActivity extends Activity implements View.OnClickListener {
	private EditText et_username;
	/**
	 * Created as a field while the activity is built on the main thread, so every runnable posted
	 * to it runs on that thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_name);
		TitleBarControl.init(this, "用户名", "", true, true, true);
		// Back and the right-hand save button share this activity as listener; onClick tells them
		// apart by view id.
		TitleBarControl.getBack().setOnClickListener(this);
		TitleBarControl.getRight().setText("保存");
		TitleBarControl.getRight().setOnClickListener(this);

		TitleBarControl.getRight().setTextColor(Color.rgb(46, 189, 89));

		et_username = (EditText) findViewById(R.id.et_username);
		// A non-empty cached nickname is placed in the field as editable text; a null or empty one
		// leaves the field blank with only a hint.
		if (GloData.getLoginInfo().getUser().getNickname() != null
				&& !GloData.getLoginInfo().getUser().getNickname().equals("")) {

			et_username.setText(GloData.getLoginInfo().getUser().getNickname()
					+ "");
		} else {
			et_username.setHint("请输入您的个性昵称吧");
		}
	}

	@Override
	protected void onResume() {
		// Paired with the onPause call below so the analytics agent can measure each visit to this
		// screen.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.right:
			// Only a zero-length string is rejected; a name made of spaces passes and is sent
			// unchanged.
			if (et_username.getText().toString().isEmpty()) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_LONG).show();
			} else {
				sava();
			}
			break;
		default:
			break;
		}
	}

	private void sava() {
		// Closed in the finally block of the response listener or in the error listener, whichever
		// runs.
		CustomProgressDialogs.startDialogs(this, null);
		Map<String, String> map = new HashMap<>();
		map.put("nickname", et_username.getText().toString());
		// The token and uid travel in the query string, while the new nickname travels in the
		// request map.
		HttpUtil.start(
				URLDefind.NIKENAME + "&token="
						+ GloData.getLoginInfo().getToken() + "&uid="
						+ GloData.getLoginInfo().getUser().getUid(), map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String dataStr) {
						String msg;
						try {
							JSONObject jsonObject = new JSONObject(dataStr);
							final String retcode = jsonObject
									.getString("retcode");
							msg = jsonObject.getString("msg");
							// Only retcode "0" counts as success; any other code shows the
							// server's msg text to the user.
							if (retcode.equals("0")) {
								// The cached value is read from the field again when the response
								// arrives, not taken from the map that was sent.
								GloData.getLoginInfo()
										.getUser()
										.setNickname(
												et_username.getText()
														.toString());
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												UserNameActivity.this, "修改成功",
												Toast.LENGTH_LONG).show();
										finish();
									}
								});
							} else {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												UserNameActivity.this, msg, Toast.LENGTH_LONG)
												.show();
									}
								});
							}

						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											UserNameActivity.this, "修改失败", Toast.LENGTH_LONG)
											.show();
								}
							});
						} finally {
							// Runs after success, a non-zero retcode and a parse failure alike. If
							// "retcode" or "msg" is missing, a failure toast appears and the
							// dialog still closes.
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
								Toast.makeText(UserNameActivity.this, "网络异常", Toast.LENGTH_LONG)
										.show();
								CustomProgressDialogs.stopDialogs();
							}
						});
					}
				});
	}
}
