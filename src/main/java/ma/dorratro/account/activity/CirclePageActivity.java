/*
 * Shows one circle: a header filled from getGroupDetail, four tab fragments in a pager, a join
 * button, a publish button and a "more" popup. initView reads the extras and builds the pager.
 * doBusiness registers this activity as the static refresh target of three other screens and as a
 * broadcast receiver, then loads the detail. Each refresh path ends in getDetail, whose result
 * showInfo writes into info, is_add, cate_id and quanzi_name. Later clicks depend on those fields,
 * so what the join button and popup offer is only settled after the first detail response. destroy
 * unregisters the receiver and drops each static callback that still points here.
 */
package ma.dorratro.account.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import ma.dorratro.account.adapter.OrderPagerAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.QuanZiInfo;
import ma.dorratro.account.fragment.FragmentDongTai;
import ma.dorratro.account.fragment.FragmentLine;
import ma.dorratro.account.fragment.FragmentTicket;
import ma.dorratro.account.fragment.FragmentYouJi;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.MyPopWinShare;

/**
 * 圈子主页。Extras: quanzi_id（圈子ID，必有）、is_add（"1" 已加入）、quanzi_name（分类名）、cate_id（分类ID），
 * 后三个可缺；分类ID与分类名取 getGroupDetail 返回的圈子自己的值（从“活跃”进来时 extras 是 "0"/"活跃"）。四个标签页：动态、线路、门票、游记。
 * 右上“更多”：线路/门票标签、收录游记、相关圈子，成员另有“圈子管理”（圈主进编辑，成员进介绍/退出）。
 * 编辑、介绍、发布、收录四个页面的静态回调在这里设置，回调时重新拉取圈子资料。
 */
