/*
 * Lists the user's pickup codes and opens a QR screen for a tapped entry. onCreate sets up the
 * list, title bar and adapter, then calls ShowOrderCode(true), which requests the codes with the
 * stored token and uid. A successful response is parsed with Gson into OrderCode objects, which
 * are appended to CodeList on mHandler's thread and handed to the adapter. A non-zero retcode
 * clears the stored login info and shows the server's message, and the progress dialog is closed
 * from the finally block or the error listener.
 */
package com.dorratro.ma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorratro.ma.adapter.OrderCodeAdapter;
import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.OrderCode;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.utils.TitleBarControl;
import com.dorratro.ma.view.CustomProgressDialogs;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderCodeActivity extends Activity{
	private ListView lv_Code;
	private OrderCodeAdapter adapter;
	private List<OrderCode> list = new ArrayList<OrderCode>();
	/**
	 * CodeList is the instance the adapter displays; list only gathers the current response's
	 * items.
	 */
	private List<OrderCode>CodeList = new ArrayList<OrderCode>();
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_code);
		lv_Code = (ListView) findViewById(R.id.lv_ordercode);
		lv_Code.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The tapped entry's expressNumber becomes the code extra for QRCodeActivity.
				OrderCode oc = (OrderCode) adapter.getItem(position);
				String  QRCode = oc.expressNumber;
				Intent intent = new Intent(MyOrderCodeActivity.this, QRCodeActivity.class);
				intent.putExtra("code", QRCode);
				startActivity(intent);
			}
			
	});
		TitleBarControl.init(this, "我的提货码", "", true, true, false);
		TitleBarControl.getBack().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		adapter = new OrderCodeAdapter(this);
		lv_Code.setAdapter(adapter);
		// reset is true here, so the first load starts from an empty CodeList.
		ShowOrderCode(true);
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
	/**
	 * reset true resets CodeList, the list the adapter shows; false appends new results to it.
	 * list is cleared on every call.
	 */
	private void ShowOrderCode(boolean reset){
		if(reset){
			CodeList.clear();
		}
		CustomProgressDialogs.startDialogs(this, null);
		list.clear();
		// GloData.getLoginInfo() is dereferenced before the request is sent, so login info must be
		// set when this runs.
		HttpUtil.addJsonPostRequest(URLDefind.CARRY_ORDER_CODE+"&token="+GloData.getLoginInfo().getToken()+"&uid="+GloData.getLoginInfo().getUser().getUid(), null, new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject JsonObject) {
				try {
					if(JsonObject.getString("retcode").equals("0")){
						String delivListJson = JsonObject.getString("delivList");
						// Bodies of three characters or fewer are skipped; an empty array "[]" has
						// length 2, so nothing is posted and the shown list stays as it was.
						if(delivListJson.length()>3){
						Gson gson = new Gson();
						OrderCode Code;
						Type type = new TypeToken<List<OrderCode>>(){}.getType();
						// Declared final so the posted runnable can read the parsed list.
						final List<OrderCode> received=gson.fromJson(delivListJson, type);
						for(int i=0;i<received.size();i++){
							Code = received.get(i);
							list.add(Code);
						}
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// CodeList is changed only inside this runnable, on mHandler's
								// thread, together with setList and the refresh.
								CodeList.addAll(received);
								adapter.setList(CodeList);
								adapter.notifyDataSetChanged();
							}
						});	
					}
				}else{
					// For any retcode other than "0" the msg field is read here; the posted
					// runnable then calls setLoginInfo(null) before showing msg.
					final String msg = JsonObject.getString("msg");
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							GloData.setLoginInfo(null);
							Toast.makeText(MyOrderCodeActivity.this, msg, Toast.LENGTH_LONG).show();
						}
					});
				}
		}catch (JSONException e) {
			e.printStackTrace();
		}finally{
			// Runs whether parsing succeeded or threw, so the dialog is dismissed on every
			// response.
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
				// A network failure closes the dialog and shows a toast without changing the list.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						CustomProgressDialogs.stopDialogs();
						Toast.makeText(MyOrderCodeActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					}
				});	
			}
			
		});
	}
}
