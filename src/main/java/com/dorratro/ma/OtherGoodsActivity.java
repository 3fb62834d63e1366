/*
 * Shows the goods of one store, whose id and title arrive as the storeId and title intent extras,
 * in a pull list with both pull gestures turned off. onCreate reads the extras, sets up the title
 * bar and item taps, then calls showOtherGoods(storeId, true). The response's storeGoods object is
 * parsed value by value into GoodList items and buffered in responseGoods. On mHandler's thread
 * those items are appended to loadList and pushed to the adapter. onLoad resets the list's refresh
 * and load-more indicators; it runs right after the request starts and again once results are
 * shown.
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
import com.dorratro.ma.entity.GoodList;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.utils.TitleBarControl;
import com.dorratro.ma.view.CustomProgressDialogs;
import ma.dorratro.account.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ma.dorratro.account.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherGoodsActivity extends Activity implements XListView.IXListViewListener {
	private XListView lv_othergoods;
	private List<GoodList> responseGoods = new ArrayList<GoodList>();
	private List<GoodList> loadList = new ArrayList<GoodList>();
	private HomePagerAdapter adapter;
	private Handler mHandler = new Handler();
	/**
	 * Holds the last GoodList parsed; the loop reassigns it for every key.
	 */
	private GoodList goods;
	private String storeId;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_goods);
		lv_othergoods = (XListView) findViewById(R.id.lv_othergoods);
		// Both pull gestures are disabled, which matches the empty onRefresh and onLoadMore bodies
		// below.
		lv_othergoods.setPullLoadEnable(false);
		lv_othergoods.setPullRefreshEnable(false);
		lv_othergoods.setXListViewListener(this);
		Intent intent = getIntent();
		name = intent.getStringExtra("title");
		storeId = intent.getStringExtra("storeId");
		TitleBarControl.init(this, name, "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		lv_othergoods.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 列表带有下拉刷新头部，位置需减一
				GoodList goodList = (GoodList) adapter.getItem(position - 1);
				Intent intent = new Intent(OtherGoodsActivity.this, ShopDeatilActivity.class);
				intent.putExtra("goodsId", goodList.goodsId);
				intent.putExtra("name", goodList.goodsName);
				intent.putExtra("storeId", goodList.storeId);
				intent.putExtra("money", goodList.rental);
				intent.putExtra("yajin", goodList.deposit);
				startActivity(intent);
				
			}
			
		});
		// The adapter is assigned after the click listener is set, but before any data arrives, so
		// taps always find it set.
		adapter = new HomePagerAdapter(this);
		lv_othergoods.setAdapter(adapter);
		// The request only calls back later, so this onLoad clears the indicators at once; the
		// success path calls onLoad again once data is shown.
		showOtherGoods(storeId, true);
		onLoad();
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
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * responseGoods buffers one response and is cleared every call. loadList is what the adapter shows,
	 * and it is cleared only when reset is true.
	 */
	private void showOtherGoods(String storeId,boolean reset){
		if(reset){
			loadList.clear();
		}
		responseGoods.clear();
		CustomProgressDialogs.startDialogs(this, null);
		// The store id is appended to the query by plain concatenation; if the storeId extra is
		// absent, Java inserts the text null.
		HttpUtil.addJsonPostRequest("http://mall.example/index.php?r=index/store/index&return=json&storeId="+storeId, null, new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if(jsonObject.getString("retcode").equals("0")){
						// storeGoods maps keys to goods objects, e.g. {"1":{...},"2":{...}} yields
						// two GoodList items; getString returns each value's JSON text for Gson,
						// in the iterator's key order.
						JSONObject storeGoodsJson  =jsonObject.getJSONObject("storeGoods");
						System.out.println("---"+storeGoodsJson);
						Iterator it=storeGoodsJson.keys();
						Gson gson=new Gson();
						while(it.hasNext()){
							String key=(String) it.next();
							String data=storeGoodsJson.getString(key);
							Type type=new TypeToken<GoodList>(){}.getType();
							goods=gson.fromJson(data, type);
							responseGoods.add(goods);
						}
						System.out.println(goods+"----");
						System.out.println("-----"+responseGoods);
						// One post per response keeps adapter changes on mHandler's thread and
						// after the whole buffer is filled.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// loadList grows only here, so a call with reset false adds this
								// response after what is already shown.
								loadList.addAll(responseGoods);
								adapter.setList(loadList);
								adapter.notifyDataSetChanged();
								onLoad();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body shows a data-error toast here, while a network failure
					// shows the separate network toast in the error listener.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(OtherGoodsActivity.this, "数据异常", Toast.LENGTH_LONG).show();
						}
					});
				}finally{
					// Reached after both success and JSONException, so the dialog always closes
					// once a response arrives.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							CustomProgressDialogs.stopDialogs();
						}
					});
				}
			}
			
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
						Toast.makeText(OtherGoodsActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}
			
		});
	}
	/**
	 * Stops both XListView indicators and sets the refresh-time label to a fixed text rather than
	 * a computed time.
	 */
	private void onLoad() {
		lv_othergoods.stopRefresh();
		lv_othergoods.stopLoadMore();
		lv_othergoods.setRefreshTime("刚刚");
	}
}
