/*
 * Builds the golf home screen: a banner carousel, a list of featured events, a list of past events
 * and shortcut tiles that open other screens. Each time onCreateView runs, initview wires the
 * listeners and sends three independent requests through HttpUtil. Each success callback parses
 * the JSON reply with Gson into one field list, then posts a Runnable on mhandler that binds that
 * list to its widget. The inflated view is cached in myView and reused, so the field lists outlive
 * a single view creation. Showing the page again scrolls it back to the top.
 */
package ma.dorratro.account.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.AdvancedTrainingActivity;
import ma.dorratro.account.activity.GolfActionDetailActivity;
import ma.dorratro.account.activity.GolfCourtActivity;
import ma.dorratro.account.activity.GolfOutActionDetailActivity;
import ma.dorratro.account.activity.GolfSiteSearchActivity;
import ma.dorratro.account.activity.GolfTeamActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.activity.ReviewActivity;
import ma.dorratro.account.activity.ScoringActivity;
import ma.dorratro.account.adapter.GoodActionAdapter;
import ma.dorratro.account.entity.ADInfo;
import ma.dorratro.account.entity.CarouselInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.GolfAction;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ListViewUtils;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.GolfImageCycleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GolfHomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Cached root view, kept between onCreateView calls so the layout is inflated only once per
     * fragment instance.
     */
    private View myView = null;
    private RelativeLayout golf_back;//顶部返回
    private RelativeLayout ll_search;//搜索器
    private LinearLayout ll_jifen,ll_peixun,ll_qiuchang,ll_team;//竞技积分，春高培训，周边球场，团队
    /**
     * Item clicks on ll_jinbao_action index into this list by position, so it must hold the same
     * items, in the same order, as the adapter bound to that ListView.
     */
    private List<GolfAction> mList = new ArrayList<>();//精彩活动
    private List<GolfAction> mList_outAction = new ArrayList<>();//过往活动
    private GoodActionAdapter actionAdapter;//精彩活动适配器
    /**
     * Bound to the Looper of the thread that constructs the fragment; the request callbacks post
     * their widget updates through it.
     */
    private Handler mhandler = new Handler();
    private ListView ll_jinbao_action, ll_out_action;//精彩活动、过往活动显示
    private TextView tv_more_one,tv_more_two;//更多显示
    private RelativeLayout rll_jingbao;//精彩活动区域
    /**
     * Shared by several onClick cases, which overwrite it on each click.
     */
    private Intent intent;//跳转
    private int type = 1;
    /**
     * pagecount and count together give the paging of both event requests. The offset is
     * (pagecount - 1) * count, so with 1 and 8 the server gets offset 0 and count 8. Nothing in
     * this class changes pagecount, so only the first page is requested.
     */
    private int pagecount = 1;
    private int count = 8;
    private ScrollView scroll_view;//下滑显示
    private GolfImageCycleView carousel_image;
    private List<CarouselInfo> listCarouselInfo = new ArrayList<CarouselInfo>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On recreation the cached view may still be attached to the previous container. It is
        // detached first, because returning a view that already has a parent makes Android throw
        // IllegalStateException.
        if (myView != null) {
            ViewParent p = myView.getParent();
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(myView);
            }
        } else {
            myView = inflater.inflate(R.layout.fragment_golf_home, container, false);
        }
        // Runs in both branches, so listeners are set again and all three requests are re-sent
        // every time the view is rebuilt.
        initview(myView);
        return myView;
    }

    @Override
    public void onHiddenChanged(boolean hidd) {
        // Scrolls only when the fragment becomes visible. scroll_view stays null until initview
        // has run.
        if (!hidd&&scroll_view!=null) {
            scroll_view.smoothScrollTo(0, 0);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, which is why scroll_view is checked for null.
        if (isVisibleToUser&&scroll_view!=null) {
            scroll_view.smoothScrollTo(0, 0);
        }
    }
    private void initview(View v) {
        golf_back = (RelativeLayout) v.findViewById(R.id.golf_back);
        ll_search = (RelativeLayout) v.findViewById(R.id.ll_search);
        rll_jingbao = (RelativeLayout) v.findViewById(R.id.rll_jingbao);
        scroll_view = (ScrollView) v.findViewById(R.id.scroll_view);
        scroll_view.smoothScrollTo(0, 0);
        golf_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        ll_jifen = (LinearLayout) v.findViewById(R.id.ll_jifen);
        ll_peixun = (LinearLayout) v.findViewById(R.id.ll_peixun);
        ll_qiuchang = (LinearLayout) v.findViewById(R.id.ll_qiuchang);
        ll_team = (LinearLayout) v.findViewById(R.id.ll_team);
        tv_more_one=(TextView)v.findViewById(R.id.tv_more_one);
        tv_more_two=(TextView)v.findViewById(R.id.tv_more_two);
        tv_more_one.setOnClickListener(this);
        tv_more_two.setOnClickListener(this);
        ll_jifen.setOnClickListener(this);
        ll_peixun.setOnClickListener(this);
        ll_qiuchang.setOnClickListener(this);
        ll_team.setOnClickListener(this);
        carousel_image = (GolfImageCycleView) v.findViewById(R.id.mAdView);
        //精彩活动、过往活动
        ll_jinbao_action = (ListView) v.findViewById(R.id.ll_jinbao_action);
        ll_out_action = (ListView) v.findViewById(R.id.ll_out_action);
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // A featured row opens the detail screen with the tapped event's id and product_type "0".
        ll_jinbao_action.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), GolfActionDetailActivity.class);
                intent.putExtra("id", mList.get(i).getId());
                intent.putExtra("product_type", "0");
                startActivity(intent);
            }
        });
        // A past row opens the past-event detail screen with the event's id and isOutAction set to
        // true.
        ll_out_action.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), GolfOutActionDetailActivity.class);
                intent.putExtra("id", mList_outAction.get(i).getId());
                intent.putExtra("isOutAction", true);
                startActivity(intent);
            }
        });
        // The three replies can arrive in any order; each one touches only its own list and
        // widget.
        getLunBo();
        initFind();
        getOutAction();
    }
    //过往活动
    private void getOutAction() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGolfOldEvent");
        // Same paging as initFind: with pagecount 1 and count 8 this sends offset "0".
        map.put("offset", "" + (pagecount - 1) * count);
        map.put("count", "" + count);
        map.put("columns", "1=1");
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    String content = jsonObject.getString("content");
                    // Only status "1" counts as success. Any other status, and any network error
                    // (the error listener does nothing), leaves the list and adapter as they were.
                    if (status.equals("1")) {
                        // Empty or literal "null" content skips parsing and does not clear the
                        // list, so the adapter is rebound with whatever the list already held.
                        if (TextUtils.isEmpty(content) || content.equals("null")) {
                        } else {
                            if (mList_outAction != null) {
                                // Cleared before refilling so that repeated loads do not duplicate
                                // rows.
                                mList_outAction.clear();
                            }
                            // content was read as a string and is re-parsed as an array here. If
                            // it is not an array, a JSONException is thrown and caught below,
                            // skipping the UI update.
                            JSONArray jsonContent = new JSONArray(content);
                            for (int i = 0; i < jsonContent.length(); i++) {
                                Gson gson = new Gson();
                                TypeToken<GolfAction> token = new TypeToken<GolfAction>() {
                                };
                                // Each element is taken back as JSON text and mapped onto a
                                // GolfAction by Gson.
                                GolfAction info = gson.fromJson(jsonContent.getString(i), token.getType());
                                mList_outAction.add(info);
                            }
                        }
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter gets true as its third argument here; the featured
                                // list in initFind gets false.
                                ll_out_action.setAdapter(new GoodActionAdapter(getActivity(), mList_outAction, true));
                                // Called after setAdapter so the helper works on the rows just
                                // bound. This ListView sits inside scroll_view.
                                ListViewUtils.setListViewHeightBasedOnChildren(ll_out_action);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }
    //轮播图
    private void getLunBo() {
        //轮播
        if (listCarouselInfo.size() > 0 && listCarouselInfo != null) {
            listCarouselInfo.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("type", "-3");
        map.put("function", "getCarousel");
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        // Cleared again on success, so the carousel shows only this reply's items.
                        listCarouselInfo.clear();
                        Gson gson = new Gson();
                        // Unlike the event replies, content is read directly as a JSON array here.
                        JSONArray carouselArray = jsonObject.getJSONArray("content");
                        for (int i = 0; i < carouselArray.length(); i++) {
                            TypeToken<CarouselInfo> token = new TypeToken<CarouselInfo>() {
                            };
                            CarouselInfo carouselInfo = gson.fromJson(carouselArray.getString(i), token.getType());
                            listCarouselInfo.add(carouselInfo);
                        }
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showCarousel(listCarouselInfo);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures here, unlike the two event requests, show the Volley error text
                // in a short toast.
                ToolToast.showShort(volleyError.toString());
            }
        });
    }
    //跳转界面
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Ids without a case are ignored.
        switch (view.getId()) {
            case R.id.golf_back:
                //返回
                getActivity().finish();
                break;
            case R.id.ll_search:
                //搜索
                startActivitys(GolfSiteSearchActivity.class);
                break;
            case R.id.ll_jifen://竞技积分
                // Scoring first checks the network, then login state. A null open id sends the
                // user to LoginActivity with flag "1"; otherwise ScoringActivity opens.
                if (NetworkUtils.isAccessNetwork(getActivity())) {
                    if (GloData.getOpen_id() == null) {
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        loginIntent.putExtra("flag", "1");
                        startActivity(loginIntent);
                    } else {
                        Intent scoringIntent = new Intent(getActivity(), ScoringActivity.class);
                        startActivity(scoringIntent);
                    }
                } else {
                    Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_team:
                // The team and training tiles open without a network check, unlike scoring and the
                // two "more" links.
                intent = new Intent(getActivity(), GolfTeamActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_qiuchang:
                //周边球场
                startActivitys(GolfCourtActivity.class);
                break;
            case R.id.ll_peixun:
                intent = new Intent(getActivity(), AdvancedTrainingActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_more_one:
               //精彩活动更多
                if (NetworkUtils.isAccessNetwork(getActivity())) {
                    // "More" for featured events opens GolfTeamActivity with isTag set to true,
                    // the same activity the team tile opens without that extra.
                    intent = new Intent(getActivity(), GolfTeamActivity.class);
                    intent.putExtra("isTag",true);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "网络异常，请连接网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_more_two:
                //过往活动更多
                if (NetworkUtils.isAccessNetwork(getActivity())) {
                    intent = new Intent(getActivity(), ReviewActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "网络异常，请连接网络", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    //跳转界面封装
    private void startActivitys(Class<? extends Activity> calzz) {
        // Plain launch with no extras, used by the tiles that pass nothing to the next screen.
        Intent intent = new Intent(getActivity(), calzz);
        startActivity(intent);
    }
    //轮播图操作
    private void showCarousel(List<CarouselInfo> list) {
        // Each CarouselInfo becomes an ADInfo: its cover path is the image URL and its content URL
        // is the jump URL. List order is kept, so click positions match.
        final ArrayList<ADInfo> infoList = new ArrayList<ADInfo>();
        for (CarouselInfo carousel : list) {
            ADInfo adInfo = new ADInfo();
            adInfo.setUrl(carousel.getCover_path());
            adInfo.setJump_url(carousel.getContent_url());
            infoList.add(adInfo);
        }
        carousel_image.setImageResources(infoList, new GolfImageCycleView.ImageCycleViewListener() {
            @Override
            public void onImageClick(ADInfo info, int postion, View imageView) {
                String jumpUrl = infoList.get(postion).getJump_url();
                if (!jumpUrl.isEmpty()){
                    //do nothing
                }
            }
            @SuppressLint("NewApi")
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                // The same drawable is used while loading and on failure.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
                if (imageURL != null) {
                    if (imageURL.startsWith(".")) {
                        String url = imageURL.trim().substring(1, imageURL.trim().length());
                        HttpUtil.getImageLoader().get("http://images.example" + url, listener);
                    } else {
                        HttpUtil.getImageLoader().get(imageURL, listener);
                    }
                } else {
                    HttpUtil.getImageLoader().get("", listener);
                }

            }
        });
    }
    //精彩活动
    private void initFind() {
        // Requests featured events with the same offset and count as getOutAction, but without the
        // "columns" parameter.
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGolfHotEvent");
        map.put("offset", "" + (pagecount - 1) * count);
        map.put("count", "" + count);
        HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    String content = jsonObject.getString("content");
                    if (status.equals("1")) {
                        if (TextUtils.isEmpty(content) || content.equals("null")) {
                        } else {
                            if (mList != null) {
                                mList.clear();
                            }
                            JSONArray jsonContent = new JSONArray(content);
                            for (int i = 0; i < jsonContent.length(); i++) {
                                Gson gson = new Gson();
                                TypeToken<GolfAction> token = new TypeToken<GolfAction>() {
                                };
                                GolfAction info = gson.fromJson(jsonContent.getString(i), token.getType());
                                mList.add(info);
                            }
                        }
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The whole featured section shows only while at least one event
                                // is held, so a first reply with no events hides it.
                                if (mList.size() > 0) {
                                    rll_jingbao.setVisibility(View.VISIBLE);
                                } else {
                                    rll_jingbao.setVisibility(View.GONE);
                                }
                                ll_jinbao_action.setAdapter(new GoodActionAdapter(getActivity(), mList, false));
                                ListViewUtils.setListViewHeightBasedOnChildren(ll_jinbao_action);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }
}
