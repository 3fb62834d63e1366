/*
 * Receives the results the WeChat SDK returns to the app: onCreate hands the launching intent to
 * the shared MyApplication.api, which calls back onReq or onResp. onResp branches on error code,
 * then on response type. Denied and cancelled responses close the screen. A successful payment
 * opens PaySuccessActivity with extras chosen from MyApplication.whichWxPay and static flags of
 * the payment screens, then closes those screens. Successful login and share responses are handled
 * before finishing.
 */
package ma.dorratro.account.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import ma.dorratro.account.MyApplication;
import ma.dorratro.account.activity.ChoosePayModeActivity;
import ma.dorratro.account.activity.PaySuccessActivity;
import ma.dorratro.account.activity.ShowPayActivity;
import ma.dorratro.account.activity.ShowPayMyActivity;
import ma.dorratro.account.third.WeiXinLogin;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Any exception from super.onCreate or handleIntent is printed and swallowed.
		try {
			super.onCreate(savedInstanceState);
		MyApplication.api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onReq(BaseReq req) {
		
		// Incoming requests are ignored; the switch has only a default branch.
		switch (req.getType()) {
		default:
			break;
		}
	
	}

	@Override
	public void onResp(com.tencent.mm.sdk.modelbase.BaseResp baseResp) {
		
		switch (baseResp.errCode) {
		case -4 : // 授权被拒绝
			Toast.makeText(WXEntryActivity.this, "失败", Toast.LENGTH_SHORT).show();
			finish();
			break;
		
		case -2 : // 用户取消
			finish();
			break;

		case 0 :
			// 5: 微信支付结果
			if (baseResp.getType() == 5) {
				
				switch (MyApplication.whichWxPay) {
				case "线路":
//线路支付
					intent = new Intent(WXEntryActivity.this, PaySuccessActivity.class);
					
					break;

				case "赛事":
					
					intent = new Intent(WXEntryActivity.this, PaySuccessActivity.class);
					// These static flags are read when the callback arrives, so the paying screen
					// must set them before the SDK returns.
					if (ChoosePayModeActivity.is_matchorder_detail_wx) {
					intent.putExtra("is_matchorder_detail", true);
					}else { //报明
						intent.putExtra("is_Match_Baoming", true);
					}
					break;
				case "线路订单":
					intent = new Intent(WXEntryActivity.this, PaySuccessActivity.class);
					
					// The detail flag wins when both are set; when neither is set, no extra is
					// added.
					if (ShowPayMyActivity.is_my_line_datail_wx) {
					intent.putExtra("is_my_line_datail", ShowPayMyActivity.is_my_line_datail_wx);
					} else if (ShowPayMyActivity.is_my_line_wx) {
					intent.putExtra("is_my_line", ShowPayMyActivity.is_my_line_wx); 
					}
					
					break;

				default:
					break;
				}
				startActivity(intent);
				// The payment screens are closed through their static finishActivity only after
				// the success screen has been started.
				ShowPayActivity.finishActivity();
				ShowPayMyActivity.finishActivity();
				ChoosePayModeActivity.finishActivity();
				
			}
			
			// This type switch runs after the payment block too; type 5 falls to its default
			// branch.
			switch (baseResp.getType()) {
			case 1: // 授权登录
			// The cast relies on type 1 responses being SendAuth.Resp; the authorization code is
			// passed to WeiXinLogin before this screen finishes.
			String code = ((SendAuth.Resp) baseResp).code;
			WeiXinLogin weiXinLogin = new WeiXinLogin(WXEntryActivity.this);
			weiXinLogin.getWeiXinInfo(code);

			finish();
			break;
			case 2: // 分享
				Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();				
				finish();
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
		
	
		
	}

}
