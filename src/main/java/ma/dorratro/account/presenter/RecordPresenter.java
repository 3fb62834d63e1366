/*
 * Pages through the user's golf activity records ten at a time. getDataResult sets the page and
 * builds offset and count. On a reply it parses content into RecordInfo objects and passes them to
 * setItems on refresh or to addItems otherwise. A non-"1" status, bad JSON or a network error runs
 * the shared failed runnable, and a "null" content tells the view there is no data or no more
 * data. All view calls go through post, which does nothing after onDestroy.
 */
package ma.dorratro.account.presenter;

import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.base.BasePresenter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.RecordInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.RecordView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordPresenter extends BasePresenter<RecordView> {
	private int mPage;
	private Handler mHandler = new Handler();
	private List<RecordInfo> mLists = new ArrayList<>();
	private int count = 10;

	public RecordPresenter(RecordView view) {
		super(view);
	}

	/**
	 * 获取我的记录
	 */
	public void getDataResult(final boolean isRefresh) {

		// Refresh restarts at page 1; otherwise the next page is requested. Offset is (mPage - 1)
		// * count, so page 3 asks for offset 20 with count 10.
		if (isRefresh) {
			mPage = 1;
		} else {
			mPage = mPage + 1;
		}

		// mLists holds only the page being loaded. The view receives this same list object, which
		// the next call clears.
		if (mLists.size() > 0 && mLists != null) {
			mLists.clear();
		}

		ArrayMap<String, String> map = new ArrayMap<>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getMyGolfActive");
		map.put("uid", GloData.getUser_uid());
		map.put("offset", (mPage - 1) * count + "");
		map.put("count", count + "");
		// 获取失败：第一页显示重试，加载更多退回一页
		final Runnable failed = new Runnable() {
			@Override
			public void run() {
				if (mPage == 1) {
					mView.getItemsFail(true);
				} else {
					// A failed page 3 leaves mPage at 2, so the next load-more asks for offset 20
					// again.
					mPage--;
					mView.getItemsFail(false);
				}
			}
		};
		HttpUtil.start("http://newapi.example/getFunction", map,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String dataStr) {
					try {
						JSONObject jsonObject = new JSONObject(dataStr);
						String status = jsonObject.getString("status");
						String content = jsonObject.getString("content");
						if (status.equals("1")) {

							// A JSON null content reads as the text "null". An empty array instead
							// takes the first branch and hands the view an empty list.
							if (!content.equals("null")) {
							JSONArray jsonArray = jsonObject.getJSONArray("content");
							Gson gson = new Gson();
								for (int i = 0; i < jsonArray.length(); i++) {
									TypeToken<RecordInfo> t = new TypeToken<RecordInfo>() {};
									RecordInfo info = gson.fromJson(jsonArray.getString(i), t.getType());
									mLists.add(info);
								}
								post(new Runnable() {
									@Override
									public void run() {
										if (isRefresh) {
											mView.setItems(mLists);
										} else {
											mView.addItems(mLists);
										}
									}
								});
							} else {
								post(new Runnable() {

									@Override
									public void run() {
										if (mPage > 1) {
											mView.setNoMore();
										} else if (mPage == 1) {
											mView.nodata();
										}
									}
								});

							}
						} else {
							post(failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						post(failed);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					post(failed);

				}
			});
	}
	private void post(Runnable r) {
		if (mHandler != null) {
			mHandler.post(r);
		}
	}

	public void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}
}
