/*
 * Shows one web page in the screen. onCreate sets up the title bar, points its back arrow at
 * finish, turns on JavaScript and loads the "url" extra. The hardware back key first steps back
 * through the page history and leaves the screen only when there is none left. onResume and
 * onPause report the screen to the analytics agent.
 */
package com.dorratro.ma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorratro.ma.utils.TitleBarControl;
import com.umeng.analytics.MobclickAgent;

import ma.dorratro.account.R;

/**
 * 网页：打开 extra "url"；"huodong" 为 1 时是首页轮播图的活动页。
 */
public class WebViewActivity extends Activity {

	private WebView wv_content;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_webview);
		int huodong = getIntent().getIntExtra("huodong", 0);
		// The activity-detail title is used only when "huodong" is exactly 1; a missing extra
		// defaults to 0 and gives the plain title.
		TitleBarControl.init(this, huodong == 1 ? "活动详情" : "详情", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wv_content = (WebView) findViewById(R.id.wv_content);
		wv_content.getSettings().setJavaScriptEnabled(true);
		// 页内的链接仍在本页打开
		wv_content.setWebViewClient(new WebViewClient());
		wv_content.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (wv_content.canGoBack()) {
			wv_content.goBack();
		} else {
			super.onBackPressed();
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
}
