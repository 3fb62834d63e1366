package com.dorratro.ma;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorratro.ma.utils.TitleBarControl;
import com.umeng.analytics.MobclickAgent;

import ma.dorratro.account.R;

/**
 * 提货码：显示 extra "code"，取货时出示给商家。没有二维码库，所以码以文字显示。
 */
public class QRCodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_qrcode);
		TitleBarControl.init(this, "提货码", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_code = (TextView) findViewById(R.id.tv_code);
		String code = getIntent().getStringExtra("code");
		tv_code.setText(code == null || code.length() == 0 ? "暂无提货码" : code);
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
}
