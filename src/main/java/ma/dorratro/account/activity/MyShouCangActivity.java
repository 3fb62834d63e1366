/*
 * Shows a three-page swipeable screen, with one fragment per page and a clickable header tab above
 * each page. initView builds the views, the empty fragment list and the pager adapter; initData
 * then fills the list, so the two must run in that order. Tab clicks only move the pager. The
 * page-change listener then shows one indicator line, recolors the tab texts and updates two
 * public static flags. Every page change, whether from a swipe or a tab click, goes through that
 * listener.
 */
package ma.dorratro.account.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.OrderPagerAdapter;
import ma.dorratro.account.fragment.ShouCangLineFragment;
import ma.dorratro.account.fragment.ShouCangMenPiaoFragment;
import ma.dorratro.account.fragment.ShouCangYouJiFragment;
import ma.dorratro.account.utils.ActionBarUtils;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.utils.TitleUtils;

public class MyShouCangActivity extends FragmentActivity  implements View.OnClickListener {

	private RelativeLayout rll_all_order;
	private TextView tv_all_order;
	private View indicate_line_one;
	private RelativeLayout rll_pending_payment;
	private TextView tv_pending_payment;
	private View indicate_line_two;
	private RelativeLayout rll_already_paid;
	private TextView tv_already_paid;
	private View indicate_line_three;
	private ViewPager order_viewpager;

	private OrderPagerAdapter mAdapter;
	private List<Fragment> fragmentList;
	/**
	 * Public static, so these outlive any single instance. Page 0 sets them to false/true and page
	 * 1 to true/false. Page 2 leaves them as they were.
	 */
	public static boolean isRefresh_all = false;
	public static boolean isRefresh_pending = true;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_query);
		// The translucent status bar flag exists only from API 19 (KITKAT), so older devices skip
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		ActionBarUtils.topActionBar(this);
		// initData adds to fragmentList and notifies mAdapter, which are both created in initView;
		// calling it first would throw a NullPointerException.
		initView();
		initData();
	}

	public void initView() {

		TitleUtils.init(this, "我的收藏", "", false, true, false, false);
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});
		rll_all_order = (RelativeLayout) findViewById(R.id.rll_all_order);
		tv_all_order = (TextView) findViewById(R.id.tv_all_order);
		indicate_line_one = findViewById(R.id.indicate_line_one);
		rll_pending_payment = (RelativeLayout) findViewById(R.id.rll_pending_payment);
		tv_pending_payment = (TextView) findViewById(R.id.tv_pending_payment);
		indicate_line_two = findViewById(R.id.indicate_line_two);
		rll_already_paid = (RelativeLayout) findViewById(R.id.rll_already_paid);
		tv_already_paid = (TextView) findViewById(R.id.tv_already_paid);
		indicate_line_three = findViewById(R.id.indicate_line_three);
		order_viewpager = (ViewPager) findViewById(R.id.order_viewpager);
		// With three pages, any limit of two or more keeps every fragment alive off screen, so
		// switching tabs does not recreate them.
		order_viewpager.setOffscreenPageLimit(3);

		rll_all_order.setOnClickListener(this);
		rll_pending_payment.setOnClickListener(this);
		rll_already_paid.setOnClickListener(this);

		// The list starts empty here; initData adds the pages and then notifies the adapter.
		fragmentList = new ArrayList<>();
		mAdapter = new OrderPagerAdapter(getSupportFragmentManager(), fragmentList);
		order_viewpager.setAdapter(mAdapter);
		order_viewpager.setOnPageChangeListener(new OnPageChangeListener());

		StatusBarUtil.StatusBarLightMode(this);
	}

	private void initData() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// The order of these adds fixes the page indexes 0, 1 and 2 that onClick and
		// onPageSelected rely on.
		fragmentList.add(new ShouCangLineFragment());
		fragmentList.add(new ShouCangMenPiaoFragment());
		fragmentList.add(new ShouCangYouJiFragment());
		mAdapter.notifyDataSetChanged();
		// A measured width is only known after the first layout pass. The listener waits for that
		// pass, removes itself so it runs once, and then sizes the first indicator line to the
		// text width.
		tv_all_order.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tv_all_order.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int width = tv_all_order.getMeasuredWidth();
				indicate_line_one.getLayoutParams().width = width;
				indicate_line_one.requestLayout();
			}
		});

		// The second tab's measured width is used for both the second and third indicator lines,
		// so the third line matches the second tab's text rather than the third's.
		tv_pending_payment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tv_pending_payment.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int width = tv_pending_payment.getMeasuredWidth();
				indicate_line_two.getLayoutParams().width = width;
				indicate_line_three.getLayoutParams().width = width;

				indicate_line_two.requestLayout();
				indicate_line_three.requestLayout();
			}
		});
		// Sets the starting tab colors by hand, since the pager does not report its initial page 0
		// through onPageSelected.
		updateTabs(0);
		System.out.println("-----isRefresh_all-----"+isRefresh_all+"-----isRefresh_pending---"+isRefresh_pending);
	}

	@Override
	public void onClick(View v) {
		// Only moves the pager; indicator, colors and flags are then updated by onPageSelected.
		switch (v.getId()) {
			case R.id.rll_all_order:
				order_viewpager.setCurrentItem(0);
				break;
			case R.id.rll_pending_payment:
				order_viewpager.setCurrentItem(1);
				break;
			case R.id.rll_already_paid:
				order_viewpager.setCurrentItem(2);
				break;
		}

	}


	class OnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// All three lines are hidden first, so exactly one is visible for positions 0 to 2.
			reset();
			if (position == 0) {
				indicate_line_one.setVisibility(View.VISIBLE);
				isRefresh_all = false;
				isRefresh_pending = true;
				System.out.println("-----isRefresh_all-----"+isRefresh_all+"-----isRefresh_pending---"+isRefresh_pending);
			} else if (position == 1) {
				indicate_line_two.setVisibility(View.VISIBLE);
				isRefresh_all = true;
				isRefresh_pending = false;
				System.out.println("-----isRefresh_all-----"+isRefresh_all+"-----isRefresh_pending---"+isRefresh_pending);
			} else if (position == 2) {
				indicate_line_three.setVisibility(View.VISIBLE);
			}
			updateTabs(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Example: for position 1, the second tab gets button_red and the first and third get
	 * tab_color.
	 */
	private void updateTabs(int position) {
		updateTab(position, 0, tv_all_order);
		updateTab(position, 1, tv_pending_payment);
		updateTab(position, 2, tv_already_paid);
	}

	private void updateTab(int position, int tabPositon, TextView tab) {
		if (position == tabPositon) {
			tab.setTextColor(getResources().getColor(R.color.button_red));
		} else {
			tab.setTextColor(getResources().getColor(R.color.tab_color));
		}
	}

	private void reset() {
		indicate_line_one.setVisibility(View.GONE);
		indicate_line_two.setVisibility(View.GONE);
		indicate_line_three.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		// The analytics agent's onResume and onPause calls are paired across the two lifecycle
		// methods.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
