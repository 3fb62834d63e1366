/*
 * Shows one user's profile and that user's topics in a pull-to-refresh list that loads 10 per
 * page. Extras choose whose page it is, whether it is the viewer's own, the starting follow state
 * and which screen opened it. getUserInfo fills the header, and getDynic loads pages through
 * mPage, with the list's refresh and load-more callbacks driving it. The follow button calls
 * sendGuanZhu, which toggles isGuanZhu locally on success, broadcasts to the opening screen and
 * reloads the profile counts. A drop-down menu from the title leads to the user's follow, fan and
 * circle lists, or to profile editing.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.DaRenHomePublishAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.DaRenDynic;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.UserInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.PopWinShare;
import ma.dorratro.account.view.RoundImageView;
import ma.dorratro.account.view.XListView;

/**
 * 达人（用户）主页。Extras: daren（用户ID）、isGeRenJump（自己的主页）、isGuanZhu（"1" 已关注）、
 * isDaRenSearch / isGuanZhuFans / isHomePage（从哪里来，关注变化后通知那里刷新）。
 * 显示资料（getUserInfo）和他的动态（getUserTopic，每页 10 条）；右上“更多”进入他的关注、粉丝、
 * 创建的圈子、加入的圈子，自己的主页另有“编辑资料”。
 */
public class DaRenMainActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener {

    /** 当前打开的是否自己的主页；动态列表里的头像点击（DaRenHomePublishAdapter）沿用它 */
    public static boolean isGeRenJump = false;

    /**
     * Keeps this instance's own value of the extra, because the static isGeRenJump is shared and
     * can be overwritten by another instance of this page; resume restores the static from it.
     */
    private boolean geRen;
    /**
     * The profile owner's id, sent as uid when loading data and as follow when toggling the
     * follow.
     */
    private String daren;
    /**
     * "1" means followed; any other value, null included, shows the not-followed icon.
     */
    private String isGuanZhu;
    /**
     * Only isHomePage and isDaRenSearch are read when choosing the broadcast action in
     * notifyStarter.
     */
    private boolean isDaRenSearch, isGuanZhuFans, isHomePage;

    private RoundImageView iv_daren_avatar;
    private TextView tv_daren_name, tv_daren_qianming, tv_daren_count;
    private ImageView iv_daren_guanzhu;
    private XListView xlv_daren_dynic;
    private LinearLayout ll_nodata;
    private DaRenHomePublishAdapter adapter;
    private List<DaRenDynic> dynicList = new ArrayList<DaRenDynic>();
    /**
     * One-based page index. The request offset is (mPage - 1) * count, so page 3 starts at row 20.
     */
    private int mPage = 1;
    private int count = 10;
    /**
     * Kept so the menu item handlers in onClick can dismiss the popup that opened them.
     */
    private PopWinShare popWin;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public int bindLayout() {
        return R.layout.activity_daren_main;
    }

    @Override
    public void initView(View view) {
        daren = getIntent().getStringExtra("daren");
        geRen = getIntent().getBooleanExtra("isGeRenJump", false);
        // Set before TitleUtils.init and the button visibility below, both of which read the
        // static.
        isGeRenJump = geRen;
        isGuanZhu = getIntent().getStringExtra("isGuanZhu");
        isDaRenSearch = getIntent().getBooleanExtra("isDaRenSearch", false);
        isGuanZhuFans = getIntent().getBooleanExtra("isGuanZhuFans", false);
        isHomePage = getIntent().getBooleanExtra("isHomePage", false);

        TitleUtils.init(this, isGeRenJump ? "我的主页" : "TA的主页", "更多", false, true, true, false);
        TitleUtils.getRightText().setOnClickListener(this);
        iv_daren_avatar = (RoundImageView) view.findViewById(R.id.iv_daren_avatar);
        tv_daren_name = (TextView) view.findViewById(R.id.tv_daren_name);
        tv_daren_qianming = (TextView) view.findViewById(R.id.tv_daren_qianming);
        tv_daren_count = (TextView) view.findViewById(R.id.tv_daren_count);
        iv_daren_guanzhu = (ImageView) view.findViewById(R.id.iv_daren_guanzhu);
        xlv_daren_dynic = (XListView) view.findViewById(R.id.xlv_daren_dynic);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);

