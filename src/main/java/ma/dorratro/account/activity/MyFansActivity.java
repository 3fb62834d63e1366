/*
 * Shows a paged list of one user's fans and lets the viewer follow any of them. onCreate sets up
 * the window, then findViews wires the list, registers a broadcast receiver and asks loadOlds for
 * page one. A successful response is parsed into daren_list, which holds only the newest page.
 * That page is then appended on the main thread to darenhome_list, the list the adapter shows.
 * Refresh, a successful follow and an "update_pinglun" broadcast each reset mPage to 1 with fresh
 * lists before reloading, while load-more advances mPage and appends.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.DaRenGuanZhuAdapter;
import ma.dorratro.account.entity.DaRenGuanZhu;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the fans of one user, ten per page, with pull-to-refresh and load-more. The user is the
 * current one when the isGeRenJump extra is set, otherwise the id in the "daren" extra.
 */
public class MyFansActivity extends Activity implements XListView.IXListViewListener{
	/**
	 * Set from the intent in findViews; loadOlds reads the "isGeRenJump" extra from the intent
	 * again rather than this field.
	 */
	public static boolean isGeRenJump = false;
	private XListView listView;
	private Handler handler;
	/**
	 * One-based page number that loadOlds turns into offset (mPage-1)*count, so page 3 with count
	 * 10 asks for offset 20.
	 */
	private int mPage = 1;
	private int count = 10;
	/**
	 * Holds only the page parsed most recently; it is cleared before each page is filled and on
	 * each load-more.
	 */
	private List<DaRenGuanZhu> daren_list = new ArrayList<>();
	/**
	 * Every row loaded since the last reset, in page order; the adapter is given this list and
	 * both click handlers index into it.
	 */
	private List<DaRenGuanZhu> darenhome_list  = new ArrayList<DaRenGuanZhu>();
	private ArrayList<String> listItems;
	private LinearLayout ll_nodata;
	private boolean isGuanZhu=true;

	private RelativeLayout rl_come_back;
    private TextView tv_biaotilan;
    private DaRenGuanZhuAdapter daren_guanzhu_adapter;
	/**
	 * Registered in findViews and unregistered in onDestroy, so the two calls pair up once per
	 * created activity.
	 */
	CloseRecvier recever ;

	private View placeHolderView;

