/*
 * Sends the golf payment requests for one screen: insertPayment records an Alipay payment for a
 * golf order and its notice, and getGolfPayment looks up an order to obtain its notice_sn. Each
 * method builds a parameter map, hands it to HttpUtil.start, parses the JSON reply in the Volley
 * listener and posts the outcome to the view through mHandler. A status of "1" means success. Any
 * other status reports the server's msg, unparseable JSON reports "数据异常", and a network error
 * reports a network message. onDestroy clears pending posts and nulls the handler, and every
 * listener here returns early once it is null, so later replies post nothing.
 */
package ma.dorratro.account.presenter;

import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import ma.dorratro.account.base.BasePresenter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.GolfInformationView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GolfPayPresenter extends BasePresenter<GolfInformationView> {
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the presenter,
	 * and every view callback below runs on that thread; onDestroy sets it to null.
	 */
	private Handler mHandler = new Handler();

	public GolfPayPresenter(GolfInformationView view) {
		super(view);
	}

	/**
	 * 生成一笔交易订单
	 * 
	 * @param order_sn
	 *            : 订单的唯一编号
	 * @param price
	 *            : 交易钱的总数
	 */
	public void insertPayment(String order_sn,String notice_sn, String price) {
		ArrayMap<String, String> map = new ArrayMap<>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "insertPayment");
		map.put("user_id", GloData.getUser_uid());
		map.put("order_sn", order_sn);
		map.put("notice_sn", notice_sn);
		map.put("payment_class", "Alipay");
		map.put("payment_name", "支付宝支付");
		// price must be a whole-number string: "12" gives money "1200", while "12.5" or an empty
		// string makes parseInt throw before any request is sent. Values above 21474836 overflow
		// int once multiplied by 100.
		int prcieOne = Integer.parseInt(price);
		int money = prcieOne * 100;
		map.put("money", money+"");
		map.put("order_type", "7");
		HttpUtil.start("http://newapi.example/getFunction", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						// After onDestroy the reply is dropped without touching the view.
						if (mHandler == null) return;
						try {
							try {
								JSONObject jsonObject = new JSONObject(s);
								String status = jsonObject.getString("status");
								if (status.equals("1")) {
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											// 获取成功
											mView.onSuccess();
										}
									});
								} else {
									final String msg = jsonObject
											.getString("msg");
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											// 获取失败
											mView.onFail(msg);
										}
									});

								}
							} catch (JSONException e) {
								e.printStackTrace();
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										mView.onFail("数据异常");
									}
								});
							}
						} finally {
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (mHandler == null) return;
						mHandler.post(new Runnable() {

							@Override
							public void run() {

								mView.onFail("网络异常，请检查网络");
							}
						});

					}
				});

	}

	/**
	 * 查询一笔交易，返回公告的唯一编号
	 */
	public void getGolfPayment(String order_sn) {
		ArrayMap<String, String> map = new ArrayMap<>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getGolfPayment");
		map.put("id", "0");
		map.put("order_sn", order_sn);
		HttpUtil.start("http://newapi.example/getFunction", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						if (mHandler == null) return;
						try {
							try {
								JSONObject jsonObject = new JSONObject(s);
								String status = jsonObject.getString("status");
								if (status.equals("1")) {
									JSONArray jsonArray = jsonObject.getJSONArray("content");
									Gson gson = new Gson();
									for (int i = 0; i < jsonArray.length(); i++) {
										
										// Only element 0 is read and the loop breaks after one
										// pass, so the first entry's notice_sn is delivered. An
										// empty content array posts nothing, and the view gets
										// neither success nor failure.
										JSONObject json = (JSONObject)jsonArray.get(0);
										final String notice_sn=json.getString("notice_sn");
										mHandler.post(new Runnable() {

											@Override
											public void run() {
												// 获取成功
												mView.onSuccess(notice_sn);
											}
										});
										break;
									}
									
								} else {
									final String msg = jsonObject
											.getString("msg");
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											// 获取失败
											mView.onFail(msg);
										}
									});

								}
							} catch (JSONException e) {
								e.printStackTrace();
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										mView.onFail("数据异常");
									}
								});
							}
						} finally {
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (mHandler == null) return;
						mHandler.post(new Runnable() {

							@Override
							public void run() {

								mView.onFail("网络异常，请检查网络");
							}
						});

					}
				});

	}
	public void onDestroy() {
		if (mHandler != null) {
			// Removing callbacks first discards results already queued, and nulling afterwards
			// makes later Volley callbacks return early.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}
}
