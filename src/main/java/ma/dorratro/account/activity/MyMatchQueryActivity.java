/*
 * Shows match orders under four tabs (all, pending payment, paid and finished), each a fragment in
 * a ViewPager. initView looks up each tab's label, click area and indicator line, and attaches an
 * OrderPagerAdapter to an initially empty fragment list; initData then fills that list with the
 * four fragments in tab order and notifies the adapter. Tab clicks move the pager, and the page
 * listener hides all indicators, shows the chosen one, recolours the labels and updates the two
 * public static refresh flags. Indicator widths are set once, after the first layout, from
 * measured label widths.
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
import ma.dorratro.account.fragment.AllMtachFragment;
import ma.dorratro.account.fragment.MtachAlreadyFinishFragment;
import ma.dorratro.account.fragment.MtachAlreadyPayFragment;
import ma.dorratro.account.fragment.MtachPendgingPayFragment;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.utils.TitleUtils;

public class MyMatchQueryActivity extends FragmentActivity implements
		View.OnClickListener {

	private ViewPager order_viewpager;
	private RelativeLayout rll_all_order;
	private TextView tv_all_order;
	private View indicate_line_one;

	private RelativeLayout rll_pending_payment;
	private TextView tv_pending_payment;
	private View indicate_line_two;
	private View indicate_line_three;
	private View indicate_line_four;

	private RelativeLayout rll_already_paid;
	private TextView tv_already_paid;

	private RelativeLayout rll_already_finish;
	private TextView tv_already_finish;

	private List<Fragment> fragmentList;

	private OrderPagerAdapter mAdapter;

	/**
	 * Toggled by the page listener: page 0 sets isRefresh_all false and isRefresh_pending true,
	 * page 1 the reverse, and pages 2 and 3 leave both unchanged. Being static, the values outlive
	 * this activity instance.
	 */
	public static boolean isRefresh_all=false;
	public static boolean isRefresh_pending=true;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_queryw);
		//透明
		// 修改状态栏颜色，4.4+生效
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		//状态栏字体变黑
		StatusBarUtil.StatusBarLightMode(MyMatchQueryActivity.this);
		initView();
		initData();
	}

	public void initView() {
		TitleUtils.init(this, "赛事订单", "", false, true, false, false);
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMatchQueryActivity.this.finish();
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});

		rll_all_order = (RelativeLayout) this.findViewById(R.id.rll_all_order);
		tv_all_order = (TextView) this.findViewById(R.id.tv_all_order);
		indicate_line_one = this.findViewById(R.id.indicate_line_one);

		rll_pending_payment = (RelativeLayout) this
				.findViewById(R.id.rll_pending_payment);
		tv_pending_payment = (TextView) this
				.findViewById(R.id.tv_pending_payment);
		indicate_line_two = this.findViewById(R.id.indicate_line_two);

		rll_already_paid = (RelativeLayout) this
				.findViewById(R.id.rll_already_paid);
		tv_already_paid = (TextView) this.findViewById(R.id.tv_already_paid);
		indicate_line_three=this.findViewById(R.id.indicate_line_three);

		rll_already_finish = (RelativeLayout) this
				.findViewById(R.id.rll_already_finish);
		tv_already_finish = (TextView) this.findViewById(R.id.tv_already_finish);
		indicate_line_four=this.findViewById(R.id.indicate_line_four);

		order_viewpager = (ViewPager) this.findViewById(R.id.order_viewpager);
		// A limit of 3 with four pages keeps every fragment alive whichever page is shown, so
		// switching tabs does not recreate them.
		order_viewpager.setOffscreenPageLimit(3);

		rll_all_order.setOnClickListener(this);
		rll_pending_payment.setOnClickListener(this);
		rll_already_paid.setOnClickListener(this);
		rll_already_finish.setOnClickListener(this);

		fragmentList = new ArrayList<Fragment>();
		// The adapter is built over fragmentList itself, so the fragments added later in initData
		// appear once notifyDataSetChanged is called.
		mAdapter = new OrderPagerAdapter(getSupportFragmentManager(),fragmentList);
		// set up the scroll view adapter
		order_viewpager.setAdapter(mAdapter);
		// 选择监听
		order_viewpager.setOnPageChangeListener(new OnPageChangeListener());
	}

	private void initData() {
		//透明
		// 修改状态栏颜色，4.4+生效
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		// This order must match the tab indices used by onClick, onPageSelected and updateTabs: 0
		// all, 1 pending, 2 paid, 3 finished.
		fragmentList.add(new AllMtachFragment());
		fragmentList.add(new MtachPendgingPayFragment());
		fragmentList.add(new MtachAlreadyPayFragment());
		fragmentList.add(new MtachAlreadyFinishFragment());
		mAdapter.notifyDataSetChanged();

		// 得到控件的宽度
		tv_all_order.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The listener removes itself on its first call, so the width is copied
						// only once; later label size changes do not resize the line.
						tv_all_order.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// The measured width is only meaningful after layout, which is why this
						// runs in a global layout callback rather than directly in initData.
						int width = tv_all_order.getMeasuredWidth();// 得到textView的宽度

						// 给指示条动态设置宽度
						indicate_line_one.getLayoutParams().width = width;// 让标志条的长度和textView的宽度一致
						indicate_line_one.requestLayout();
					}
				});

		// 和上面的是一样的
		tv_pending_payment.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						tv_pending_payment.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// The pending-payment label's width is applied to indicators two, three
						// and four alike; the paid and finished labels are not measured.
						int width = tv_pending_payment.getMeasuredWidth();
						indicate_line_two.getLayoutParams().width = width;
						indicate_line_three.getLayoutParams().width = width;
						indicate_line_four.getLayoutParams().width = width;
						indicate_line_two.requestLayout();
						indicate_line_three.requestLayout();
						indicate_line_four.requestLayout();
					}
				});

		// Colours the all-orders label as selected at start; indicator visibility stays as the
		// layout defines it until a page is selected.
		updateTabs(0);
		
		System.out.println("-----isRefresh_all-----"+isRefresh_all+"-----isRefresh_pending---"+isRefresh_pending);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rll_all_order:
			// setCurrentItem fires onPageSelected only when the page actually changes, so clicking
			// the tab already shown updates nothing.
			order_viewpager.setCurrentItem(0);
			break;
		case R.id.rll_pending_payment:
			order_viewpager.setCurrentItem(1);
			break;
		case R.id.rll_already_paid:
			order_viewpager.setCurrentItem(2);
			break;
		case R.id.rll_already_finish:
			order_viewpager.setCurrentItem(3);
			break;
		}
	}

	private void updateTabs(int position) {
		updateTab(position, 0, tv_all_order);
		updateTab(position, 1, tv_pending_payment);
		updateTab(position, 2, tv_already_paid);
		updateTab(position, 3, tv_already_finish);
	}

	private void updateTab(int position, int tabPositon, TextView tab) {
		// The selected tab gets button_red and the others tab_color; updateTabs applies this to
		// all four labels.
		if (position==tabPositon) {
			tab.setTextColor(getResources().getColor(R.color.button_red));
		}
		else {
			tab.setTextColor(getResources().getColor(R.color.tab_color));
		}
	}

	private void reset() {
		// Hides every indicator so onPageSelected can then show exactly one.
		indicate_line_one.setVisibility(View.GONE);
		indicate_line_two.setVisibility(View.GONE);
		indicate_line_three.setVisibility(View.GONE);
		indicate_line_four.setVisibility(View.GONE);
	}

	class OnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		// 当滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		// 当前页面滑动的时调用

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int selectItem) {
			reset();
			// Only pages 0 and 1 change the refresh flags; each sets one flag true and the other
			// false.
			if (selectItem == 0) {
				indicate_line_one.setVisibility(View.VISIBLE);
				isRefresh_all=false;
				isRefresh_pending=true;
			} else if (selectItem == 1) {
				indicate_line_two.setVisibility(View.VISIBLE);
				isRefresh_all=true;
				isRefresh_pending=false;
			} else if (selectItem == 2) {
				indicate_line_three.setVisibility(View.VISIBLE);
			} else if (selectItem == 3) {
				indicate_line_four.setVisibility(View.VISIBLE);
			}

			updateTabs(selectItem);

		}
	}
	
	@Override
	protected void onResume() {
		// Umeng analytics session calls paired with the activity's resume and pause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
