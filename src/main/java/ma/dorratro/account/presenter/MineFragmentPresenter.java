/*
 * Loads the data for the user's "mine" page and can mark the user as a golf user. getMyInfo
 * fetches the user record, stores it in GloData and passes it to the view. getMyBestScore and
 * getAllMatch fetch the best score and the participation counts, and jionGolf sets the is_golf
 * column to 1. Each request goes through HttpUtil.start, and results are posted to the view
 * through mHandler, which onDestroy clears and nulls. getMyBestScore and getAllMatch call the view
 * only on success and stay silent on a non-"1" status, bad JSON or a network error.
 */
package ma.dorratro.account.presenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ma.dorratro.account.base.BasePresenter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.GolfUserInfo;
import ma.dorratro.account.entity.UserInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.MineFragmentView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面的用户数据
 */
public class MineFragmentPresenter extends BasePresenter<MineFragmentView> {
	private Handler mHandler = new Handler();
	private String info;
	/**
	 * Last parsed user record. It is written on the response path, read by the runnable posted
	 * afterwards, and also stored in GloData.
	 */
	private UserInfo userInfo;
	/**
	 * Last parsed participation record from getAllMatch, shared with the runnable that hands it to
	 * the view.
	 */
	private GolfUserInfo golfUserInfo;
	public MineFragmentPresenter(MineFragmentView view) {
		super(view);
	}

	public void getMyInfo(){
		ArrayMap<String, String> map = new ArrayMap<>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getUserInfo");
		// uid and user_id both carry the same GloData value.
		map.put("uid", GloData.getUser_uid());
		map.put("user_id", GloData.getUser_uid());
		HttpUtil.start("http://newapi.example/getFunction", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						try {
							try {

								JSONObject jsonObject = new JSONObject(s);
								String status = jsonObject.getString("status");
								if (status.equals("1")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("content");

									// Every pass parses element 0, so the result is the first
									// entry of content. With an empty array userInfo keeps
									// whatever it held before (null on a fresh presenter), and
									// that value is still saved to GloData and sent to the view.
									for (int i = 0; i < jsonArray
											.length(); i++) {
										Gson gson = new Gson();
										TypeToken<UserInfo> t = new TypeToken<UserInfo>() {
										};
										userInfo = gson.fromJson(
												jsonArray.getString(0),
												t.getType());
										
									}
									GloData.setUserInfo(userInfo);
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											mView.getMyData(userInfo);
										}
									});
								} else {
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											mView.onFail();
										}
									});
								
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										mView.onFail();
									}
								});
							}
						} finally {
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mView.onFail();
							}
						});
					
					}
				});
	
	}
	/** 获取我的个人最好成绩 */
	public void getMyBestScore() {
		ArrayMap<String, String> map = new ArrayMap<>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getUserMinScore");
		map.put("uid", GloData.getUser_uid());
		HttpUtil.start("http://newapi.example/getFunction", map,
				new Response.Listener<String>() {

					@SuppressLint("NewApi")
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							String status = jsonObject.getString("status");  
							if (status.equals("1")) {
			
								JSONArray jsonArray = jsonObject
										.getJSONArray("content");
								// A status of "1" with an empty content array makes get(0) throw
								// JSONException, which is only logged.
								JSONObject json = (JSONObject)jsonArray.get(0);
								final String minNum = json.getString("minNum");
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// JSONObject.getString turns a JSON null into the text
										// "null", so both that text and an empty value show as a
										// best score of "0".
										if(!TextUtils.isEmpty(minNum)&&!minNum.equals("null")){
										mView.getMyBestScore(minNum);
										}else{
											mView.getMyBestScore("0");
										}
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

	/** 获取用户的所有参赛次数 */
	public void getAllMatch() {
		ArrayMap<String, String> map = new ArrayMap<>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getUserNet");
		map.put("uid", GloData.getUser_uid());
		HttpUtil.start("http://newapi.example/getFunction", map,
				new Response.Listener<String>() {

					@SuppressLint("NewApi")
					@Override
					public void onResponse(String s) {

						try {
							JSONObject jsonObject = new JSONObject(s);
							String status = jsonObject.getString("status");
					
							if (status.equals("1")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("content");

								// As in getMyInfo, each pass reads element 0. An empty array
								// leaves golfUserInfo unchanged, and the view still receives it.
								for (int i = 0; i < jsonArray
										.length(); i++) {
									Gson gson = new Gson();
									TypeToken<GolfUserInfo> t = new TypeToken<GolfUserInfo>() {
									};
									golfUserInfo = gson.fromJson(
											jsonArray.getString(0),
											t.getType());
									
								}
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										mView.getAllNum(golfUserInfo);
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

	public void jionGolf() {
		ArrayMap<String, String> map = new ArrayMap<>();
		map.put("appkey", GloData.getAppKey());
		// Unlike the other requests, the id comes from the login info's user object rather than
		// GloData.getUser_uid(). The columns/value pair names the column to update and its new
		// value.
		map.put("id", GloData.getLoginInfo().getUser().getUid()); // id 编号
		map.put("function", "updateUserCol");
		map.put("columns", "is_golf");
		map.put("value", "1"); //是否是高尔夫用户
		HttpUtil.start("http://newapi.example/getFunction", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						// An empty body is ignored, and the broad catch below only logs, so parse
						// errors and a missing msg never reach the view.
						if (!TextUtils.isEmpty(s)) {
							try {
								JSONObject jsonObject = new JSONObject(s);
								String status = jsonObject.getString("status");
								if (status.equals("1")) {
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											mView.onGolfUser();
										}
									});
								} else {
									final String msg = jsonObject.getString("msg");
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											mView.onFail(msg);
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mView.onFail("网络异常");
							}
						});

					}
				});

	
	}
	
	public void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

}
