/*
 * Shows a two-page ViewPager, RealCoachFragment first and TrainingBaseFragment second. Pages
 * switch by swiping or by tapping the rll_line and rll_ticket headers. The adapter is built over
 * an empty fragmentList in initView and filled in initData, so initView must run first. Each page
 * selection toggles which of the two indicator views is visible and recolours the header texts
 * through updateTabs. Umeng session tracking is reported in onResume and onPause.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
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
import ma.dorratro.account.fragment.RealCoachFragment;
import ma.dorratro.account.fragment.TrainingBaseFragment;
import ma.dorratro.account.utils.StatusBarUtil;

public class AdvancedTrainingActivity extends AppCompatActivity implements View.OnClickListener{

    private RelativeLayout golf_back;
    private RelativeLayout rll_line;
    private RelativeLayout rll_ticket;
    private TextView tv_line;
    private TextView tv_ticket;
    private ViewPager order_viewpager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment tempFragment;
    private OrderPagerAdapter mAdapter;
    private List<Fragment> fragmentList;
    private View indicate_line_one;
    private View indicate_line_two;

    public static Activity activity;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_training);

        // 设置状态栏颜色透明
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        StatusBarUtil.StatusBarLightMode(this);

        //初始化View
        initView();
        //初始化数据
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

        order_viewpager =  (ViewPager)findViewById(R.id.order_viewpager);

        //设置监听事件
        rll_line.setOnClickListener(this);
        rll_ticket.setOnClickListener(this);
        golf_back.setOnClickListener(this);

        fragmentList = new ArrayList<>();
        // fragmentList is still empty here. The pages are added in initData, followed by
        // notifyDataSetChanged.
        mAdapter = new OrderPagerAdapter(getSupportFragmentManager(), fragmentList);
        order_viewpager.setAdapter(mAdapter);
        order_viewpager.setOnPageChangeListener(new OnPageChangeListener());
    }

    /**
     * 初始化数据
     */
    private void initData(){
        fragmentList.add(new RealCoachFragment());
        fragmentList.add(new TrainingBaseFragment());
        mAdapter.notifyDataSetChanged();

        // Waits for the first layout so tv_line has a measured width. Both indicator lines are
        // then set to that same width.
        tv_line.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the widths are set once, not on every later layout
                        // pass.
                        tv_line.getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);
                        int width = tv_line.getMeasuredWidth();
                        indicate_line_one.getLayoutParams().width = width;
                        indicate_line_two.getLayoutParams().width= width;
                        indicate_line_one.requestLayout();
                        indicate_line_two.requestLayout();
                    }
                });
        // Sets the header colours for page 0 directly, since no page selection has happened yet.
        updateTabs(0);
    }

    /**
     * Tab 0 is tv_line and tab 1 is tv_ticket, matching the order in which the fragments were
     * added to fragmentList.
     */
    private void updateTabs(int position) {
        updateTab(position, 0, tv_line);
        updateTab(position, 1, tv_ticket);
    }

    private void updateTab(int position, int tabPositon, TextView tab) {
        // The selected tab gets lvse_orag and the other gets tab_color. For example, position 1
        // colours tv_ticket as selected and tv_line as unselected.
        if (position == tabPositon) {
            tab.setTextColor(getResources().getColor(R.color.lvse_orag));
        } else {
            tab.setTextColor(getResources().getColor(R.color.tab_color));
        }
    }

    /**
     * viewpager切换监听
     */
    class OnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Only two pages exist, so any position other than 0 shows the second indicator.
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


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.golf_back:
                finish();
                break;
            case R.id.rll_line:
                // When this changes the page, onPageSelected updates the indicators and colours,
                // so the click cases only set the item.
                order_viewpager.setCurrentItem(0);
                break;
            case R.id.rll_ticket:
                order_viewpager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Umeng session timing. The onResume and onPause calls are kept as a pair.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
