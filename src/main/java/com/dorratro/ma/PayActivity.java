/*
 * Reads the order ids and totals from the intent and lets the user pick a payment channel. It then
 * fetches payment parameters from the server and hands them to the Alipay or WeChat SDK. pay is
 * the single entry point, and its response chooses between aliPay and weixinPay using the same
 * payType string it sent. The Alipay result is read here, and a 9000 status leads to paySuccess,
 * which opens the order list and closes this page.
 */
package com.dorratro.ma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.utils.TitleBarControl;
import com.dorratro.ma.view.CustomProgressDialogs;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.alipay.PayResult;
import ma.dorratro.account.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付：extra "orderIds"（逗号分隔的订单号）、"money"（合计）、"num"（件数）。选支付宝或微信后向
 * user/order/payOrder 取支付参数，再交给支付宝或微信；支付成功后打开我的订单。
 */
public class PayActivity extends Activity implements View.OnClickListener {

	/**
	 * The comma-separated ids are sent unchanged as the orderIds field; the value is null if the
	 * extra is absent.
	 */
	private String orderIds;
	private RadioGroup rg_pay;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_pay);
		TitleBarControl.init(this, "支付订单", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(this);
		orderIds = getIntent().getStringExtra("orderIds");
		((TextView) findViewById(R.id.tv_money)).setText("¥  " + getIntent().getStringExtra("money") + "元");
		((TextView) findViewById(R.id.tv_num)).setText("共" + getIntent().getStringExtra("num") + "件商品");
		rg_pay = (RadioGroup) findViewById(R.id.rg_pay);
		findViewById(R.id.btn_pay).setOnClickListener(this);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_pay:
			// Any selection other than rb_weixin, including no selection, pays with Alipay.
			pay(rg_pay.getCheckedRadioButtonId() == R.id.rb_weixin ? "wxpay" : "alipay");
			break;
		}
	}

	/**
	 * 取支付参数：retcode 为 "0" 时 "payInfo" 是支付宝的订单串，或微信的预支付参数
	 */
	private void pay(final String payType) {
		CustomProgressDialogs.startDialogs(this, null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderIds", orderIds);
		map.put("payType", payType);
		HttpUtil.start(URLDefind.PAY + "&token=" + GloData.getLoginInfo().getToken() + "&uid="
				+ GloData.getLoginInfo().getUser().getUid(), map, new Response.Listener<String>() {
			@Override
			public void onResponse(String dataStr) {
				String msg = null;
				try {
					JSONObject jsonObject = new JSONObject(dataStr);
					// Each branch reads payInfo in the shape its SDK needs: a string for Alipay,
					// an object for WeChat. A wrong shape, or a missing field in weixinPay, throws
					// JSONException and shows the fetch-failed message.
					if (jsonObject.getString("retcode").equals("0")) {
						if (payType.equals("alipay")) {
							aliPay(jsonObject.getString("payInfo"));
						} else {
							weixinPay(jsonObject.getJSONObject("payInfo"));
						}
					} else {
						// msg stays null on the success path, so the posted runnable only closes
						// the dialog and shows no toast.
						msg = jsonObject.optString("msg");
					}
				} catch (JSONException e) {
					msg = "获取支付信息失败";
				}
				final String text = msg;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
						if (text != null) {
							Toast.makeText(PayActivity.this, text, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
						Toast.makeText(PayActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * 在回调的后台线程里调起支付宝；resultStatus 9000 为成功，6001 为用户取消
	 */
	private void aliPay(String payInfo) {
		// PayTask.pay returns only when the Alipay flow ends, and PayResult parses its raw result
		// string.
		final PayResult payResult = new PayResult(new PayTask(this).pay(payInfo, true));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The status is compared as a string, and any value other than 9000 or 6001 counts
				// as failure.
				if (payResult.getResultStatus().equals("9000")) {
					paySuccess();
				} else if (payResult.getResultStatus().equals("6001")) {
					Toast.makeText(PayActivity.this, "支付取消", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Copies the seven fields of the server's payInfo into a PayReq. Any missing key throws, and
	 * the caller's catch turns that into the fetch-failed toast.
	 */
	private void weixinPay(JSONObject payInfo) throws JSONException {
		PayReq req = new PayReq();
		req.appId = payInfo.getString("appid");
		req.partnerId = payInfo.getString("partnerid");
		req.prepayId = payInfo.getString("prepayid");
		req.packageValue = payInfo.getString("package");
		req.nonceStr = payInfo.getString("noncestr");
		req.timeStamp = payInfo.getString("timestamp");
		req.sign = payInfo.getString("sign");
		// Registers the app id taken from the server payload, so registration and the request
		// always use the same id.
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(req.appId);
		// A false return from sendReq means the request was not sent, and that is reported as
		// WeChat not being installed.
		if (!api.sendReq(req)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(PayActivity.this, "请先安装微信", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	private void paySuccess() {
		// Called only from the runnable posted in aliPay, so the toast and startActivity run on
		// the UI thread.
		Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
		startActivity(new Intent(this, MyOrderActivity.class));
		finish();
	}
}
