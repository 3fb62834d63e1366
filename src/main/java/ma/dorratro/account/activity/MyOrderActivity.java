/*
 * Shows an order screen with two pages, line orders and ticket orders, switched by tapping either
 * header tab or by swiping the pager. onCreate sets a translucent status bar on API 19 and up,
 * then calls initView and initData. initView wires the views and gives the pager adapter an empty
 * fragment list, and initData fills that list afterward. Tab clicks move the pager, and the
 * page-change listener then toggles the underline views and recolors the tab labels. Analytics
 * calls run in onResume and onPause.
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
import ma.dorratro.account.fragment.LineOrderFragment;
import ma.dorratro.account.fragment.TicketOrderFragment;
import ma.dorratro.account.utils.ActionBarUtils;
import ma.dorratro.account.utils.TitleUtils;

/**
 * @Description: 我的订单
 */
public class MyOrderActivity extends FragmentActivity implements View.OnClickListener {
    private RelativeLayout rll_line;
    private RelativeLayout rll_ticket;
    private TextView tv_line;
    private TextView tv_ticket;
    private View indicate_line_one;
    private View indicate_line_two;
    private ViewPager order_viewpager;
    private OrderPagerAdapter mAdapter;
    private List<Fragment> fragmentList;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4 全透明状态栏
            Window win = getWindow();
            // The same value is passed as flags and mask, so only the translucent-status bit
            // changes and other window flags are kept.
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setFlags(bits, bits);
        }
        ActionBarUtils.topActionBar(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Keep this paired with the MobclickAgent.onPause call below.
        MobclickAgent.onResume(this);
        super.onResume();
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private void initView() {
        TitleUtils.init(this, "我的订单", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // No enter animation is used; only the closing screen slides out with
                // out_to_right.
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });

        rll_line = (RelativeLayout) findViewById(R.id.rll_line);
        rll_ticket = (RelativeLayout) findViewById(R.id.rll_ticket);

        tv_line = (TextView) findViewById(R.id.tv_line);
        tv_ticket = (TextView) findViewById(R.id.tv_ticket);

        indicate_line_one = findViewById(R.id.indicate_line_one);
        indicate_line_two = findViewById(R.id.indicate_line_two);

        order_viewpager = (ViewPager) findViewById(R.id.order_viewpager);

        rll_line.setOnClickListener(this);
        rll_ticket.setOnClickListener(this);

        // The list is still empty when the adapter gets it; initData adds the fragments and calls
        // notifyDataSetChanged so the pager refreshes.
        fragmentList = new ArrayList<Fragment>();
        mAdapter = new OrderPagerAdapter(getSupportFragmentManager(),fragmentList);
        order_viewpager.setAdapter(mAdapter);
        order_viewpager.setOnPageChangeListener(new OnPageChangeListener());

    }

    private void initData() {
        // Order matters: index 0 is the line tab and index 1 the ticket tab, matching onClick and
        // updateTabs.
        fragmentList.add(new LineOrderFragment());
        fragmentList.add(new TicketOrderFragment());
        mAdapter.notifyDataSetChanged();
        // The label width is only known after layout, so both underlines are sized to tv_line's
        // measured width once the first layout pass finishes.
        tv_line.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener right away makes the resize run once, not on every later
                // layout.
                tv_line.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int w = tv_line.getMeasuredWidth();
                indicate_line_one.getLayoutParams().width = w;
                indicate_line_two.getLayoutParams().width = w;
                indicate_line_one.requestLayout();
                indicate_line_two.requestLayout();
            }
        });
        // This only colors the labels; underline visibility stays as the layout sets it until
        // onPageSelected runs.
        updateTabs(0);
    }
    private void updateTabs(int position){
        updateTab(position, 0, tv_line);
        updateTab(position, 1, tv_ticket);
    }
    /**
     * A label is highlighted when its index equals the selected position; for position 1,
     * tv_ticket gets yellow_orag and tv_line gets tab_color.
     */
    private void updateTab(int position, int tabPositon, TextView tab) {
        if (position==tabPositon) {
            tab.setTextColor(getResources().getColor(R.color.yellow_orag));
        } else {
            tab.setTextColor(getResources().getColor(R.color.tab_color));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rll_line:
                // The tabs are not updated here; they change when the pager reports the new page
                // through onPageSelected.
                order_viewpager.setCurrentItem(0);
                break;
            case R.id.rll_ticket:
                order_viewpager.setCurrentItem(1);
                break;
            default:
        }
    }

    class OnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Any position other than 0 is treated as the second page, which with two fragments
            // can only be 1.
            if (position == 0) {
                indicate_line_one.setVisibility(View.VISIBLE);
                indicate_line_two.setVisibility(View.GONE);
            } else {
                indicate_line_one.setVisibility(View.GONE);
                indicate_line_two.setVisibility(View.VISIBLE);
            }
            updateTabs(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
