/*
 * Lists the user's groups that a guide or product (cover_id) can be filed into, and files it into
 * the group the user taps. cover_id and type, read from the intent in initView, feed both
 * requests, so initView has to run before doBusiness starts the first fetch. MyCreateQuZi appends
 * the parsed groups to quanzis and posts either updateUI or the empty view through mhandler;
 * onRestart clears the list and fetches again. A tap reported by the adapter's CommonListener
 * calls recordAdd. On success, recordAdd sets static flags on the fragments and, if a
 * PullQuanZiSHTData is registered in the static field, broadcasts the action
 * "IncludeQuanZiActivity".
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.IncludeQuanZiAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.QuanZi;
import ma.dorratro.account.entity.QuanZiZjc;
import ma.dorratro.account.fragment.FragmentDongTai;
import ma.dorratro.account.fragment.FragmentLine;
import ma.dorratro.account.fragment.FragmentTicket;
import ma.dorratro.account.fragment.FragmentYouJi;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncludeQuanZiActivity extends BaseActivity implements View.OnClickListener,
	XListView.IXListViewListener,IncludeQuanZiAdapter.CommonListener{

	private String cover_id;
	private String type;

	private ListView include_my;
	private LinearLayout no_value_show;
	
	private List<QuanZi> list;
	
	private IncludeQuanZiAdapter quanZiAdapter;
	/**
	 * Each fetch appends to this list; it is only emptied in onRestart.
	 */
	private List<QuanZiZjc> quanzis = new ArrayList<>();
	private Handler mhandler = new Handler();
	private boolean isQuanzi_jump = false;
	private boolean isQuanzi_ticket = false;
	private boolean isQuanzi_line = false;
	private boolean isQuanzi_travel = false;
	/**
	 * Static, so a registration outlives any single instance of this activity.
	 */
	private static PullQuanZiSHTData pulldata;
	
	@Override
	public int bindLayout() {
		return R.layout.activity_include_quanzi;
	}
	
	protected void onResume() {
		MobclickAgent.onResume(this);	
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void initView(View view) {
		TitleUtils.init(this, "", "", false,true,false,false);
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});
		cover_id = getIntent().getStringExtra("cover_id");
		isQuanzi_jump = getIntent().getBooleanExtra("isQuanzi_jump", false);
		isQuanzi_ticket = getIntent().getBooleanExtra("isQuanzi_ticket", false);
		isQuanzi_line = getIntent().getBooleanExtra("isQuanzi_line", false);
		isQuanzi_travel = getIntent().getBooleanExtra("isQuanzi_travel", false);
		type = getIntent().getStringExtra("type");
		// Type "1" titles the screen for lines, "2" for tickets, "3" for travel notes; any other
		// value gets the generic title.
		if(type.equals("1")){
			TitleUtils.getTitleText().setText("收录线路");
		}else if (type.equals("2")) {
			TitleUtils.getTitleText().setText("收录门票");
		}else if (type.equals("3")) {
			TitleUtils.getTitleText().setText("收录游记");
		}else {
			TitleUtils.getTitleText().setText("收录");
		}
		
		init();
	}

	private void init() {
		include_my = (ListView)findViewById(R.id.include_my);
		no_value_show = (LinearLayout)findViewById(R.id.no_value_show);
	}


	@SuppressLint("InlinedApi")
	@Override
	public void doBusiness(Context mContext) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
			Window window = getWindow();  
			window.setFlags (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} 
		// The listener is set before the fetch so taps on rows reach OnClick and then recordAdd.
		quanZiAdapter = new IncludeQuanZiAdapter(this);
		quanZiAdapter.setCom(this);
		MyCreateQuZi();
	}
	
	private void MyCreateQuZi() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("user_id", GloData.getUser_uid());
		map.put("guide_id", cover_id);
		map.put("type", type);
		map.put("function", "getMyGroupGuide");
		HttpUtil.start("http://newapi.travelapp.example/getFunction", map, new Response.Listener<String>() {
			private QuanZiZjc quanzi;
			private JSONArray jsonContent;

			@Override
			public void onResponse(String s) {
				try {
					JSONObject object = new JSONObject(s);
					String status = object.getString("status");
					// content is read before the status check, so a reply without it throws and
					// shows the empty view even when status isn't "1".
					String content = object.getString("content");
					// Any status other than "1" leaves both views as they are.
					if (status.equals("1")) {
						// The literal text "null" means the user has no groups to show.
						if(!"null".equals(content)){
							JSONArray jsonarray = new JSONArray(content);
							for (int i = 0; i < jsonarray.length(); i++) {
								Gson gson = new Gson();
								Type type = new TypeToken<QuanZiZjc>() {
								}.getType();
								quanzi =gson.fromJson(jsonarray.getString(i), type);
								quanzis.add(quanzi);
							}
							// updateUI is posted once, after the whole array is parsed.
							mhandler.post(new Runnable() {
								
								@Override
								public void run() {
									updateUI();
								}
							});
							
						}else {
							mhandler.post(new Runnable() {
								
								@Override
								public void run() {
									no_value_show.setVisibility(View.VISIBLE);
									include_my.setVisibility(View.GONE);
								}
							});
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply is shown the same way as no groups.
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							no_value_show.setVisibility(View.VISIBLE);
							include_my.setVisibility(View.GONE);
						}
					});
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Network failures also fall back to the empty view.
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						no_value_show.setVisibility(View.VISIBLE);
						include_my.setVisibility(View.GONE);
					}
				});
			}
		});
	}
	
	private void recordAdd(String group_id) {
		// seconds timestamp shifted back by eight hours
		String subtime = (System.currentTimeMillis()+"").substring(0, 10);
		long create_time=Long.parseLong(subtime)-28800;
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("user_id", GloData.getUser_uid());
		map.put("function", "setInclude");
		map.put("type", type);
		map.put("product_id", cover_id);
		map.put("group_id", group_id);
		map.put("time", create_time+"");
		HttpUtil.start("http://newapi.travelapp.example/getFunction", map, new Response.Listener<String>() {
			private QuanZiZjc quanzi;
			private JSONArray jsonContent;

			@Override
			public void onResponse(String s) {
				try {
					JSONObject object = new JSONObject(s);
					String status = object.getString("status");
					if (status.equals("1")) {
						// The value is discarded, but a reply without content throws here and
						// leads to the failure toast.
						object.getString("content");
						mhandler.post(new Runnable() {
							
							@Override
							public void run() {
								// Each true flag sets exactly one fragment flag and sends one
								// broadcast; if both ticket and travel extras are true, two
								// broadcasts go out and only FragmentYouJi.isquanz_youji ends up
								// true.
								if(isQuanzi_ticket){
									if (pulldata != null) {
										Intent intent=new Intent();
										intent.setAction("IncludeQuanZiActivity");
										sendBroadcast(intent);
									}
									FragmentTicket.isquanz_ticket = true;
									FragmentLine.isquanz_line = false;
									FragmentYouJi.isquanz_youji = false;
									FragmentDongTai.isquanzi_dongtai = false;
								}
								if(isQuanzi_line){
									if (pulldata != null) {
										Intent intent=new Intent();
										intent.setAction("IncludeQuanZiActivity");
										sendBroadcast(intent);
									}
									FragmentTicket.isquanz_ticket = false;
									FragmentLine.isquanz_line = true;
									FragmentYouJi.isquanz_youji = false;
									FragmentDongTai.isquanzi_dongtai = false;
								}
								if(isQuanzi_travel){
									if (pulldata != null) {
										Intent intent=new Intent();
										intent.setAction("IncludeQuanZiActivity");
										sendBroadcast(intent);
									}
									FragmentTicket.isquanz_ticket = false;
									FragmentLine.isquanz_line = false;
									FragmentYouJi.isquanz_youji = true;
									FragmentDongTai.isquanzi_dongtai = false;
								}
								// The success toast appears whether or not any of the three flags
								// was set.
								Toast.makeText(IncludeQuanZiActivity.this, "收录成功", Toast.LENGTH_SHORT).show();
							}
						});
						
					}
				} catch (JSONException e) {
					// A malformed reply gives the failure toast, while a status other than "1"
					// shows nothing at all.
					e.printStackTrace();
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(IncludeQuanZiActivity.this, "收录失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Network failures give the same failure toast as a parse error.
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(IncludeQuanZiActivity.this, "收录失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	@Override
	public void resume() {		
	}

	@Override
	public void destroy() {		
	}

	private void updateUI() {
		no_value_show.setVisibility(View.GONE);
		include_my.setVisibility(View.VISIBLE);
		// The list is set and the adapter re-bound on every call, so a refetch after onRestart
		// redraws from the refreshed list.
		quanZiAdapter.setList(quanzis);
		include_my.setAdapter(quanZiAdapter);
	}
	
	
	
	@Override
	public void onClick(View v) {				
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {		
	}

	@Override
	protected void onRestart() {
		// Clearing first keeps rows from doubling: with four groups, a refetch without the clear
		// would leave eight.
		if (quanzis != null && quanzis.size()>0) {
			quanzis.clear();
		}
		MyCreateQuZi();
		super.onRestart();
	}


	/**
	 * recordAdd only checks whether a listener is registered before broadcasting.
	 */
	public interface PullQuanZiSHTData {
		void pullQuanziOneData();
	}
	
	@Override
	public void OnClick(View b, String group_id) {
		recordAdd(group_id);
	}

	public static PullQuanZiSHTData getPullQuanZiData() {
		return pulldata;
	}
	
	/**
	 * Replaces the shared static listener; passing null stops the broadcasts in recordAdd.
	 */
	public static void setPullQuanZiSHTData(PullQuanZiSHTData pulldata) {
		IncludeQuanZiActivity.pulldata = pulldata;
	}
	
	
}
