/*
 * Resets a password using the registration form layout, relabelled for a new password. It has no
 * request code of its own. The code button and the submit button both call RegisterActivity's
 * static sendCode and submit, passing this activity and its Handler so toasts and closing apply to
 * this page.
 */
package com.dorratro.ma;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.utils.TitleBarControl;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;

/**
 * 找回密码：手机号取验证码，填验证码和新密码后重置（api/public/resetPassword），成功后回到登录页。
 */
public class ResetPassWordActivity extends Activity implements View.OnClickListener {

	private EditText et_phone;
	private EditText et_code;
	private EditText et_password;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_account_form);
		TitleBarControl.init(this, "找回密码", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		// The layout is shared, so only this hint and the button text tell the two screens apart.
		et_password.setHint("请输入新密码");
		Button btn_code = (Button) findViewById(R.id.btn_code);
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setText("重置密码");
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
			if (et_phone.getText().toString().length() < 11) {
				Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_LONG).show();
				return;
			}
			RegisterActivity.sendCode(this, et_phone.getText().toString(), mHandler);
			break;
		case R.id.btn_submit:
			// Same checks as registration: at least 11 characters for the phone, a non-empty code,
			// and at least 6 characters for the password.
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
				// With closeOnSuccess true, a "0" retcode shows the toast and finishes this page.
				// Otherwise the server's msg is shown and the form stays filled.
				RegisterActivity.submit(this, URLDefind.RESETPASSWORD, map, "密码已重置", true, mHandler);
			}
			break;
		}
	}
}
