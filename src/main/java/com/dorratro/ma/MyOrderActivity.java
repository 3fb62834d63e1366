/*
 * Shows the user's orders as five fixed tabs over a ViewPager, with one MyOrderFragment per tab.
 * The adapter builds pages only when needed, and TITLES alone decides how many pages there are and
 * what each tab reads.
 */
package com.dorratro.ma;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorratro.ma.fragment.MyOrderFragment;
import com.dorratro.ma.utils.TitleBarControl;
import com.umeng.analytics.MobclickAgent;

import ma.dorratro.account.R;

/**
 * 我的订单：五个状态标签，MyOrderFragment 按 "position"（0–4）请求各自状态的订单。
 */
public class MyOrderActivity extends FragmentActivity {

	/**
	 * The order here is the index contract with MyOrderFragment: index 0 is the first status and
	 * index 4 is all orders. Reordering the titles changes which status each tab loads.
	 */
	private static final String[] TITLES = { "待处理", "待支付", "待确认", "已完成", "全部" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_tabs);
		TitleBarControl.init(this, "我的订单", "", true, true, false);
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
				MyOrderFragment fragment = new MyOrderFragment();
				Bundle bundle = new Bundle();
				// This index is the only input each page receives.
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
		// Fixed mode spreads all five tabs across the width instead of letting them scroll.
		tl_tabs.setTabMode(TabLayout.MODE_FIXED);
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
