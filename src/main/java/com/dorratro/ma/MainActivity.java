/*
 * Hosts three bottom tabs in one container and switches between them by hiding and showing
 * fragments, not replacing them. The radio group drives the flow: checking a button calls
 * onCheckedChanged, which maps the id to an index and calls showPage. The fragments array and
 * current together record which pages exist and which one is visible.
 */
package com.dorratro.ma;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.dorratro.ma.fragment.HomePagerFragment;
import com.dorratro.ma.fragment.MyFragment;
import com.dorratro.ma.fragment.OrderFragment;
import com.umeng.analytics.MobclickAgent;

import ma.dorratro.account.R;

/**
 * 主页：首页、购物车、我的三个标签。extra "page" 选中的标签（1 = 购物车），默认首页。
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Index order must match the fragment created in showPage: 0 home, 1 OrderFragment, 2
	 * MyFragment.
	 */
	private static final int[] TABS = { R.id.rb_home, R.id.rb_car, R.id.rb_my };
	private Fragment[] fragments = new Fragment[3];
	/**
	 * -1 means nothing is shown yet, so the first showPage has nothing to hide.
	 */
	private int current = -1;
	private RadioGroup rg_tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_main);
		rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
		rg_tab.setOnCheckedChangeListener(this);
		// After recreation the fragment manager has already restored the tagged fragments. Looking
		// them up by tag stops showPage from adding duplicates, and hiding them all matches
		// current being -1 again.
		if (savedInstanceState != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < fragments.length; i++) {
				fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
				if (fragments[i] != null) {
					ft.hide(fragments[i]);
				}
			}
			ft.commit();
		}
		int page = getIntent().getIntExtra("page", 0);
		// Out-of-range values fall back to home, for example page 3 or -1 becomes 0.
		if (page < 0 || page >= TABS.length) {
			page = 0;
		}
		// Checking a radio button fires onCheckedChanged, which is how the first page gets shown.
		rg_tab.check(TABS[page]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == checkedId) {
				showPage(i);
			}
		}
	}

	/** 第一次选中时加入标签页，之后只切换显示，各页保留自己的状态 */
	private void showPage(int page) {
		if (page == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		if (fragments[page] == null) {
			switch (page) {
			case 0:
				fragments[page] = new HomePagerFragment();
				break;
			case 1:
				fragments[page] = new OrderFragment();
				break;
			default:
				fragments[page] = new MyFragment();
				break;
			}
			// onCreate looks up this "tab"+page tag after recreation, so the two must stay in
			// step.
			ft.add(R.id.fl_content, fragments[page], "tab" + page);
		} else {
			ft.show(fragments[page]);
		}
		ft.commit();
		current = page;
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
