/*
 * Lets the user pick travelling companions for an event sign-up from a contact list the server
 * returns. Each onStart reloads the list and marks as checked any contact whose Cid already
 * appears in EnteredActivity.lists, then shows the list through a new AddTravelAdapter. The
 * title's right button gathers the checked contacts into new_list, passes them to
 * EnteredActivity.updata and closes the screen. The header row opens AddNewTravelActivity, and the
 * reload in onStart picks up a newly added contact when the user returns.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.AddTravelAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TravelPeopleInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTravelActivity extends BaseActivity implements View.OnClickListener{
	private static List<TravelPeopleInfo> list_infos=new ArrayList<TravelPeopleInfo>();
	private RelativeLayout relativeLayout;
	private static final int ADDTRAVEA=100;
	private ListView lv_add;
	private AddTravelAdapter adapter;
	private Handler mHandler=new Handler();
	private List<TravelPeopleInfo> list_new;
	private List<TravelPeopleInfo> list=new ArrayList<TravelPeopleInfo>();
	private List<TravelPeopleInfo> new_list=new ArrayList<TravelPeopleInfo>();
	private DialogLoading dialog;
	@Override
	public int bindLayout() {
		return R.layout.activity_travel;
	}

	@Override
	public void initView(View view) {
		// 在4.4及以上版本设置透明状态栏
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			Window  window = getWindow();  
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
		}

		dialog=new DialogLoading(this);
		dialog.setCancelable(false);
		list_new=new ArrayList<TravelPeopleInfo>();

		init();
	}

	private void init() {
		TitleUtils.init(this, "选择出行人", "完成",true, true,true,false);
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AddTravelActivity.this.finish();
				AddTravelActivity.this.overridePendingTransition(0, R.anim.out_to_right);
			}
		});
		TitleUtils.getRightText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// If no contacts have loaded yet, the screen just closes, and EnteredActivity is
				// not updated.
				if (adapter == null) {
					finish();
					return;
				}
				List<TravelPeopleInfo> list_info=adapter.getList();

				// Only checked rows are passed on, in the adapter's order, so unchecked contacts
				// drop out of the selection.
				for (int i = 0; i < list_info.size(); i++) {
					TravelPeopleInfo travelPeopleInfo=list_info.get(i);
					if (travelPeopleInfo.isCheck) {
						new_list.add(travelPeopleInfo);
					}
				}
				EnteredActivity.updata(new_list);
				AddTravelActivity.this.finish();
			}
		});
		relativeLayout=(RelativeLayout) findViewById(R.id.rll);
		lv_add=(ListView) findViewById(R.id.lv_add);
		relativeLayout.setOnClickListener(this);
	}

	@Override
	public void doBusiness(Context mContext) {
	}

	@Override
	public void resume() {
	}

	@Override
	public void destroy() {
	}

	@Override
	protected void onStart() {
		// Reloading in onStart rather than once in initView refreshes the list after returning
		// from the add-contact screen.
		getTravelData();
		super.onStart();
	}


	private void getTravelData() {
		dialog.show();
		// Clearing first keeps repeated starts from appending a second copy of each contact.
		list.clear();
		Map<String, String> map = new HashMap<>();
		map.put("appkey", GloData.getAppKey());
		if (GloData.getOpen_id()!=null) {
			
			map.put("open_id", GloData.getOpen_id());
		}
		String url="http://www.dorratro.example/index.php?s=api/event/getContacts";
		HttpUtil.start(url,
				map, new Response.Listener<String>() {
			@Override
			public void onResponse(String dataStr) {
				dialog.dismiss();
				try {
					JSONObject jsonObject=new JSONObject(dataStr);
					String status=jsonObject.getString("status");
					// optJSONArray gives null when "content" is missing or is not an array; then
					// no adapter is set and the list shows nothing new.
					JSONArray jsonArray=jsonObject.optJSONArray("content");
					if (status.equals("1")) {	
						Gson gson = new Gson();
						if (jsonArray!=null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								String string=jsonArray.getString(i);
								TypeToken<TravelPeopleInfo> token=new TypeToken<TravelPeopleInfo>(){};
								TravelPeopleInfo info=gson.fromJson(string, token.getType());
								list.add(info);
							}
							mHandler.post(new Runnable() {

								@Override
								public void run() {

									// Compares every already-chosen contact with every loaded one
									// by Cid; for example, chosen Cid "7" against loaded "3" and
									// "7" checks only the second.
									List<TravelPeopleInfo> lists=EnteredActivity.lists;
									for (int i = 0; i < lists.size(); i++) {
										for (int j = 0; j < list.size(); j++) {
											if (lists.get(i).Cid.equals(list.get(j).Cid)) {
												list.get(j).isCheck=true;
											}

										} 
									}
									// A fresh adapter per load replaces the old one, so check
									// marks reflect only the latest response plus
									// EnteredActivity's current selection.
									adapter=new AddTravelAdapter(AddTravelActivity.this);
									adapter.setList(list);
									lv_add.setAdapter(adapter);
								}
							});
						}
					}else{
						final String	error = jsonObject.getString("error");
						if (!TextUtils.isEmpty(error)) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									dialog.dismiss();
									Toast.makeText(AddTravelActivity.this, error, Toast.LENGTH_LONG).show();
								}
							});

						}
					}
				} catch (JSONException e) {
					// A malformed body is only printed; the dialog was already dismissed at the
					// start of onResponse.
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				ToolToast.showLong("网络异常");

			}
		});
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(AddTravelActivity.this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rll:
			intent=new Intent(AddTravelActivity.this,AddNewTravelActivity.class);
			// The action string tells AddNewTravelActivity which screen opened it.
			intent.setAction("addTravelActivity");
			startActivity(intent);
			break;


		}
	}
}
