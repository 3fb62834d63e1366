/*
 * Shows the logged-in user's collected goods in a grid and opens the goods detail screen for a
 * tapped item. onCreate sets up the title bar, grid and adapter, then showCollection requests the
 * collection with the stored token and uid. The success listener turns each entry into a Goods,
 * appends it to the shared list and passes that list to the adapter through mHandler. A progress
 * dialog opened before the request is closed from the finally block when a response arrives and
 * from the error listener on failure.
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
import com.dorratro.ma.adapter.CollectionAdapter;
import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.Goods;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.utils.TitleBarControl;
import com.dorratro.ma.view.CustomProgressDialogs;
import ma.dorratro.account.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ma.dorratro.account.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends Activity implements View.OnClickListener {
	private MyGridView gv_collection;
	private CollectionAdapter adapter;
	/**
	 * Each successful response appends to this list and showCollection never clears it; the
	 * adapter is given this same instance.
	 */
	private List<Goods> list = new ArrayList<Goods>();
	/**
	 * Created while the activity is constructed, so posted runnables run on that thread's looper,
	 * where the adapter and dialog are updated.
	 */
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		TitleBarControl.init(this, "我的收藏", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(this);
		gv_collection = (MyGridView) findViewById(R.id.gv_collection);
		adapter = new CollectionAdapter(this);
		gv_collection.setAdapter(adapter);
		showCollection();
		gv_collection.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
					// The tapped Goods supplies the id, name, store id, rental and deposit that
					// the detail screen receives as extras.
					Goods  goods =(Goods) adapter.getItem(position);
					Intent intent=new Intent(MyCollectionActivity.this, ShopDeatilActivity.class);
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
	
	private void showCollection(){
		CustomProgressDialogs.startDialogs(this, null);
		// GloData.getLoginInfo() is dereferenced twice here, so login info must already be set
		// when this screen opens.
		HttpUtil.addJsonPostRequest(URLDefind.MY_COLLECTION+"&token="+GloData.getLoginInfo().getToken()+"&uid="+GloData.getLoginInfo().getUser().getUid(), null, new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					// Only retcode "0" is parsed; any other code leaves the grid as it was and
					// only closes the dialog.
					if(jsonObject.getString("retcode").equals("0")){
						// collections maps keys to wrappers, e.g. {"k1":{"Goods":{...}}}; each
						// wrapper's Goods value is read as JSON text and mapped by Gson, in the
						// iterator's key order.
						JSONObject jsonObjectKeys  =jsonObject.getJSONObject("collections");
						Iterator it=jsonObjectKeys.keys();
						Gson gson=new Gson();
						Goods goods;
						while(it.hasNext()){
							String key=(String) it.next();
							String data=jsonObjectKeys.getJSONObject(key).getString("Goods");
							Type type=new TypeToken<Goods>(){}.getType();
							goods=gson.fromJson(data, type);
							list.add(goods);
						}
						// Posted once after the loop, so the adapter is refreshed a single time
						// per response.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								adapter.setList(list);
								adapter.notifyDataSetChanged();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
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
						Toast.makeText(MyCollectionActivity.this, "网络异常", Toast.LENGTH_LONG).show();
						CustomProgressDialogs.stopDialogs();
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

		}
	}
}
