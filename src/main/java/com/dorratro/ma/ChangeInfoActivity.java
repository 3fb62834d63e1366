/*
 * Profile settings screen that shows the current nickname, with a row that opens UserNameActivity
 * to change it. The nickname is read in onResume rather than onCreate, so coming back from the
 * edit screen shows the updated value.
 */
package com.dorratro.ma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.utils.TitleBarControl;
import com.umeng.analytics.MobclickAgent;

import ma.dorratro.account.R;

/**
 * 修改信息
 * 
 */
public class ChangeInfoActivity extends Activity implements View.OnClickListener{
	/** 修改用户名 */
	private LinearLayout ll_username;
	/**用户名*/
	private TextView tv_username;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_info);
		TitleBarControl.init(this, "修改信息", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(this);
		ll_username = (LinearLayout) findViewById(R.id.ll_username);
		tv_username = (TextView) findViewById(R.id.tv_username);
		ll_username.setOnClickListener(this);
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// A null or empty nickname clears the text and shows the "未设置" hint in its place.
		if (GloData.getLoginInfo().getUser().getNickname() == null || GloData.getLoginInfo().getUser().getNickname().equals("")) {
			tv_username.setText("");
			tv_username.setHint("未设置");
		}else{
			tv_username.setText(GloData.getLoginInfo().getUser().getNickname()+"");
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The nickname row only opens the edit screen; the new value is picked up in onResume when
		// this screen returns.
		case R.id.ll_username:
			Intent intent = new Intent(ChangeInfoActivity.this, UserNameActivity.class);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
}
