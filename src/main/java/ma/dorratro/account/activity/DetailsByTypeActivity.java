/*
 * Shows one travel route's detail. The image and title come from the extras and appear at once,
 * then getTourDetail replaces them along with the price, departure city, day count, memo and start
 * dates. Parsing happens in the Volley callback, and the view work is posted to the main handler.
 * Each posted runnable checks the destroyed flag that destroy sets, after destroy has also cleared
 * the handler queue. Buttons go back, return home through the static PullMainOneData callback,
 * open ChooseDateActivity to book, or, for routes opened from a circle, open IncludeQuanZiActivity
 * after a login check.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import ma.dorratro.account.adapter.StartDayAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.StartDay;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.MyGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路详情：图片、名称、价格、出发城市和天数、最近的出发日期、行程介绍；
 * “立即预订”或日期格的“更多”进入 ChooseDateActivity 选日期和人数。
 * 从圈子里收录线路打开时（isQuanzi_line）可把线路收录到自己的圈子。
 */
public class DetailsByTypeActivity extends BaseActivity implements View.OnClickListener {

    /** 日期格里显示的出发日期个数，后面再跟一格“更多” */
    private static final int SHOWN_DAYS = 4;

    /**
     * A static callback set through setPullMainData and shared by every instance; the home button
     * calls it when set.
     */
    private static PullMainOneData pulldata;

    /**
     * The route id from the "id" extra, forwarded as details_id for booking and as cover_id for
     * including.
     */
    private String details_id;
    /**
     * These start from the extras and are overwritten by server values, so later screens receive
     * the latest ones.
     */
    private String details_image;
    private String details_title;
    private boolean isQuanzi_line;

    private ImageView iv_details_image;
    private TextView tv_details_title, tv_details_price, tv_details_info, tv_details_memo;
    private LinearLayout ll_start_day;
    private MyGridView gv_start_day;
    private DialogLoading dialogLoading;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in destroy; responses that arrive after that leave the dialog and views untouched.
     */
    private boolean destroyed;

    @Override
    public int bindLayout() {
        return R.layout.activity_details_by_type;
    }

    @Override
    public void initView(View view) {
        details_id = getIntent().getStringExtra("id");
        details_image = getIntent().getStringExtra("details_image");
        details_title = getIntent().getStringExtra("details_title");
        isQuanzi_line = getIntent().getBooleanExtra("isQuanzi_line", false);

        view.findViewById(R.id.ll_back).setOnClickListener(this);
        view.findViewById(R.id.tv_home).setOnClickListener(this);
        view.findViewById(R.id.tv_book).setOnClickListener(this);
        TextView tv_include = (TextView) view.findViewById(R.id.tv_include);
        tv_include.setOnClickListener(this);
        // The include button shows only for routes opened from a circle.
        tv_include.setVisibility(isQuanzi_line ? View.VISIBLE : View.GONE);
        iv_details_image = (ImageView) view.findViewById(R.id.iv_details_image);
        tv_details_title = (TextView) view.findViewById(R.id.tv_details_title);
        tv_details_price = (TextView) view.findViewById(R.id.tv_details_price);
        tv_details_info = (TextView) view.findViewById(R.id.tv_details_info);
        tv_details_memo = (TextView) view.findViewById(R.id.tv_details_memo);
        ll_start_day = (LinearLayout) view.findViewById(R.id.ll_start_day);
        gv_start_day = (MyGridView) view.findViewById(R.id.gv_start_day);

        if (details_title != null) {
            tv_details_title.setText(details_title);
        }
        showImage();
    }

    @Override
    public void doBusiness(Context mContext) {
        // The dialog is created even when offline so destroy always finds it. Without a network
        // there is only a toast and no retry.
        dialogLoading = new DialogLoading(this);
        if (NetworkUtils.isAccessNetwork(this)) {
            dialogLoading.show();
            getDetails();
        } else {
            ToolToast.showShort("请检查网络");
        }
    }