        // 自己的主页不显示关注按钮
        iv_daren_guanzhu.setVisibility(isGeRenJump ? View.GONE : View.VISIBLE);
        showGuanZhu();
        iv_daren_guanzhu.setOnClickListener(this);

        adapter = new DaRenHomePublishAdapter(this);
        // The adapter keeps this same list instance, which showDynic clears and refills in place.
        adapter.setList(dynicList, true);
        xlv_daren_dynic.setAdapter(adapter);
        xlv_daren_dynic.setPullRefreshEnable(true);
        xlv_daren_dynic.setPullLoadEnable(true);
        xlv_daren_dynic.setXListViewListener(this);
        xlv_daren_dynic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第 0 行是列表头
                if (position < 1 || position > dynicList.size()) {
                    return;
                }
                // The row position is shifted down by one to index dynicList: position 1 opens
                // item 0. Positions past the list, such as a footer, are rejected above.
                Intent intent = new Intent(DaRenMainActivity.this, DaRenDynicDetailActivity.class);
                intent.putExtra("topic_id", dynicList.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // The two requests run in parallel and update separate views.
        getUserInfo();
        getDynic();
    }

    /**
     * "0" for a guest (null open id), otherwise the logged-in user's uid.
     */
    private String viewer() {
        return GloData.getOpen_id() == null ? "0" : GloData.getUser_uid();
    }

