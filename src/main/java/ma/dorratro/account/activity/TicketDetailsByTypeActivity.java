/*
 * Ticket detail screen for one scenic spot, identified by all_ticket_id. initView reads the extras
 * and shows any passed image, and doBusiness opens the loading dialog and calls getDetails. The
 * response is parsed in the callback and posted to the main looper, where showDetails fills the
 * header, supplies a missing image and hands the ticket types to GouPiaoAdapter. The destroyed
 * flag and destroy()'s handler cleanup keep late responses away from the views after teardown. The
 * home button fires a static callback registered through setPullMainData, then finishes.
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
import ma.dorratro.account.adapter.GouPiaoAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TicketDetailInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门票详情：景点图片、名称、地址、价格、可订的票种（每种“预订”进入 SelectTimeAndPeopleActivity）、景点介绍。
 * 从圈子里收录门票打开时（isQuanzi_ticket）可把门票收录到自己的圈子。
 */
public class TicketDetailsByTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it holds whatever was last registered through setPullMainData, across all
     * instances; null means the home button only finishes.
     */
    private static PullMainOneData pulldata;

    private String all_ticket_id;
    private String image_path;
    private boolean isQuanzi_ticket;

    private ImageView iv_details_image;
    private TextView tv_details_title, tv_details_price, tv_details_info, tv_details_memo;
    private LinearLayout ll_tickets;
    private MyListView lv_tickets;
    private GouPiaoAdapter goupiaoAdapter;
    private DialogLoading dialogLoading;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in destroy(), and checked by each posted runnable before it touches views.
     */
    private boolean destroyed;

    @Override
    public int bindLayout() {
        return R.layout.activity_ticket_details_by_type;
    }

    @Override
    public void initView(View view) {
        // The extras are read here rather than in doBusiness because showImage, called at the end
        // of this method, already needs image_path.
        all_ticket_id = getIntent().getStringExtra("all_ticket_id");
        image_path = getIntent().getStringExtra("image_path");
        isQuanzi_ticket = getIntent().getBooleanExtra("isQuanzi_ticket", false);

        view.findViewById(R.id.ll_back).setOnClickListener(this);
        view.findViewById(R.id.tv_home).setOnClickListener(this);
        view.findViewById(R.id.tv_include).setOnClickListener(this);
        // The bottom bar with the include button shows only when the screen was opened with
        // isQuanzi_ticket.
        view.findViewById(R.id.ll_bottom).setVisibility(isQuanzi_ticket ? View.VISIBLE : View.GONE);
        iv_details_image = (ImageView) view.findViewById(R.id.iv_details_image);
        tv_details_title = (TextView) view.findViewById(R.id.tv_details_title);
        tv_details_price = (TextView) view.findViewById(R.id.tv_details_price);
        tv_details_info = (TextView) view.findViewById(R.id.tv_details_info);
        tv_details_memo = (TextView) view.findViewById(R.id.tv_details_memo);
        ll_tickets = (LinearLayout) view.findViewById(R.id.ll_tickets);
        lv_tickets = (MyListView) view.findViewById(R.id.lv_tickets);
        goupiaoAdapter = new GouPiaoAdapter(this);
        lv_tickets.setAdapter(goupiaoAdapter);
        showImage();
    }

    @Override
    public void doBusiness(Context mContext) {
        // Created before getDetails because both response paths dismiss it.
        dialogLoading = new DialogLoading(this);
        if (NetworkUtils.isAccessNetwork(this)) {
            dialogLoading.show();
            getDetails();
        } else {
            // Without network no request is made and no dialog is shown.
            ToolToast.showShort("请检查网络");
        }
    }

    private void showImage() {
        // An empty image_path skips loading; showDetails may fill it from the server later and
        // call this again.
        if (!TextUtils.isEmpty(image_path)) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_details_image,
                    R.drawable.moren_bgicon, R.drawable.moren_bgicon);
            HttpUtil.getImageLoader().get(image_path, listener);
        }
    }

    /** 景点详情：content[0] 含景点字段和 ticket（可订的票种） */
    private void getDetails() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getSpotDetail");
        map.put("id", all_ticket_id);
        HttpUtil.start("http://api.tourshop.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                JSONObject spot = null;
                final List<TicketDetailInfo> tickets = new ArrayList<TicketDetailInfo>();
                try {
                    JSONObject object = new JSONObject(s);
                    JSONArray content = object.optJSONArray("content");
                    // Only the first content element is used. A status other than "1", a missing
                    // or empty content array, or a parse error before this point leaves spot null,
                    // which leads to the "no ticket info" toast.
                    if ("1".equals(object.getString("status")) && content != null && content.length() > 0) {
                        spot = content.getJSONObject(0);
                        JSONArray ticket = spot.optJSONArray("ticket");
                        if (ticket != null) {
                            Gson gson = new Gson();
                            // A parse error mid-loop keeps spot and the tickets read so far.
                            for (int i = 0; i < ticket.length(); i++) {
                                tickets.add(gson.fromJson(ticket.getString(i), TicketDetailInfo.class));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Copied to a final local so the posted runnable can read it.
                final JSONObject info = spot;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips all UI work if the activity was torn down before this post ran.
                        if (destroyed) {
                            return;
                        }
                        dialogLoading.dismiss();
                        if (info == null) {
                            ToolToast.showShort("暂无该门票信息");
                            return;
                        }
                        showDetails(info, tickets);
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

    private void showDetails(JSONObject spot, List<TicketDetailInfo> tickets) {
        tv_details_title.setText(spot.optString("name"));
        tv_details_price.setText("¥" + spot.optString("price") + "起");
        tv_details_info.setText(spot.optString("address"));
        tv_details_memo.setText(spot.optString("memo"));
        // The server image is used only when none was passed in. A path starting with "." has the
        // dot dropped and the image host prefixed, so "./p/1.jpg" becomes host plus "/p/1.jpg".
        if (TextUtils.isEmpty(image_path) && !TextUtils.isEmpty(spot.optString("image"))) {
            String image = spot.optString("image");
            // 以“.”开头的是站内相对路径
            image_path = image.startsWith(".") ? "http://www.img-host.example" + image.trim().substring(1) : image;
            showImage();
        }
        // 预订页要知道所属景点和图片
        for (TicketDetailInfo ticket : tickets) {
            // Must run after the image fallback above, so every ticket carries the final
            // image_path along with the spot id.
            ticket.setAll_ticket_id(all_ticket_id);
            ticket.setImagePath(image_path);
        }
        goupiaoAdapter.setList(tickets);
        goupiaoAdapter.notifyDataSetChanged();
        // The ticket section is hidden when the spot has no bookable types.
        ll_tickets.setVisibility(tickets.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
                break;
            case R.id.tv_home:
                // The registered listener is called before finishing; with none registered the
                // button only finishes.
                if (pulldata != null) {
                    pulldata.pullMainData();
                }
                finish();
                break;
            case R.id.tv_include:
                // An empty uid counts as logged out, and opens login with flag "1" instead of the
                // include screen.
                if (TextUtils.isEmpty(GloData.getUser_uid())) {
                    Intent login = new Intent(this, LoginActivity.class);
                    login.putExtra("flag", "1");
                    startActivity(login);
                } else {
                    Intent include = new Intent(this, IncludeQuanZiActivity.class);
                    include.putExtra("cover_id", all_ticket_id);
                    include.putExtra("type", "2");
                    include.putExtra("isQuanzi_ticket", true);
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
        destroyed = true;
        // Drops runnables still queued; the destroyed flag catches any post that arrives after
        // this.
        mHandler.removeCallbacksAndMessages(null);
        // Null-checked because the dialog is only created in doBusiness.
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    /**
     * Replaces the static callback used by the home button; passing null clears it.
     */
    public static void setPullMainData(PullMainOneData pullMainData) {
        pulldata = pullMainData;
    }

    /** 回到首页 */
    public interface PullMainOneData {
        void pullMainData();
    }
}