    private void showImage() {
        if (!TextUtils.isEmpty(details_image)) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_details_image,
                    R.drawable.moren_bgicon, R.drawable.moren_bgicon);
            HttpUtil.getImageLoader().get(details_image, listener);
        }
    }

    /** 线路详情：content[0] 含线路字段和 start_day（出发日期及成人价） */
    private void getDetails() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getTourDetail");
        map.put("id", details_id);
        HttpUtil.start("http://newapi.travel.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // tour stays null when the status is not "1", content is missing or empty, or
                // parsing fails, and the user then sees "暂无该线路信息".
                JSONObject tour = null;
                final List<StartDay> days = new ArrayList<StartDay>();
                try {
                    JSONObject object = new JSONObject(s);
                    JSONArray content = object.optJSONArray("content");
                    if ("1".equals(object.getString("status")) && content != null && content.length() > 0) {
                        tour = content.getJSONObject(0);
                        // A route without start_day gives an empty date list.
                        JSONArray startDay = tour.optJSONArray("start_day");
                        if (startDay != null) {
                            Gson gson = new Gson();
                            for (int i = 0; i < startDay.length(); i++) {
                                days.add(gson.fromJson(startDay.getString(i), StartDay.class));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result is copied into a final local so the runnable can read it.
                final JSONObject info = tour;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        dialogLoading.dismiss();
                        if (info == null) {
                            ToolToast.showShort("暂无该线路信息");
                            return;
                        }
                        showDetails(info, days);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        dialogLoading.dismiss();
                        ToolToast.showShort("网络异常");
                    }
                });
            }
        });
    }

    private void showDetails(JSONObject tour, List<StartDay> days) {
        // The title from the extras is kept when the server gives no name.
        details_title = tour.optString("name", details_title);
        tv_details_title.setText(details_title);
        // A missing price makes optString return "", so the label reads "¥起".
        tv_details_price.setText("¥" + tour.optString("price") + "起");
        tv_details_info.setText(tour.optString("cityname") + "出发  " + tour.optString("tour_total_day") + "天行程");
        tv_details_memo.setText(tour.optString("memo"));
        String image = tour.optString("image");
        if (!TextUtils.isEmpty(image)) {
            // 以“.”开头的是站内相对路径
            details_image = image.startsWith(".") ? "http://www.site.example" + image.trim().substring(1) : image;
            showImage();
        }
        if (days.size() > 0) {
            // The sublist is copied into a new list so adding the extra cell leaves days
            // unchanged. Seven dates give 4 cells plus "更多", and two dates give 2 plus "更多".
            List<StartDay> shown = new ArrayList<StartDay>(days.subList(0, Math.min(SHOWN_DAYS, days.size())));
            // 最后一格是日历入口
            StartDay more = new StartDay();
            more.setAdult_sale_price("更多");
            shown.add(more);
            gv_start_day.setAdapter(new StartDayAdapter(shown, this, details_id, details_image, details_title));
            ll_start_day.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                // Finishes with a slide-out-to-the-right animation.
                overridePendingTransition(0, R.anim.out_to_right);
                break;
            case R.id.tv_home:
                // The callback is null until setPullMainData has been called; the activity
                // finishes either way.
                if (pulldata != null) {
                    pulldata.pullMainData();
                }
                finish();
                break;
            case R.id.tv_book:
                Intent intent = new Intent(this, ChooseDateActivity.class);
                intent.putExtra("details_id", details_id);
                intent.putExtra("details_image", details_image);
                // The booking screen reads the title under the key "details_title1".
                intent.putExtra("details_title1", details_title);
                startActivity(intent);
                break;
            case R.id.tv_include:
                // This check tests for an empty uid, not a null open id as elsewhere.
                if (TextUtils.isEmpty(GloData.getUser_uid())) {
                    Intent login = new Intent(this, LoginActivity.class);
                    login.putExtra("flag", "1");
                    startActivity(login);
                } else {
                    Intent include = new Intent(this, IncludeQuanZiActivity.class);
                    include.putExtra("cover_id", details_id);
                    // type "1" and isQuanzi_line go along with cover_id to the include screen.
                    include.putExtra("type", "1");
                    include.putExtra("isQuanzi_line", true);
                    startActivity(include);
                }
                break;
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        // The flag, the cleared callbacks and the dismissed dialog together keep late network
        // results from touching this screen.
        destroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    /**
     * Holds the given object in the static field until it is replaced.
     */
    public static void setPullMainData(PullMainOneData pullMainData) {
        pulldata = pullMainData;
    }

    /** 回到首页 */
    public interface PullMainOneData {
        void pullMainData();
    }
}