    /** 用户资料：uid 为被查看的人，user_id 为当前用户；content[0] 为 UserInfo */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getUserInfo");
        map.put("uid", daren);
        map.put("user_id", viewer());
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getString("status").equals("1") && !"null".equals(object.getString("content"))) {
                        JSONArray array = object.getJSONArray("content");
                        // An empty content array leaves the header unchanged and shows no message.
                        if (array.length() == 0) {
                            return;
                        }
                        final UserInfo user = new Gson().fromJson(array.getString(0), UserInfo.class);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showUser(user);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DaRenMainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void showUser(UserInfo user) {
        tv_daren_name.setText(user.getNickname());
        tv_daren_qianming.setText(user.getQianming());
        // Missing counts are shown as "0".
        tv_daren_count.setText("关注 " + nonNull(user.getIs_following_count())
                + "  粉丝 " + nonNull(user.getIs_followed_count()));
        String avatar = user.getAvatar();
        if (avatar != null && avatar.length() > 0) {
            // A path such as "./a/b.png" becomes the site root plus "/a/b.png".
            if (avatar.startsWith(".")) {
                avatar = "http://www.main-site.example" + avatar.trim().substring(1);
            }
            HttpUtil.getImageLoader().get(avatar, ImageLoader.getImageListener(iv_daren_avatar,
                    R.color.gray, R.color.gray));
        }
    }

    private String nonNull(String s) {
        return s == null ? "0" : s;
    }

    /** 他发布的动态，offset 为起始行 */
    private void getDynic() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getUserTopic");
        map.put("uid", daren);
        map.put("user_id", viewer());
        map.put("offset", "" + (mPage - 1) * count);
        map.put("count", "" + count);
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The page stays empty when the status is not "1" or parsing fails, and showDynic
                // still runs so the refresh indicators stop.
                final List<DaRenDynic> page = new ArrayList<DaRenDynic>();
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getString("status").equals("1") && !"null".equals(object.getString("content"))) {
                        JSONArray array = object.getJSONArray("content");
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            page.add(gson.fromJson(array.getString(i), DaRenDynic.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDynic(page);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The page number is rolled back so the next load-more asks for the same page
                // again: a failed page 3 sets mPage to 2, and the next onLoadMore goes back to 3.
                // Page 1 never drops below 1.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPage > 1) {
                            mPage--;
                        }
                        xlv_daren_dynic.stopRefresh();
                        xlv_daren_dynic.stopLoadMore();
                    }
                });
            }
        });
    }

    private void showDynic(List<DaRenDynic> page) {
        // Both indicators are stopped, since either gesture may have started the request.
        xlv_daren_dynic.stopRefresh();
        xlv_daren_dynic.stopLoadMore();
        // Page 1 replaces the list and any later page is appended to it.
        if (mPage == 1) {
            dynicList.clear();
        }
        dynicList.addAll(page);
        adapter.notifyDataSetChanged();
        // 不足一页即已到底
        xlv_daren_dynic.setPullLoadEnable(page.size() >= count);
        // The empty view depends on the whole list, not on the last page alone.
        ll_nodata.setVisibility(dynicList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        // Refresh starts again from page 1, and showDynic sets load-more again from the size of
        // that first page.
        mPage = 1;
        getDynic();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, and the error handler undoes the step.
        mPage++;
        getDynic();
    }

    private void showGuanZhu() {
        iv_daren_guanzhu.setImageResource("1".equals(isGuanZhu) ? R.drawable.guanzhu_yes : R.drawable.guanzhu_no);
    }

    /** addFollow 对同一个人再发一次即取消关注 */
    private void sendGuanZhu() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        // Called only after onClick has checked that open_id is set.
        map.put("user_id", GloData.getUser_uid());
        map.put("follow", daren);
        HttpUtil.start("http://api.example/addFollow", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    final boolean ok = object.getString("status").equals("1");
                    final String msg = object.optString("msg");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ok) {
                                // The state is flipped locally from the old value rather than read
                                // back from the server, and getUserInfo then refreshes the follow
                                // and fan counts.
                                isGuanZhu = "1".equals(isGuanZhu) ? "0" : "1";
                                showGuanZhu();
                                notifyStarter();
                                getUserInfo();
                            } else {
                                // The server's msg text is shown; optString gives "" when it is
                                // absent.
                                Toast.makeText(DaRenMainActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DaRenMainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /** 关注状态变了，让打开本页的列表刷新 */
    private void notifyStarter() {
        Intent intent = new Intent();
        // isHomePage takes priority over isDaRenSearch, and any other origin gets
        // "update_pinglun".
        if (isHomePage) {
            intent.setAction("update_homepage_guanzhu");
        } else if (isDaRenSearch) {
            intent.setAction("update_guanzhu");
        } else {
            intent.setAction("update_pinglun");
        }
        sendBroadcast(intent);
    }

    /**
     * The list screens receive whose data to show and whether it is the viewer's own page.
     */
    private Intent listIntent(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("isGeRenJump", isGeRenJump);
        intent.putExtra("daren", daren);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_editor:
                // A new popup is built on every open with this activity as its click listener, so
                // its menu items arrive in this same onClick.
                popWin = new PopWinShare(this, this, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, isGeRenJump);
                popWin.setFocusable(true);
                popWin.showAsDropDown(v);
                break;
            case R.id.iv_daren_guanzhu:
                // Guests are sent to LoginActivity with flag "1" instead of calling addFollow.
                if (GloData.getOpen_id() == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                } else {
                    sendGuanZhu();
                }
                break;
            case R.id.bianji_userInfo:
                // The menu is closed before each navigation from it.
                dismissPop();
                startActivity(new Intent(this, MyRedactActivity.class));
                break;
            case R.id.ta_guanzhu:
                dismissPop();
                startActivity(listIntent(MyGuanZhuActivity.class));
                break;
            case R.id.ta_fensi:
                dismissPop();
                startActivity(listIntent(MyFansActivity.class));
                break;
            case R.id.quanzi_chuangjian:
                dismissPop();
                startActivity(listIntent(MyCreateQZActivity.class));
                break;
            case R.id.quanzi_join:
                dismissPop();
                startActivity(listIntent(MyJoinedQZActivity.class));
                break;
            default:
                break;
        }
    }

    private void dismissPop() {
        if (popWin != null) {
            popWin.dismiss();
        }
    }

    @Override
    public void resume() {
        // 从别人的主页返回时恢复
        isGeRenJump = geRen;
    }

    @Override
    public void destroy() {
    }
}
