/*
 * Confirmation screen shown after a line, ticket or match-registration payment. doBusiness reads
 * the caller's extras into fields once. Those flags then decide the status text, whether sharing
 * is offered, which refresh broadcast is sent, and where "view order" leads in onClick. isMatch
 * groups the two match flags and is consulted in each of these decisions. Match flags take
 * precedence for the status text, while the line and ticket flags take precedence for the
 * broadcast.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ShareUtils;
import ma.dorratro.account.utils.TitleUtils;

/**
 * 支付成功。
 * 来自 ShowPayActivity（新线路订单；新门票订单带 isTicket_pay）、ShowPayMyActivity（我的订单列表
 * is_my_line / is_my_ticket，订单详情 is_my_line_datail / is_my_ticket_detail）、
 * ChoosePayModeActivity 与微信支付回调（赛事：is_matchorder_detail 已报名的订单，is_Match_Baoming 新报名，
 * 带 shareUrl）。都带 image、title（调用方还带 details_id，这里不需要）。
 * 打开时发广播通知等着刷新的订单列表（"is_my_line"、"is_my_ticket"、"is_matchorder_detail"）。
 */
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_image;
    private TextView tv_title;
    private TextView tv_pay_state;
    private TextView tv_look_order;
    private TextView tv_share;
    private TextView tv_finish;

    private String image;
    private String title;
    private String shareUrl;
    private boolean isTicket_pay;
    private boolean is_matchorder_detail;
    private boolean is_Match_Baoming;
    private boolean is_my_line;
    private boolean is_my_ticket;
    private boolean is_my_line_datail;
    private boolean is_my_ticket_detail;

    @Override
    public int bindLayout() {
        return R.layout.activity_pay_success;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "支付成功", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_pay_state = (TextView) view.findViewById(R.id.tv_pay_state);
        tv_look_order = (TextView) view.findViewById(R.id.tv_look_order);
        tv_share = (TextView) view.findViewById(R.id.tv_share);
        tv_finish = (TextView) view.findViewById(R.id.tv_finish);
        tv_look_order.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void doBusiness(Context mContext) {
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Intent intent = getIntent();
        image = intent.getStringExtra("image");
        title = intent.getStringExtra("title");
        shareUrl = intent.getStringExtra("shareUrl");
        // A missing flag reads as false, so a caller that sets none is shown as a line payment.
        isTicket_pay = intent.getBooleanExtra("isTicket_pay", false);
        is_matchorder_detail = intent.getBooleanExtra("is_matchorder_detail", false);
        is_Match_Baoming = intent.getBooleanExtra("is_Match_Baoming", false);
        is_my_line = intent.getBooleanExtra("is_my_line", false);
        is_my_ticket = intent.getBooleanExtra("is_my_ticket", false);
        is_my_line_datail = intent.getBooleanExtra("is_my_line_datail", false);
        is_my_ticket_detail = intent.getBooleanExtra("is_my_ticket_detail", false);

        // Checked first, so a match flag beats a ticket flag here; is_Match_Baoming plus
        // is_my_ticket still shows the fee text.
        if (isMatch()) {
            tv_pay_state.setText("报名费支付成功");
        } else if (isTicket_pay || is_my_ticket || is_my_ticket_detail) {
            tv_pay_state.setText("门票支付成功");
        } else {
            tv_pay_state.setText("线路支付成功");
        }
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        // With an empty image no request is made; default_bg covers both loading and error.
        if (!TextUtils.isEmpty(image)) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_image,
                    R.drawable.default_bg, R.drawable.default_bg);
            HttpUtil.getImageLoader().get(image, listener);
        }
        // 赛事报名可以分享
        if (isMatch() && !TextUtils.isEmpty(shareUrl)) {
            // ShareUtils is initialized only in this branch, and the share button is hidden
            // otherwise, so onClick's share case runs only after initialization.
            tv_share.setVisibility(View.VISIBLE);
            ShareUtils.initShareData(this);
        } else {
            tv_share.setVisibility(View.GONE);
        }

        // 通知订单列表刷新（列表页在前面的 MyOrderActivity / MyMatchQueryActivity 里）
        if (is_my_line || is_my_line_datail) {
            // At most one broadcast is sent, and the line flags win even for a match. For example,
            // isTicket_pay alone, or no flags at all, sends nothing.
            sendBroadcast(new Intent("is_my_line"));
        } else if (is_my_ticket || is_my_ticket_detail) {
            sendBroadcast(new Intent("is_my_ticket"));
        } else if (isMatch()) {
            sendBroadcast(new Intent("is_matchorder_detail"));
        }
    }

    /**
     * True for either match flow, whether a new registration or an existing match order.
     */
    private boolean isMatch() {
        return is_matchorder_detail || is_Match_Baoming;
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
    public void resume() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_look_order://查看订单
                Intent intent;
                // Match payments go to the match query list; everything else goes to the order
                // list.
                if (isMatch()) {
                    intent = new Intent(this, MyMatchQueryActivity.class);
                } else {
                    intent = new Intent(this, MyOrderActivity.class);
                }
                // 订单详情页已在栈里（is_*_detail），回到它即可
                if (is_my_line_datail || is_my_ticket_detail) {
                    // In the detail case the intent built above is discarded and nothing new is
                    // started.
                    finish();
                    return;
                }
                startActivity(intent);
                // Finishing after the start means back from the list does not return to this
                // screen.
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.tv_share://分享赛事
                // Reached only when doBusiness showed the button, which means a match payment with
                // a non-empty shareUrl.
                ShareUtils.showDialog(this, new UMImage(this, image), title, shareUrl);
                break;
            case R.id.tv_finish:
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
                break;
            default:
                break;
        }
    }
}