public class CirclePageActivity extends BaseActivity implements View.OnClickListener,
        EditQuanZiActivity.PullQuanZiOneData, QuanZiJieShaoActivity.PullQuanZiOneData,
        IncludeQuanZiActivity.PullQuanZiSHTData {

    /**
     * Sent as group_id in every request and passed to each tab fragment and child screen; assumed
     * non-null.
     */
    private String quanzi_id;
    /**
     * "1" means joined. It starts from the extra, is overwritten by the server value when one is
     * present, and is set locally right after a successful join.
     */
    private String is_add;
    private String quanzi_name;
    /**
     * Both this and quanzi_name are overwritten in showInfo with the circle's own category, then
     * feed the publish, related-circles and manage intents.
     */
    private String cate_id;
    /**
     * Null until the first detail response arrives, which keeps isOwner false and makes the manage
     * entry do nothing until then.
     */
    private QuanZiInfo info;

    private ImageView iv_quanzi_icon;
    private TextView tv_quanzi_name, tv_quanzi_count, tv_quanzi_memo, tv_join;
    private RadioGroup rg_quanzi_tab;
    private ViewPager vp_quanzi;
    /**
     * Kept so the publish callback can refresh the dynamics tab directly.
     */
    private FragmentDongTai fragmentDongTai;
    private MyPopWinShare popWin;
    /**
     * Bound to the main looper so response handlers can post view updates and toasts from whatever
     * thread they run on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver includeReceiver;

    /**
     * The index order matches pager pages 0 to 3, giving a two-way map between page position and
     * radio button id.
     */
    private static final int[] TAB_IDS = {R.id.rb_dongtai, R.id.rb_line, R.id.rb_ticket, R.id.rb_youji};

    @Override
    public int bindLayout() {
        return R.layout.activity_circle_page;
    }

    @Override
    public void initView(View view) {
        quanzi_id = getIntent().getStringExtra("quanzi_id");
        is_add = getIntent().getStringExtra("is_add");
        quanzi_name = getIntent().getStringExtra("quanzi_name");
        cate_id = getIntent().getStringExtra("cate_id");

        TitleUtils.init(this, "圈子", "更多", false, true, true, false);
        TitleUtils.getRightText().setOnClickListener(this);
        iv_quanzi_icon = (ImageView) view.findViewById(R.id.iv_quanzi_icon);
        tv_quanzi_name = (TextView) view.findViewById(R.id.tv_quanzi_name);
        tv_quanzi_count = (TextView) view.findViewById(R.id.tv_quanzi_count);
        tv_quanzi_memo = (TextView) view.findViewById(R.id.tv_quanzi_memo);
        tv_join = (TextView) view.findViewById(R.id.tv_join);
        rg_quanzi_tab = (RadioGroup) view.findViewById(R.id.rg_quanzi_tab);
        vp_quanzi = (ViewPager) view.findViewById(R.id.vp_quanzi);
        tv_join.setOnClickListener(this);
        view.findViewById(R.id.iv_publish).setOnClickListener(this);
        // Runs before any detail has loaded, so here only the is_add extra decides; info is null
        // and isOwner is false.
        showJoin();

        // 四个标签页都从参数里读 quanzi_id
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragmentDongTai = new FragmentDongTai();
        // withId reads quanzi_id, which must already be set from the extras above.
        fragments.add(withId(fragmentDongTai));
        fragments.add(withId(new FragmentLine()));
        fragments.add(withId(new FragmentTicket()));
        fragments.add(withId(new FragmentYouJi()));
        vp_quanzi.setAdapter(new OrderPagerAdapter(getSupportFragmentManager(), fragments));
        // A limit of 3 with four pages keeps every fragment alive, so switching tabs does not
        // reload them.
        vp_quanzi.setOffscreenPageLimit(3);
        vp_quanzi.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pager to radio: the radio listener then finds the current item already equal to
                // i and does not call setCurrentItem, which stops the two listeners from feeding
                // each other.
                rg_quanzi_tab.check(TAB_IDS[position]);
            }
        });
        rg_quanzi_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId && vp_quanzi.getCurrentItem() != i) {
                        vp_quanzi.setCurrentItem(i);
                    }
                }
            }
        });
    }

    private Fragment withId(Fragment fragment) {
        // Each fragment gets its own Bundle holding only quanzi_id.
        Bundle args = new Bundle();
        args.putString("quanzi_id", quanzi_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void doBusiness(Context mContext) {
        // These are static setters, so a later CirclePageActivity replaces this one as the target;
        // destroy clears them only if they still point here.
        EditQuanZiActivity.setPullQuanZiData(this);
        QuanZiJieShaoActivity.setPullQuanZiData(this);
        IncludeQuanZiActivity.setPullQuanZiSHTData(this);
        // 收录成功后 IncludeQuanZiActivity 发这个广播
        includeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getDetail();
            }
        };
        // This action string is what the receiver listens for. The receiver is registered here and
        // unregistered in destroy, and each broadcast triggers a full getDetail.
        registerReceiver(includeReceiver, new IntentFilter("IncludeQuanZiActivity"));
        getDetail();
    }

    /** 圈子资料：content[0] 为 QuanZiInfo */
    private void getDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGroupDetail");
        map.put("group_id", quanzi_id);
        // Login is judged by open_id, while the id actually sent is user_uid; logged-out users are
        // sent as "0".
        map.put("user_id", GloData.getOpen_id() == null ? "0" : GloData.getUser_uid());
        HttpUtil.start("http://api.service.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // A non-"1" status, literal "null" content or an empty array is ignored
                    // silently, with no toast, and the header keeps its earlier values.
                    if (object.getString("status").equals("1") && !"null".equals(object.getString("content"))) {
                        JSONArray array = object.getJSONArray("content");
                        if (array.length() == 0) {
                            return;
                        }
                        // Only the first element of content is used.
                        final QuanZiInfo got = new Gson().fromJson(array.getString(0), QuanZiInfo.class);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showInfo(got);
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
                        Toast.makeText(CirclePageActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void showInfo(QuanZiInfo got) {
        info = got;
        // The server's is_add wins only when present; a null value keeps the extra's or the
        // locally set value.
        if (got.getIs_add() != null) {
            is_add = got.getIs_add();
        }
        cate_id = got.getCate_id();
        quanzi_name = got.getCate_name();
        TitleUtils.getTitleText().setText(got.getName());
        tv_quanzi_name.setText(got.getName());
        tv_quanzi_count.setText("成员 " + got.getUser_count() + "  动态 " + got.getTopic_count());
        tv_quanzi_memo.setText(got.getMemo());
        String image = got.getImage();
        if (image != null && image.length() > 0) {
            // A relative path starting with "." has the dot dropped and the site host prefixed.
            // For example, "./upload/x.jpg" becomes the host followed by "/upload/x.jpg". Other
            // values are loaded as given.
            if (image.startsWith(".")) {
                image = "http://www.travelapp.example" + image.trim().substring(1);
            }
            HttpUtil.getImageLoader().get(image, ImageLoader.getImageListener(iv_quanzi_icon,
                    R.drawable.moren_bgicon, R.drawable.moren_bgicon));
        }
        // Called again because info and is_add may have changed, for example when the user owns
        // the circle.
        showJoin();
    }

    /** 圈主和成员不显示“加入” */
    private void showJoin() {
        tv_join.setVisibility(isMember() ? View.GONE : View.VISIBLE);
    }

    /**
     * True only when logged in, a detail has loaded, and its user_id equals the current user_uid.
     */
    private boolean isOwner() {
        return info != null && GloData.getOpen_id() != null && info.getUser_id() != null
                && info.getUser_id().equals(GloData.getUser_uid());
    }

    private boolean isMember() {
        return "1".equals(is_add) || isOwner();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_editor:
                // A new popup is built on each tap, with its content chosen by isMember at that
                // moment. popWin keeps the latest one so dismissPop can close it.
                popWin = new MyPopWinShare(this, this, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, isMember());
                popWin.setFocusable(true);
                popWin.showAsDropDown(v);
                break;
            case R.id.tv_join:
                if (GloData.getOpen_id() == null) {
                    toLogin();
                } else {
                    joinQuanZi();
                }
                break;
            case R.id.iv_publish:
                if (GloData.getOpen_id() == null) {
                    toLogin();
                    break;
                }
                // 发布成功后刷新圈子资料和动态页
                PublishDynicActivity.setPullQuanZiData(new PublishDynicActivity.PullQuanZiOneData() {
                    @Override
                    public void pullQuanziOneData() {
                        getDetail();
                        fragmentDongTai.pullQuanziOneData();
                    }
                });
                Intent publish = new Intent(this, PublishDynicActivity.class);
                publish.putExtra("isQuanZiJump", true);
                // Before the detail loads these fall back to empty strings, and cate_id may still
                // be the extra's value.
                publish.putExtra("cate_name", info == null ? "" : info.getName());
                publish.putExtra("cate_id", cate_id);
                publish.putExtra("quanzi_id", quanzi_id);
                publish.putExtra("memo", info == null ? "" : info.getMemo());
                startActivity(publish);
                break;
            case R.id.tv_line:
                dismissPop();
                vp_quanzi.setCurrentItem(1);
                break;
            case R.id.tv_ticket:
                dismissPop();
                vp_quanzi.setCurrentItem(2);
                break;
            case R.id.tv_find_youji:
                dismissPop();
                if (GloData.getOpen_id() == null) {
                    toLogin();
                } else {
                    // 把自己的游记收录进本圈子
                    Intent youji = new Intent(this, IncludedYouJiActivity.class);
                    youji.putExtra("quanzi_id", quanzi_id);
                    startActivity(youji);
                }
                break;
            case R.id.tv_xiangguan_quai:
                dismissPop();
                // RelevantQuanZiActivity 把 quanzi_id 当分类ID查同类圈子
                Intent relevant = new Intent(this, RelevantQuanZiActivity.class);
                // Uses cate_id from the latest detail if one has loaded, otherwise the extra.
                relevant.putExtra("quanzi_id", cate_id);
                startActivity(relevant);
                break;
            case R.id.tv_quanzi_li:
                dismissPop();
                // The manage screens need the memo, image and name from a loaded detail, so the
                // tap is ignored until one arrives.
                if (info == null) {
                    break;
                }
                // The owner goes to the editor; any other user goes to the introduction page.
                Intent manage = new Intent(this, isOwner() ? EditQuanZiActivity.class : QuanZiJieShaoActivity.class);
                manage.putExtra("quanzi_name", quanzi_name);
                manage.putExtra("quanzi_jieshao", info.getMemo());
                manage.putExtra("imagePath", info.getImage() == null ? "" : info.getImage());
                manage.putExtra("quanzi_namettwo", info.getName());
                manage.putExtra("quanzi_id", quanzi_id);
                manage.putExtra("cate_id", cate_id);
                startActivity(manage);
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

    private void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("flag", "1");
        startActivity(intent);
    }

    /** 加入圈子：insertUserGroup，create_time 为秒数减八小时，与推荐圈子列表相同 */
    private void joinQuanZi() {
        // Worked example: a clock of 1,000,000,000,000 ms gives 1,000,000,000 s, minus 28,800
        // gives 999,971,200.
        long create_time = System.currentTimeMillis() / 1000 - 28800;
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "insertUserGroup");
        map.put("user_id", GloData.getUser_uid());
        map.put("group_id", quanzi_id);
        map.put("type", "0");
        map.put("create_time", create_time + "");
        HttpUtil.start("http://api.service.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The status and message are read on the response thread, and all view changes
                    // are posted.
                    final boolean ok = object.getString("status").equals("1");
                    final String msg = object.optString("msg");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ok) {
                                // Membership is marked locally right away, hiding the join button
                                // before the refreshed detail arrives.
                                is_add = "1";
                                showJoin();
                                Toast.makeText(CirclePageActivity.this, "加入成功", Toast.LENGTH_SHORT).show();
                                getDetail();
                            } else {
                                // optString gives "" when msg is absent, so a failure may show an
                                // empty toast.
                                Toast.makeText(CirclePageActivity.this, msg, Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(CirclePageActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /** 编辑保存、退出圈子、收录成功后回调 */
    @Override
    public void pullQuanziOneData() {
        // Shared entry point for the editor, introduction and include screens; each triggers one
        // fresh detail request.
        getDetail();
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        if (includeReceiver != null) {
            unregisterReceiver(includeReceiver);
        }
        // Each static callback is cleared only if it still refers to this instance, so a newer
        // circle page's registration survives.
        if (EditQuanZiActivity.getPullQuanZiData() == this) {
            EditQuanZiActivity.setPullQuanZiData(null);
        }
        if (QuanZiJieShaoActivity.getPullQuanZiData() == this) {
            QuanZiJieShaoActivity.setPullQuanZiData(null);
        }
        if (IncludeQuanZiActivity.getPullQuanZiData() == this) {
            IncludeQuanZiActivity.setPullQuanZiSHTData(null);
        }
    }
}