	/**
	 * Row button handler: with no open id the user is sent to LoginActivity with flag "1",
	 * otherwise the row's user is followed; position is used as a darenhome_list index as it is.
	 */
	private DaRenGuanZhuAdapter.MyClickListener mListener = new DaRenGuanZhuAdapter.MyClickListener() {
		@Override
		public void myOnClick(int position, View v) {
			if (GloData.getOpen_id() == null) {
				Intent intent = new Intent(MyFansActivity.this, LoginActivity.class);
				intent.putExtra("flag", "1");
				startActivity(intent);
			} else {
				sendGuanZhus(darenhome_list.get(position).getId(), position);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanzhu_fensi);
		// The translucent status flag is only requested from KitKat on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		StatusBarUtil.StatusBarLightMode(this);
		findViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(recever);
	}

	private void findViews() {
		// Bound to the main looper so the network callbacks can hand list and view updates to the
		// UI thread.
		handler = new Handler(Looper.getMainLooper());
		recever = new CloseRecvier();
		// Any "update_pinglun" broadcast makes this screen reload from page 1 through
		// CloseRecvier.
		IntentFilter intentFilter = new IntentFilter("update_pinglun");
		registerReceiver(recever, intentFilter);
        isGeRenJump = getIntent().getBooleanExtra("isGeRenJump", false);

		listView = (XListView) findViewById(R.id.xlv_guanzhu);
        ll_nodata= (LinearLayout) findViewById(R.id.ll_nodata);
		tv_biaotilan = (TextView)findViewById(R.id.tv_biaotilan);
		tv_biaotilan.setText("粉丝");
		rl_come_back = (RelativeLayout)findViewById(R.id.rl_come_back);
        rl_come_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		daren_guanzhu_adapter = new DaRenGuanZhuAdapter(MyFansActivity.this, mListener, false);

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(daren_guanzhu_adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyFansActivity.this, DaRenMainActivity.class);
				// The list position is one higher than the data index, so the first row at
				// position 1 maps to index 0; positions outside darenhome_list are ignored.
				int index = position - 1;
				if (index < 0 || index >= darenhome_list.size()) {
					return;
				}
				intent.putExtra("daren",darenhome_list.get(index).getId());
				// The profile screen is told it shows the current user when the tapped id equals
				// the logged-in uid.
				if (darenhome_list.get(index).getId().equals(GloData.getUser_uid()))
					intent.putExtra("isGeRenJump",true);
				else
					intent.putExtra("isGeRenJump", false);
				intent.putExtra("isGuanZhuFans",true);
				startActivity(intent);
			}
		});
		// First load of page 1, run after the adapter and listeners are in place.
		loadOlds();
	}

	private void sendGuanZhus(String user_id, int position) {
		Map<String,String> map = new HashMap<>();
		map.put("appkey",GloData.getAppKey());
		// 关注总是以当前登录用户的身份发出
		map.put("user_id", GloData.getUser_uid());
		map.put("follow", user_id);
		HttpUtil.start("http://api.example/addFollow", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				String msg;
				try {
					JSONObject jsonObject = new JSONObject(s);
					// On status "1" the main thread resets mPage and replaces both lists before
					// reloading, so loadOlds starts again at offset 0 without the old rows.
					if (jsonObject.getString("status").equals("1")) {
						msg = jsonObject.getString("msg");
						handler.post(new Runnable() {
							@Override
							public void run() {
								mPage = 1;
								daren_list = new ArrayList<DaRenGuanZhu>();
								darenhome_list = new ArrayList<DaRenGuanZhu>();
								loadOlds();
							}
						});
					} else {
						// Any other status shows the server's msg as a toast.
						msg = jsonObject.getString("msg");
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyFansActivity.this, msg, Toast.LENGTH_SHORT).show();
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

	// 刷新加载更多
	@Override
	public void onRefresh() {
		// Fresh list objects are assigned rather than cleared; darenhome_list reaches the adapter
		// again only when the next page arrives through setList.
		mPage = 1;
		daren_list = new ArrayList<>();
		darenhome_list = new ArrayList<>();
		loadOlds();
	}

	@Override
	public void onLoadMore() {
		// Advanced before loading so loadOlds computes the next offset; the error path steps it
		// back.
		mPage++;
		if (daren_list!=null)
			daren_list.clear();
		loadOlds();
	}

	

	public class CloseRecvier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
				// Same reset as onRefresh: page 1, new lists, then a reload.
				mPage = 1;
			    darenhome_list = new ArrayList<DaRenGuanZhu>();
			    daren_list = new ArrayList<DaRenGuanZhu>();
				loadOlds();
		}

	}

	private void notifyAdpterdataChanged() {
		if (daren_guanzhu_adapter != null) {
			daren_guanzhu_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests page mPage for the user picked from the intent and merges the result into
	 * darenhome_list. uid is the logged-in one when isGeRenJump is set, otherwise the "daren"
	 * extra. user_id is the logged-in uid, or "0" when there is none.
	 */
	@SuppressWarnings("unchecked")
	protected void loadOlds() {
		Map<String,String> map = new HashMap<>();
		map.put("appkey", GloData.getAppKey());
		// 加载关注和粉丝的功能标识 作为判断接口链接
		map.put("function","getUserFans");
		String userId;
		if(getIntent().getBooleanExtra("isGeRenJump", false)) {
			userId = GloData.getUser_uid();
			map.put("uid",userId);
		}else {
			userId = getIntent().getStringExtra("daren");
			map.put("uid",userId);
		}
		if (GloData.getUser_uid()!=null)
			map.put("user_id",GloData.getUser_uid());
		else
			map.put("user_id","0");
		// With count 10, page 1 asks for offset 0 and page 2 for offset 10.
		map.put("offset",""+(mPage-1)*count);
		map.put("count",""+count);
		HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				JSONArray fansArray;
				JSONObject jsonObject;
				Gson gson;
				TypeToken<DaRenGuanZhu> typeToken;
				DaRenGuanZhu user;
				try {
					jsonObject = new JSONObject(s);
					if (jsonObject.getString("status").equals("1")){
						// A content value that reads as the text "null" means no rows, and the msg
						// branch below decides what to show.
						if (!"null".equals(jsonObject.getString("content"))) {
							// Cleared here as well so only this response's rows get appended.
							daren_list.clear();
							fansArray = jsonObject.getJSONArray("content");
                            gson = new Gson();
							for (int i = 0; i < fansArray.length(); i++) {
								typeToken = new TypeToken<DaRenGuanZhu>() {};
								user = gson.fromJson(fansArray.getString(i), typeToken.getType());
								// Entries lacking an id or a user name are dropped, so a page can
								// add fewer than count rows.
								if (!TextUtils.isEmpty(user.getId()) && !TextUtils.isEmpty(user.getUser_name())){
									daren_list.add(user);
								}
							}
							// The append and adapter update run on the main thread; setList
							// receives the whole accumulated list, not just this page.
							handler.post(new Runnable() {
								@Override
								public void run() {
									stopRefresh();
									darenhome_list.addAll(daren_list);
                                    daren_guanzhu_adapter.setList(darenhome_list);
									daren_guanzhu_adapter.notifyDataSetChanged();
								}
							});
						} else {
							final String msg = jsonObject.getString("msg");
							if (!TextUtils.isEmpty(msg)){
								handler.post(new Runnable() {
									@Override
									public void run() {
										stopRefresh();
										// The server's no-data message on page 1 replaces the list
										// with the empty view; on a later page it only marks the
										// end, and rows already loaded stay shown.
										if (mPage == 1 && msg.contains("暂无数据")) {
											ll_nodata.setVisibility(View.VISIBLE);
											listView.setVisibility(View.GONE);
										} else if (mPage > 1 && msg.contains("暂无数据")) {
											Toast.makeText(MyFansActivity.this, "暂无更多数据!", Toast.LENGTH_SHORT).show();
											daren_guanzhu_adapter.setList(darenhome_list);
											daren_guanzhu_adapter.notifyDataSetChanged();
										} else
											Toast.makeText(MyFansActivity.this, msg, Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The failed page is asked for again by the next load-more.
						if (mPage > 1)
							mPage--;
						// Stops the indicator whichever gesture started the failed load.
						stopRefresh();
						Toast.makeText(MyFansActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

	}

	protected void updateListView() {
		if(daren_guanzhu_adapter!=null) {
			daren_guanzhu_adapter.notifyDataSetChanged();

		}
	}

	
	/**
	 * Ends both indicators, since a response callback does not know whether a refresh or a
	 * load-more began the request.
	 */
	public void stopRefresh() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}
}
