/*
 * Shows orders on three swipeable fragment pages (all, pending payment, already paid) under a row
 * of tab headers. Tapping a header only calls setCurrentItem; the pager's page-change listener
 * then hides every indicator line, shows the one under the selected tab and recolors the tab
 * texts, so taps and swipes share one path. Fragments are added in initData after the adapter was
 * bound in initView, which is why it notifies the adapter. Indicator widths are sized once from
 * measured text widths after the first layout pass.
 */
package ma.dorratro.account.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.OrderPagerAdapter;
import ma.dorratro.account.base.BaseMVPActivity;
import ma.dorratro.account.base.BasePresenter;
import ma.dorratro.account.fragment.AllGolfFragment;
import ma.dorratro.account.fragment.GolfAlreadyPayFragment;
import ma.dorratro.account.fragment.GolfPendgingPayFragment;
import ma.dorratro.account.utils.TitleUtils;

public class GolfOrderActivity extends BaseMVPActivity implements View.OnClickListener {


    private RelativeLayout rll_all_order;
    private TextView tv_all_order;
    private View indicate_line_one;
    private RelativeLayout rll_pending_payment;
    private TextView tv_pending_payment;
    private View indicate_line_two;
    private RelativeLayout rll_already_paid;
    private TextView tv_already_paid;
    private View indicate_line_three;
    private RelativeLayout rll_already_finish;
    private TextView tv_already_finish;
    private View indicate_line_four;
    private ViewPager order_viewpager;
    private OrderPagerAdapter mAdapter;
    private List<Fragment> fragmentList;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created; this screen only hosts the pages and the tab state.
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_golf_oreder;
    }

    @Override
    public void initView() {
        TitleUtils.init(this, "我的订单", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });

        rll_all_order = (RelativeLayout) findViewById(R.id.rll_all_order);
        tv_all_order = (TextView) findViewById(R.id.tv_all_order);
        indicate_line_one = (View) findViewById(R.id.indicate_line_one);

        rll_pending_payment = (RelativeLayout) findViewById(R.id.rll_pending_payment);
        tv_pending_payment = (TextView) findViewById(R.id.tv_pending_payment);
        indicate_line_two = (View) findViewById(R.id.indicate_line_two);

        rll_already_paid = (RelativeLayout) findViewById(R.id.rll_already_paid);
        tv_already_paid = (TextView) findViewById(R.id.tv_already_paid);
        indicate_line_three = (View) findViewById(R.id.indicate_line_three);

        order_viewpager = (ViewPager) findViewById(R.id.order_viewpager);
        // A limit of 2 keeps both neighbours of any page alive, so with three pages none is
        // destroyed when switching tabs.
        order_viewpager.setOffscreenPageLimit(2);

        rll_all_order.setOnClickListener(this);
        rll_pending_payment.setOnClickListener(this);
        rll_already_paid.setOnClickListener(this);

        fragmentList = new ArrayList<>();
        // The adapter holds fragmentList, which is still empty here and filled in initData.
        mAdapter = new OrderPagerAdapter(getSupportFragmentManager(), fragmentList);
        order_viewpager.setAdapter(mAdapter);
        order_viewpager.setOnPageChangeListener(new OnPageChangeListener());

    }

    @Override
    public void initData() {
        fragmentList.add(new AllGolfFragment());
        fragmentList.add(new GolfPendgingPayFragment());
        fragmentList.add(new GolfAlreadyPayFragment());
        // Needed because the pages were added to a list the pager is already displaying.
        mAdapter.notifyDataSetChanged();

        /**
         * 全部订单下方指示线宽度随文字宽度调整
         */
        tv_all_order.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed right away so the width is applied once, on the first layout where the
                // text has been measured.
                tv_all_order.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = tv_all_order.getMeasuredWidth();
                // Adds 20 pixels to the text width; a 120 px label gives a 140 px line.
                indicate_line_one.getLayoutParams().width = (width + 20);
                indicate_line_one.requestLayout();
            }
        });

        /**
         * 待付款、已付款下方指示线宽度按待付款文字宽度调整
         */
        tv_pending_payment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv_pending_payment.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = tv_pending_payment.getMeasuredWidth();
                indicate_line_two.getLayoutParams().width = (width + 20);
                // The paid tab's line reuses the pending tab's width, so both lines match.
                indicate_line_three.getLayoutParams().width = (width + 20);
                indicate_line_two.requestLayout();
                indicate_line_three.requestLayout();
            }
        });
        // ViewPager does not call onPageSelected for its initial page, so tab 0's color is set
        // here directly.
        updateTabs(0);
    }

    /**
     * Only onPageSelected does work; the scroll callbacks are left empty.
     */
    class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Hides every line before showing the selected one, so exactly one is visible for
            // positions 0 to 2 and none for any other position.
            reset();
            if (position == 0) {
                indicate_line_one.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                indicate_line_two.setVisibility(View.VISIBLE);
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
     * Hides all three indicator lines.
     */
    private void reset() {
        indicate_line_one.setVisibility(View.GONE);
        indicate_line_two.setVisibility(View.GONE);
        indicate_line_three.setVisibility(View.GONE);
    }

    private void updateTabs(int position) {
        updateTab(position, 0, tv_all_order);
        updateTab(position, 1, tv_pending_payment);
        updateTab(position, 2, tv_already_paid);
    }

    /**
     * The tab whose index equals the current page gets the highlight color; every other tab gets
     * the default text color.
     */
    private void updateTab(int position, int tabPositon, TextView tab) {
        if (position == tabPositon) {
            tab.setTextColor(getResources().getColor(R.color.color_FF0EC9A3));
        } else {
            tab.setTextColor(getResources().getColor(R.color.color_FF212121));
        }
    }

    @Override
    public void onClick(View v) {
        // Selecting the page that is already current does not fire onPageSelected, so a tap on the
        // active tab changes nothing.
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
            default:
                break;
        }
    }
}
