/*
 * Shows one marathon's details and submits a sign-up order for it. doBusiness loads the cover from
 * the imageUrl extra, then fires four independent requests: match info, detail images, recommended
 * tickets and a share base address. Their results are posted through mHandler into fields and
 * adapters. showMatch builds one radio button per named category and keeps matchTypes
 * index-aligned with those buttons. baoMing validates the form, reads the chosen category by
 * index, posts the order and, on success, opens CheckOrderInfoActivity with the order ids, price,
 * time, image and share address. Sign-up cannot succeed until matchInfo has arrived.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.MatchDetailAdapter;
import ma.dorratro.account.adapter.MatchTicketAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.MatchDetailInfo;
import ma.dorratro.account.entity.MatchInfo;
import ma.dorratro.account.entity.TicketHomeInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛事详情与报名。由赛事首页、全部赛事和首页赛事入口打开，参数 match_id 和 imageUrl（封面，可能是
 * "./" 开头的相对路径）。显示赛事信息、组别价格、详情图（MatchDetailAdapter）和推荐门票
 * （MatchTicketAdapter）；填写报名信息提交后进入核对订单信息（CheckOrderInfoActivity），再去支付。
 */
public class MatchDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Prefix that fullUrl puts in front of root-relative image paths.
     */
    private static final String HOST = "http://www.sports.example";
    /**
     * Request callbacks post their work through this handler, so fields, lists and views are only
     * changed inside posted runnables.
     */
    private Handler mHandler = new Handler();
    /**
     * shareUrl stays null until getShareUrl succeeds. baoMing then appends the new order id to it.
     */
    private String match_id, imageUrl, shareUrl;
    private MatchInfo matchInfo;
    private ImageView iv_match_image;
    private TextView tv_match_name, tv_match_time, tv_match_address, tv_match_state, tv_baoming;
    private RadioGroup rg_match_type, rg_sex;
    private EditText et_name, et_phone, et_card_type, et_card, et_country, et_size;
    private RecyclerView rv_match_detail;
    private MyListView lv_match_ticket;
    private MatchDetailAdapter detailAdapter;
    private MatchTicketAdapter ticketAdapter;
    private List<MatchDetailInfo> detailList = new ArrayList<>();
    private List<TicketHomeInfo> ticketList = new ArrayList<>();
    /** 组别单选项：名称和价格，与 rg_match_type 里的按钮一一对应 */
    private List<String[]> matchTypes = new ArrayList<>();
    /**
     * Blocks a second order request while one is pending. It is set in baoMing and cleared in both
     * the success and the error callback.
     */
    private boolean submitting;

    @Override
    public int bindLayout() {
        return R.layout.activity_match_details;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "赛事详情", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        iv_match_image = (ImageView) view.findViewById(R.id.iv_match_image);
        tv_match_name = (TextView) view.findViewById(R.id.tv_match_name);
        tv_match_time = (TextView) view.findViewById(R.id.tv_match_time);
        tv_match_address = (TextView) view.findViewById(R.id.tv_match_address);
        tv_match_state = (TextView) view.findViewById(R.id.tv_match_state);
        rg_match_type = (RadioGroup) view.findViewById(R.id.rg_match_type);
        rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_card_type = (EditText) view.findViewById(R.id.et_card_type);
        et_card = (EditText) view.findViewById(R.id.et_card);
        et_country = (EditText) view.findViewById(R.id.et_country);
        et_size = (EditText) view.findViewById(R.id.et_size);
        rv_match_detail = (RecyclerView) view.findViewById(R.id.rv_match_detail);
        lv_match_ticket = (MyListView) view.findViewById(R.id.lv_match_ticket);
        tv_baoming = (TextView) view.findViewById(R.id.tv_baoming);
        tv_baoming.setOnClickListener(this);

        rv_match_detail.setLayoutManager(new LinearLayoutManager(this));
        rv_match_detail.setNestedScrollingEnabled(false);
        detailAdapter = new MatchDetailAdapter(this);
        // The adapters hold the same list objects that loadList later clears and refills, so
        // notifyDataSetChanged picks up the new contents.
        detailAdapter.setLists(detailList);
        rv_match_detail.setAdapter(detailAdapter);
        ticketAdapter = new MatchTicketAdapter(this);
        ticketAdapter.setList(ticketList);
        lv_match_ticket.setAdapter(ticketAdapter);
    }

    @Override
    public void doBusiness(Context mContext) {
        match_id = getIntent().getStringExtra("match_id");
        // Null when the extra is missing or blank. In that case showMatch may still load the cover
        // from the match's image_path.
        imageUrl = fullUrl(getIntent().getStringExtra("imageUrl"));
        if (imageUrl != null) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_match_image,
                    R.drawable.moren_bgicon, R.drawable.moren_bgicon);
            HttpUtil.getImageLoader().get(imageUrl, listener);
        }
        // The four requests run independently and may finish in any order. Only baoMing relies on
        // their results, reading matchInfo and shareUrl.
        if (NetworkUtils.isAccessNetwork(this)) {
            getMatchDetail();
            getMatchImages();
            getTickets();
            getShareUrl();
        } else {
            Toast.makeText(this, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /** "./a.png" 和 "/a.png" 补上主机名，完整地址原样返回 */
    static String fullUrl(String path) {
        // Null and whitespace-only input give null, which callers treat as "no image".
        if (path == null || path.trim().isEmpty()) {
            return null;
        }
        path = path.trim();
        // Trace: "./img/a.png" loses the dot and becomes "/img/a.png", which then gets HOST
        // prefixed. "img/a.png" and absolute addresses pass through unchanged.
        if (path.startsWith(".")) {
            path = path.substring(1);
        }
        return path.startsWith("/") ? HOST + path : path;
    }

    /** 赛事信息 */
    private void getMatchDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getMarathonDetail");
        map.put("id", match_id);
        HttpUtil.start("http://api.sports.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Stays null when status is not "1" or the JSON cannot be parsed. That null then
                // leads to the failure toast on the main thread.
                MatchInfo parsed = null;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1")) {
                        // Takes the first element of the content array as a JSON string and maps
                        // it onto MatchInfo with Gson.
                        parsed = new Gson().fromJson(
                                jsonObject.getJSONArray("content").getString(0), MatchInfo.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // Final copy so the posted runnable can capture the result.
                final MatchInfo info = parsed;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (info == null) {
                            Toast.makeText(MatchDetailsActivity.this, "获取赛事信息失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Set only on success. Until then baoMing rejects sign-up with the
                        // category prompt.
                        matchInfo = info;
                        showMatch();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MatchDetailsActivity.this, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void showMatch() {
        tv_match_name.setText(matchInfo.getMatch_name());
        tv_match_time.setText(matchTime());
        tv_match_address.setText(matchInfo.getMatch_address());
        // Used only when the intent gave no cover, so an image already loaded is not replaced.
        if (imageUrl == null && matchInfo.getImage_path() != null) {
            imageUrl = fullUrl(matchInfo.getImage_path());
            HttpUtil.getImageLoader().get(imageUrl, ImageLoader.getImageListener(iv_match_image,
                    R.drawable.moren_bgicon, R.drawable.moren_bgicon));
        }
        // 组别：名称不为空的才可选，价格为成人价
        matchTypes.clear();
        // Clearing both the buttons and matchTypes together keeps button index n paired with
        // matchTypes entry n.
        rg_match_type.removeAllViews();
        addMatchType(matchInfo.getMatch_all_name(), matchInfo.getAll_adult_price());
        addMatchType(matchInfo.getMatch_half_name(), matchInfo.getHalf_adult_price());
        addMatchType(matchInfo.getMatch_ten_name(), matchInfo.getTen_adult_price());
        addMatchType(matchInfo.getMatch_five_name(), matchInfo.getFive_adult_price());
        // 状态同赛事列表：1 正在报名，2 报名结束，3 比赛结束
        String status = matchInfo.getMatch_status();
        // Any status other than "1" disables sign-up. "3" reads as match ended and every other
        // value reads as sign-up closed.
        if ("1".equals(status)) {
            tv_match_state.setText("正在报名");
            tv_baoming.setText("立即报名");
            tv_baoming.setEnabled(true);
        } else {
            tv_match_state.setText("3".equals(status) ? "比赛结束" : "报名结束");
            // The disabled button shows the same text as the state label.
            tv_baoming.setText(tv_match_state.getText());
            tv_baoming.setEnabled(false);
        }
    }

    /** 比赛时间：有说明用说明，否则把秒级时间戳格式化成日期 */
    private String matchTime() {
        // A non-empty note wins. Otherwise the time is formatted only if it is all digits, and
        // anything else gives an empty string.
        if (!TextUtils.isEmpty(matchInfo.getMatch_time_note())) {
            return matchInfo.getMatch_time_note();
        }
        if (!TextUtils.isEmpty(matchInfo.getMatch_time()) && TextUtils.isDigitsOnly(matchInfo.getMatch_time())) {
            return TimeUtils.getStrTime(matchInfo.getMatch_time());
        }
        return "";
    }

    private void addMatchType(String name, String price) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // An empty price becomes "0". For example, name "Half" with price "" gives the label "Half
        // ¥0" and stores {"Half","0"}.
        String p = TextUtils.isEmpty(price) ? "0" : price;
        RadioButton button = new RadioButton(this);
        // Each button gets a fresh unique id, so the RadioGroup can track which one is checked and
        // return it from getCheckedRadioButtonId.
        button.setId(View.generateViewId());
        button.setText(name + "  ¥" + p);
        rg_match_type.addView(button);
        // Stored in the same order the buttons were added, which is the index baoMing reads back.
        matchTypes.add(new String[]{name, p});
    }

    /** 赛事详情图 */
    private void getMatchImages() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getMarathonImg");
        map.put("match_id", match_id);
        loadList("http://api.sports.example/getFunction", map, MatchDetailInfo.class, detailList, new Runnable() {
            @Override
            public void run() {
                detailAdapter.notifyDataSetChanged();
            }
        });
    }

    /** 推荐门票（门票首页的前几条） */
    private void getTickets() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "getSpotHome");
        map.put("offset", "0");
        // Asks for the first four entries of the ticket home list.
        map.put("count", "4");
        loadList("http://api.tickets.example/getFunction", map, TicketHomeInfo.class, ticketList, new Runnable() {
            @Override
            public void run() {
                ticketAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 把 content 数组读成 type 的列表，回到主线程换进 target 后执行 refresh；
     * 失败或没有数据时 target 被清空，网络错误时不变
     */
    private <T> void loadList(String url, Map<String, String> map, final Class<T> type,
                              final List<T> target, final Runnable refresh) {
        HttpUtil.start(url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The response is parsed into a fresh local list, so target is only touched in the
                // posted runnable.
                final List<T> list = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String content = jsonObject.getString("content");
                    // A JSON null content reads back as the string "null". That case and a non-"1"
                    // status both leave list empty, so target ends up cleared.
                    if (jsonObject.getString("status").equals("1") && !content.equals("null")) {
                        JSONArray array = jsonObject.getJSONArray("content");
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(gson.fromJson(array.getString(i), type));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling in place keeps the adapter's list reference valid
                        // before refresh triggers a redraw.
                        target.clear();
                        target.addAll(list);
                        refresh.run();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    /** 分享地址，同赛事订单详情 */
    private void getShareUrl() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "selectURL");
        map.put("type", "matchUrl");
        map.put("mobile_type", "android");
        HttpUtil.start("http://api.matchapp.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("status").equals("1")) {
                        // Uses the url field of the first content element as the base share
                        // address.
                        final String url = jsonObject.getJSONArray("content").getJSONObject(0).getString("url");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                shareUrl = url;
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_baoming) {
            // A null open id means the user is not logged in, so the login screen is opened with
            // flag "1" and sign-up stops.
            if (GloData.getOpen_id() == null) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("flag", "1");
                startActivity(intent);
                return;
            }
            if (!NetworkUtils.isAccessNetwork(this)) {
                Toast.makeText(this, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                return;
            }
            baoMing();
        }
    }

    /** 报名：检查必填项，生成报名订单，成功后去核对订单信息 */
    private void baoMing() {
        // With no category checked, the id is NO_ID, findViewById returns null and indexOfChild
        // gives -1. A checked button's child index matches matchTypes.
        int typeIndex = rg_match_type.indexOfChild(rg_match_type.findViewById(rg_match_type.getCheckedRadioButtonId()));
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String cardType = et_card_type.getText().toString().trim();
        String card = et_card.getText().toString().trim();
        String tip = null;
        // Checks run in order and only the first failing one shows a toast.
        if (matchInfo == null || typeIndex < 0) {
            tip = "请选择赛事组别";
        } else if (name.isEmpty()) {
            tip = "请输入姓名";
        } else if (rg_sex.getCheckedRadioButtonId() == View.NO_ID) {
            tip = "请选择性别";
        } else if (!phone.matches("1\\d{10}")) {
            tip = "请输入正确的手机号";
        } else if (cardType.isEmpty() || card.isEmpty()) {
            tip = "请输入证件信息";
        }
        if (tip != null) {
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // The pending-request guard comes after validation, so taps on an invalid form still show
        // the prompt.
        if (submitting) {
            return;
        }
        submitting = true;
        // Picks the category name and price by the same index as the checked button.
        final String[] type = matchTypes.get(typeIndex);
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("function", "insertMarathonOrder");
        map.put("uid", GloData.getUser_uid());
        map.put("match_id", match_id);
        map.put("marathon_type", type[0]);
        map.put("order_price", type[1]);
        map.put("name", name);
        // rb_man maps to "1", and any other checked sex button maps to "2".
        map.put("sex", rg_sex.getCheckedRadioButtonId() == R.id.rb_man ? "1" : "2");
        map.put("phone", phone);
        map.put("card_type", cardType);
        map.put("card", card);
        map.put("country", et_country.getText().toString().trim());
        map.put("size", et_size.getText().toString().trim());
        HttpUtil.start("http://api.sports.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String orderId = null, peopleId = null, msg = "报名失败";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A msg in the response replaces the default failure text, even when status is
                    // "1".
                    msg = jsonObject.optString("msg", msg);
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject order = jsonObject.getJSONArray("content").getJSONObject(0);
                        orderId = order.getString("id");
                        peopleId = order.getString("people_id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A null order id, whether from a non-"1" status or a parse error, takes the
                // failure path with failMsg.
                final String baimingOrderId = orderId, people_id = peopleId, failMsg = msg;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before branching, so both outcomes allow another attempt.
                        submitting = false;
                        if (baimingOrderId == null) {
                            Toast.makeText(MatchDetailsActivity.this, failMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(MatchDetailsActivity.this, CheckOrderInfoActivity.class);
                        intent.putExtra("people_id", people_id);
                        intent.putExtra("baimingOrderId", baimingOrderId);
                        intent.putExtra("match_title", matchInfo.getMatch_name());
                        intent.putExtra("match_price", type[1]);
                        intent.putExtra("match_time", matchTime());
                        intent.putExtra("imageUrl", imageUrl);
                        // Passes null when the share base has not arrived yet. Otherwise the order
                        // id is appended to the base.
                        intent.putExtra("shareUrl", shareUrl == null ? null : shareUrl + baimingOrderId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure also releases the guard so the user can resubmit.
                        submitting = false;
                        Toast.makeText(MatchDetailsActivity.this, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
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
}
