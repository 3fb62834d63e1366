/*
 * Lets the logged-in user change the password. change, which takes a View, checks that both fields
 * are filled and then calls changePassWord. changePassWord sends the old password and the new one
 * twice, as newpw and newpwc, with the token and uid in the URL. The reply arrives as a string and
 * is parsed as JSON: retcode "0" shows a success toast and closes the screen, and any other code
 * shows the server's msg. A parse failure or a network error shows the network toast, and the
 * progress dialog is closed afterwards in both cases.
 */
package com.dorratro.ma;

import android.annotation.SuppressLint;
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
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.utils.TitleBarControl;
import com.dorratro.ma.view.CustomProgressDialogs;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PassWordManagerActivity extends Activity implements View.OnClickListener {
	private EditText et_old;
	private EditText et_new;
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_word_manager);
		TitleBarControl.init(this, "修改密码", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(this);
		et_old = (EditText) findViewById(R.id.et_old);
		et_new = (EditText) findViewById(R.id.et_new);
	}
	@SuppressLint("NewApi")
	public void change(View view){
		// The old field is checked first, so with both empty only the old-password prompt shows;
		// only emptiness is checked.
		if(et_old.getText().toString().isEmpty()){
			Toast.makeText(this, "请输入旧密码", Toast.LENGTH_LONG).show();
		}else if(et_new.getText().toString().isEmpty()){
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_LONG).show();
		}else{
			changePassWord();
		}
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
	private void changePassWord(){
		CustomProgressDialogs.startDialogs(this, null);
		Map<String,String> map=new HashMap<String,String>();
		map.put("oldpw", et_old.getText().toString());
		map.put("newpw", et_new.getText().toString());
		// newpwc is filled from the same et_new text as newpw, so the two values sent are always
		// equal.
		map.put("newpwc", et_new.getText().toString());
		// HttpUtil.start hands back the raw body as a String, so it is parsed into a JSONObject
		// below; login info must be set, since it is dereferenced for the URL.
		HttpUtil.start(URLDefind.CHANGE_PASSWORD+"&token="+GloData.getLoginInfo().getToken()+"&uid="+GloData.getLoginInfo().getUser().getUid(), map, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataStr) {
            	try {
					JSONObject jsonObject=new JSONObject(dataStr);
					if(jsonObject.getString("retcode").equals("0")){
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(PassWordManagerActivity.this, "修改成功", Toast.LENGTH_LONG).show();
								// finish is posted together with the toast, so the success message
								// shows as the screen closes.
								finish();
							}
						});
					}else{
						final String msg = jsonObject.getString("msg");
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(PassWordManagerActivity.this, msg, Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (JSONException e) {
					// A body that is not valid JSON, or one missing retcode, ends up here and is
					// reported with the same network toast as a failed request.
					e.printStackTrace();
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(PassWordManagerActivity.this, "网络异常", Toast.LENGTH_LONG).show();
						}
					});
				}finally{
					// Closes the dialog after either outcome of parsing, including the non-zero
					// retcode branch.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							CustomProgressDialogs.stopDialogs();
						}
					});
				}
            }
        }, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(PassWordManagerActivity.this, "网络异常", Toast.LENGTH_LONG).show();
						CustomProgressDialogs.stopDialogs();
					}
					}
				);
			}
        	
        });
	}
	@Override
	public void onClick(View view) {
		// Only the title bar's back view is registered with this listener, and it closes the
		// screen.
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	
}
