/*
 * Collects sign-up details for a golf booking and submits them as an order. Booking data (id,
 * date, price, member and guest options) arrives through the launching Intent and is read in
 * initView, which then calls init to bind views and set initial visibility. Taps on the option
 * rows, the plus and minus buttons and the submit button update the shared fields type, member and
 * all_price. The submit button validates input and hands everything to the presenter. The
 * presenter answers through onSuccess, which opens the payment screen, or through onFail, which
 * shows its message.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseMVPActivity;
import ma.dorratro.account.entity.TrainingInfo;
import ma.dorratro.account.modelview.GolfInformationView;
import ma.dorratro.account.presenter.FillInformationPresenter;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.utils.TitleUtils;

/**
 * 结算信息界面
 */
public class FillInInfomationActivity extends BaseMVPActivity<FillInformationPresenter> implements View.OnClickListener, GolfInformationView {
    /**
     * View fields are filled in init, so any click handling assumes initView has already run.
     */
    private ImageView people_jia, people_jian, but_baoming;
    private TextView people_num, action_time, people_name, people_phone, aciton_price, beizhu_xinxi;
    private String date, url, golf_name, id, order_sn, price, min_num;
    private LinearLayout show_member;
    private TextView show_one_price;
    private TextView show_one_num;
    private LinearLayout show_one;
    private TextView show_two_price;
    private TextView show_two_num;
    private LinearLayout show_two;
    private String m_name;
    private String m_num;
    private String m_price;
    private String g_name;
    private String g_num;
    private String g_price;
    /**
     * Running total sent to the presenter and passed on to the payment screen; it is kept as a
     * digit string, for example "360" after 3 people at 120.
     */
    private String all_price;
    private boolean isActionDetail;
    private boolean isCourtIndtroduce;
    private Handler mhandler = new Handler();
    private List<TrainingInfo> trainingInfo = new ArrayList<>();
    /**
     * Stays -1 until an option row is tapped, and while it is -1 only the plain price is used for
     * totals.
     */
    private int type = -1; // 1会员 ，2 嘉宾
    /**
     * Sent as the last argument of commitInfo; set to "member" or "guest" by the option rows and
     * left empty if none is picked.
     */
    private String member = "";
    private String product_type;

    @Override
    protected FillInformationPresenter createPresenter() {
        return new FillInformationPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_golf_fill_info;
    }

    /**
     * The analytics session calls bracket the visible lifetime so time on this screen is counted.
     */
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Reads every Intent extra before init, because init reads these fields to decide which rows
     * to show and what text to give them.
     */
    @Override
    public void initView() {
        id = getIntent().getStringExtra("id");
        date = getIntent().getStringExtra("date");
        url = getIntent().getStringExtra("url");
        golf_name = getIntent().getStringExtra("golf_name");
        price = getIntent().getStringExtra("price");
        product_type=getIntent().getStringExtra("product_type");
        isActionDetail = getIntent().getBooleanExtra("isActionDetail", false);
        isCourtIndtroduce = getIntent().getBooleanExtra("isCourtIndtroduce", false);
        min_num = getIntent().getStringExtra("min_num");

        //详情界面应该显示的数据
        m_name = getIntent().getStringExtra("m_name");
        m_num = getIntent().getStringExtra("m_num");
        m_price = getIntent().getStringExtra("m_price");
        g_name = getIntent().getStringExtra("g_name");
        g_num = getIntent().getStringExtra("g_num");
        g_price = getIntent().getStringExtra("g_price");

        TitleUtils.init(FillInInfomationActivity.this, "填写信息", "", false, true, false, false);
        // Back closes the screen with a slide-out-right exit animation instead of the default
        // transition.
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        // Strips a leading currency sign so price can later go through Integer.parseInt:
        // "¥120".split("¥") gives ["", "120"], so price becomes "120".
        if (!TextUtils.isEmpty(price)) {
            if (price.startsWith("¥")) {
                String[] arr = price.split("¥");
                price = arr[1];
                all_price = price; //总价
            }
        }
        init();
    }

