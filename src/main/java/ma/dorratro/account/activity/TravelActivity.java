/*
 * Shows a pullable list of travel notes for one city, under a header that holds an image carousel
 * and four category tabs. It also opens pages to pick a city, search, or write a note. Each tab
 * tap, city change, pull-to-refresh and load-more first sets the shared paging state (page, type,
 * tourType, cover_list, appendPending) and then calls initDate. initDate sends one request, and
 * its response handler fills covers and the carousel data, then posts updateUI and showCarousel to
 * the main handler. requestSeq lets only the newest request's success response change the screen,
 * and a failed page fetch moves page back so the next load-more asks for that page again.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import ma.dorratro.account.adapter.CoverAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.ADInfo;
import ma.dorratro.account.entity.CarouselInfo;
import ma.dorratro.account.entity.Cover;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.ImageCycleView;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游记
 */
public class TravelActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {

    private LinearLayout comeback;
    private LinearLayout click_address;
    private TextView address;
    private TextView select_city;

    // 城市
    private String citysName;
    private LinearLayout ll_nodata;

    /**
     * Carousel inside the list header; showCarousel rebuilds it after every response that parses.
     */
    private ImageCycleView ad_image;

    // 精选
    private RelativeLayout choiceness_click;
    private TextView choiceness;
    private TextView choiceness_line;
    // 组队
    private RelativeLayout team_travel_click;
    private TextView team_travel;
    private TextView team_travel_line;
    // 自由行
    private RelativeLayout self_travel_click;
    private TextView self_travel;
    private TextView self_travel_line;
    // 自驾游
    private RelativeLayout drive_travel_click;
    private TextView drive_travel;
    private TextView drive_travel_line;

    // 写游记
    private LinearLayout write_cover;

    // 游记
    private List<CarouselInfo> listCarousrInfo;
    /**
     * Ad entries handed to the carousel; cleared and refilled on every showCarousel, so a click
     * position indexes into the current set.
     */
    private ArrayList<ADInfo> infoList;
    private CoverAdapter cover_adapter;

    /**
     * Loading dialog that cannot be cancelled; the tab handlers show it, and every response path
     * except a stale success response dismisses it if it is showing.
     */
    private DialogLoading jingDianDialog;
    /**
     * 1-based page number sent as p. It is reset to 1 on a tab, city or refresh change, raised by
     * onLoadMore, and lowered again when that page's request fails.
     */
    private int page=1;
    private int pageCount=10;
    /**
     * 1 asks for recommended notes with is_recommend=1; any other value sends tourType as
     * tour_type instead.
     */
    private int type=1;
    /**
     * Category sent when type is not 1: the team tab sets 1, the self tab 2 and the drive tab 3.
     */
    private int tourType;

    private XListView listview_like;
    /**
     * Created with the activity, so posted runnables run on the main thread, where list, dialog
     * and toast updates belong.
     */
    private Handler mhandler = new Handler();

    /**
     * Items parsed from the latest response only; emptied at the start of each initDate and then
     * handed to updateUI.
     */
    private List<Cover> covers = new ArrayList<Cover>();
    /**
     * Everything shown for the current tab and city. Each reset replaces it with a new empty list
     * so the adapter starts over, and updateUI appends to it on load-more.
     */
    private List<Cover> cover_list = new ArrayList<Cover>();
    /**
     * True when the next updateUI should append. Every caller of initDate sets it and updateUI
     * clears it after one append, so a page is added to cover_list at most once.
     */
    private boolean appendPending=true;
    /**
     * Raised by every initDate; only the response of the latest request is applied.
     */
    private int requestSeq;
    int x, y;

    // guide_id
    private String guide_id;
    /**
     * Draft fields filled by openWriteCover and forwarded as extras to the writing page.
     */
    private String title;
    private String tour_range;
    private String tour_type;

    @Override
    public int bindLayout() {
        return R.layout.activity_travel;
    }

