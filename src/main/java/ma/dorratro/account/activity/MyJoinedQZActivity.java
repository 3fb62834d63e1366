/*
 * Lists the circles a user has joined, in pages of ten, with pull-to-refresh and pull-to-load-more
 * on an XListView. findViews wires the views and adapter and makes the first loadOlds call;
 * onRefresh resets to page one with fresh lists, while onLoadMore advances mPage and empties only
 * the per-page buffer. loadOlds sends the page offset and size to the server, parses the reply
 * into daren_list, and on the main-thread handler appends that page to darenhome_list, which backs
 * the adapter and the item clicks. Reply handlers call stopRefresh to end the list's loading
 * indicators.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Intent;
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
import ma.dorratro.account.adapter.CreateQuanZiAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.QuanZiInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class MyJoinedQZActivity extends Activity implements XListView.IXListViewListener {
	
	private XListView listView;
    private ArrayList<String> listItems;
    
    private CreateQuanZiAdapter circleAdapter;
    
    private String daRenUid;
    /**
     * One-based page number; loadOlds derives the request offset from it.
     */
    private int mPage = 1;
	/**
	 * Page size, sent as count and also used to compute the offset.
	 */
	private int count = 10;

    private LinearLayout ll_nodata;
    private Handler handler;
    
    private TextView tv_biaotilan;
    private RelativeLayout rl_come_back;
	
	public static boolean isGeRenJump=false;

    /**
     * daren_list holds only the page just received; darenhome_list accumulates every page and is
     * the adapter's data.
     */
    private List<QuanZiInfo> daren_list=new ArrayList<QuanZiInfo>();
    private List<QuanZiInfo> darenhome_list=new ArrayList<QuanZiInfo>();
    
 	private View placeHolderView;
 	private boolean isGuanZhu=true;
 	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanzhu_fensi);
		//透明
		// 修改状态栏颜色，4.4+生效
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		//状态栏字体变黑
		StatusBarUtil.StatusBarLightMode(MyJoinedQZActivity.this);
		findViews();
	}
    
	private void findViews() {
		// Bound to the main looper, so posted runnables touch views on the UI thread.
		handler = new Handler(Looper.getMainLooper());
    	isGeRenJump=getIntent().getBooleanExtra("isGeRenJump", false);
    	daRenUid=getIntent().getStringExtra("daren");
		listView = (XListView) findViewById(R.id.xlv_guanzhu);
		rl_come_back=(RelativeLayout) findViewById(R.id.rl_come_back);
		tv_biaotilan=(TextView) findViewById(R.id.tv_biaotilan);
		tv_biaotilan.setText("加入的圈");
		rl_come_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_nodata=(LinearLayout) this.findViewById(R.id.ll_nodata);
		circleAdapter = new CreateQuanZiAdapter(MyJoinedQZActivity.this);
		listView.setAdapter(circleAdapter);
		listView.setPullLoadEnable(true);// 设置是否启动上拉加载更多功能
		listView.setPullRefreshEnable(true);// 设置是否启动下拉刷新功能
		listView.setXListViewListener(this);// 设置XUListViewListener监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(MyJoinedQZActivity.this,CirclePageActivity.class);
				// Click positions are shifted down by one before indexing darenhome_list;
				// positions that fall outside it, such as 0, are ignored.
				int index = position - 1;
				if (index < 0 || index >= darenhome_list.size()) {
					return;
				}
				intent.putExtra("quanzi_id",darenhome_list.get(index).getId());
				startActivity(intent);
			}
		});
		loadOlds();
	}

	@Override
	public void onRefresh() {// 下拉刷新
		//加载数据 
		mPage = 1;
		// New list objects rather than clear(), so the adapter keeps its previous list object
		// until the new first page is appended and set.
		daren_list=new ArrayList<QuanZiInfo>();
		darenhome_list=new ArrayList<QuanZiInfo>();
		loadOlds();
	}

	@Override
	public void onLoadMore() {// 上拉加载
		// Advanced before the request, so the second page asks for offset 10.
		mPage++;
		if (daren_list!=null) {
			daren_list.clear();
		}
		loadOlds();
	}

	protected void loadOlds() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey",GloData.getAppKey());
		map.put("function","selectGroupJoin");
		
		// When the isGeRenJump extra is true, the signed-in user's id is used. Otherwise the "daren"
		// extra is used.
		if (getIntent().getBooleanExtra("isGeRenJump", false)) {
			map.put("user_id",GloData.getUser_uid());
		}
		else {
			map.put("user_id",getIntent().getStringExtra("daren"));
		}
		
	
		// Offset is (mPage - 1) * count, e.g. page 3 with count 10 sends offset 20.
		map.put("offset", (this.mPage - 1) * count + "");
		map.put("count", count + "");
		
		HttpUtil.start("http://api.service.example/getFunction",map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new  JSONObject(response);
					if (obj.getString("status").equals("1")) {
						// A content value that reads as the text "null" is treated as no rows and
						// goes to the msg branch.
						if (!("null".equals(obj.getString("content")))) {
							daren_list.clear();
							JSONArray arr = obj.getJSONArray("content");
							Gson gson=new Gson();
							for (int i = 0; i < arr.length(); i++) {	
								TypeToken<QuanZiInfo> type = new TypeToken<QuanZiInfo>() {};
								QuanZiInfo circle = gson.fromJson(arr.getString(i),type.getType());
								// Entries with an empty id are dropped, so every row carries an id
								// for the click handler to pass on.
								if (!TextUtils.isEmpty(circle.getId())) {
									daren_list.add(circle);
								}
							}
							
							
							handler.post(new Runnable() {
								@Override
								public void run() {
									//更新数据
									stopRefresh();
									// Appends the page on the UI thread after stopping the
									// indicators, then resets the adapter's list and redraws.
									darenhome_list.addAll(daren_list);
									circleAdapter.setList(darenhome_list);
									circleAdapter.notifyDataSetChanged();
									
									
								}
							});
						}
						else {
							final String error = obj.getString("msg");
							if (!TextUtils.isEmpty(error)) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										stopRefresh();
										// The no-data phrase in msg hides the list and shows
										// ll_nodata on page 1; on later pages it only toasts that
										// nothing more exists and rebinds the accumulated rows.
										// Any other message is shown as is.
										if (mPage==1 && error.contains("暂无数据")) {
											ll_nodata.setVisibility(View.VISIBLE);
											listView.setVisibility(View.GONE);
										}
										else if(mPage>1 && error.contains("暂无数据")){
											Toast.makeText(MyJoinedQZActivity.this, "暂无更多数据!",Toast.LENGTH_SHORT).show();
											circleAdapter.setList(darenhome_list);
											circleAdapter.notifyDataSetChanged();
										}
										else{
											Toast.makeText(MyJoinedQZActivity.this, error,Toast.LENGTH_SHORT).show();
										}
									}
								});
							}
						}
					}
					else {
						// optString avoids a JSONException when msg is absent; an empty message
						// still stops the indicators but shows no toast.
						final String msg = obj.optString("msg");
						handler.post(new Runnable() {
							@Override
							public void run() {
								stopRefresh();
								if (!TextUtils.isEmpty(msg)) {
									Toast.makeText(MyJoinedQZActivity.this, msg,Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				} catch (JSONException e) {
					// Malformed JSON only ends the loading indicators, with no toast.
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							stopRefresh();
						}
					});
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						stopRefresh();
						Toast.makeText(MyJoinedQZActivity.this, "网络请求失败",Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	protected void updateListView() {
		if (circleAdapter != null)
			circleAdapter.notifyDataSetChanged();
	}

	/**
	 * Ends both the load-more footer and the pull-refresh header states, whichever was active.
	 */
	public void stopRefresh() {
		listView.stopLoadMore();
		listView.stopRefresh();
		
	}
}
