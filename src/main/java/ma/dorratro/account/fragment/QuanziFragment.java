/*
 * Hosts the circle category tabs: a pager of category pages under a scrolling title indicator,
 * with search and create buttons. Each time the view is created, it fetches up to 40 categories
 * from the server. It rebuilds the name and id lists with a leading "活跃" entry whose id is "0",
 * installs a new pager adapter and only then binds the indicator to the pager. The two lists stay
 * index-aligned: position i shows name i and passes id i to its page, where page 0 is an
 * AllCircleFragment and all other pages are CircleFragments. The create screen receives the same
 * lists.
 */
package ma.dorratro.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.CreateOrEditQuanziActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.activity.QuanZiOrDaRenSearchActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TabInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.indicators.BadgePagerTitleView;
import ma.dorratro.account.view.indicators.ColorTransitionPagerTitleView;
import ma.dorratro.account.view.indicators.CommonNavigator;
import ma.dorratro.account.view.indicators.CommonNavigatorAdapter;
import ma.dorratro.account.view.indicators.IPagerIndicator;
import ma.dorratro.account.view.indicators.IPagerTitleView;
import ma.dorratro.account.view.indicators.LinePagerIndicator;
import ma.dorratro.account.view.indicators.MagicIndicator;
import ma.dorratro.account.view.indicators.SimplePagerTitleView;
import ma.dorratro.account.view.indicators.ViewPagerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanziFragment extends Fragment implements View.OnClickListener, CreateOrEditQuanziActivity.PullQuanZiTwoData {

    /**
     * Kept across view recreation, so the layout is inflated only once and reused later.
     */
    private View myView = null;
    private ImageView iv_quanzi_search;
    private ImageView iv_quanzi_create;
    private ViewPager mViewPager;
    private TabLayout tablayout;
    private Intent intent;
    /**
     * Set only by title clicks, just before the pager is moved to that index.
     */
    private int selectedTabIndex;
    private String[] tab_title = {"活跃", "温泉养生", "老有所乐", "旅游度假", "情侣出游", "过来", "逗逗"};
    /**
     * Tab names; entry i belongs with entry i of mList_id.
     */
    private ArrayList<String> mDataList = new ArrayList<>();
    private ArrayList<String> mList_id = new ArrayList<>();
    private MagicIndicator magicIndicator;
    /**
     * Created with the fragment on the main thread; server callbacks post their view updates
     * through it.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // reuse the cached view, detaching it from its previous parent first
        if (myView != null) {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again.
            ViewParent parent = myView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(myView);
            }
        } else {
            myView = inflater.inflate(R.layout.activity_quanzi, container, false);
        }
        StatusBarUtil.StatusBarLightMode(getActivity());
        // Runs on every view creation, so views are looked up again and this fragment is
        // registered as the callback each time.
        initViews(myView);
        if (NetworkUtils.isAccessNetwork(getActivity())) {
            getQuanZiTab();
        } else {
            ToolToast.showShort("网络异常，请检查网络!");
        }
        return myView;
    }

    private void getQuanZiTab() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGroupCate");
        // A single request for the first 40 categories; no further pages are requested.
        map.put("offset", "0");
        map.put("count", "40");
        HttpUtil.start("http://api.server.example/getFunction",
                map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String dataStr) {
                        try {
                            JSONObject jsonObject = new JSONObject(dataStr);
                            String status = jsonObject.getString("status");
                            // Any other status leaves the current tabs and adapter unchanged.
                            if (status.equals("1")) {//请求成功
                                JSONArray jsonArray = jsonObject.getJSONArray("content");
                                Gson gson = new Gson();
                                // fresh lists; the adapter on screen keeps the old ones until it is replaced
                                mDataList = new ArrayList<>();
                                mList_id = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    TypeToken<TabInfo> type = new TypeToken<TabInfo>() {
                                    };
                                    TabInfo tabInfo = gson.fromJson(jsonArray.getString(i), type.getType());
                                    mDataList.add(tabInfo.getName());
                                    mList_id.add(tabInfo.getId());
                                }
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The fragment may have been detached while the request
                                        // was in flight; the child fragment manager and views need
                                        // it attached.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        // The fixed first tab is prepended here, so index 0 always
                                        // has id "0". For example, 5 server categories produce 6
                                        // pages.
                                        mDataList.add(0, "活跃");
                                        mList_id.add(0, "0");
                                        // Keeps every page alive, so switching tabs does not
                                        // destroy and recreate category pages.
                                        mViewPager.setOffscreenPageLimit(mDataList.size());
                                        mViewPager.setAdapter(new MyAdapter(getChildFragmentManager(), mDataList, mList_id));
                                        // Built after the adapter, because the navigator reads
                                        // mDataList for its count and titles, and the binding
                                        // needs the pager.
                                        initMagicIndicator();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
        );

    }

    private void initData() {

    }

    private void initViews(View myView) {
        iv_quanzi_search = (ImageView) myView.findViewById(R.id.iv_quanzi_search);
        iv_quanzi_create = (ImageView) myView.findViewById(R.id.iv_quanzi_create);
        mViewPager = (ViewPager) myView.findViewById(R.id.pager);
        magicIndicator = (MagicIndicator) myView.findViewById(R.id.magic_indicator);

        iv_quanzi_search.setOnClickListener(this);
        iv_quanzi_create.setOnClickListener(this);

        // Registers this fragment statically with CreateOrEditQuanziActivity as its
        // PullQuanZiTwoData callback.
        CreateOrEditQuanziActivity.setPullQuanZiTwoData(this);
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns zero before any list exists, so the navigator can be asked for its count
                // safely.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each text title is wrapped in a badge view, so a badge can be shown next to the
                // tab name.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#FF212121"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFF44A4A"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedTabIndex = index;
                        mViewPager.setCurrentItem(selectedTabIndex);
                    }
                });
                // The badge wrapper, not the inner text view, is what the navigator places in the
                // tab strip.
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#FFF44A4A"));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator's selection and scrolling in step with pager swipes and programmatic
        // page changes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_quanzi_search:
                if (NetworkUtils.isAccessNetwork(getActivity())) {
                    intent = new Intent(getActivity(), QuanZiOrDaRenSearchActivity.class);
                    startActivity(intent);
                } else {
                    ToolToast.showShort("网络异常");
                }

                // Both flags are cleared whether or not the search screen could be opened.
                CircleFragment.isXiuGai_quanzi = "";
                CircleFragment.isXiuGai_quanziTwo = "";
                break;
            case R.id.iv_quanzi_create:
                if (NetworkUtils.isAccessNetwork(getActivity())) {
                    // Without an open_id the user is treated as logged out and is sent to login
                    // with flag "1" instead.
                    if (GloData.getOpen_id() == null) {
                        intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("flag", "1");
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), CreateOrEditQuanziActivity.class);
                        // Passes the current category lists, including the prepended "活跃" entry,
                        // to the create screen.
                        intent.putStringArrayListExtra("mDataList", mDataList);
                        intent.putStringArrayListExtra("mList_id", mList_id);
                        startActivity(intent);
                    }
                } else {
                    ToolToast.showShort("网络异常");
                }
                // Cleared on every create click, including after a login redirect or a network
                // failure.
                CircleFragment.isXiuGai_quanzi = "";
                CircleFragment.isXiuGai_quanziTwo = "";
                break;
        }
    }

    /**
     * Builds one page per category from the two index-aligned lists it was given; both must have
     * the same length, which getCount takes from the names.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        private List<String> list, list_ids;

        public MyAdapter(FragmentManager fm, List<String> list, List<String> list_ids) {
            super(fm);
            this.list = list;
            this.list_ids = list_ids;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment ft;
            switch (position) {
                // Position 0, the prepended tab with id "0", gets the all-circles page; every
                // other position gets a CircleFragment for its category id.
                case 0:
                    ft = new AllCircleFragment();
                    Bundle bundlei = new Bundle();
                    bundlei.putString("quanzi_name", list.get(position));
                    bundlei.putString("cate_id", list_ids.get(position));
                    ft.setArguments(bundlei);
                    break;
                default:
                    ft = new CircleFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("cate_id", list_ids.get(position));
                    bundle.putString("quanzi_name", list.get(position));
                    ft.setArguments(bundle);
                    break;
            }
            return ft;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE for every item makes the ViewPager drop and rebuild its
            // existing pages whenever the adapter's data changes.
            return POSITION_NONE;
        }
    }

    @Override
    public void pullQuanziTwoData(String quanzi_name) {

    }
}
