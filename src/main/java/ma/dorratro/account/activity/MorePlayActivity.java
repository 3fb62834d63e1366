/*
 * Shows a city search box above four swipeable pages (the ZiYouTravel, GenTuan, Ticket and YouJi
 * fragments) in a ViewPager, with a tab strip whose text color and underline follow the current
 * page. onCreate builds the views in initView, then initData fills the pager with the four
 * fragments, each given the intent's match_city value under the key citiName. Tapping a tab only
 * moves the pager, and the page-change listener then updates the underline and the colors.
 * Pressing search on the keyboard sends the trimmed text to whatever callbacks are stored in the
 * four static fields, so those callbacks are shared by every instance of this activity and outlive
 * it.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.OrderPagerAdapter;
import ma.dorratro.account.fragment.GenTuanTravelFragment;
import ma.dorratro.account.fragment.TicketFragment;
import ma.dorratro.account.fragment.YouJiFragment;
import ma.dorratro.account.fragment.ZiYouTravelFragment;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;

/**
 * 更多玩乐
 */

public class MorePlayActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * rl_cancel closes the screen; et_content holds the city text that is searched when the
     * keyboard search action fires.
     */
    private RelativeLayout rl_cancel;
    private EditText et_content;

    /**
     * Tab index 0 to 3 is, in order, ziyou, gentuan, ticket, youji for the containers, labels and
     * underlines below, matching the pager positions.
     */
    private RelativeLayout rll_ziyou_travel, rll_gentuan, rll_ticket, rll_youji;
    private TextView tv_ziyou_travel, tv_gentuan, tv_ticket, tv_youji;
    private View indicate_line_one, indicate_line_two, indicate_line_three, indicate_line_four;

    /**
     * Raw match_city extra from the intent; it is what the fragments receive as citiName, even
     * when the field shows the 上海市 fallback.
     */
    private String citysName;
    /**
     * Backing list handed to mAdapter by reference; fragments are added after the adapter exists,
     * so the adapter must be told with notifyDataSetChanged.
     */
    public List<Fragment> fragmentList;
    private ViewPager order_viewpager;
    private OrderPagerAdapter mAdapter;

    // 自由行的数据刷新
    private static PullZiYouData pullZiYou;

    // 跟团游的数据刷新
    private static PullGenTuanData pullGenTuan;

    // 门票预定的数据刷新
    private static PullTicketData pullTicket;

    // 游记的数据刷新
    private static PullYouJiData pullYouJi;

    /**
     * initView must run before initData, because initData uses et_content, fragmentList, mAdapter
     * and the tab views that initView assigns.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_play);
        initView();
        initData();
    }

    // 界面初始化
    private void initView() {
        rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        et_content = (EditText) findViewById(R.id.et_content);

        // 切换栏
        rll_ziyou_travel = (RelativeLayout) findViewById(R.id.rll_ziyou_travel);
        tv_ziyou_travel = (TextView) findViewById(R.id.tv_ziyou_travel);
        indicate_line_one = findViewById(R.id.indicate_line_one);
        rll_gentuan = (RelativeLayout) findViewById(R.id.rll_gentuan);
        tv_gentuan = (TextView) findViewById(R.id.tv_gentuan);
        indicate_line_two = findViewById(R.id.indicate_line_two);
        rll_ticket = (RelativeLayout) findViewById(R.id.rll_ticket);
        tv_ticket = (TextView) findViewById(R.id.tv_ticket);
        indicate_line_three = findViewById(R.id.indicate_line_three);
        rll_youji = (RelativeLayout) findViewById(R.id.rll_youji);
        tv_youji = (TextView) findViewById(R.id.tv_youji);
        indicate_line_four = findViewById(R.id.indicate_line_four);

        order_viewpager = (ViewPager) findViewById(R.id.order_viewpager);
        // With four pages, a limit of 3 keeps every fragment alive while any single page is shown.
        order_viewpager.setOffscreenPageLimit(3);

        rll_ziyou_travel.setOnClickListener(this);
        rll_gentuan.setOnClickListener(this);
        rll_ticket.setOnClickListener(this);
        rll_youji.setOnClickListener(this);
        rl_cancel.setOnClickListener(this);

        fragmentList = new ArrayList<>();
        // The adapter holds the same list object, so items added in initData appear once
        // notifyDataSetChanged is called.
        mAdapter = new OrderPagerAdapter(getSupportFragmentManager(), fragmentList);
        order_viewpager.setAdapter(mAdapter);
        // All indicator and color changes go through this listener, including those started by tab
        // taps in onClick.
        order_viewpager.setOnPageChangeListener(new MorePlayActivity.OnPageChangeListener());
    }

    // 数据初始化
    private void initData() {
        // A translucent status bar is only requested on API 19 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getSharedPreferences("locationCity", Activity.MODE_PRIVATE);
        citysName = getIntent().getStringExtra("match_city");
        // An empty extra shows 上海市 with the cursor placed after its last character; otherwise the
        // given city is shown the same way.
        if (citysName.isEmpty()) {
            et_content.setText("上海市");
            et_content.setSelection("上海市".length());
        } else {
            et_content.setText(citysName);
            et_content.setSelection(citysName.length());
        }

        ZiYouTravelFragment ziYouTravelFragment = new ZiYouTravelFragment();
        // One Bundle instance is given to all four fragments, and each putString rewrites the same
        // citiName key with the same value.
        Bundle bundle = new Bundle();
        bundle.putString("citiName", citysName);
        ziYouTravelFragment.setArguments(bundle);
        GenTuanTravelFragment genTuanTravelFragment = new GenTuanTravelFragment();
        bundle.putString("citiName", citysName);
        genTuanTravelFragment.setArguments(bundle);
        TicketFragment ticketFragment = new TicketFragment();
        bundle.putString("citiName", citysName);
        ticketFragment.setArguments(bundle);
        YouJiFragment youJiFragment = new YouJiFragment();
        bundle.putString("citiName", citysName);
        youJiFragment.setArguments(bundle);

        fragmentList.add(ziYouTravelFragment);
        fragmentList.add(genTuanTravelFragment);
        fragmentList.add(ticketFragment);
        fragmentList.add(youJiFragment);
        // Without this call the pager would not see the four fragments added to the shared list.
        mAdapter.notifyDataSetChanged();

        tv_ziyou_travel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the listener runs once, after the first layout pass, when the
                // measured width is known.
                tv_ziyou_travel.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int width = tv_ziyou_travel.getMeasuredWidth();
                indicate_line_one.getLayoutParams().width = width;
                indicate_line_two.getLayoutParams().width = width;
                indicate_line_one.requestLayout();
                indicate_line_two.requestLayout();
            }
        });

        tv_ticket.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv_ticket.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The last two underlines copy the third tab label's width in the same way.
                int width = tv_ticket.getMeasuredWidth();
                indicate_line_three.getLayoutParams().width = width;
                indicate_line_four.getLayoutParams().width = width;

                indicate_line_three.requestLayout();
                indicate_line_four.requestLayout();
            }
        });

        // Highlights the first tab label to match page 0, where the pager starts.
        updateTabs(0);

        et_content.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action (null event) or a key-down event triggers a
                // search. Returning false leaves the action unconsumed.
                if (event == null ? actionId == EditorInfo.IME_ACTION_SEARCH : event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Length is checked before trimming: empty text sends nothing, but text of
                    // only spaces passes and is sent as an empty string.
                    if(v.getText().length()>0) {
                        // With no network nothing is sent, a toast is shown and the keyboard stays
                        // open.
                        if (NetworkUtils.isAccessNetwork(MorePlayActivity.this)) {
                            // Each callback is null-checked because only those set through the
                            // static setters exist; every set one receives the same trimmed text.
                            if (pullZiYou != null) {
                                pullZiYou.pullZiYouData(v.getText().toString().trim());
                            }
                            if (pullGenTuan != null) {
                                pullGenTuan.pullGenTuanData(v.getText().toString().trim());
                            }
                            if (pullTicket != null) {
                                pullTicket.pullTicketData(v.getText().toString().trim());
                            }
                            if (pullYouJi != null) {
                                pullYouJi.pullYouJiData(v.getText().toString().trim());
                            }
                            // The keyboard is hidden only after the search has been dispatched.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                        } else {
                            ToolToast.showShort("请检查网络");
                        }
                    }
                }
                return false;
            }

        });
    }

    class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // reset hides all four underlines first, then the one for the new page is shown; a
            // position outside 0 to 3 leaves all of them hidden.
            reset();
            if (position == 0) {
                indicate_line_one.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                indicate_line_two.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                indicate_line_three.setVisibility(View.VISIBLE);
            } else if (position == 3) {
                indicate_line_four.setVisibility(View.VISIBLE);
            }
            updateTabs(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * For a position in 0 to 3 exactly one label gets the highlight color and the other three get
     * tab_color.
     */
    private void updateTabs(int position) {
        updateTab(position, 0, tv_ziyou_travel);
        updateTab(position, 1, tv_gentuan);
        updateTab(position, 2, tv_ticket);
        updateTab(position, 3, tv_youji);

    }

    private void updateTab(int position, int tabPositon, TextView tab) {
        if (position == tabPositon) {
            tab.setTextColor(getResources().getColor(R.color.color_FFFA5657));
        } else {
            tab.setTextColor(getResources().getColor(R.color.tab_color));
        }
    }

    @Override
    protected void onResume() {
        // Umeng session tracking, paired with the onPause call below.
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
        // Tab taps only change the pager item; underline and colors are updated afterwards by
        // onPageSelected.
        switch (v.getId()) {
            case R.id.rl_cancel:
                // 退出
                finish();
                // No enter animation (0) and the closing screen slides out to the right.
                overridePendingTransition(0, R.anim.out_to_right);
                break;
            case R.id.rll_ziyou_travel:
                order_viewpager.setCurrentItem(0);

                break;
            case R.id.rll_gentuan:
                order_viewpager.setCurrentItem(1);
                break;

            case R.id.rll_ticket:
                order_viewpager.setCurrentItem(2);
                break;
            case R.id.rll_youji:
                order_viewpager.setCurrentItem(3);
                break;
        }

    }

    private void reset() {
        indicate_line_one.setVisibility(View.GONE);
        indicate_line_two.setVisibility(View.GONE);
        indicate_line_three.setVisibility(View.GONE);
        indicate_line_four.setVisibility(View.GONE);

    }

    /**
     * The getters and setters act on static fields, so a value stays set across activity instances
     * until it is replaced; setting null stops search dispatch for that page.
     */
    public static PullZiYouData getPullZiYoudata() {
        return pullZiYou;
    }

    public static void setPullZiYouData(PullZiYouData pulldata) {
        pullZiYou = pulldata;
    }


    public static PullGenTuanData getPullGenTuandata() {
        return pullGenTuan;
    }

    public static void setPullGenTuanData(PullGenTuanData pulldata) {
        pullGenTuan = pulldata;
    }


    public static PullTicketData getPullTicketdata() {
        return pullTicket;
    }

    public static void setPullTicketData(PullTicketData pulldata) {
        pullTicket = pulldata;
    }

    public static PullYouJiData getPullYouJidata() {
        return pullYouJi;
    }

    public static void setPullYouJiData(PullYouJiData pulldata) {
        pullYouJi = pulldata;
    }


    /**
     * 自由行
     */
    public interface PullZiYouData {
        /**
         * Called with the trimmed search text from the keyboard search action.
         */
        void pullZiYouData(String citysName);
    }

    /**
     * 跟团游
     */
    public interface PullGenTuanData {
        void pullGenTuanData(String citysName);
    }

    /**
     * 门票预定
     */
    public interface PullTicketData {
        void pullTicketData(String citysName);
    }

    /**
     * 游记
     */
    public interface PullYouJiData {
        void pullYouJiData(String citysName);
    }
}
