/*
 * Lets the user pick a travel date from a price calendar and set adult and child counts, shows the
 * total, and then opens order creation, or login if there is no open id. onCreate reads the
 * extras, binds views, and calls getProCalendarPrice. That call parses the price entries, groups
 * them by year-month into mYearMonthMap, and then posts initialize, which attaches the calendar
 * whose controller reads that map. Picking a priced day writes its prices into the price labels.
 * allPrice and checkType read those labels and the count views back, so the displayed text is what
 * the total and the checks use.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.CalendarInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.canlendar.CommonCalendarView;
import ma.dorratro.account.view.canlendar.DateUtils;
import ma.dorratro.account.view.canlendar.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseDateActivity extends Activity implements View.OnClickListener {
    private RelativeLayout title_back;
    private TextView already_choose, num_del, num, num_add, num_del_child, num_child, num_add_child,
            man_peice, child_price, all_money, next_create;
    /**
     * Static fields are set once when the class is first loaded, not each time the screen opens;
     * getMaxYear builds on currentYear.
     */
    public static int currentYear = DateUtils.getToYear();
    public static int currentMonth = DateUtils.getToMonth();
    private CommonCalendarView calendarView;
    /**
     * Key is the start_time up to its last '-', so entries in "yyyy-MM-dd" form are grouped under
     * "yyyy-MM". The calendar reads this map through getDataSource.
     */
    private Map<String, List> mYearMonthMap = new HashMap<>();
    List<CalendarInfo> mCalendarInfoList = new ArrayList<>();
    private String date_choose, tourline_item_id, start_time, details_id, details_title, details_image;
    private Handler mHandler = new Handler();

    /**
     * 人数选择
     */
    private int manNum, childNum;
    /**
     * 单价选择
     */
    private Double manPrice;
    private double childPrice;
    private String allPrice;
    /**
     * 日月历中天数
     */
    public static int days;
    /**
     * 选择日期flag
     */
    private boolean isCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_date);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        details_id = getIntent().getStringExtra("details_id");
        details_image = getIntent().getStringExtra("details_image");
        // The title is read from the "details_title1" extra but forwarded to order creation under
        // "details_title".
        details_title = getIntent().getStringExtra("details_title1");
        initTitle();//初始化标题
        calendarView = (CommonCalendarView) findViewById(R.id.calendarView);
        initView();//初始化控件
        // Views are bound before the request starts because the response path ends in initialize
        // and toasts that need the calendar view and this activity.
        getProCalendarPrice();//年月日历获取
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

    private void initTitle() {
        title_back = (RelativeLayout) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_tv_text)).setText("选择日期与人数");
        ((TextView) findViewById(R.id.title_editor)).setVisibility(View.GONE);
    }

    private void initView() {
        already_choose = (TextView) findViewById(R.id.already_choose);
        num_del = (TextView) findViewById(R.id.num_del);
        num_del.setOnClickListener(this);
        num = (TextView) findViewById(R.id.num);
        num_add = (TextView) findViewById(R.id.num_add);
        num_add.setOnClickListener(this);
        num_del_child = (TextView) findViewById(R.id.num_del_child);
        num_del_child.setOnClickListener(this);
        num_child = (TextView) findViewById(R.id.num_child);
        num_child.setOnClickListener(this);
        num_add_child = (TextView) findViewById(R.id.num_add_child);
        num_add_child.setOnClickListener(this);
        man_peice = (TextView) findViewById(R.id.man_peice);
        child_price = (TextView) findViewById(R.id.child_price);
        all_money = (TextView) findViewById(R.id.all_money);
        next_create = (TextView) findViewById(R.id.next_create);
        next_create.setOnClickListener(this);
    }

    /**
     * 初始化日历控件及日期选择处理
     */
    private void initialize() {
        calendarView.init(new CommonCalendarView.DatePickerController() {
            // These strings shadow the activity's numeric manPrice and childPrice inside the
            // controller; they only carry the chosen day's price text into the labels.
            private String manPrice;
            private String childPrice;

            @Override
            public int getMaxYear() {
                // The calendar lets the user move at most two years past the year loaded at class
                // initialisation.
                return currentYear + 2;
            }

            @Override
            public void onDayOfMonthSelected(int year, int month, int day, View v, int mPosition,
                                             CommonCalendarView.MyGridAdapter mGridAdapter) {
                // A plain day selection carries no price data, so this only recomputes the total
                // from the labels as they stand.
                allPrice();
            }

            @Override
            public void onDayOfMonthAndDataSelected(int year, int month, int day, List data, View v, int mPosition,
                                                    CommonCalendarView.MyGridAdapter mGridAdapter) {
                // With null data nothing is selected and the total is not recomputed.
                if (data != null) {
                    // Builds the cell date zero-padded, e.g. year Y, month 7, day 9 becomes
                    // "Y-07-09", so it compares equal to a start_time in "yyyy-MM-dd" form.
                    String date_time = String.format("%s-%s-%s", year, StringUtils
                            .leftPad("" + month, 2, "0"), StringUtils.leftPad(String
                            .valueOf(day), 2, "0"));
                    for (int j = 0; j < data.size(); j++) {
                        CalendarInfo mProductDatePrice = (CalendarInfo) data.get(j);
                        // Only an entry whose start_time equals the tapped day changes the
                        // selection and labels. If none matches, the labels keep the previous
                        // day's prices and allPrice still runs on them.
                        if (null != mProductDatePrice && TextUtils.equals(mProductDatePrice.getStart_time(), date_time)) {
                            v.setPressed(true);
                            mGridAdapter.changeState(mPosition);
                            // Stored in the calendar's static field; onDestroy resets it to 0.
                            CommonCalendarView.selectorPosition = mPosition;
                            childPrice = mProductDatePrice.getChild_sale_price();
                            // An empty child price clears the label, which price() then reads as
                            // 0. checkType uses that 0 to refuse children for this day.
                            if (!TextUtils.isEmpty(childPrice)) {
                                child_price.setText(childPrice);
                            } else {
                                child_price.setText("");
                            }
                            manPrice = mProductDatePrice.getAdult_sale_price();
                            if (!TextUtils.isEmpty(manPrice)) {
                                man_peice.setText(manPrice);
                            } else {
                                man_peice.setText("");
                            }
                            // tourline_item_id and start_time are forwarded to order creation;
                            // they keep the last matched entry's values.
                            tourline_item_id = mProductDatePrice.getId();//id
                            start_time = mProductDatePrice.getStart_time();//选择时间
                            if (!TextUtils.isEmpty(start_time)) {
                                already_choose.setText(start_time);
                            }
                        }
                    }
                    // Runs after the loop so the total reflects whichever entry's prices were
                    // written last.
                    allPrice();
                }
            }

            @Override
            public void showOtherFields(Object cusFields, View v, int gridItemYear,
                                        int gridItemMonth,
                                        int gridItemDay) {
                CalendarInfo datePrice = (CalendarInfo) cusFields;
                // Uses the same zero-padded date format as selection, so only the grid cell whose
                // day equals the entry's start_time gets a price label and is enabled.
                if (TextUtils.equals(datePrice.getStart_time(), String.format("%s-%s-%s", gridItemYear, StringUtils
                        .leftPad("" + gridItemMonth, 2, "0"), StringUtils
                        .leftPad(String
                                .valueOf(gridItemDay), 2, "0")))) {
                    CommonCalendarView.GridViewHolder mCalLayoutViewHolder = (CommonCalendarView.GridViewHolder) v.getTag();
                    // An empty adult_sale_price leaves the label unset; otherwise it must be numeric.
                    // The label drops the fraction: 199.9 shows as "¥ 199".
                    String adultPrice = datePrice.getAdult_sale_price();
                    if (!TextUtils.isEmpty(adultPrice)) {
                        Double manPrice = Double.parseDouble(adultPrice);
                        int price = manPrice.intValue();
                        mCalLayoutViewHolder.mPriceTv.setText(String.format("¥ %s", "" + price));
                    }
                    // Enables both the cell and its day text for this priced day.
                    v.setEnabled(true);
                    mCalLayoutViewHolder.mTextView.setEnabled(true);
                }
            }

            @Override
            public Map<String, List> getDataSource() {
                // Returns the map filled by getProCalendarPrice; initialize is only called after
                // that grouping finishes.
                return mYearMonthMap;
            }

        }, false);
    }

    /**
     * 获取年月日历
     */
    private void getProCalendarPrice() {
        final Map<String, String> entity = new HashMap<>();
        entity.put("appkey", GloData.getAppKey());
        entity.put("function", "getTourPrice");
        entity.put("id", details_id);
        HttpUtil.start("http://newapi.travel.example/getFunction", entity, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject datajson = new JSONObject(response);
                    String status = datajson.getString("status");
                    // Only status "1" carries a content array; otherwise the server's error text
                    // is shown.
                    if (status.equals("1")) {
                        final JSONArray content = datajson.getJSONArray("content");
                        Gson gson = new Gson();
                        TypeToken<CalendarInfo> typeToken;
                        // Entries are appended to mCalendarInfoList, which is never cleared; it is
                        // fetched once per onCreate.
                        for (int i = 0; i < content.length(); i++) {
                            typeToken = new TypeToken<CalendarInfo>() {
                            };
                            CalendarInfo mDatePrice = gson.fromJson(content.get(i).toString(), typeToken
                                    .getType());
                            mCalendarInfoList.add(mDatePrice);
                        }
                        // 按年月分组
                        for (CalendarInfo mProductDatePrice : mCalendarInfoList) {
                            String startTime = mProductDatePrice.getStart_time();
                            // lastIndexOf finds the '-' before the day, so the substring keeps
                            // year and month only.
                            String mKey = TextUtils.substring(startTime, 0, TextUtils.lastIndexOf((mProductDatePrice.getStart_time()), '-'));
                            List list = mYearMonthMap.get(mKey);
                            if (list == null) {
                                list = new ArrayList();
                                list.add(mProductDatePrice);
                                mYearMonthMap.put(mKey, list);
                                continue;
                            }
                            list.add(mProductDatePrice);
                        }
                        // The calendar is initialised only once the map is complete, so its first
                        // getDataSource call already sees all months.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initialize();
                            }
                        });
                    } else {
                        // getString throws when "error" is absent; the catch below then shows the
                        // generic network toast instead.
                        final String error = datajson.getString("error");
                        if (!TextUtils.isEmpty(error)) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ChooseDateActivity.this, error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body or missing field lands here and shows the same message as a
                    // transport error.
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToolToast.showShort("网络异常");
                        }
                    });
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolToast.showShort("网络异常");
                    }
                });
            }
        });

    }

    /**
     * Total is adult price × adults + child price × children, done in BigDecimal from the decimal
     * string of each double, so adult 100.5 × 2 plus child 60 × 1 gives "261.0". An unparsable
     * count or price label throws NumberFormatException.
     */
    private void allPrice() {
        manPrice = price(man_peice);
        manNum = Integer.parseInt(num.getText().toString());
        childPrice = price(child_price);
        childNum = Integer.parseInt(num_child.getText().toString());
        allPrice = BigDecimal.valueOf(manPrice).multiply(BigDecimal.valueOf(manNum))
                .add(BigDecimal.valueOf(childPrice).multiply(BigDecimal.valueOf(childNum))).toPlainString();
        all_money.setText(allPrice);
    }

    /** 价格栏的数值；没有该价格（空）时为 0 */
    private double price(TextView tv) {
        String text = tv.getText().toString();
        // An empty label counts as 0; any non-empty text must be a number, or parseDouble throws.
        return TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text);
    }

    private boolean checkType() {
        boolean valid = false;
        // Checks run in order: at least one traveller, then a chosen date, then a child price when
        // children are included; only the first failing check is toasted.
        if (num.getText().toString().equals("0") && num_child.getText().toString
                ().equals("0")) {
            Toast.makeText(this, "请至少选择一位出行人", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(already_choose.getText().toString())) {
            Toast.makeText(this, "请选择出行日期", Toast.LENGTH_SHORT).show();
        } else if (price(child_price) <= 0 && Double.parseDouble(num_child.getText().toString()) > 0) {
            Toast.makeText(this, "此产品暂无儿童价", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.num_del:
                manNum = Integer.parseInt(num.getText().toString());
                // Counts never go below 0: at 0 the label is just reset to "0".
                if (manNum <= 0) {
                    num.setText("0");
                } else {
                    manNum--;
                    num.setText("" + manNum);
                }
                allPrice();
                break;
            case R.id.num_add:
                manNum = Integer.parseInt(num.getText().toString());
                // No upper limit is applied to the adult count, and the same holds for children.
                manNum++;
                num.setText("" + manNum);
                allPrice();
                break;
            case R.id.num_del_child:
                childNum = Integer.parseInt(num_child.getText().toString());
                if (childNum <= 0) {
                    num_child.setText("0");
                } else {
                    childNum--;
                    num_child.setText("" + childNum);
                }
                allPrice();
                break;
            case R.id.num_add_child:
                childNum = Integer.parseInt(num_child.getText().toString());
                childNum++;
                num_child.setText("" + childNum);
                allPrice();
                break;
            case R.id.next_create:
                // Without an open id the user is sent to login with flag "1" and no checks are
                // made.
                if (GloData.getOpen_id() == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                } else if (checkType()) {
                    String mannum = num.getText().toString();//成人人数
                    String childnum = num_child.getText().toString();//儿童人数
                    Intent intent = new Intent(this, CreateOrderActivity.class);
                    intent.putExtra("mannum", mannum);
                    intent.putExtra("childnum", childnum);
                    intent.putExtra("date", start_time);//选择时间
                    intent.putExtra("allPrice", allPrice);//总价
                    intent.putExtra("details_id", details_id);
                    intent.putExtra("tourline_item_id", tourline_item_id);
                    intent.putExtra("details_image", details_image);
                    intent.putExtra("details_title", details_title);
                    startActivity(intent);
                }
                // The transition runs after every next_create tap, including when validation fails
                // and no activity starts.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }

    /**
     * 退出时重置日历选中位置
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // selectorPosition is static and shared, so it is reset here to keep a later calendar from
        // starting on this screen's highlighted cell.
        CommonCalendarView.selectorPosition = 0;
    }
}
