/*
 * Shows one golf event's details fetched from a remote function call, and allows sign-up only
 * while the event date has not passed. initView reads the event id from the launching intent, then
 * init binds the views, starts the request and installs the layout listener. The response fills
 * trainingInfo and the member and guest ticket fields, then a posted runnable shows or hides the
 * two ticket sections and calls updataUi, which fills the text, loads the cover image and sets
 * pay_no. onClick reads those shared fields to open login or the information form, and
 * onScrollChanged fades the title bar using the cover height measured after layout.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TrainingInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.MyGolfScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GolfActionDetailActivity extends BaseActivity implements View.OnClickListener, MyGolfScrollView.ScrollViewListener {
    private Handler mhandler = new Handler();

    private TextView title_tv_text;

    private ImageView iv_back;

    private ImageView but_baoming;

    private TextView action_name, action_time, action_address, action_detail, aciton_price,
            members_money, members_num, guest_money, guest_num;

    private ImageView iv_action_bg;

    private LinearLayout members, guest;

    private String id, url;

    private TextView to_sign_up;

    private List<TrainingInfo> trainingInfo = new ArrayList<>();

    /**
     * 1 allows sign-up and 0 marks the event as past; it starts at 1 and only updataUi changes it.
     */
    private int pay_no = 1;

    private Intent intent;

    /**
     * Filled from the first content element: onClick opens sign-up only when ext_1 equals "1", and
     * the m_ and g_ fields come from the member and guest objects nested in ext_2.
     */
    private String ext_1, m_name, m_num, m_price, g_name, g_num, g_price, product_type;

    private RelativeLayout golf_back,rl_title;

    private MyGolfScrollView scrollView_s;

    /**
     * Pixel height of the cover image, read once after its first layout and used as the fade
     * distance in onScrollChanged.
     */
    private int height;

    @Override
    public int bindLayout() {
        return R.layout.activity_golf_action_detail;
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void initView(View view) {
        id = getIntent().getStringExtra("id");
        product_type = getIntent().getStringExtra("product_type");
        init();

    }

    private void init() {
        title_tv_text = (TextView) findViewById(R.id.title_tv_text);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rl_title = (RelativeLayout)findViewById(R.id.rl_title);
        scrollView_s = (MyGolfScrollView) findViewById(R.id.scrollView_s);
        scrollView_s.smoothScrollTo(0, 0);
        but_baoming = (ImageView) findViewById(R.id.but_baoming);
        iv_action_bg = (ImageView) findViewById(R.id.iv_action_bg);
        action_name = (TextView) findViewById(R.id.action_name);
        action_time = (TextView) findViewById(R.id.action_time);
        action_address = (TextView) findViewById(R.id.action_address);
        action_detail = (TextView) findViewById(R.id.action_detail);
        aciton_price = (TextView) findViewById(R.id.aciton_price);
        but_baoming.setOnClickListener(this);
        members = (LinearLayout) findViewById(R.id.members);
        guest = (LinearLayout) findViewById(R.id.guest);
        members_money = (TextView) findViewById(R.id.members_money);
        guest_money = (TextView) findViewById(R.id.guest_money);
        members_num = (TextView) findViewById(R.id.members_num);
        guest_num = (TextView) findViewById(R.id.guest_num);
        to_sign_up = (TextView) findViewById(R.id.to_sign_up);
        to_sign_up.setOnClickListener(this);
        initDate();
        initListener();
    }

    @Override
    @SuppressLint("InlinedApi")
    public void doBusiness(Context mContext) {
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void initListener() {
        ViewTreeObserver vto = iv_action_bg.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                title_tv_text.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = iv_action_bg.getHeight();
                // The scroll listener is attached only here, after measurement, so onScrollChanged
                // divides by the measured cover height rather than the initial 0.
                scrollView_s.setScrollViewListener(GolfActionDetailActivity.this);
            }
        });
        iv_action_bg.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    private void initDate() {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("id", id);
        map.put("function", "getGolfActiveDetail");
        // Sends the app key, the event id from the intent and the function name as request
        // parameters.
        HttpUtil.start("http://api.service.example/getFunction", map, new Response.Listener<String>() {
            private JSONArray jsonContent;

            @Override
            public void onResponse(String s) {

                try {
                    JSONObject object = new JSONObject(s);
                    String status = object.getString("status");
                    // Any status other than "1" ends here with no view change and no toast.
                    if (status.equals("1")) {
                        String content = object.getString("content");
                        // Empty or literal "null" content skips parsing but still posts the
                        // runnable, which then hides both ticket sections because m_name and
                        // g_name stay null.
                        if (!TextUtils.isEmpty(content) && !content.equals("null")) {
                            jsonContent = new JSONArray(content);
                            for (int i = 0; i < jsonContent.length(); i++) {
                                Gson gson = new Gson();
                                TypeToken<TrainingInfo> token = new TypeToken<TrainingInfo>() {
                                };
                                TrainingInfo training = gson.fromJson(jsonContent.getString(i), token.getType());
                                // Entries are appended to the field list; the request runs once
                                // per init, so the list holds one response.
                                trainingInfo.add(training);
                            }
                            // Only the first element supplies the ext fields; an empty array makes
                            // get(0) throw JSONException, which is caught below, so no runnable is
                            // posted.
                            JSONObject jsonObj = (JSONObject) jsonContent.get(0);
                            ext_1 = jsonObj.getString("ext_1");
                            String ext_2 = jsonObj.getString("ext_2");
                            // Removes every backslash so an escaped JSON string parses as an
                            // object, e.g. {\"member\":...} becomes {"member":...}.
                            ext_2 = ext_2.replaceAll("\\\\", "");
                            JSONObject obj = new JSONObject(ext_2);
                            String member = obj.getString("member");
                            String guests = obj.getString("guest");
                            JSONObject objM = new JSONObject(member);
                            JSONObject objG = new JSONObject(guests);
                            m_name = objM.getString("name");
                            m_num = objM.getString("num");
                            m_price = objM.getString("price");
                            g_name = objG.getString("name");
                            g_num = objG.getString("num");
                            g_price = objG.getString("price");

                        }
                        // View updates are posted through the handler created with the activity,
                        // so they run on that thread's looper.
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(m_name)) {
                                    members.setVisibility(View.GONE);
                                } else {
                                    members.setVisibility(View.VISIBLE);
                                    members_money.setText(m_price);
                                    // num must parse as an integer: "0" shows the sold-out label,
                                    // while "3" shows the label with 3 places left.
                                    if (Integer.parseInt(m_num) == 0) {
                                        members_num.setText("(售罄)");
                                    } else {
                                        members_num.setText("(剩" + m_num + "名额)");
                                    }
                                }
                                if (TextUtils.isEmpty(g_name)) {
                                    guest.setVisibility(View.GONE);
                                } else {
                                    guest.setVisibility(View.VISIBLE);
                                    guest_money.setText(g_price);
                                    if (Integer.parseInt(g_num) == 0) {
                                        guest_num.setText("(售罄)");
                                    } else {
                                        guest_num.setText("(剩" + g_num + "名额)");
                                    }
                                }
                                // 内容为空时没有活动数据可显示
                                if (!trainingInfo.isEmpty()) {
                                    updataUi(trainingInfo);
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only logged, so the views keep their layout defaults.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GolfActionDetailActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Only the first entry is shown; the caller checks that the list is not empty.
     */
    private void updataUi(List<TrainingInfo> trainingInfo) {
        action_detail.setText(trainingInfo.get(0).getIntroduce());
        action_address.setText(trainingInfo.get(0).getAddress());
        action_time.setText(trainingInfo.get(0).getTime());
        action_name.setText(trainingInfo.get(0).getName());
        aciton_price.setText("¥" + trainingInfo.get(0).getPrice());
        // The same drawable is shown while the image loads and if it fails.
        ImageLoader.ImageListener listeners = ImageLoader.getImageListener(iv_action_bg, R.drawable.pic_jidi_bg, R.drawable.pic_jidi_bg);
        if (trainingInfo.get(0).getPath() != null) {
            if (trainingInfo.get(0).getPath().startsWith(".")) {
                // A leading dot is dropped before prefixing the web host, e.g. "./img/a.jpg"
                // becomes the host followed by "/img/a.jpg".
                url = "http://www.web.example" + (trainingInfo.get(0).getPath().toString().trim()).substring(1, (trainingInfo.get(0).getPath().toString().trim().length()));
                HttpUtil.getImageLoader().get(url, listeners);
                // The absolute address is written back into the entry and kept in url, which
                // onClick passes to the form.
                trainingInfo.get(0).setPath(url);
            } else {
                // Paths starting with "/Uploads" are resolved against the API host; any other path
                // goes to the web host.
                if (!TextUtils.isEmpty(trainingInfo.get(0).getPath()) && trainingInfo.get(0).getPath().toString().startsWith("/Uploads")) {
                    url = "http://api.service.example" + trainingInfo.get(0).getPath().toString();
                } else {
                    url = "http://www.web.example" + trainingInfo.get(0).getPath();
                }
                HttpUtil.getImageLoader().get(url, listeners);
                trainingInfo.get(0).setPath(url);
            }
        }
        // Dots are stripped so a time written as yyyy.MM.dd becomes yyyyMMdd digits, comparable
        // with today's date formatted the same way.
        String timeGolf = trainingInfo.get(0).getTime().replaceAll("\\.", "");
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Only a strictly later today marks the event as past, so on the event day itself pay_no
        // stays 1.
        if (Integer.parseInt(sDateFormat.format(new Date()).replaceAll("-", "")) > Integer.parseInt(timeGolf)) {
            pay_no = 0;
        } else {
            pay_no = 1;
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.to_sign_up:
                if (pay_no == 1) {
                    // If ext_1 is not "1", including before the data has loaded, the tap does
                    // nothing.
                    if (!TextUtils.isEmpty(ext_1) && ext_1.equals("1")) {
                        // Without an open id the user is sent to login with flag "1" instead of
                        // the form.
                        if (GloData.getOpen_id() == null) {
                            intent = new Intent(this, LoginActivity.class);
                            intent.putExtra("flag", "1");
                            startActivity(intent);
                        } else {
                            intent = new Intent(this, FillInInfomationActivity.class);
                            //id 活动id ,date 时间，url图片地址，price价格，golf_name 球场名称 成员价格和名额
                            intent.putExtra("id", id);
                            // trainingInfo is not empty here, because ext_1 is only set after a
                            // non-empty array has been parsed.
                            intent.putExtra("date", trainingInfo.get(0).getTime());
                            intent.putExtra("url", url);
                            intent.putExtra("golf_name", action_name.getText().toString());
                            // A single "price" extra is set only when one ticket type is missing;
                            // with both present the form gets no "price" and must use the m_ and
                            // g_ extras.
                            if (TextUtils.isEmpty(m_name)) {
                                intent.putExtra("price", g_price);
                            } else if (TextUtils.isEmpty(g_name)) {
                                intent.putExtra("price", m_price);
                            }
                            intent.putExtra("m_name", m_name);
                            intent.putExtra("m_num", m_num);
                            intent.putExtra("m_price", m_price);
                            intent.putExtra("g_name", g_name);
                            intent.putExtra("g_num", g_num);
                            intent.putExtra("g_price", g_price);
                            // Always "0", whatever product_type was read from the intent in
                            // initView.
                            intent.putExtra("product_type", "0");
                            intent.putExtra("isActionDetail", true);
                            startActivity(intent);
                        }
                    }
                } else {
                    Toast.makeText(this, "活动已过期", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollChanged(MyGolfScrollView scrollView, int x, int y, int oldx, int oldy) {
        // At the top the bar uses its background drawable with a white title and white back icon.
        if (y <= 0) {
            rl_title.setBackgroundResource(R.drawable.img_bcg);
            title_tv_text.setTextColor(getResources().getColor(android.R.color.white));
            iv_back.setImageResource(R.drawable.write_back);
        } else if (y > 0 && y <= 250) {
            // The bar's white fades in with scroll, e.g. cover height 500 and y 100 give scale 0.2
            // and alpha 51.
            float scale = (float) y / height;
            float alpha = (255 * scale);
            rl_title.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        } else {
            // Beyond 250 pixels the bar is opaque white with dark title text and the dark back
            // icon.
            rl_title.setBackgroundColor(Color.argb(255, 255, 255, 255));
            iv_back.setImageResource(R.drawable.bottom_back);
            title_tv_text.setTextColor(getResources().getColor(R.color.color_FF212121));
        }
    }
}