    @Override
    public void initView(View view) {
        // 设置StatusBar为dark字体
        StatusBarUtil.StatusBarLightMode(this);
        // City given by the caller is shown in address; initDate reads the city back from that
        // label on every request.
        citysName = getIntent().getStringExtra("citysName");
        comeback = (LinearLayout) findViewById(R.id.comeback);
        comeback.setOnClickListener(this);
        listview_like = (XListView) findViewById(R.id.listview_like);
        // 开启上拉加载和下拉刷新
        listview_like.setPullLoadEnable(true);
        listview_like.setPullRefreshEnable(true);
        listview_like.setXListViewListener(this);
        select_city = (TextView) findViewById(R.id.select_city);
        select_city.setOnClickListener(this);
        click_address = (LinearLayout) findViewById(R.id.click_address);
        click_address.setOnClickListener(this);
        address = (TextView) findViewById(R.id.address);
        if (!TextUtils.isEmpty(citysName)) {
            address.setText(citysName);
        }
        write_cover = (LinearLayout) findViewById(R.id.write_cover);
        write_cover.setOnClickListener(this);

        // 下拉刷新
        listview_like.setXListViewListener(this);

        // The carousel and the four tabs sit in a header view that scrolls with the list, so their
        // ids are looked up on head rather than on the activity layout.
        View head = getLayoutInflater().inflate(R.layout.activity_travel_head, null);
        ad_image = (ImageCycleView) head.findViewById(R.id.ad_image);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        choiceness_click = (RelativeLayout) head.findViewById(R.id.choiceness_click);
        choiceness_click.setOnClickListener(this);
        choiceness = (TextView) head.findViewById(R.id.choiceness);
        choiceness_line = (TextView) head.findViewById(R.id.choiceness_line);

        team_travel_click = (RelativeLayout) head.findViewById(R.id.team_travel_click);
        team_travel_click.setOnClickListener(this);
        team_travel = (TextView) head.findViewById(R.id.team_travel);
        team_travel_line = (TextView) head.findViewById(R.id.team_travel_line);

        self_travel_click = (RelativeLayout) head.findViewById(R.id.self_travel_click);
        self_travel_click.setOnClickListener(this);
        self_travel = (TextView) head.findViewById(R.id.self_travel);
        self_travel_line = (TextView) head.findViewById(R.id.self_travel_line);

        drive_travel_click = (RelativeLayout) head.findViewById(R.id.drive_travel_click);
        drive_travel_click.setOnClickListener(this);
        drive_travel = (TextView) head.findViewById(R.id.drive_travel);
        drive_travel_line = (TextView) head.findViewById(R.id.drive_travel_line);

        listview_like.addHeaderView(head);

        cover_adapter = new CoverAdapter(TravelActivity.this);
        listview_like.setAdapter(cover_adapter);
    }

    @Override
    public void doBusiness(Context mContext) {
        // android4.4以上设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Created before the first request, because the tab handlers show it and the response
        // paths dismiss it.
        jingDianDialog = new DialogLoading(this);
        jingDianDialog.setCancelable(false);
        // The first load uses the field defaults (page 1, type 1, appendPending true), so no reset
        // is needed before it.
        if (NetworkUtils.isAccessNetwork(TravelActivity.this)) {
            initDate();
        } else {
            ToolToast.showShort("请检查网络");
        }
    }

