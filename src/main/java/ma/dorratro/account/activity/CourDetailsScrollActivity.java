/*
 * Shows a place's fairways as one swipeable page per hole, with every fairway split into nine
 * consecutive pages. onCreate reads the place_id extra and requests that place's fairways. The
 * response parses into Fairway objects, each becoming a Cours with nine numbered CourItem entries,
 * and updateUI then builds the pager from that coursList. Page index p maps to fairway p / 9 and
 * hole p % 9 + 1, and getBundle, the pager adapter and the popup jump all rely on this
 * nine-per-fairway layout. The popup list lets the user jump straight to a hole, and the page
 * listener toasts at the first and last page.
 */
package ma.dorratro.account.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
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
import ma.dorratro.account.adapter.CourSItemAdapter;
import ma.dorratro.account.entity.CourItem;
import ma.dorratro.account.entity.Cours;
import ma.dorratro.account.entity.Fairway;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.fragment.CourtDetailFragment;
import ma.dorratro.account.http.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滑动的球道信息
 */
public class CourDetailsScrollActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Fairways parsed from every response; entries are appended, never cleared, and the loop
     * rebuilding coursList reads all of them.
     */
    private List<Fairway> mList = new ArrayList<>();
    private ViewPager viewpager;

    private Handler mhandler = new Handler();
    private String number = "1";
    /**
     * One Cours per fairway, in response order; its list index is the group used in the nine-page
     * arithmetic.
     */
    private List<Cours> coursList;
    /**
     * Stays false until a non-edge page has been selected, and is reset by a popup jump, so only
     * reaching an end by swiping triggers the edge toasts.
     */
    private boolean isScrollViewPage = false;

    //     内容
    private PopupWindow popupWindow;
    private ListView history_staium;
    private View popupWindow_view;
    private CourSItemAdapter adapter;
    private String place_id;

    /**
     * Translucent status bar is requested only from KitKat on; initData then starts the network
     * load, which relies on the views that initView looks up.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cour_details_scroll);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initView();
        initData();
    }

    public void initView() {
        LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        TextView title_tv_text = (TextView) findViewById(R.id.title_tv_text);
        title_tv_text.setText("球道详情");
        LinearLayout show_more = (LinearLayout) findViewById(R.id.show_more);
        show_more.setOnClickListener(this);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    public void initData() {
        place_id = getIntent().getStringExtra("place_id");
        initHold(place_id);
        coursList = new ArrayList<>();
    }

    /**
     * Requests the fairways of one place with offset 0 and count 3; the success listener parses
     * them and hands off to updateUI, and the error listener does nothing.
     */
    private void initHold(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGolfLaneByPlace");
        map.put("place_id", id);
        map.put("offset", "0");
        map.put("count", "3");
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            private Cours cour;
            private String info;

            @Override
            public void onResponse(String s) {
                try {
                    // The status field is read but its value is not used; a missing key or a
                    // malformed body ends in the JSONException catch, and the UI is then not
                    // built.
                    JSONObject object = new JSONObject(s);
                    object.getString("status");
                    // content holds the array as a string, so it is parsed a second time into a
                    // JSONArray.
                    String content = object.getString("content");
                    JSONArray jsonArray = new JSONArray(content);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Gson gson = new Gson();
                        TypeToken<Fairway> token = new TypeToken<Fairway>() {
                        };
                        Fairway info = gson.fromJson(jsonArray.getString(i), token.getType());
                        mList.add(info);
                    }
                    // Rebuilt from the whole of mList; fairway index i becomes tag "i" and an id
                    // shared by its nine holes named "1" to "9", each with tag "0".
                    coursList = new ArrayList<>();
                    for (int i = 0; i < mList.size(); i++) {
                        cour = new Cours();
                        cour.setName(mList.get(i).getName());
                        cour.setId(mList.get(i).getId());
                        cour.setTag(i + "");
                        List<CourItem> items = new ArrayList<>();
                        for (int j = 0; j < 9; j++) {
                            CourItem item = new CourItem();
                            item.setTag("0");
                            item.setId(mList.get(i).getId());
                            item.setName((j + 1) + "");
                            items.add(item);
                        }
                        cour.setList(items);
                        coursList.add(cour);
                    }
                    // Posts updateUI to the Handler created with the activity, so the pager and
                    // views are touched on that thread.
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateUI();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });

    }

    /**
     * Nine pages per fairway: with 3 fairways the count is 27, and the offscreen limit of the same
     * size keeps every page's fragment alive once created.
     */
    private void updateUI() {
        viewpager.setOffscreenPageLimit(coursList.size() * 9);
        ViewpagerAdapter pagerAdapter = new ViewpagerAdapter(getSupportFragmentManager(), coursList.size() * 9);
        viewpager.setAdapter(pagerAdapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The first-page branch is tested before the last-page one, so with a single page
                // only the first-page toast can show.
                if (position == 0 && isScrollViewPage) {
                    Toast.makeText(CourDetailsScrollActivity.this, "已经是第一个球道了", Toast.LENGTH_SHORT).show();
                } else if (position == (coursList.size() * 9 - 1) && isScrollViewPage) {
                    Toast.makeText(CourDetailsScrollActivity.this, "已经是最后一个球道了", Toast.LENGTH_SHORT).show();
                } else {
                    isScrollViewPage = true;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds one CourtDetailFragment per page from its position alone; nothing is cached in the
     * adapter.
     */
    private class ViewpagerAdapter extends FragmentStatePagerAdapter {

        int size;

        public ViewpagerAdapter(FragmentManager fm, int size) {
            super(fm);
            this.size = size;
        }

        @Override
        public Fragment getItem(int position) {
            // Page 20, for example, gets the name of coursList entry 2 from getBundle and number
            // "3" (20 % 9 + 1).
            Fragment ft = new CourtDetailFragment();
            Bundle bundle = getBundle(position);
            bundle.putString("number", (position % 9 + 1) + "");
            bundle.putString("place_id", place_id);
            ft.setArguments(bundle);
            return ft;
        }

        @Override
        public int getCount() {
            return size;
        }

        /**
         * POSITION_NONE makes any notifyDataSetChanged recreate every page instead of reusing
         * existing fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    @Override
    public void onClick(View v) {
        // The back area closes the screen with a slide-out animation; show_more opens the fairway
        // and hole picker.
        switch (v.getId()) {
            case R.id.ll_search:
                this.finish();
                this.overridePendingTransition(0, R.anim.out_to_right);
                break;
            case R.id.show_more:
                showPop();
                break;

        }
    }


    /**
     * A new popup and adapter are built on every call, both backed by the current coursList.
     */
    private void showPop() {
        popupWindow_view = getLayoutInflater().inflate(R.layout.cour_item, null, false);
        history_staium = (ListView) popupWindow_view.findViewById(R.id.history_staium);
        LinearLayout close_one = (LinearLayout) popupWindow_view.findViewById(R.id.close_one);
        adapter = new CourSItemAdapter(this, coursList);
        history_staium.setAdapter(adapter);
        if (popupWindow_view != null) {
            popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.showAtLocation(viewpager, Gravity.CENTER, 0, 0);
        }
        adapter.setmOnRereshLisnter(new CourSItemAdapter.OnRereshLisnter() {
            @Override
            public void pullData(String name, String id, String tag, int position) {
                popupWindow.dismiss();
                // Cleared before the jump so that landing on the first or last page from the
                // picker shows no edge toast.
                isScrollViewPage = false;
                if (tag.equals("0")) { //第一组
                    viewpager.setCurrentItem(position, false);
                } else if (tag.equals("1")) { //第二组
                    viewpager.setCurrentItem(position + 9, false);
                } else if (tag.equals("2")) {// 第3组
                    viewpager.setCurrentItem(position + 9 * 2, false);
                } else if (tag.equals("3")) {// 第4组
                    viewpager.setCurrentItem(position + 9 * 3, false);
                } else if (tag.equals("4")) {// 第5组
                    viewpager.setCurrentItem(position + 9 * 4, false);
                } else if (tag.equals("5")) {// 第6组
                    viewpager.setCurrentItem(position + 9 * 5, false);
                } else if (tag.equals("6")) {// 第7组
                    viewpager.setCurrentItem(position + 9 * 6, false);
                } else if (tag.equals("7")) {// 第8组
                    viewpager.setCurrentItem(position + 9 * 7, false);
                } else if (tag.equals("8")) {// 第9组
                    viewpager.setCurrentItem(position + 9 * 8, false);
                } else if (tag.equals("9")) {// 第10组
                    viewpager.setCurrentItem(position + 9 * 9, false);
                } else if (tag.equals("10")) {// 第11组
                    viewpager.setCurrentItem(position + 9 * 10, false);
                } else if (tag.equals("11")) {// 第12组
                    viewpager.setCurrentItem(position + 9 * 11, false);
                }

            }
        });
        close_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });

    }

    /**
     * Chooses the fairway name by nine-page band: positions 0 to 8 use entry 0, 9 to 17 use entry
     * 1, and so on up to positions 99 to 107 using entry 11; any later position gets a bundle with
     * no name.
     */
    private Bundle getBundle(int position) {
        Bundle bundle = new Bundle();
        if (position < 9) {
            bundle.putString("name", coursList.get(0).getName());
        } else if (position < 9 * 2) {
            bundle.putString("name", coursList.get(1).getName());
        } else if (position < 9 * 3) {
            bundle.putString("name", coursList.get(2).getName());
        } else if (position < 9 * 4) {
            bundle.putString("name", coursList.get(3).getName());
        } else if (position < 9 * 5) {
            bundle.putString("name", coursList.get(4).getName());
        } else if (position < 9 * 6) {
            bundle.putString("name", coursList.get(5).getName());
        } else if (position < 9 * 7) {
            bundle.putString("name", coursList.get(6).getName());
        } else if (position < 9 * 8) {
            bundle.putString("name", coursList.get(7).getName());
        } else if (position < 9 * 9) {
            bundle.putString("name", coursList.get(8).getName());
        } else if (position < 9 * 10) {
            bundle.putString("name", coursList.get(9).getName());
        } else if (position < 9 * 11) {
            bundle.putString("name", coursList.get(10).getName());
        } else if (position < 9 * 12) {
            bundle.putString("name", coursList.get(11).getName());
        }
        return bundle;
    }
}
