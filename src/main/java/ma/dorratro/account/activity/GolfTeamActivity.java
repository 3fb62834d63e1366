/*
 * Hosts two fragment pages, HotTeamFragment and LatestActionFragment, in a ViewPager under two tab
 * headers, each with its own underline indicator. Tapping a header only sets the pager's current
 * item. The page-change listener then shows the matching indicator and recolours both tab texts,
 * so selection is drawn in one place. Once tv_line has been measured, both indicators are sized to
 * its width, and an isTag intent extra opens the second page at start.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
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
import ma.dorratro.account.fragment.HotTeamFragment;
import ma.dorratro.account.fragment.LatestActionFragment;
import ma.dorratro.account.utils.StatusBarUtil;

public class GolfTeamActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_line,tv_ticket;
    private View indicate_line_one,indicate_line_two;
    private RelativeLayout rll_line,rll_ticket,golf_back;
    private ViewPager order_viewpager;
    private List<Fragment> fragments = new ArrayList<>();
    private OrderPagerAdapter mAdapter;
    /**
     * Backs mAdapter; initData adds the two fragments after the adapter is attached and then calls
     * notifyDataSetChanged.
     */
    private List<Fragment> fragmentList;
    public static Activity activity;
    private Fragment tempFragment;
    private boolean isTag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_team);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
        }
        // Applied after the translucent flag so the status bar sits over the layout in light mode.
        StatusBarUtil.StatusBarLightMode(this);
        // initView must run first because initData uses the adapter and views it creates.
        initView();
        initData();
    }
    private void initView(){
        golf_back = (RelativeLayout)findViewById(R.id.golf_back);
        rll_line = (RelativeLayout)findViewById(R.id.rll_line);
        rll_ticket = (RelativeLayout)findViewById(R.id.rll_ticket);
        tv_line = (TextView)findViewById(R.id.tv_line);
        tv_ticket = (TextView)findViewById(R.id.tv_ticket);
        indicate_line_one = findViewById(R.id.indicate_line_one);
        indicate_line_two = findViewById(R.id.indicate_line_two);
        order_viewpager = (ViewPager)findViewById(R.id.order_viewpager);
        rll_line.setOnClickListener(this);
        rll_ticket.setOnClickListener(this);
        golf_back.setOnClickListener(this);
        fragmentList = new ArrayList<>();
        mAdapter = new OrderPagerAdapter(getSupportFragmentManager(),fragmentList);
        order_viewpager.setAdapter(mAdapter);
        order_viewpager.setOnPageChangeListener(new OnPageChangeListener());
    }

    private void initData(){
        isTag = getIntent().getBooleanExtra("isTag",false);
        fragmentList.add(new HotTeamFragment());
        fragmentList.add(new LatestActionFragment());
        mAdapter.notifyDataSetChanged();
        // Widths are not known until layout. This listener removes itself on the first call and
        // copies tv_line's measured width to both indicators.
        tv_line.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener(){
                    @Override
                    public void onGlobalLayout() {
                        tv_line.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int width = tv_line.getMeasuredWidth();
                        indicate_line_one.getLayoutParams().width = width;
                        indicate_line_two.getLayoutParams().width = width;
                        indicate_line_one.requestLayout();
                        indicate_line_two.requestLayout();
                    }
                }
        );

        // Selecting page 1 goes through the page-change listener. Page 0 is already current, so
        // updateTabs is called directly for it.
        if(isTag){
            order_viewpager.setCurrentItem(1);
        }else {
            updateTabs(0);
        }
    }
    private void updateTabs(int position) {
        updateTab(position, 0, tv_line);
        updateTab(position, 1, tv_ticket);
    }

    /**
     * Gives the tab at tabPositon the highlight colour when it matches position and the normal tab
     * colour otherwise.
     */
    private void updateTab(int position, int tabPositon, TextView tab) {
        if (position == tabPositon) {
            tab.setTextColor(getResources().getColor(R.color.lvse_orag));
        } else {
            tab.setTextColor(getResources().getColor(R.color.tab_color));
        }
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.golf_back:
                finish();
                break;
            case R.id.rll_line:
                order_viewpager.setCurrentItem(0);
                break;
            case R.id.rll_ticket:
                order_viewpager.setCurrentItem(1);
                break;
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
    class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 shows the first underline; any other position shows the second.
            if (position == 0) {
                indicate_line_one.setVisibility(View.VISIBLE);
                indicate_line_two.setVisibility(View.GONE);
            }else {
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
