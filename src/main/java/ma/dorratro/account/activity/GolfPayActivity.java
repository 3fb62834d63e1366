/*
 * Lets the user pay for a golf order, whose picture, head count, time and price come from the
 * launching intent. Alipay and WeChat are picked with two radio buttons, and their mutual
 * exclusion is handled in code. For Alipay, pressing pay creates a fresh notice number and asks
 * the presenter to record the payment. The presenter's success callback then fetches the Alipay
 * configuration, builds and signs the order string, and runs the payment on a worker thread, with
 * the result posted back through mHandler. On success, and after a short delay, the intent flags
 * decide which screen comes next. The WeChat choice only shows a toast. The static activity and
 * isPay fields expose state to other screens until onDestroy clears them.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.toolbox.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ma.dorratro.account.R;
import ma.dorratro.account.alipay.PayResult;
import ma.dorratro.account.alipay.Rsa;
import ma.dorratro.account.base.BaseMVPActivity;
import ma.dorratro.account.entity.ZfbPayInfoBean;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.GolfInformationView;
import ma.dorratro.account.presenter.GolfPayPresenter;
import ma.dorratro.account.utils.BaseToast;
import ma.dorratro.account.utils.MyToastUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.PayInfoUtils;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.RoundImageView;

public class GolfPayActivity extends BaseMVPActivity<GolfPayPresenter> implements GolfInformationView, View.OnClickListener {
	private RoundImageView img;
	private TextView tv_person_num;
	private TextView tv_time;
	private TextView tv_all_price;
	private ImageView iv_gopay;
	/**
	 * Set in initView and cleared in onDestroy, so other code can reach this screen only while it
	 * exists.
	 */
	public static Activity activity;
	private DialogLoading dialogLoading;

	// 存订单号
	private String order_sn;
	// 支付宝状态
	public static boolean isPay = false;

	/**
	 * Sent as the order subject.
	 */
	private String golf_name;

	/**
	 * Raw string from the intent. It is shown after "¥ " and passed unchanged as total_fee, as the
	 * royalty amount and to the presenter.
	 */
	private String all_price;

	private String orderParam;

	/**
	 * Regenerated on every Alipay pay tap and used as out_trade_no, so each attempt carries a new
	 * trade number.
	 */
	private String notice_sn;

	/**
	 * Together with the next two flags, this chooses where to go after a successful payment. They
	 * are checked in the order isActionDetail, isCourtIndtroduce, isGolfOrder, and the first true
	 * one wins.
	 */
	private boolean isGolfOrder;

	private boolean isActionDetail;

	private boolean isCourtIndtroduce;

	/**
	 * 0 means nothing chosen yet, 1 means Alipay and 2 means WeChat. It is set only by the
	 * radio-button clicks.
	 */
	private int type = 0;// 微信支付宝标记

	// 支付宝参数
	private static final int SDK_PAY_FLAG = 1; // 支付宝
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Set to null in onDestroy. The payment worker checks for null before posting, so a result
	 * arriving after the screen is gone is dropped.
	 */
	private Handler mHandler = new Handler();
	private RadioButton to_pay_img;
	private RadioButton weixin_img;
	private RadioGroup pay_ali,pay_weixin;

	@Override
	protected GolfPayPresenter createPresenter() {
		return new GolfPayPresenter(this);
	}

	@Override
	protected int provideContentViewId() {
		return R.layout.activity_golf_pay;
	}

	@Override
	public void initView() {
		TitleUtils.init(this, "选择支付方式", "", false, true, false, false);
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Closes with a slide-out-to-the-right animation.
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});
		img = (RoundImageView) findViewById(R.id.img);
		img.setType(1);
		tv_person_num = (TextView) findViewById(R.id.tv_person_num);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_all_price = (TextView) findViewById(R.id.tv_all_price);
		iv_gopay = (ImageView) findViewById(R.id.iv_gopay);
		iv_gopay.setOnClickListener(this);
		activity = this;
		dialogLoading = new DialogLoading(this);
		// Cannot be dismissed by the user, which keeps the screen blocked while a request is
		// pending.
		dialogLoading.setCancelable(false);
		
		to_pay_img = (RadioButton) findViewById(R.id.to_pay);
		weixin_img = (RadioButton) findViewById(R.id.weixin);
		pay_ali = (RadioGroup) findViewById(R.id.pay_ali);
		pay_weixin = (RadioGroup) findViewById(R.id.pay_weixin);
		to_pay_img.setOnClickListener(this);
		weixin_img.setOnClickListener(this);
	}

	@Override
	public void initData() {
		String url = getIntent().getStringExtra("url");
		String person_num = getIntent().getStringExtra("person_num");
		String golf_time = getIntent().getStringExtra("golf_time");
		all_price = getIntent().getStringExtra("all_price");
		order_sn = getIntent().getStringExtra("order_sn");
		golf_name = getIntent().getStringExtra("golf_name");
		isGolfOrder = getIntent().getBooleanExtra("isGolfOrder", false);
		isActionDetail = getIntent().getBooleanExtra("isActionDetail", false);
		isCourtIndtroduce = getIntent().getBooleanExtra("isCourtIndtroduce", false);
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(img, R.drawable.default_bg, R.drawable.default_bg);
		HttpUtil.getImageLoader().get(url, listener);
		tv_person_num.setText(person_num + "人");
		tv_all_price.setText("¥ " + all_price);
		tv_time.setText(golf_time);
	}

	/**
	 * Reached from the pay button when WeChat is chosen, and it only shows a toast. With type 1 it
	 * goes on to fetch the Alipay configuration.
	 */
	@Override
	public void onSuccess() {
		if (type == 1) {
			getPayInfo();
		} else {
			// 微信支付
			Toast.makeText(this, "微信支付", Toast.LENGTH_SHORT).show();
			dialogLoading.dismiss();
			if (dialogLoading != null && dialogLoading.isShowing()) {
				dialogLoading.dismiss();
			}
		}
	}

	/**
	 * Fetches the Alipay configuration for order_sn. Both outcomes dismiss the loading dialog, and
	 * only a successful one goes on to pay.
	 */
	private void getPayInfo() {
		PayInfoUtils.getInstance().getPayinfo(this, order_sn, new PayInfoUtils.GetPayInfoListener() {

			@Override
			public void onResponse(ZfbPayInfoBean zfbindo) {
				if (dialogLoading != null && dialogLoading.isShowing()) {
					dialogLoading.dismiss();
				}
				payActionOne(zfbindo);
			}

			@Override
			public void onErrorResponse() {
				if (dialogLoading != null && dialogLoading.isShowing()) {
					dialogLoading.dismiss();
				}
				BaseToast.showShort(GolfPayActivity.this, "获取支付宝配置信息失败，请重试！");
			}
		});

	}

	/**
	 * Signs the order string with RSA using the configured private key and URL-encodes the
	 * signature. It then appends both, giving orderStr&sign="…"&sign_type="RSA".
	 */
	private void payActionOne(ZfbPayInfoBean zfbindo) {
		try {
			String orderStr = genOrder(zfbindo);
			String sign = Rsa.sign(orderStr, zfbindo.getPrivateKey());
			if (sign != null) {
				sign = URLEncoder.encode(sign, "UTF-8");
			}
			String requestStrTemp = "%1$s&sign=\"%2$s\"&sign_type=\"RSA\"";
			final String requestStr = String.format(requestStrTemp, orderStr, sign);

			// 调用支付宝新建的这个线程
			ExecutorService executor = Executors.newSingleThreadExecutor();
			// The payment call blocks, so it runs on a single-thread executor. shutdown() after
			// submit still lets the queued task finish before the thread ends.
			executor.submit(new Runnable() {
				@Override
				public void run() {
					final PayTask alipay = new PayTask(GolfPayActivity.this);
					final PayResult result = new PayResult(alipay.pay(requestStr, true));
					// Reads the field once into a local, so the null check and the post use the
					// same reference.
					final Handler handler = mHandler;
					if (handler == null) {
						return;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							// "9000" is handled as success and "6001" as cancellation. Any other
							// status is reported as a failure.
							if (result.getResultStatus().equals("9000")) {
								Toast.makeText(GolfPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
								View view = LayoutInflater.from(GolfPayActivity.this).inflate(R.layout.alipay_toast, null);
								new MyToastUtil(GolfPayActivity.this, view, 0).show();
								// 屏蔽重新支付按钮
								iv_gopay.setEnabled(false);
								// The 1.5-second delay leaves time for the success toasts before
								// the screen changes.
								iv_gopay.postDelayed(new Runnable() {
									@Override
									public void run() {
										// 提示支付成功，进行跳转
										if (isActionDetail) {
											Intent intent = new Intent(GolfPayActivity.this, GolfActionDetailActivity.class);
											// CLEAR_TOP returns to an existing instance of the
											// target screen and removes the screens above it. The
											// form screen is also closed explicitly.
											intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											FillInInfomationActivity.finishActivity();
											finish();
										} else if (isCourtIndtroduce) {
											Intent intent = new Intent(GolfPayActivity.this, CourtIntroduceActivity.class);
											intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											FillInInfomationActivity.finishActivity();
											finish();
										} else if (isGolfOrder) {
											isPay = true;
											finish();
										}
									}
								}, 1500);
							} else if (result.getResultStatus().equals("6001")) {
								BaseToast.showShort(GolfPayActivity.this, "支付取消");
							} else {
								BaseToast.showShort(GolfPayActivity.this, "支付失败");
							}
						}
					});
				}
			});
			executor.shutdown();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the order as key="value" pairs joined by "&" in a fixed order, filled through twelve
	 * positional placeholders. Values are inserted as given, without escaping. partner and
	 * seller_id both take the merchant id. The royalty parameter has the form
	 * account^amount^label, so an all_price of "200.00" yields …^200.00^高尔夫. it_b_pay gives unpaid
	 * trades a 30-minute timeout.
	 */
	public String genOrder(ZfbPayInfoBean zfbindo) {
		// 按照支付宝要求的规范来
		// 商户PID
		String partner = zfbindo.getMerchantId();
		// 商户收款账号
		String sellerId = zfbindo.getMerchantId();
		// 商户网站唯一订单号
		String outTradeNo = notice_sn;
		// 商品名称
		String subject = golf_name;
		// 商品详情
		String body = "悦动高尔夫费用";
		// 商品金额
		String total_fee = all_price;
		// 服务器异步通知页面路径,备注：支付结果通知url
		String notifyUrl = "http://www.main-site.example/transaction/weldelia";
		// 参数编码， 固定值
		String inputCharset = "utf-8";
		// 设置未付款交易的超时时间
		String itBPay = "30m";
		// 签约支付宝账号或卖家支付宝帐户
		String selleremail = zfbindo.getAccount();

		// 分润相关
		String parameters = "payee@mail.example" + "^" + all_price + "^高尔夫";

		// 分润类型
		String royalty_type = "10";

		// 格式化订单参数
		String orderInfo = "partner=" + "\"" + "%1$s" + "\"&" + "seller_id=" + "\"" + "%2$s" + "\"&" + "out_trade_no=" + "\"" + "%3$s" + "\"&" + "subject=" + "\"" + "%4$s" + "\"&" + "body=" + "\""
				+ "%5$s" + "\"&" + "total_fee=" + "\"" + "%6$s" + "\"&" + "notify_url=" + "\"" + "%7$s"
				+ "\"&" + "_input_charset=" + "\"" + "%8$s" + "\"&" + "it_b_pay=\"" + "%9$s" + "\"&" + "seller_email=\"" + "%10$s" + "\"" +
				"&" + "royalty_parameters=\"" + "%11$s" + "\"" + "&" + "royalty_type=\"" + "%12$s" + "\"";

		// 最终的订单信息
		orderInfo = String.format(orderInfo, partner, sellerId, outTradeNo, subject, body, total_fee, notifyUrl, inputCharset, itBPay, selleremail, parameters, royalty_type);

		return orderInfo;
	}

	
	/**
	 * Presenter failure: shows its message and releases the loading dialog.
	 */
	@Override
	public void onFail(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
		dialogLoading.dismiss();
	}

	/**
	 * Presenter success after recording the payment. The notice_sn field set on click is what
	 * genOrder sends, not this parameter.
	 */
	@Override
	public void onSuccess(String notice_sn) {
		dialogLoading.dismiss();
		getPayInfo();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each RadioGroup holds only one button, so exclusion is done by hand: both buttons are
		// unchecked, then the chosen one is checked.
		case R.id.to_pay:
			type = 1;
			reset();
			pay_ali.clearCheck();
			to_pay_img.setChecked(true);
			break;
		case R.id.weixin:
			type = 2;
			reset();
			pay_weixin.clearCheck();
			weixin_img.setChecked(true);
			break;
		case R.id.iv_gopay:
			// 网络判断
			if (type == 2) {
				// 微信支付没有接入：不生成支付宝支付记录
				onSuccess();
			} else if (type == 1) {
				if (NetworkUtils.isAccessNetwork(this)) {
					// The notice number is the time string followed by a two-digit random number.
					// Math.random()*90 lies in [0, 90), its int is 0 to 89, and adding 10 gives 10
					// to 99.
					String string = TimeUtils.getTimeString();
					int num = (int) (Math.random() * 90) + 10;
					notice_sn = string + num;
					// Stays up until the presenter answers through onSuccess(String) or onFail.
					dialogLoading.show();
					// 调用网络接口
					mPresenter.insertPayment(order_sn, notice_sn, all_price);
				} else {
					Toast.makeText(this, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	/**
	 * Unchecks both payment buttons before one is rechecked.
	 */
	private void reset() {
		to_pay_img.setChecked(false);
		weixin_img.setChecked(false);
	}

	/**
	 * Releases the dialog and presenter and clears the static reference. It also drops anything
	 * still queued on mHandler and resets isPay, so the static state does not outlive this screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialogLoading != null) {
			dialogLoading.dismiss();
		}
		if (mPresenter != null) {
			mPresenter.onDestroy();
		}
		if (activity != null) {
			activity = null;
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		isPay = false;
	}

	/**
	 * Static hook that other screens can register and read through the accessors below.
	 */
	public static PullMyOrderData pulldata;

	public static PullMyOrderData getPullData() {
		return pulldata;
	}

	public static void setPullData(PullMyOrderData pulldata) {
		GolfPayActivity.pulldata = pulldata;
	}

	// 外部调用
	public interface PullMyOrderData {
		public void pullData();
	}
}