    /**
     * Loads one page for the current tab and city. The caller sets page, type, tourType and
     * appendPending before calling.
     */
    private void initDate() {
        // Captures this request's number so the response can drop itself if a later initDate ran
        // in the meantime. Example: tapping team and then drive sends seq 2 and 3; if seq 2
        // answers last, it is ignored.
        final int seq = ++requestSeq;
        // A first page may follow an end-of-data state in which updateUI turned load-more off, so
        // it is switched back on here.
        if (page == 1) {
            listview_like.setPullLoadEnable(true);
        }
        // covers must hold only this request's items, or items from the previous page would be
        // appended again.
        if (covers != null && covers.size() > 0) {
            covers.clear();
        }
        // The city comes from the visible label, so a city chosen in onActivityResult is already
        // in place when this runs.
        citysName = address.getText().toString();
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("p", page + "");
        map.put("pcount",pageCount + "");
        map.put("area_match_row",citysName);

        if (type == 1) {
            map.put("is_recommend", "1");
        } else {
            map.put("tour_type", tourType + "");
        }
        HttpUtil.start("http://newapi.sample-app.example/guideHome", map,
                new Response.Listener<String>() {
                    private JSONObject jsonContent;

                    @Override
                    public void onResponse(String response) {
                        // A newer request has started; page, lists and dialog are left for that
                        // request to update.
                        if (seq != requestSeq) {
                            return;
                        }
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            final String status = object.getString("status");
                            if (status.equals("1")) {// 成功
                                String content = object.getString("content");
                                jsonContent = new JSONObject(content);

                                // The carousel is rebuilt from every successful response, whatever
                                // the page number.
                                String carousel = jsonContent.getString("carousel");
                                // 轮播图
                                JSONArray jsonArrayCarousel = new JSONArray(carousel);
                                listCarousrInfo = new ArrayList<CarouselInfo>();
                                for (int i = 0; i < jsonArrayCarousel.length(); i++) {
                                    JSONObject carouseObj = (JSONObject) jsonArrayCarousel.get(i);
                                    CarouselInfo carouseinfo = new CarouselInfo();
                                    carouseinfo.setContent_url(carouseObj
                                            .getString("content_url"));

                                    // A path starting with a dot is relative: the dot is removed
                                    // and the site host is put in front, so './img/a.jpg' becomes
                                    // host + '/img/a.jpg'. Other values are used as given.
                                    if (carouseObj.getString("cover_path").startsWith(".")) {
                                        String url = carouseObj.getString("cover_path").toString().trim()
                                                .substring(1,
                                                        carouseObj.getString("cover_path").toString().trim()
                                                                .length());
                                        carouseinfo
                                                .setCover_path("http://www.sample-site.example" + url);
                                    } else {
                                        carouseinfo.setCover_path(carouseObj
                                                .getString("cover_path"));
                                    }
                                    carouseinfo.setName(carouseObj
                                            .getString("name"));
                                    listCarousrInfo.add(carouseinfo);
                                }

                                // The list value may be an empty string or the literal text null.
                                // Both leave covers empty and post the no-more-data toast.
                                String coverList = jsonContent.getString("list");
                                if (!TextUtils.isEmpty(coverList) && !coverList.equals("null")) {
                                    JSONArray jsonArrayCoverList = new JSONArray(coverList);
                                    for (int i = 0; i < jsonArrayCoverList.length(); i++) {
                                        // Each array element is read back as JSON text and mapped
                                        // to a Cover by Gson.
                                        Gson gson = new Gson();
                                        TypeToken<Cover> token = new TypeToken<Cover>() {
                                        };
                                        Cover info = gson.fromJson(jsonArrayCoverList.getString(i), token.getType());
                                        covers.add(info);
                                    }
                                } else {
                                    mhandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeRefresh();
                                            if (jingDianDialog != null
                                                    && jingDianDialog.isShowing()) {
                                                jingDianDialog.dismiss();
                                            }
                                            Toast.makeText(TravelActivity.this, "暂无更多数据!", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                // Posted even when covers is empty. On page 1 this makes the
                                // adapter show the freshly emptied cover_list; on a later page
                                // updateUI turns load-more off instead.
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateUI(covers);
                                    }
                                });
                                if (jingDianDialog != null
                                        && jingDianDialog.isShowing()) {
                                    jingDianDialog.dismiss();
                                }
                                closeRefresh();
                            } else {
                                // A non-success status undoes the increment from onLoadMore, so
                                // the next pull asks for the same page. Example: page 3 fails,
                                // page drops to 2, and the next load-more sends p=3 again.
                                if (page > 1) {
                                    page--;
                                }
                                if (jingDianDialog != null
                                        && jingDianDialog.isShowing()) {
                                    jingDianDialog.dismiss();
                                }
                            }

                            // Runs for both success and non-success status. After a non-success
                            // status, listCarousrInfo still holds the last successful carousel,
                            // which is shown again.
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listCarousrInfo != null) {
                                        showCarousel(listCarousrInfo);
                                    }
                                }
                            });

                            // Handler posts run in order, so this cleanup runs after updateUI and
                            // closes the dialog and refresh header once the list is updated.
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (jingDianDialog != null && jingDianDialog.isShowing()) {
                                        jingDianDialog.dismiss();
                                    }
                                    closeRefresh();
                                }
                            });
                        } catch (JSONException e) {
                            // Malformed JSON, or a missing status, content, carousel or list key,
                            // lands here; page is moved back just as for a non-success status.
                            e.printStackTrace();
                            if (page > 1) {
                                page--;
                            }
                            if (jingDianDialog != null
                                    && jingDianDialog.isShowing()) {
                                jingDianDialog.dismiss();
                            }
                            closeRefresh();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        // This path has no early return for stale requests. It always closes the
                        // dialog and refresh header, but only the newest request moves page back.
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (jingDianDialog != null && jingDianDialog.isShowing()) {
                                    jingDianDialog.dismiss();
                                    System.out.println("-------------" + error.toString());
                                }
                                if (seq == requestSeq && page > 1) {
                                    page--;
                                }
                                closeRefresh();
                            }
                        });
                    }
                });
    }

    /**
     * Maps each carousel entry to an ADInfo (image url and jump url) and gives the set to the
     * carousel view together with a click and image-loading listener.
     */
    private void showCarousel(final List<CarouselInfo> list) {
        if (infoList == null) {
            infoList = new ArrayList<>();
        }else{
            infoList.clear();
        }
        for (CarouselInfo carousel : list) {
            ADInfo adInfo = new ADInfo();
            adInfo.setUrl(carousel.getCover_path());
            adInfo.setJump_url(carousel.getContent_url());
            infoList.add(adInfo);
        }

        ad_image.setImageResources(infoList, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void onImageClick(ADInfo info, int postion, View imageView) {
                // Offline, a tap only shows a toast. Online, a non-empty jump url opens
                // H5JumpActivity with the url under both extra keys, and an empty url does
                // nothing.
                if (NetworkUtils.isAccessNetwork(TravelActivity.this)) {
                    String jumpUrl = infoList.get(postion).getJump_url();
                    list.get(postion).getName();
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        Intent intent = new Intent(TravelActivity.this, H5JumpActivity.class);
                        intent.putExtra("active_jump_image", jumpUrl);
                        intent.putExtra("active_lunbo_image", jumpUrl);
                        startActivity(intent);
                    }
                } else {
                    ToolToast.showShort("请检查网络");
                }
            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                // Volley's ImageLoader fills the view and uses the same fail drawable as both
                // placeholder and error image.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.canour_fail, R.drawable.canour_fail);
                HttpUtil.getImageLoader().get(imageURL, listener);
            }
        });
    }

    /**
     * An empty result on a page after the first means the end was reached. Load-more stays off
     * until a later page-1 request turns it back on.
     */
    private void updateUI(List<Cover> list) {
        if (page > 1 && (list == null || list.size() == 0)) {
            Toast.makeText(TravelActivity.this, "暂无更多评论!", Toast.LENGTH_SHORT).show();
            closeRefresh();
            if (jingDianDialog != null && jingDianDialog.isShowing()) {
                jingDianDialog.dismiss();
            }
            listview_like.setPullLoadEnable(false);
        } else {
            // Repeat posts for the same request are ignored until appendPending is set again.
            if (appendPending) {
                if (list != null) {
                    // Items are copied into cover_list, which the adapter keeps. On page 1,
                    // cover_list was just replaced, so the list restarts from these items.
                    cover_list.addAll(list);
                }

                cover_adapter.setList(cover_list);
                cover_adapter.notifyDataSetChanged();
                if (jingDianDialog != null && jingDianDialog.isShowing()) {
                    jingDianDialog.dismiss();
                }
                appendPending = false;
                closeRefresh();
            }
        }
    }

    /**
     * Asks the server whether the user has a draft note (function isTempGuide) before opening the
     * editor; only a status of "1" opens WriteCoverActivity.
     */
    private void openWriteCover() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "isTempGuide");
        map.put("user_id", GloData.getUser_uid());
        HttpUtil.start("http://newapi.sample-app.example/getFunction", map,
                new Response.Listener<String>() {
                    private JSONArray jsonContent;
                    @Override
                    public void onResponse(String response) {
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            String status = object.getString("status");
                            if (status.equals("1")) {
                                String content = object.getString("content");
                                if (!TextUtils.isEmpty(content) && !content.equals("null")) {
                                    jsonContent = new JSONArray(content);
                                    // Every pass reads element 0, so the extras come from the
                                    // first draft. An empty array skips the loop and leaves the
                                    // four fields as they were.
                                    for (int i = 0; i < jsonContent.length(); i++) {
                                        JSONObject jsonobj = (JSONObject) jsonContent.get(0);
                                        guide_id = jsonobj.getString("id");
                                        title = jsonobj.getString("title");
                                        tour_range = jsonobj.getString("tour_range");
                                        tour_type = jsonobj.getString("tour_type");
                                    }
                                } else {
                                    // With no draft, the editor opens with an empty id and title,
                                    // and with range and type set to "1".
                                    guide_id = "";
                                    title = "";
                                    tour_range = "1";
                                    tour_type = "1";
                                }
                                mhandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 进入写游记页面
                                        Intent intent = new Intent(TravelActivity.this, WriteCoverActivity.class);
                                        intent.putExtra("guide_id", guide_id);
                                        intent.putExtra("title", title);
                                        intent.putExtra("tour_range", tour_range);
                                        intent.putExtra("tour_type", tour_type);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    // A network failure only shows a toast; the editor does not open.
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToolToast.showShort("网络异常");
                            }
                        });
                    }
                });
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comeback:
                onBackPressed();
                break;
            case R.id.select_city:
                Intent selectIntent = new Intent(this, SelectActivity.class);
                selectIntent.putExtra("type", "2");
                startActivity(selectIntent);
                break;
            case R.id.click_address:// 点击切换城市
                Intent intentcity = new Intent(this, HotCityActivity.class);
                // Request code 0. onActivityResult checks only resultCode, not this code.
                startActivityForResult(intentcity, 0);
                break;
            case R.id.write_cover:// 写游记
                // A null open id counts as not logged in, so the login page opens with flag "1"
                // instead of the draft check.
                if (GloData.getOpen_id() == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                } else {
                    openWriteCover();
                }
                break;
            case R.id.choiceness_click:
                cliclChoiceness();
                break;
            case R.id.team_travel_click:
                cliclTeam();
                break;
            case R.id.self_travel_click:
                cliclSelf();
                break;
            case R.id.drive_travel_click:
                cliclDrive();
                break;
            default:
                break;
        }
    }

    /**
     * Each tab handler highlights its own tab, greys the other three, resets to page 1 with a new
     * cover_list and appendPending set, shows the dialog and reloads. This tab uses type 1, so
     * tourType is not sent.
     */
    private void cliclChoiceness() {
        choiceness.setTextColor(getResources().getColor(R.color.btn_red));
        choiceness_line.setVisibility(View.VISIBLE);

        team_travel.setTextColor(getResources().getColor(R.color.qian_hei_color));
        team_travel_line.setVisibility(View.GONE);

        self_travel.setTextColor(getResources().getColor(R.color.qian_hei_color));
        self_travel_line.setVisibility(View.GONE);

        drive_travel.setTextColor(getResources().getColor(R.color.qian_hei_color));
        drive_travel_line.setVisibility(View.GONE);

        type=1;
        page=1;
        cover_list = new ArrayList<>();
        appendPending=true;
        jingDianDialog.show();
        initDate();
    }

    private void cliclTeam() {
        choiceness.setTextColor(getResources().getColor(R.color.qian_hei_color));
        choiceness_line.setVisibility(View.GONE);

        team_travel.setTextColor(getResources().getColor(R.color.btn_red));
        team_travel_line.setVisibility(View.VISIBLE);

        self_travel.setTextColor(getResources().getColor(R.color.qian_hei_color));
        self_travel_line.setVisibility(View.GONE);

        drive_travel.setTextColor(getResources().getColor(R.color.qian_hei_color));
        drive_travel_line.setVisibility(View.GONE);
        type=2;
        page=1;
        tourType=1;
        cover_list = new ArrayList<>();
        appendPending=true;
        jingDianDialog.show();
        initDate();
    }

    private void cliclSelf() {
        choiceness.setTextColor(getResources().getColor(R.color.qian_hei_color));
        choiceness_line.setVisibility(View.GONE);

        team_travel.setTextColor(getResources().getColor(R.color.qian_hei_color));
        team_travel_line.setVisibility(View.GONE);

        self_travel.setTextColor(getResources().getColor(R.color.btn_red));
        self_travel_line.setVisibility(View.VISIBLE);

        drive_travel.setTextColor(getResources().getColor(R.color.qian_hei_color));
        drive_travel_line.setVisibility(View.GONE);
        type=2;
        page=1;
        tourType=2;
        cover_list = new ArrayList<>();
        appendPending=true;
        jingDianDialog.show();
        initDate();
    }

    private void cliclDrive() {
        choiceness.setTextColor(getResources().getColor(R.color.qian_hei_color));
        choiceness_line.setVisibility(View.GONE);

        team_travel.setTextColor(getResources().getColor(R.color.qian_hei_color));
        team_travel_line.setVisibility(View.GONE);

        self_travel.setTextColor(getResources().getColor(R.color.qian_hei_color));
        self_travel_line.setVisibility(View.GONE);

        drive_travel.setTextColor(getResources().getColor(R.color.btn_red));
        drive_travel_line.setVisibility(View.VISIBLE);
        type=2;
        page=1;
        tourType=3;
        cover_list = new ArrayList<>();
        appendPending=true;
        jingDianDialog.show();
        initDate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any RESULT_OK result is read as a city choice.
        switch (resultCode) {
        // 从切换城市界面返回
        case RESULT_OK:
            citysName = data.getExtras().getString("hotcity");
            // An empty city keeps the old label, and initDate then reads that old label.
            if (!TextUtils.isEmpty(citysName)) {
                address.setText(citysName);
            }
            // 检查网络是否可用，可用进行访问
            if (NetworkUtils.isAccessNetwork(TravelActivity.this)) {
                // 先置空cover_list，再initDate获取数据
                page=1;
                cover_list = new ArrayList<Cover>();
                appendPending=true;
                // Reloads without showing the dialog, unlike the tab handlers.
                initDate();
            } else {
                ToolToast.showShort("请检查网络");
            }
            break;
        default:
            break;
        }
    }

    /**
     * xlistview关闭刷新
     */
    public void closeRefresh() {
        // Stops the load-more footer and the refresh header, whichever is running, so a finished
        // request leaves neither indicator spinning.
        listview_like.stopLoadMore();
        listview_like.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Pull-down keeps the current tab and city and starts again from page 1.
        page=1;
        cover_list = new ArrayList<Cover>();
        appendPending=true;
        initDate();
    }

    @Override
    public void onLoadMore() {
        // cover_list is kept, so the next page is appended to it; if the request fails, page is
        // moved back.
        page++;
        appendPending=true;
        initDate();
    }
}
