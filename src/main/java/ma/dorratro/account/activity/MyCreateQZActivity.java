/*
 * Lists the circles a user has created in a pull-to-refresh list and opens CirclePageActivity for
 * a tapped row. onCreate calls findViews, which wires the views and starts loadOlds. loadOlds
 * parses each response into daren_list, then appends it on the main-thread handler to
 * darenhome_list, the list the adapter shows. onRefresh empties both lists and loads again, while
 * onLoadMore makes no request: it bumps mPage and re-binds the current rows with a no-more-data
 * message. The request carries no page or offset, so mPage only selects which message loadOlds
 * shows.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.CreateQuanZiAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.QuanZiInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.ActionBarUtils;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCreateQZActivity extends Activity implements XListView.IXListViewListener {

	private ArrayList<String> listItems;

	private Handler handler;

	private int mPage = 1;

	/**
	 * Static, so the value from the latest findViews is shared across instances; loadOlds reads
	 * the intent extra itself.
	 */
	public static boolean isGeRenJump = false;

	private RelativeLayout rl_come_back;
	private TextView tv_biaotilan;

	private XListView listView;

	private CreateQuanZiAdapter circleAdapter;
	/**
	 * daren_list holds the rows of the latest response, and darenhome_list accumulates what the
	 * adapter shows.
	 */
	private List<QuanZiInfo> daren_list = new ArrayList<QuanZiInfo>();
	private List<QuanZiInfo> darenhome_list = new ArrayList<QuanZiInfo>();
	private int count = 10;
	private String daRenUid;
	private boolean isGuanZhu = true;
	private LinearLayout ll_nodata;
	private View placeHolderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanzhu_fensi);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}	
		ActionBarUtils.topActionBar(MyCreateQZActivity.this);
		findViews();
	}

	private void findViews() {
		// Bound to the main looper so that posted runnables can touch views from the response
		// callbacks.
		handler = new Handler(Looper.getMainLooper());
		isGeRenJump = getIntent().getBooleanExtra("isGeRenJump", false);
		daRenUid = getIntent().getStringExtra("daren");

		listView = (XListView) findViewById(R.id.xlv_guanzhu);

		rl_come_back = (RelativeLayout) findViewById(R.id.rl_come_back);
		tv_biaotilan = (TextView) findViewById(R.id.tv_biaotilan);
		tv_biaotilan.setText("创建的圈");
		rl_come_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

		circleAdapter = new CreateQuanZiAdapter(this);
		listView.setAdapter(circleAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this); // 代理监听上拉和下拉
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MyCreateQZActivity.this, CirclePageActivity.class);
				// position is offset by the list header
				int index = position - 1;
				// Taps on the header or beyond the last circle fall outside darenhome_list and are
				// ignored; position 1 maps to index 0.
				if (index < 0 || index >= darenhome_list.size()) {
					return;
				}
				intent.putExtra("quanzi_id", darenhome_list.get(index).getId());
				startActivity(intent);
				
			}
		});

		// First load, for the user chosen from the intent extras.
		loadOlds();

	}

	@Override
	public void onRefresh() {
		// Fresh lists drop the rows shown so far, so the next response replaces them.
		mPage=1;
		daren_list = new ArrayList<QuanZiInfo>();
		darenhome_list = new ArrayList<QuanZiInfo>();
		loadOlds();

	}

	@Override
	public void onLoadMore() {
		mPage++;
		// Clearing daren_list leaves darenhome_list untouched, so the rows on screen remain.
		if(daren_list!=null){
			daren_list.clear();
		}
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				stopRefresh();
				Toast.makeText(MyCreateQZActivity.this, "暂无更多数据!", Toast.LENGTH_SHORT).show();
				circleAdapter.setList(darenhome_list);
				circleAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Fetches the created circles, choosing user_id from the isGeRenJump extra: the signed-in user, or else
	 * the "daren" extra.
	 */
	protected void loadOlds() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getMyGroup");

		if (getIntent().getBooleanExtra("isGeRenJump", false)) {
			map.put("user_id", GloData.getUser_uid());
		} else {
			map.put("user_id", getIntent().getStringExtra("daren"));
		}

		HttpUtil.start("http://service.example/getFunction", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("1")) {

						// The literal string "null" marks no rows; the msg field then decides the
						// message and the view shown.
						if (!"null".equals(jsonObject.getString("content"))) {

							daren_list.clear();

							JSONArray circles = jsonObject.getJSONArray("content");

							Gson gson = new Gson();

							for (int i = 0; i < circles.length(); i++) {
								Type type = new TypeToken<QuanZiInfo>() {
								}.getType();
								QuanZiInfo circle = gson.fromJson(circles.getString(i), type);
								// Entries without an id are skipped, so they never reach the
								// adapter or the item clicks.
								if (!TextUtils.isEmpty(circle.getId())) {
									daren_list.add(circle);
									
								}
							}
							
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									stopRefresh();
									// Appends rather than replaces; after onRefresh both lists
									// start empty, so the adapter shows only this response.
									darenhome_list.addAll(daren_list);
									circleAdapter.setList(darenhome_list);
									circleAdapter.notifyDataSetChanged();
								}
							});
						

						} else {
							final String error = jsonObject.getString("msg");
							// An empty msg posts nothing, so the pull indicators are not stopped
							// on this path.
							if (!TextUtils.isEmpty(error)) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										stopRefresh();
										// A msg containing "暂无数据" shows the no-data view on page
										// 1, and on a later page it only toasts and re-binds; any
										// other msg is shown as it is.
										if (mPage == 1 && error.contains("暂无数据")) {
											ll_nodata.setVisibility(View.VISIBLE);
											listView.setVisibility(View.GONE);
										}else if (mPage > 1 && error.contains("暂无数据")) {
											Toast.makeText(MyCreateQZActivity .this, "暂无更多数据!", Toast.LENGTH_SHORT).show();
											circleAdapter.setList(darenhome_list);
											circleAdapter.notifyDataSetChanged();
										}else{
											Toast.makeText(MyCreateQZActivity .this, "" + error, Toast.LENGTH_SHORT).show();
										}
								
									}
								});
							}
						}
					} else {
						// An unsuccessful status only stops the indicators, and the list stays as
						// it is.
						handler.post(new Runnable() {

							@Override
							public void run() {
								stopRefresh();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse errors are handled the same way as an unsuccessful status.
					handler.post(new Runnable() {

						@Override
						public void run() {
							stopRefresh();
						}
					});
				}
			}
		}, new Response.ErrorListener() {

			// Network errors stop the pull indicators, show a message and leave the list as it was.
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						stopRefresh();
						Toast.makeText(MyCreateQZActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	// 更新ListView
	protected void updateListView() {
		// Guards against a call before findViews creates the adapter.
		if (circleAdapter != null) {
			circleAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Called on the response paths so neither pull indicator is left running.
	 */
	public void stopRefresh() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

}
