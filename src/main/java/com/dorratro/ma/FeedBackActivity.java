/*
 * Collects free-text feedback and checks that it is not blank. It then posts the text, adding the
 * logged-in user's token and uid to the query string. The request callbacks send all UI work back
 * through mHandler, so the progress dialog opened in submit is closed on every outcome. Only a "0"
 * retcode closes the page.
 */
package com.dorratro.ma;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.utils.TitleBarControl;
import com.dorratro.ma.view.CustomProgressDialogs;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：登录用户把填写的意见提交到 api/basis/backSave，成功后关闭。
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {

	private EditText et_content;
	/**
	 * Created with the activity on the UI thread, so the runnables posted to it update views and
	 * show toasts on that thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_feedback);
		TitleBarControl.init(this, "意见反馈", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_submit).setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_submit:
			// The blank check trims, so "   " is rejected, but submit sends the untrimmed text.
			if (et_content.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请输入您的意见", Toast.LENGTH_LONG).show();
			} else {
				submit();
			}
			break;
		}
	}

	private void submit() {
		CustomProgressDialogs.startDialogs(this, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", et_content.getText().toString());
		// Expects GloData.getLoginInfo() to already hold a logged-in user with a token and uid.
		HttpUtil.start(URLDefind.FEEDBACK + "&token=" + GloData.getLoginInfo().getToken() + "&uid="
				+ GloData.getLoginInfo().getUser().getUid(), map, new Response.Listener<String>() {
			@Override
			public void onResponse(String dataStr) {
				String text;
				boolean ok = false;
				try {
					JSONObject jsonObject = new JSONObject(dataStr);
					// getString throws JSONException when retcode is missing, and the catch then
					// shows the network error text. A missing msg yields an empty string from
					// optString, so the toast is blank.
					ok = jsonObject.getString("retcode").equals("0");
					text = ok ? "提交成功，感谢您的反馈" : jsonObject.optString("msg");
				} catch (JSONException e) {
					text = "网络异常";
				}
				final String msg = text;
				// Copied into finals so the anonymous Runnable can capture them.
				final boolean close = ok;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
						Toast.makeText(FeedBackActivity.this, msg, Toast.LENGTH_LONG).show();
						if (close) {
							finish();
						}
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
						Toast.makeText(FeedBackActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
}
