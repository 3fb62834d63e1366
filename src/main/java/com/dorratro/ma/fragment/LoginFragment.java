/*
 * Runs the phone-and-password login screen, or shows a quick-login panel, depending on the
 * "position" argument. onCreateViewLazy builds the view and picks the panel. onClick checks the
 * input, then either opens registration or password reset, or calls login. login posts the
 * credentials and, when retcode is "0", stores the parsed LoginInfo in GloData and the token in
 * URLDefind. It then calls sendRegisterId, which reads back that stored LoginInfo to report the
 * push registration id, and finishes the host activity.
 */
package com.dorratro.ma.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorratro.ma.RegisterActivity;
import com.dorratro.ma.ResetPassWordActivity;
import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.LoginInfo;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.view.CustomProgressDialogs;
import com.shizhefei.fragment.LazyFragment;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends LazyFragment implements View.OnClickListener {

	private Button btn_regist;
	private Button btn_remenber;
	private Button btn_login;
	/**
	 * Created with the fragment; the network callbacks post every toast and dialog change through
	 * it so they run on this Handler's looper.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Selects the panel: 0 shows ll_login and 1 shows ll_nopass.
	 */
	private int position;
	private LinearLayout ll_login;
	private LinearLayout ll_nopass;
	private EditText et_phone;
	private EditText et_password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		
		setContentView(R.layout.fragment_login);
		ll_login = (LinearLayout)findViewById(R.id.ll_login);
		ll_nopass = (LinearLayout)findViewById(R.id.ll_nopass);
		btn_regist = (Button)findViewById(R.id.btn_regist);
		btn_remenber = (Button)findViewById(R.id.btn_remenber);
		
		btn_login = (Button)findViewById(R.id.btn_login);
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_password = (EditText)findViewById(R.id.et_password);
		
		btn_regist.setOnClickListener(this);
		btn_remenber.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		
		// getArguments() must be non-null here. A missing "position" key reads as 0, which shows
		// the login panel. Any value other than 0 or 1 leaves both panels as the layout declares
		// them.
		position = getArguments().getInt("position");
		switch (position) {
		case 0:
			ll_login.setVisibility(View.VISIBLE);
			ll_nopass.setVisibility(View.GONE);
			break;
		case 1:
			ll_nopass.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.GONE);
			break;
		}
		// Switches the login button's background between btn_shape_relax (empty phone field) and
		// btn_shape (any text). afterTextChanged runs last for each edit, so its choice is the one
		// that stays.
		et_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
			}
			
			@SuppressLint("NewApi")
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if(et_phone.getText().toString().isEmpty())
					btn_login.setBackground(getResources().getDrawable(R.drawable.btn_shape_relax));
				else{
					btn_login.setBackground(getResources().getDrawable(R.drawable.btn_shape));
				}
					
				
			}
			
			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable arg0) {
				if(et_phone.getText().toString().isEmpty())
					btn_login.setBackground(getResources().getDrawable(R.drawable.btn_shape_relax));
				else{
					btn_login.setBackground(getResources().getDrawable(R.drawable.btn_shape));
				}
				
			}
		});
	}

	@Override
	protected void onFragmentStartLazy() {
		// Read again here because this start callback can run without a new view being created;
		// position 1 shows a notice that quick login is not yet open.
		position = getArguments().getInt("position");
		if (position == 1)
			Toast.makeText(getActivity(), "快捷登录,暂未开启", Toast.LENGTH_LONG).show();
		super.onFragmentStartLazy();
	}

	@Override
	protected void onDestroyViewLazy() {

		super.onDestroyViewLazy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist:
			Intent intent = new Intent(getActivity(),RegisterActivity.class);
			this.startActivity(intent);
			break;
		case R.id.btn_remenber:
			Intent resetIntent = new Intent(getActivity(),ResetPassWordActivity.class);
			this.startActivity(resetIntent);
			break;
		case R.id.btn_login:
			// The phone must be at least 11 characters, so "1380013800" (10) is rejected; the
			// password needs at least 6. The first failing check shows a toast and returns before
			// login().
			if(et_phone.getText().toString().isEmpty()||et_phone.getText().toString().length()<11){
			Toast.makeText(getActivity(), "请输入有效的手机号码", Toast.LENGTH_LONG).show();
			return;
			}if(et_password.getText().toString().isEmpty()||et_password.getText().toString().length()<6){
				Toast.makeText(getActivity(), "请输入有效的密码", Toast.LENGTH_LONG).show();
				return;
				}
			login();
			break;
		}
	}

	private void login() {
		// The progress dialog opened here is closed on every path: in the finally block of the
		// success listener, and in the error listener.
		CustomProgressDialogs.startDialogs(getActivity(), null);
		
		Map<String, String> map = new HashMap<String, String>();

		map.put("username", et_phone.getText().toString());
		map.put("password", et_password.getText().toString());
		map.put("client", "android");
		HttpUtil.start("https://app.example/index.php?r=api/public/login&return=json", map, new Response.Listener<String>() {
			@Override
			public void onResponse(final String dataStr) {
				try {
					// A missing "retcode" or "msg" throws JSONException, which falls into the
					// catch and shows the network-error toast.
					JSONObject jsonObject = new JSONObject(dataStr);
					String retcode = jsonObject.getString("retcode");
					if (retcode.equals("0")) {
						// The whole response body, not a sub-object, is mapped onto LoginInfo.
						Gson gson = new Gson();
						Type type = new TypeToken<LoginInfo>() {
						}.getType();
						LoginInfo loginInfo = gson.fromJson(dataStr, type);
						// Must precede sendRegisterId(), which reads the token and uid back out of
						// GloData.getLoginInfo().
						GloData.setLoginInfo(loginInfo);
						
						URLDefind.setToken(loginInfo.getToken());
						sendRegisterId();
						// Closes the hosting activity once login succeeds.
						LoginFragment.this.getActivity().finish();
					} else {
						final String msg = jsonObject.getString("msg");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					// Runs for the success, non-zero retcode and parse-failure branches alike, so
					// the dialog never stays open after a response.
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
						Toast.makeText(getActivity(), "网络异常",
								Toast.LENGTH_SHORT).show();
						CustomProgressDialogs.stopDialogs();
					}
				});

			}
		});

	}
	
	private void sendRegisterId() {
		// Everything is passed in the query string: the JPush registration id for this device, the
		// app name, and the stored token and uid. The response body is ignored and no error
		// listener is given.
		String url = "https://app.example/index.php?r=api/user/setJPushRegId&return=json&regId="+JPushInterface.getRegistrationID(getActivity())+"&app=user&token="+GloData.getLoginInfo().getToken()+"&uid="+GloData.getLoginInfo().getUser().getUid();
		HttpUtil.addStringPostRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
			}
		}, null);
	}
}