    /**
     * Binds the views, then shows or hides the member and guest rows and labels them from their
     * names and remaining counts.
     */
    private void init() {
        but_baoming = findViewById(R.id.but_baoming);
        people_jia = findViewById(R.id.people_jia);
        people_jian = findViewById(R.id.people_jian);
        people_num = findViewById(R.id.people_num);
        action_time = findViewById(R.id.action_time);
        people_name = findViewById(R.id.people_name);
        people_phone = findViewById(R.id.people_phone);
        aciton_price = findViewById(R.id.aciton_price);
        beizhu_xinxi = findViewById(R.id.beizhu_xinxi);

        show_member = findViewById(R.id.show_member);
        show_one = findViewById(R.id.show_one);
        show_one_price = findViewById(R.id.show_one_price);
        show_one_num = findViewById(R.id.show_one_num);
        show_two = findViewById(R.id.show_two);
        show_two_price = findViewById(R.id.show_two_price);
        show_two_num = findViewById(R.id.show_two_num);

        // The option block appears only when both a member name and a guest name were passed in;
        // otherwise the plain price is shown as the total.
        if (TextUtils.isEmpty(m_name) || TextUtils.isEmpty(g_name)) {
            //球场信息页详情页中没有这个板块
            show_member.setVisibility(View.GONE);
            aciton_price.setText("¥" + price);
        } else {
            show_member.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(m_name)) {
            show_one.setVisibility(View.GONE);
        } else {
            show_one.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(g_name)) {
            show_two.setVisibility(View.GONE);
        } else {
            show_two.setVisibility(View.VISIBLE);
        }
        show_one_price.setText(m_price + "元/人");
        // A count above zero makes the row tappable with the normal style; zero shows it as sold
        // out in a faded style with no click listener. With no count given, the row gets no
        // listener at all.
        if (!TextUtils.isEmpty(m_num)) {
            if (Integer.parseInt(m_num) > 0) {
                show_one_num.setText(m_name + "(剩" + m_num + "名额)");
                show_checked_no(show_one, show_one_num, show_one_price);
                show_one.setOnClickListener(this);
            } else {
                show_one_num.setText(m_name + "(售罄)");
                show_checked_no_click(show_one, show_one_num, show_one_price);
            }
        }

        show_two_price.setText(g_price + "元/人");
        if (!TextUtils.isEmpty(g_num)) {
            if (Integer.parseInt(g_num) > 0) {
                show_two_num.setText(g_name + "(剩" + g_num + "名额)");
                show_checked_no(show_two, show_two_num, show_two_price);
                show_two.setOnClickListener(this);
            } else {
                show_two_num.setText(g_name + "(售罄)");
                show_checked_no_click(show_two, show_two_num, show_two_price);
            }
        }
        but_baoming.setOnClickListener(this);
        people_jian.setOnClickListener(this);
        people_jia.setOnClickListener(this);
        action_time.setText(date);

        // Starts the total at one person's plain price, which is what the screen shows before any
        // change.
        all_price = price;
        // Publishes this instance through the static field so other screens can close it with
        // finishActivity.
        FillInInfomationActivity.this.activity = this;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_baoming:
                // Nothing is submitted unless toNext passes and a network is reachable.
                if (toNext()) {
                    if (NetworkUtils.isAccessNetwork(this)) {
                        String number =  TimeUtils.getTimeString();
                        // Math.random()*90+10 lies in [10,100), so the cast gives a two-digit
                        // number from 10 to 99 that is appended to the time string after the "G_"
                        // prefix.
                        int random = (int)(Math.random()*90+10);
                        order_sn =  "G_" + number + random;
                        // product_type is passed for two separate parameters of commitInfo.
                        mPresenter.commitInfo(order_sn, id, people_num.getText().toString(), people_name.getText().toString(),
                                people_phone.getText().toString(), beizhu_xinxi.getText().toString(), all_price, product_type, product_type, member);
                    } else {
                        Toast.makeText(FillInInfomationActivity.this, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.people_jia:
                // The count is read back from the TextView, so that text must always hold a plain
                // integer.
                int num = Integer.parseInt(people_num.getText().toString());
                // Caps the count at 10000. Without an option block the total is price times count,
                // so at price "120" going from 2 to 3 people shows "¥360".
                if (num < 10000) {
                    num = num + 1;
                    people_num.setText("" + num);
                    if (TextUtils.isEmpty(m_name) || TextUtils.isEmpty(g_name)) {
                        if (!TextUtils.isEmpty(price)) {
                            aciton_price.setText("¥" + Integer.parseInt(price) * num);
                            all_price = Integer.parseInt(price) * num + "";
                        }
                    }
                }
                // Once an option is picked, the total is worked out again from that option's unit
                // price times the current count, which replaces the plain-price total.
                if (type == 1) {
                    if (!TextUtils.isEmpty(m_price + "")) {
                        all_price = (Integer.parseInt(m_price) * num) + "";
                        aciton_price.setText("¥" + all_price);
                    }
                } else if (type == 2) {
                    if (!TextUtils.isEmpty(g_price + "")) {
                        all_price = (Integer.parseInt(g_price) * num) + "";
                        aciton_price.setText("¥" + all_price);
                    }
                }
                break;
            case R.id.people_jian:
                int nums = Integer.parseInt(people_num.getText().toString());
                // The count never drops below 1; a tap at 1 changes nothing, though the
                // option-based total is still worked out again.
                if (nums >= 2) { // 一个人时不能减
                    nums = nums - 1;
                    people_num.setText("" + nums);
                    if (TextUtils.isEmpty(m_name) || TextUtils.isEmpty(g_name)) {
                        if (!TextUtils.isEmpty(price)) {
                            aciton_price.setText("¥" + Integer.parseInt(price) * nums);
                            all_price = Integer.parseInt(price) * nums + "";
                        }
                    }
                }
                if (type == 1) {
                    if (!TextUtils.isEmpty(m_price + "")) {
                        all_price = (Integer.parseInt(m_price) * nums) + "";
                        aciton_price.setText("¥" + all_price);
                    }
                } else if (type == 2) {
                    if (!TextUtils.isEmpty(g_price + "")) {
                        all_price = (Integer.parseInt(g_price) * nums) + "";
                        aciton_price.setText("¥" + all_price);
                    }
                }
                break;
            // Picking the member option resets the count to 1 and the total to one member price.
            // The guest row goes back to normal or sold-out styling depending on g_num.
            case R.id.show_one:
                type = 1;
                people_num.setText("1");
                aciton_price.setText("¥" + m_price);
                all_price = m_price;
                if (Integer.parseInt(g_num) > 0) {
                    show_checked_no(show_two, show_two_num, show_two_price);  //点击产生效果
                } else {
                    show_checked_no_click(show_two, show_two_num, show_two_price);  //点击产生效果
                }
                show_checked(show_one, show_one_num, show_one_price);
                member = "member";
                break;
            // Mirror of the member case for guests. It parses m_num to decide how to restyle the
            // member row.
            case R.id.show_two:
                type = 2;
                people_num.setText("1");
                aciton_price.setText("¥" + g_price);
                all_price = g_price;
                if (Integer.parseInt(m_num) > 0) {
                    show_checked_no(show_one, show_one_num, show_one_price);
                } else {
                    show_checked_no_click(show_one, show_one_num, show_one_price);
                }
                show_checked(show_two, show_two_num, show_two_price);
                member = "guest";
                break;
        }
    }

    /**
     * Selected look: highlighted background with white text.
     */
    private void show_checked(LinearLayout linear, TextView num, TextView price) {
        linear.setBackgroundDrawable(getResources().getDrawable(R.drawable.remembers_btn));
        num.setTextColor(getResources().getColor(R.color.white));
        price.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Unselected but available look: gray background with dark text.
     */
    private void show_checked_no(LinearLayout linear, TextView num, TextView price) {
        linear.setBackgroundDrawable(getResources().getDrawable(R.drawable.remembers_btn_gray));
        num.setTextColor(getResources().getColor(R.color.qian_hei_color));
        price.setTextColor(getResources().getColor(R.color.qian_hei_color));
    }

    /**
     * Sold-out look: gray background with lighter gray text; callers do not attach a click
     * listener to these rows.
     */
    private void show_checked_no_click(LinearLayout linear, TextView num, TextView price) {
        linear.setBackgroundDrawable(getResources().getDrawable(R.drawable.remembers_btn_gray));
        num.setTextColor(getResources().getColor(R.color.color_FFBDBDBD));
        price.setTextColor(getResources().getColor(R.color.color_FFBDBDBD));
    }

    /**
     * Checks the form in order and shows a toast for the first failed check only. The phone number
     * must be 11 digits that start with 1 followed by 3 to 9, so "13812345678" passes and
     * "12812345678" fails.
     */
    private boolean toNext() {
        boolean result = false;
        String regex_phone = "[1][3-9]\\d{9}";
        String name = people_name.getText().toString().trim();
        String phone = people_phone.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!phone.matches(regex_phone)) {
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
        } else if (isCourtIndtroduce && Integer.parseInt(people_num.getText().toString()) < Integer.parseInt(min_num)) {
            Toast.makeText(this, "出行人数最少" + min_num + "人起订", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent(FillInInfomationActivity.this, GolfPayActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("golf_time", date);
        intent.putExtra("url", url);
        intent.putExtra("person_num", people_num.getText().toString());
        intent.putExtra("all_price", all_price);
        intent.putExtra("order_sn", order_sn);
        intent.putExtra("golf_name", golf_name);
        intent.putExtra("isActionDetail", isActionDetail);
        intent.putExtra("isCourtIndtroduce", isCourtIndtroduce);
        startActivity(intent);
    }

    @Override
    public void onFail(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String msg) {

    }

    public static Activity activity;

    /**
     * Lets other screens close this one while it is alive; if the static reference was already
     * cleared, the call does nothing.
     */
    public static void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter this view is going away before the static reference is dropped.
        if (null != mPresenter) {
            mPresenter.onDestroy();
        }
        // Clears the static reference so finishActivity becomes a no-op after this screen is
        // destroyed.
        if (activity!=null){
            activity=null;
        }
    }
}
