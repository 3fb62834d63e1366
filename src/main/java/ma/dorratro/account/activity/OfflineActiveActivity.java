/*
 * Shows a paged, pull-to-refresh list of offline events fetched from the server, count items per
 * page. Each request from getOfflineActives asks for offset (mPage - 1) * count and parses the
 * returned content array into offlineInfos. On the handler thread it then either stops paging,
 * shows the empty view, or passes the page to UpdateUI, which appends it to more_lists and hands
 * that list to the adapter. onRefresh restarts from page 1 with a new list and onLoadMore advances
 * mPage; both set appendPending so a response is appended at most once. The loading dialog and the
 * refresh indicators are closed after every parsed response or error.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.adapter.OfflineAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.MatchlineInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;
import ma.dorratro.account.view.XListView.IXListViewListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 线下活动 */
public class OfflineActiveActivity extends BaseActivity implements IXListViewListener {

	private OfflineAdapter mAdapter;
	private XListView lv_offline;
	/**
	 * 1-based page index; for page 3 with count 10 the offset sent is (3 - 1) * 10 = 20.
	 */
	private int mPage = 1;
	private int count = 10;
	private Handler mHandler = new Handler();
	/**
	 * Holds only the latest response's items; cleared at the start of each request.
	 */
	private List<MatchlineInfo> offlineInfos = new ArrayList<MatchlineInfo>();
	/**
	 * Replaced with a new list on refresh; otherwise grows by one page per successful load.
	 */
	private List<MatchlineInfo> more_lists = new ArrayList<MatchlineInfo>(); // 所有数据的集合
	private DialogLoading offline_dialog;
	/**
	 * Set before each request and cleared by UpdateUI, so one response is appended to more_lists
	 * only once.
	 */
	private boolean appendPending = true;
	private LinearLayout no_value_show;

	@Override
	public int bindLayout() {
		return R.layout.activity_offline;
	}

	@Override
	public void initView(View view) {
		TitleUtils.init(this, "线下活动", "", false, true, false, false);
		TitleUtils.getBack().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OfflineActiveActivity.this.finish();
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});

		offline_dialog = new DialogLoading(this);
		offline_dialog.setCancelable(false);
		lv_offline = (XListView) view.findViewById(R.id.lv_offline);
		no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);

		mAdapter = new OfflineAdapter(this);
		lv_offline.setAdapter(mAdapter);
		lv_offline.setXListViewListener(this);
		lv_offline.setPullRefreshEnable(true);
		lv_offline.setPullLoadEnable(true);
	}

	@Override
	public void doBusiness(Context mContext) {
		
		// 半透明状态栏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = OfflineActiveActivity.this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        
		// Without a network nothing is requested, and the list stays empty until a
		// pull-to-refresh.
		if (NetworkUtils.isAccessNetwork(this)) {
			offline_dialog.show();
			getOfflineActives();
		} else {
			ToolToast.showShort("请检查网络");
		}
	}

	/** 获取线下活动的方法 */
	private void getOfflineActives() {

		if (offlineInfos != null && offlineInfos.size() > 0) {
			offlineInfos.clear();
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getDownlineEvent");
		map.put("offset", (mPage - 1) * count + "");
		map.put("count", count + "");

		HttpUtil.start("http://newapi.example/getFunction", map, new Listener<String>() {

			@Override
			public void onResponse(final String rtn) {
				try {
					JSONObject jsonObject = new JSONObject(rtn);
					final String status = jsonObject.getString("status");
					final String msg = jsonObject.getString("msg");
					String content = jsonObject.getString("content");

					if (status.equals("1")) {
						// org.json returns the text "null" for a JSON null, so then no items are
						// parsed but the message check below still runs.
						if (!"null".equals(content)) {
							JSONArray jsonArray = jsonObject.getJSONArray("content");
							Gson gson = new Gson();
							for (int i = 0; i < jsonArray.length(); i++) {
								TypeToken<MatchlineInfo> typeToken = new TypeToken<MatchlineInfo>() {
								};
								MatchlineInfo activeInfo = gson.fromJson(jsonArray.getString(i), typeToken.getType());
								offlineInfos.add(activeInfo);
							}
						}
						mHandler.post(new Runnable() {

							@Override
							public void run() {

								// A no-data message past page 1 means the end was reached:
								// load-more is turned off and UpdateUI is skipped.
								if (mPage > 1 && "暂无数据！".trim().equals(msg)) {
									Toast.makeText(OfflineActiveActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
									closeRefresh();
									lv_offline.setPullLoadEnable(false);
								} else {
									// On the first page the same message shows the empty view in
									// place of the list.
									if (mPage == 1 && "暂无数据！".trim().equals(msg.trim())) {
										lv_offline.setPullLoadEnable(false);
										closeRefresh();
										no_value_show.setVisibility(View.VISIBLE);
										lv_offline.setVisibility(View.GONE);
									} else {
										lv_offline.setVisibility(View.VISIBLE);
										no_value_show.setVisibility(View.GONE);
										lv_offline.setPullLoadEnable(true);
									}
									// Reached in both page-1 cases, so an empty first page still
									// resets the adapter to the current list.
									UpdateUI(offlineInfos);
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Posted in finally, so the dialog and indicators close on success, on a non-1
					// status and on a parse failure alike.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							offline_dialog.dismiss();
							closeRefresh();
						}
					});
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						ToolToast.showShort("网络异常");
						offline_dialog.dismiss();
						closeRefresh();
						// Undoes the increment from onLoadMore so the failed page is asked for
						// again next time; page 1 stays as is.
						if (mPage > 1) {
							mPage--;
						}
					}
				});
			}
		});
	}

	private void UpdateUI(List<MatchlineInfo> offlineInfos) {
		if (appendPending == true) {
			if (null != offlineInfos) {
				// addAll copies the element references, so the later clear() of offlineInfos does
				// not empty more_lists.
				more_lists.addAll(offlineInfos);
			}
			mAdapter.setList(more_lists);
			mAdapter.notifyDataSetChanged();
			appendPending = false;
			closeRefresh();
		}
	}

	@Override
	public void resume() {
	}

	@Override
	public void destroy() {
	}

	public void closeRefresh() {
		lv_offline.stopLoadMore();
		lv_offline.stopRefresh();
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		// A new list rather than clear(), then page 1 is fetched again.
		more_lists = new ArrayList<MatchlineInfo>();
		appendPending = true;
		getOfflineActives();
	}

	@Override
	public void onLoadMore() {
		appendPending = true;
		// Advance before fetching; the error listener steps back on failure.
		mPage++;
		getOfflineActives();
	}
}
