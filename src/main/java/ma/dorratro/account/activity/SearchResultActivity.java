/*
 * Shows results for the keyWords intent extra in a two-page ViewPager: page 0 is
 * QuanZiSearchFragment and page 1 DaRenSearchFragment. Each fragment receives the keyword through
 * its arguments. initView must run before initData, because initData adds both fragments to the
 * fragmentList handed to the adapter in initView and then notifies the adapter. Tapping a tab
 * header only moves the pager. The page-change listener then swaps the underline and recolours the
 * titles, so the pager's current item decides which tab looks selected.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.OrderPagerAdapter;
import ma.dorratro.account.fragment.DaRenSearchFragment;
import ma.dorratro.account.fragment.QuanZiSearchFragment;
import ma.dorratro.account.utils.StatusBarUtil;

public class SearchResultActivity extends FragmentActivity implements View.OnClickListener {
    private EditText et_search;
    private TextView tv_cancel;
    private RelativeLayout rll_quanzi, rll_daren;
    private TextView tv_quanzi, tv_daren;
    private View indicate_line_one, indicate_line_two;
    private ViewPager tujian_viewpager;
    /**
     * Index order matters: position 0 and 1 here match the tab ids in onClick and the indexes in
     * updateTabs.
     */
    public List<Fragment> fragmentList;
    private OrderPagerAdapter mAdapter;

    private String searchContent;
    private String keyWords;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initView();
        initData();
    }

    public void initView() {
        // The keyWords extra is required, since isEmpty() is called on it directly below.
        keyWords = getIntent().getStringExtra("keyWords");
        et_search = (EditText) findViewById(R.id.et_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        // The field only displays the keyword; it cannot be edited on this screen.
        et_search.setEnabled(false);

        rll_quanzi = (RelativeLayout) findViewById(R.id.rll_quanzi);
        tv_quanzi = (TextView) findViewById(R.id.tv_quanzi);
        indicate_line_one = findViewById(R.id.indicate_line_one);

        rll_daren = (RelativeLayout) findViewById(R.id.rll_daren);
        tv_daren = (TextView) findViewById(R.id.tv_daren);
        indicate_line_two = findViewById(R.id.indicate_line_two);

        tujian_viewpager = (ViewPager) findViewById(R.id.tujian_viewpager);
        // With a limit of 2 and only two pages, switching tabs keeps both fragments' pages alive.
        tujian_viewpager.setOffscreenPageLimit(2);
        rll_quanzi.setOnClickListener(this);
        rll_daren.setOnClickListener(this);

        tv_cancel.setOnClickListener(this);
        fragmentList = new ArrayList<>();
        mAdapter = new OrderPagerAdapter(getSupportFragmentManager(), fragmentList);
        tujian_viewpager.setAdapter(mAdapter);
        tujian_viewpager.setOnPageChangeListener(new OnPageChangeListener());
        if (!keyWords.isEmpty()) {
            et_search.setText(keyWords);
        }
    }

    private void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarUtil.StatusBarLightMode(this);
        QuanZiSearchFragment quanziFragment = new QuanZiSearchFragment();
        // Both fragments are given the same Bundle instance, which holds one keyWords entry.
        Bundle bundle = new Bundle();
        bundle.putString("keyWords", keyWords);
        quanziFragment.setArguments(bundle);

        DaRenSearchFragment darenFragment = new DaRenSearchFragment();
        bundle.putString("keyWords", keyWords);
        darenFragment.setArguments(bundle);

        fragmentList.add(quanziFragment);
        fragmentList.add(darenFragment);
        mAdapter.notifyDataSetChanged();
        // Widths are measured only after layout, so this waits for the first global layout,
        // removes itself at once to run a single time, and gives both underlines tv_quanzi's
        // width.
        tv_quanzi.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                tv_quanzi.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = tv_quanzi.getMeasuredWidth();
                indicate_line_one.getLayoutParams().width = width;
                indicate_line_two.getLayoutParams().width = width;
                indicate_line_one.requestLayout();
                indicate_line_two.requestLayout();
            }
        });
        // Page 0 starts as current without a selection callback, so its title colours are set here
        // directly.
        updateTabs(0);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);   //统计时长
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);    //统计时长
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

    class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Hides both underlines first so that exactly one is visible for position 0 or 1.
            reset();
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

    private void reset() {
        indicate_line_one.setVisibility(View.GONE);
        indicate_line_two.setVisibility(View.GONE);
    }

    private void updateTabs(int position) {
        updateTab(position, 0, tv_quanzi);
        updateTab(position, 1, tv_daren);
    }

    /**
     * The tab whose index equals the selected position gets color_FFF44A4A, and every other tab
     * gets color_FF212121.
     */
    private void updateTab(int position, int tabPositon, TextView tab) {
        if (position == tabPositon) {
            tab.setTextColor(getResources().getColor(R.color.color_FFF44A4A));
        } else {
            tab.setTextColor(getResources().getColor(R.color.color_FF212121));
        }
    }

}
