/*
 * Paged goods list for one category code and type, optionally filtered by a search title.
 * showGoods builds a query from code, type, page, count, the URL-encoded title and, when logged
 * in, the token and uid. It sends the query through HttpUtil.addJsonPostRequest and parses
 * "goodsList" with Gson into list. On the main thread each page is appended to loadList, which
 * backs the adapter. Pull-to-refresh resets to page 1 and clears loadList; load-more increments
 * page and appends. A page shorter than 10 disables further loading.
 */
package com.dorratro.ma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorratro.ma.adapter.HomePagerAdapter;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.GoodList;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.utils.TitleBarControl;
import com.dorratro.ma.view.CustomProgressDialogs;
import ma.dorratro.account.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener   {
	/**
	 * Category type from the intent, reused unchanged for every refresh and load-more.
	 */
	private String type=""; 
    

	private XListView lv_type;
	private HomePagerAdapter adapter;
	/**
	 * list holds only the most recently fetched page, while loadList accumulates every page and is
	 * what the adapter shows.
	 */
	private List<GoodList> list = new ArrayList<GoodList>();
	private List<GoodList> loadList = new ArrayList<GoodList>();
    private String title;
	private Handler mHandler = new Handler();
	/**
	 * The current page, advanced by onLoadMore and reset by onRefresh.
	 */
	private int page = 1;
	private int count = 10;
	private String path ="";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type);
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");

		String code = intent.getStringExtra("code");
		title = intent.getStringExtra("title");
		// A non-empty title becomes both the heading and a search filter in the query; otherwise
		// the intent's name is the heading.
		if (title != null&&!title.equals("")) {

			TitleBarControl.init(this, title, "",
					true, true, false);
		} else {
			TitleBarControl.init(this, name, "",
					true, true, false);
		}
		TitleBarControl.getBack().setOnClickListener(this);

		type = intent.getStringExtra("type");
 
		lv_type = (XListView) findViewById(R.id.lv_type);
		lv_type.setPullLoadEnable(true);
		lv_type.setPullRefreshEnable(true);
		lv_type.setXListViewListener(this);
		adapter = new HomePagerAdapter(this);
		lv_type.setAdapter(adapter);
		// The first load prefers the intent's code; refresh and load-more always use
		// GloData.getCurrentCode() instead.
		if (code != null) {
			showGoods(code, type, 1, 10, true,title);
		}else
		{
			showGoods(GloData.getCurrentCode(), type, 1, 10, true,title);
		}
		
		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有下拉刷新头部，位置需减一
				GoodList goods = (GoodList) adapter.getItem(position-1); 
				Intent intent = new Intent(TypeActivity.this,
						ShopDeatilActivity.class);
				intent.putExtra("goodsId", goods.goodsId);
				intent.putExtra("name", goods.goodsName);
				intent.putExtra("storeId", goods.storeId);
				intent.putExtra("money", goods.rental);
				intent.putExtra("yajin", goods.deposit);
				startActivity(intent);
			}
		});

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

	private void showGoods(String code, String type, int page, int count,
			final boolean isOne,String title) {
		// isOne marks a first-page load, which discards the accumulated results before fetching.
		if (isOne) {
			loadList.clear();
		}
		// Four query variants: anonymous or logged in, each with or without a title. The title
		// goes through the one-argument URLEncoder.encode, which uses the platform default
		// charset.
		if (GloData.getLoginInfo() == null) {
				if (title != null && !title.equals("")) {
					path = "http://shop.example"
							+ "/index.php?r=index/index/goodsList&return=json&code="
							+ code + "&type=" + type + "&page=" + page
							+ "&count=" + count + "&title="
							+ URLEncoder.encode(title);
				} else {
					path = "http://shop.example"
							+ "/index.php?r=index/index/goodsList&return=json&code="
							+ code + "&type=" + type + "&page=" + page
							+ "&count=" + count;
				}
		} else {
		 
				if (title != null && !title.equals("")) {
					path = "http://shop.example"
							+ "/index.php?r=index/index/goodsList&return=json&code="
							+ code  + "&type=" + type + "&page=" + page
							+ "&count=" + count + "&token="
							+ GloData.getLoginInfo().getToken() + "&uid="
							+ GloData.getLoginInfo().getUser().getUid()+"&title="+URLEncoder.encode(title);
				} else {
					path = "http://shop.example"
							+ "/index.php?r=index/index/goodsList&return=json&code="
							+ code  + "&type=" + type + "&page=" + page
							+ "&count=" + count + "&token="
							+ GloData.getLoginInfo().getToken() + "&uid="
							+ GloData.getLoginInfo().getUser().getUid();
				}
		}
		list.clear();
		CustomProgressDialogs.startDialogs(TypeActivity.this, null);
		HttpUtil.addJsonPostRequest(path, null,
				new Response.Listener<JSONObject> () {

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
 							System.out.println(jsonObject.toString()+"================");
							if (jsonObject.getString("retcode").equals("0")) {
								// 分类商品列表
								String goodJson = jsonObject
										.getString("goodsList");
								// ios分类列表
								String iosTypeJson = jsonObject
										.getString("iosTypeList");
								Gson gson = new Gson();
								java.lang.reflect.Type listType = new TypeToken<List<GoodList>>() {
								}.getType();
								// Both "goodsList" and "iosTypeList" must be present; if either is
								// missing, JSONException skips this update. Only goodsList is
								// parsed.
								list = gson.fromJson(goodJson, listType);

								mHandler.post(new Runnable() {

									@Override
									public void run() {
										loadList.addAll(list);
										adapter.setList(loadList);
										adapter.notifyDataSetChanged();
										onLoad();
										// Fewer than 10 items is taken as the last page, for
										// example 7 items disables pull-to-load. On a load-more it
										// also toasts and scrolls to the last loaded item.
										if (list.size() < 10) {
											if (!isOne) {
												Toast.makeText(TypeActivity.this,
														"没有更多数据了", Toast.LENGTH_LONG)
														.show();
												lv_type.setSelection(loadList.size() - 1);
											}
											lv_type.setPullLoadEnable(false);
										} else {
											lv_type.setPullLoadEnable(true);
										}
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// The return still lets finally run, so the loading indicators stop
							// even on a parse error.
							return;
						} finally {
							// Posted on every path of the success callback, so after a good
							// response onLoad runs twice. Both runs only stop the indicators and
							// set the time label.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									onLoad();
									CustomProgressDialogs.stopDialogs();
								}
							});
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error no data changes; the indicators stop and a
						// network-error toast is shown.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								onLoad();
								CustomProgressDialogs.stopDialogs();
								Toast.makeText(TypeActivity.this, "网络异常",
										Toast.LENGTH_LONG).show();

							}
						});
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the next load-more request page 2.
		page = 1;
		showGoods(GloData.getCurrentCode(), type, 1, 10, true,title);

	}

	@Override
	public void onLoadMore() {
		page++;
		showGoods(GloData.getCurrentCode(), type, page, 10, false,title);
	}

	/**
	 * Hides both the pull-to-refresh header and the load-more footer, and sets the last-refresh
	 * label.
	 */
	private void onLoad() {
		lv_type.stopRefresh();
		lv_type.stopLoadMore();
		lv_type.setRefreshTime("刚刚");
	}
}
