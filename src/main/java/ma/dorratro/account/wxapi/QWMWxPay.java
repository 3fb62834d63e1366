/*
 * Turns a server payment response into a WeChat SDK PayReq and sends it through an IWXAPI created
 * for the given activity. It accepts two input shapes: a WxPayResp whose fields sit under
 * getResponse().getMessage().getXml(), and a flat WxPayResp_Json. Each pay overload registers the
 * app id again before sending.
 */
package ma.dorratro.account.wxapi;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付辅助类
 * 
 */
public class QWMWxPay {

	private IWXAPI mAPI;

	public QWMWxPay(Activity activity) {
		mAPI = WXAPIFactory.createWXAPI(activity, null);
		mAPI.registerApp("YOUR_WX_APP_ID");
	}

	public void pay(WxPayResp request) {
		mAPI.registerApp("YOUR_WX_APP_ID");
		mAPI.sendReq(genPayReq(request));
	}

	/**
	 * Every field is read through the same chain of getters, so a null at any level throws
	 * NullPointerException before anything is sent.
	 */
	private PayReq genPayReq(WxPayResp resp) {

		PayReq req = new PayReq();
		req.appId = resp.getResponse().getMessage().getXml().getAppid();
		req.partnerId = resp.getResponse().getMessage().getXml().getPartnerid();
		req.prepayId = resp.getResponse().getMessage().getXml().getPrepayid();
		req.packageValue = resp.getResponse().getMessage().getXml().getPkg();
		req.nonceStr = resp.getResponse().getMessage().getXml().getNoncestr();
		req.timeStamp = resp.getResponse().getMessage().getXml().getTimestamp();
		req.sign = resp.getResponse().getMessage().getXml().getSign();

		return req;
	}
	//新json解析
	public void pay(WxPayResp_Json request) {
		mAPI.registerApp("YOUR_WX_APP_ID");
		
		mAPI.sendReq(genPayReq(request));
	}
	
	
	/**
	 * Copies the seven fields one to one; the JSON's getPackageValue fills PayReq.packageValue.
	 */
	private PayReq genPayReq(WxPayResp_Json resp) {

		PayReq req = new PayReq();
		 req.appId = resp.getAppid();
		 req.partnerId = resp.getPartnerid();
		 req.prepayId = resp.getPrepayid();
		 req.nonceStr = resp.getNoncestr();
		 req.timeStamp = resp.getTimestamp();
		 req.packageValue = resp.getPackageValue();
		 req.sign = resp.getSign();

		return req;
	}
}
