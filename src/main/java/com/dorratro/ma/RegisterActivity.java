/*
 * Registers a phone account in two steps: request a code, then submit phone, code and password.
 * The static sendCode and submit hold the shared request logic, and ResetPassWordActivity calls
 * them too. Both take the calling activity and its Handler, so toasts and finish apply to the
 * caller. onClick validates the input before any request is made.
 */
package com.dorratro.ma;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorratro.ma.defind.URLDefind;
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
 * 注册：手机号取验证码（api/public/sendCode），填验证码和密码后注册（api/public/register），成功后回到登录页。
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private EditText et_phone;
	private EditText et_code;
	private EditText et_password;
	/**
	 * Built on the UI thread with the activity; submit posts its UI updates to it.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_account_form);
		TitleBarControl.init(this, "注册", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		Button btn_code = (Button) findViewById(R.id.btn_code);
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setText("注册");
		btn_code.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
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
		case R.id.btn_code:
			// Only length is checked: "1234567890" (10 characters) is refused, while any 11 or
			// more characters pass, digits or not.
			if (et_phone.getText().toString().length() < 11) {
				Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_LONG).show();
				return;
			}
			sendCode(this, et_phone.getText().toString(), mHandler);
			break;
		case R.id.btn_submit:
			if (et_phone.getText().toString().length() < 11) {
				Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_LONG).show();
			} else if (et_code.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
			} else if (et_password.getText().toString().length() < 6) {
				Toast.makeText(this, "请输入有效的密码", Toast.LENGTH_LONG).show();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", et_phone.getText().toString());
				map.put("code", et_code.getText().toString());
				map.put("password", et_password.getText().toString());
				// Only registration sends client; the reset form leaves it out.
				map.put("client", "android");
				submit(this, URLDefind.REGISTER, map, "注册成功", true, mHandler);
			}
			break;
		}
	}

	/**
	 * 向手机号发送验证码，注册和找回密码共用
	 */
	static void sendCode(final Activity activity, String phone, final Handler handler) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		// closeOnSuccess is false so the page stays open for the user to type the code.
		submit(activity, URLDefind.VERCORDE, map, "验证码已发送", false, handler);
	}

	/**
	 * 提交表单；retcode 为 "0" 时提示 okText（closeOnSuccess 时再关闭页面），否则提示服务器的 msg
	 */
	static void submit(final Activity activity, String url, Map<String, String> map,
			final String okText, final boolean closeOnSuccess, final Handler handler) {
		// Both callbacks close the dialog opened here, so every outcome dismisses it.
		CustomProgressDialogs.startDialogs(activity, null);
		HttpUtil.start(url, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String dataStr) {
				String text;
				boolean ok = false;
				try {
					JSONObject jsonObject = new JSONObject(dataStr);
					// A missing retcode throws and is reported with the network error text, the
					// same as unparseable JSON. A missing msg gives an empty toast.
					ok = jsonObject.getString("retcode").equals("0");
					text = ok ? okText : jsonObject.optString("msg");
				} catch (JSONException e) {
					text = "网络异常";
				}
				final String msg = text;
				// Closing needs both a "0" retcode and a request from the caller, so a successful
				// sendCode never closes the page.
				final boolean close = ok && closeOnSuccess;
				// The caller's Handler must be bound to the UI thread, because the toast and
				// finish run through it.
				handler.post(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
						Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
						if (close) {
							activity.finish();
						}
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
						Toast.makeText(activity, "网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
}
