/*
 * Opens a search screen with two tabs in a ViewPager, backed by TuiJianQuanZiFragment and
 * TuiJianDaRenSearchFragment. The search box does not take typed input: tapping it opens
 * SearchHistoryActivity if a network is available. Tapping a tab header switches pages. The
 * page-change listener shows the matching indicator line and recolours both headers. After the
 * first layout pass, both indicator lines are sized to the measured width of the first header.
 */
package ma.dorratro.account.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.OrderPagerAdapter;
import ma.dorratro.account.fragment.TuiJianDaRenSearchFragment;
import ma.dorratro.account.fragment.TuiJianQuanZiFragment;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.utils.ToolToast;

public class QuanZiOrDaRenSearchActivity extends FragmentActivity implements View.OnClickListener {
    private EditText et_search;
    private ViewPager tujian_viewpager;
    public List<Fragment> fragmentList;
    private OrderPagerAdapter mAdapter;
    private View indicate_line_one, indicate_line_two;
    private TextView tv_quanzi, tv_daren, tv_cancel;
    private String searchContent;
    private RelativeLayout rll_quanzi, rll_daren;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData adds the fragments to the list and
        // the adapter that initView creates.
        setContentView(R.layout.activity_quanzi_search);
        initView();
        initData();
    }

    public void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        // With the input type set to TYPE_NULL, no keyboard appears, so the field acts as a button
        // that only responds to clicks.
        et_search.setInputType(InputType.TYPE_NULL);
        rll_quanzi = (RelativeLayout) findViewById(R.id.rll_quanzi);
        tv_quanzi = (TextView) findViewById(R.id.tv_quanzi);
        indicate_line_one = findViewById(R.id.indicate_line_one);
        rll_daren = (RelativeLayout) findViewById(R.id.rll_daren);
        tv_daren = (TextView) findViewById(R.id.tv_daren);
        indicate_line_two = findViewById(R.id.indicate_line_two);
        tujian_viewpager = (ViewPager) findViewById(R.id.tujian_viewpager);
        // A limit of 2 covers both pages, so neither fragment's view is destroyed when the user
        // switches tabs.
        tujian_viewpager.setOffscreenPageLimit(2);
        rll_quanzi.setOnClickListener(this);
        rll_daren.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        et_search.setOnClickListener(this);
        fragmentList = new ArrayList<Fragment>();
        // The adapter holds a reference to the list, which is still empty here; initData fills it
        // and calls notifyDataSetChanged.
        mAdapter = new OrderPagerAdapter(getSupportFragmentManager(), fragmentList);
        tujian_viewpager.setAdapter(mAdapter);
        tujian_viewpager.setOnPageChangeListener(new OnPageChangeListener());
    }

    private void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarUtil.StatusBarLightMode(QuanZiOrDaRenSearchActivity.this);
        TuiJianQuanZiFragment quanziFragment = new TuiJianQuanZiFragment();
        TuiJianDaRenSearchFragment darenFragment = new TuiJianDaRenSearchFragment();
        fragmentList.add(quanziFragment);
        fragmentList.add(darenFragment);
        mAdapter.notifyDataSetChanged();

        // The measured width is only known after layout, so the sizing waits for the first global
        // layout. The listener then removes itself so that it runs once.
        tv_quanzi.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                tv_quanzi.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                int width = tv_quanzi.getMeasuredWidth();
                indicate_line_one.getLayoutParams().width = width;
                indicate_line_two.getLayoutParams().width = width;
                indicate_line_one.requestLayout();
                indicate_line_two.requestLayout();
            }
        });
        // Only the header colours are set for page 0 here; the indicator lines keep the visibility
        // the layout gives them until a page is selected.
        updateTabs(0);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
                // With no network, the history screen is not opened and a toast is shown instead.
                if (NetworkUtils.isAccessNetwork(QuanZiOrDaRenSearchActivity.this)) {
                    Intent intent = new Intent(QuanZiOrDaRenSearchActivity.this, SearchHistoryActivity.class);
                    startActivity(intent);
                } else {
                    ToolToast.showShort("网络异常");
                }

                break;

            case R.id.tv_cancel:
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
                break;

            case R.id.rll_quanzi:
                tujian_viewpager.setCurrentItem(0);
                break;

            case R.id.rll_daren:
                tujian_viewpager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Hides both indicator lines so that onPageSelected can show just the one for the current
     * page.
     */
    private void reset() {
        indicate_line_one.setVisibility(View.GONE);
        indicate_line_two.setVisibility(View.GONE);
    }

    private void updateTabs(int position) {
        updateTab(position, 0, tv_quanzi);
        updateTab(position, 1, tv_daren);
    }

    /**
     * The header whose index matches the selected page gets the highlight colour, and the other
     * header gets the normal colour. For example, at position 1 the second header is highlighted
     * and the first is reset.
     */
    private void updateTab(int position, int tabPositon, TextView tab) {
        if (position == tabPositon) {
            tab.setTextColor(getResources().getColor(R.color.color_FFF44A4A));
        } else {
            tab.setTextColor(getResources().getColor(R.color.color_FF212121));
        }
    }

    class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            reset();
            // Only positions 0 and 1 exist, since initData adds exactly two fragments.
            if (position == 0) {
                indicate_line_one.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                indicate_line_two.setVisibility(View.VISIBLE);
            }
            updateTabs(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
