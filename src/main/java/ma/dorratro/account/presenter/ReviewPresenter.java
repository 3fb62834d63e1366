/*
 * Loads the list of past golf events ten at a time, either all of them or only those whose name
 * contains a search keyword. getDataResult sets the page and builds an offset and a columns
 * condition. On a reply it parses content into GolfAction objects and passes them to setItems on
 * refresh or to addItems for the next page. Failures run the shared failed runnable, and a "null"
 * or empty content tells the view there is no data or no more data. onDestroy clears pending posts
 * and nulls mHandler.
 */
package ma.dorratro.account.presenter;

import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.base.BasePresenter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.GolfAction;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.ReviewView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewPresenter extends BasePresenter<ReviewView> {
	private int mPage;
	private Handler mHandler = new Handler();
	private List<GolfAction> mLists = new ArrayList<>();
	private int count = 10;

	public ReviewPresenter(ReviewView view) {
		super(view);
	}

	/**
	 * 搜索列表
	 */
	public void getDataResult(final boolean isRefresh,
			final boolean isSearch, final String content) {

		if (isRefresh) {
			mPage = 1;
		} else {
			mPage = mPage + 1;
		}

		// Only the page being loaded is kept. The view gets this same list object, which the next
		// call clears.
		if (mLists.size() > 0 && mLists != null) {
			mLists.clear();
		}

		ArrayMap<String, String> map = new ArrayMap<>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getGolfOldEvent");
		// With count 10, page 2 gives offset 10.
		map.put("offset", (mPage - 1) * count + "");
		// 判断是搜索列表
		if (isSearch) {
			// 转义反斜杠和单引号，防止关键字破坏查询条件
			String keyword = content == null ? null
					: content.replace("\\", "\\\\").replace("'", "''");
			map.put("columns", "name like '%" + keyword + "%'");
		} else {
			// The condition is always true, so the unfiltered list is returned.
			map.put("columns", "1=1");
		}
		map.put("count", count + "");
		// 获取失败：第一页显示重试，加载更多退回一页
		final Runnable failed = new Runnable() {
			@Override
			public void run() {
				if (mPage == 1) {
					mView.getItemsFail(true);
				} else {
					// Going back one page lets the next load-more retry the page that failed.
					mPage--;
					mView.getItemsFail(false);
				}
			}
		};
		HttpUtil.start("http://newapi.example/getFunction", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							String status = jsonObject.getString("status");
							// This content is the reply's field and shadows the search keyword
							// parameter of the same name.
							String content = jsonObject.getString("content");
							if (status.equals("1")) {
								if (!TextUtils.isEmpty(content)
										&& !content.equals("null")) {

									// content is parsed again from its string form; a value that
									// is not an array throws JSONException and runs failed.
									JSONArray jsonContent = new JSONArray(
											content);

									for (int i = 0; i < jsonContent
											.length(); i++) {

										Gson gson = new Gson();
										TypeToken<GolfAction> t = new TypeToken<GolfAction>() {
										};
										GolfAction info = gson.fromJson(
												jsonContent.getString(i),
												t.getType());
										mLists.add(info);

									}
									mHandler.post(new Runnable() {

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
									mHandler.post(new Runnable() {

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
								mHandler.post(failed);

							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.post(failed);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mHandler.post(failed);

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
