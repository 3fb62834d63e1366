/*
 * Shows login as a two-page ViewPager linked to a TabLayout, with one LoginFragment per page. Each
 * fragment receives its page index under "position", which is the only input telling it which
 * login mode to present.
 */
package com.dorratro.ma;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorratro.ma.fragment.LoginFragment;
import com.dorratro.ma.utils.TitleBarControl;
import com.umeng.analytics.MobclickAgent;

import ma.dorratro.account.R;

/**
 * 登录：两个标签，0 = 密码登录，1 = 快捷登录；LoginFragment 登录成功后关闭本页。
 */
public class LoginActivity extends FragmentActivity {

	/**
	 * Its length fixes the page count and its order fixes the index passed to each fragment, so a
	 * new mode needs a title here.
	 */
	private static final String[] TITLES = { "密码登录", "快捷登录" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_tabs);
		TitleBarControl.init(this, "登录", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager vp_pages = (ViewPager) findViewById(R.id.vp_pages);
		vp_pages.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter calls getItem only when the manager holds no fragment for
				// that position, so the arguments are set once, at creation.
				LoginFragment fragment = new LoginFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				fragment.setArguments(bundle);
				return fragment;
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
		TabLayout tl_tabs = (TabLayout) findViewById(R.id.tl_tabs);
		// setupWithViewPager builds the tabs from getPageTitle, which keeps tab labels and pages
		// in step.
		tl_tabs.setupWithViewPager(vp_pages);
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
