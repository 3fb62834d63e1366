/*
 * Shows one travel guide: a header with cover, title, author and trip summary above a list of
 * footprints grouped by day. initView reads the id, the date and the cover URL from the extras and
 * attaches the header to lv_zuji. doBusiness then starts two independent requests: getDetail fills
 * the header and getRoute fills the adapter. Their responses can arrive in either order, and
 * neither request is made when the id extra is empty. Both responses post their UI work through
 * mHandler.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.CoverAddressAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.DetailsCover;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.Zuji;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.RoundImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游记详情：封面(imagrurl)、标题、作者、出行信息，下面按天列出足迹。
 * 由各游记列表打开，传入游记 id、封面图 imagrurl，有的还传日期 time。
 */
public class CoverDetailsActivity extends BaseActivity {
    /**
     * Both requests go to this endpoint and differ only in the function parameter.
     */
    private static final String URL = "http://newapi.travel.example/getFunction";

    /**
     * Taken from the "id" extra; when it is empty doBusiness shows a toast and loads nothing.
     */
    private String guide_id;
    private ListView lv_zuji;
    private CoverAddressAdapter adapter;
    private ImageView iv_cover;
    private TextView tv_title, tv_nickname, tv_qianming, tv_time, tv_info, tv_group, tv_nodata;
    private RoundImageView iv_avatar;
    private Handler mHandler = new Handler();

    @Override
    public int bindLayout() {
        return R.layout.activity_cover_details;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "游记详情", "", true, true, false, false);
        guide_id = getIntent().getStringExtra("id");
        View head = getLayoutInflater().inflate(R.layout.cover_details_head, null);
        iv_cover = (ImageView) head.findViewById(R.id.iv_cover);
        tv_title = (TextView) head.findViewById(R.id.tv_title);
        iv_avatar = (RoundImageView) head.findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) head.findViewById(R.id.tv_nickname);
        tv_qianming = (TextView) head.findViewById(R.id.tv_qianming);
        tv_time = (TextView) head.findViewById(R.id.tv_time);
        tv_info = (TextView) head.findViewById(R.id.tv_info);
        tv_group = (TextView) head.findViewById(R.id.tv_group);
        tv_nodata = (TextView) head.findViewById(R.id.tv_nodata);
        // The date extra is shown at once and replaced later only if the detail carries a
        // non-empty route_time.
        tv_time.setText(getIntent().getStringExtra("time"));
        String imagrurl = getIntent().getStringExtra("imagrurl");
        if (!TextUtils.isEmpty(imagrurl)) {
            HttpUtil.getImageLoader().get(imagrurl,
                    ImageLoader.getImageListener(iv_cover, R.drawable.moren_bgicon, R.drawable.moren_bgicon));
        }
        lv_zuji = (ListView) view.findViewById(R.id.lv_zuji);
        // The header is added before setAdapter and passed false, so it is not selectable.
        // tv_nodata lives in this header, so the empty-state text stays visible above an empty
        // list.
        lv_zuji.addHeaderView(head, null, false);
        adapter = new CoverAddressAdapter(this);
        lv_zuji.setAdapter(adapter);
    }

    @Override
    public void doBusiness(Context mContext) {
        if (TextUtils.isEmpty(guide_id)) {
            ToolToast.showShort("游记不存在");
            return;
        }
        getDetail();
        getRoute();
    }

    /** 游记的标题、作者和出行信息 */
    private void getDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getGuideDetail");
        map.put("guide_id", guide_id);
        HttpUtil.start(URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // A non-"1" status or empty content leaves the header showing only what came
                    // from the extras, with no message.
                    if (!"1".equals(object.getString("status"))) {
                        return;
                    }
                    JSONArray content = object.optJSONArray("content");
                    if (content == null || content.length() == 0) {
                        return;
                    }
                    final DetailsCover cover = new Gson().fromJson(content.getString(0), DetailsCover.class);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showDetail(cover);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast; the header keeps its extras-based values.
                ToolToast.showShort("网络异常");
            }
        });
    }

    private void showDetail(DetailsCover cover) {
        tv_title.setText(cover.getTitle());
        tv_nickname.setText(cover.getNickname());
        tv_qianming.setText(cover.getQianming());
        if (!TextUtils.isEmpty(cover.getRoute_time())) {
            tv_time.setText(cover.getRoute_time());
        }
        // Worked example: tour_days "3", spot_count "12" and an empty browse_count give "3天  12个足迹
        // ", which the trim below shortens to "3天  12个足迹".
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(cover.getTour_days())) {
            info.append(cover.getTour_days()).append("天  ");
        }
        if (!TextUtils.isEmpty(cover.getSpot_count())) {
            info.append(cover.getSpot_count()).append("个足迹  ");
        }
        if (!TextUtils.isEmpty(cover.getBrowse_count())) {
            info.append("浏览").append(cover.getBrowse_count());
        }
        tv_info.setText(info.toString().trim());
        // The group line is hidden whenever the guide belongs to no circle.
        if (!TextUtils.isEmpty(cover.getGroup_name())) {
            tv_group.setVisibility(View.VISIBLE);
            tv_group.setText("收录于圈子：" + cover.getGroup_name());
        } else {
            tv_group.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cover.getAvatar())) {
            HttpUtil.getImageLoader().get(cover.getAvatar(),
                    ImageLoader.getImageListener(iv_avatar, R.drawable.moren_bgicon, R.drawable.moren_bgicon));
        }
    }

    /** 足迹：按天排好，每天只有第一条带天数 */
    private void getRoute() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "selectGuideRoute");
        map.put("guide_id", guide_id);
        HttpUtil.start(URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                final List<Zuji> list = new ArrayList<Zuji>();
                try {
                    JSONObject object = new JSONObject(s);
                    // Any status other than "1" leaves content null, so the list ends up empty and
                    // tv_nodata is shown.
                    JSONArray content = "1".equals(object.getString("status")) ? object.optJSONArray("content") : null;
                    if (content != null) {
                        Gson gson = new Gson();
                        // Holds the previous entry's computed day, not the blanked value, so only
                        // the first footprint of each day shows its number.
                        String lastDay = null;
                        for (int i = 0; i < content.length(); i++) {
                            Zuji zuji = gson.fromJson(content.getString(i), Zuji.class);
                            String day = dayOf(zuji.getD());
                            // Worked example: d values "0.0", "0.0" and "1.0" become days "1", ""
                            // and "2".
                            zuji.setD(day.equals(lastDay) ? "" : day);
                            lastDay = day;
                            list.add(zuji);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posted even after a parse failure, so the adapter gets whatever footprints were
                // parsed before the error, and an empty result shows tv_nodata.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setList(list);
                        tv_nodata.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToolToast.showShort("网络异常");
            }
        });
    }

    /** 接口给的 d 是从出发日算起的天数（如 "0.0"），第一天显示为 1 */
    static String dayOf(String d) {
        try {
            // The cast truncates before adding one. For example, "0.0" gives "1" and "2.7" gives
            // "3".
            return String.valueOf((int) Float.parseFloat(d) + 1);
        } catch (Exception e) {
            // A null or non-numeric d lands here. The empty day also stops blanking for following
            // entries, because lastDay becomes "" as well.
            return "";
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }
}
