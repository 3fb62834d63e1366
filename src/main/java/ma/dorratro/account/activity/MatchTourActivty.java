/*
 * Shows a paged list of tour entries fetched from a remote getFunction endpoint, with
 * pull-to-refresh and load-more on an XListView. doBusiness starts the first fetch if the network
 * is reachable. onRefresh resets to page 1 and onLoadMore advances mPage, and each sets
 * appendPending before calling getMatchlineActives. Each response is parsed into pageInfos, and
 * UpdateUI then appends it to more_lists, which backs the adapter. An empty reply on page 1 swaps
 * the list for the no_value_show panel; on later pages it turns load-more off, and failed fetches
 * past page 1 roll mPage back so the next load-more asks for the same page.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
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
import ma.dorratro.account.adapter.MatchLineAdapter;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.MatchlineInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchTourActivty extends BaseActivity implements
		XListView.IXListViewListener {

	private LinearLayout no_value_show;
	private DialogLoading matchline_dialog;
	private XListView lv_match_line;
	private MatchLineAdapter mAdapter;
	private List<MatchlineInfo> pageInfos = new ArrayList<MatchlineInfo>();
	/**
	 * Backing list handed to the adapter; onRefresh replaces it with a new empty list instead of
	 * clearing it.
	 */
	private List<MatchlineInfo> more_lists = new ArrayList<MatchlineInfo>();

	/**
	 * Current page, counted from 1; it is decremented again after a failed fetch of any page above
	 * 1.
	 */
	private int mPage = 1;
	private int count = 10;
	private Handler mHandler = new Handler();
	/**
	 * Starts true so the first response, requested from doBusiness, is appended.
	 */
	private boolean appendPending = true;

	@Override
	public int bindLayout() {
		return R.layout.activity_match_tour;
	}

	@Override
	public void initView(View view) {
		TitleUtils.init(this, "赛事旅游", "", false, true, false, false);
		TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MatchTourActivty.this.finish();
				// Leaves with the slide-out-to-right animation and no enter animation for the
				// screen beneath.
				MatchTourActivty.this.overridePendingTransition(0,
						R.anim.out_to_right);
			}
		});
		matchline_dialog = new DialogLoading(this);
		// Not cancelable, so the dialog stays up until the response or error handler dismisses it.
		matchline_dialog.setCancelable(false);
		lv_match_line = (XListView) view.findViewById(R.id.lv_match_line);
		no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
		mAdapter = new MatchLineAdapter(this);
		lv_match_line.setAdapter(mAdapter);
		lv_match_line.setXListViewListener(this);
		lv_match_line.setPullRefreshEnable(true);
		lv_match_line.setPullLoadEnable(true);

	}

	@Override
	public void doBusiness(Context mContext) {
		// The translucent status bar flag is only set from KitKat on; older versions keep the
		// default window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = MatchTourActivty.this.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// Without network no request is made and the loading dialog is never shown.
		if (NetworkUtils.isAccessNetwork(this)) {
			matchline_dialog.show();
			getMatchlineActives();
		} else {
			ToolToast.showShort("请检查网络");
		}
	}

	/**
	 * 获取马拉松赛事
	 */
	private void getMatchlineActives() {
		// pageInfos holds only the page being fetched. more_lists is the one that accumulates
		// across pages.
		if (pageInfos != null && pageInfos.size() > 0)
			pageInfos.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getMarathonTour");
		// Offset is derived from the page, e.g. mPage 3 with count 10 gives offset 20, the first
		// item of the third page.
		map.put("offset", "" + (mPage - 1) * count);
		map.put("count", "" + count);
		HttpUtil.start("http://api.example/getFunction", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String dataStr) {
				try {
					JSONObject jsonObject = new JSONObject(dataStr);
					final String status = jsonObject.getString("status");
					final String msg = jsonObject.getString("msg");
					String content = jsonObject.getString("content");
					// Only status "1" counts as success, and the content array is parsed only when
					// content is not the literal text "null".
					if (status.equals("1")) {
						if (!"null".equals(content)) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("content");
							Gson gson = new Gson();
							for (int i = 0; i < jsonArray.length(); i++) {
								TypeToken<MatchlineInfo> token = new TypeToken<MatchlineInfo>() {
								};
								MatchlineInfo lineInfo = gson.fromJson(
										jsonArray.getString(i), token.getType());
								pageInfos.add(lineInfo);
							}
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The no-data message past page 1 means the previous page was the
								// last one, so load-more is turned off and nothing is appended.
								if (mPage > 1
										&& "暂无数据！".trim().equals(msg)) {
									Toast.makeText(MatchTourActivty.this,
											"没有更多数据了", Toast.LENGTH_SHORT)
											.show();
									closeRefresh();
									lv_match_line.setPullLoadEnable(false);
								} else {
									// On page 1 the same message swaps the list for the
									// empty-state panel. Any other message shows the list and
									// re-enables load-more before the page is appended.
									if (mPage == 1 && "暂无数据！".trim().equals(
											msg.trim())) {

										lv_match_line.setPullLoadEnable(false);
										closeRefresh();
										no_value_show.setVisibility(View.VISIBLE);
										lv_match_line.setVisibility(View.GONE);

									} else {
										lv_match_line.setVisibility(View.VISIBLE);
										no_value_show.setVisibility(View.GONE);
										lv_match_line.setPullLoadEnable(true);
									}

									UpdateUI(pageInfos);
								}
							}
						});
					} else if (mPage > 1) {
						// A non-success status undoes the increment made by onLoadMore, so the
						// page can be requested again.
						mPage--;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if (mPage > 1)
						mPage--;
				} finally {
					// Runs after both success and a parse failure, so the dialog and refresh
					// indicators are cleared in either case.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							matchline_dialog.dismiss();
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
						matchline_dialog.dismiss();
						closeRefresh();
						if (mPage > 1)
							mPage--;
					}
				});
			}

		});

	}

	private void UpdateUI(List<MatchlineInfo> pageInfos) {
		// appendPending lets each request append its page once. onRefresh and onLoadMore set it again
		// before the next fetch.
		if (appendPending) {
			if (pageInfos != null)
				more_lists.addAll(pageInfos);
			// The adapter is given the current more_lists each time, which after a refresh is the
			// new list.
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
		lv_match_line.stopLoadMore();
		lv_match_line.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Page 1 and a fresh more_lists make the next response replace the shown items instead of
		// extending them.
		mPage = 1;
		more_lists = new ArrayList<MatchlineInfo>();
		appendPending = true;
		getMatchlineActives();
	}

	@Override
	public void onLoadMore() {
		appendPending = true;
		// mPage is advanced before the fetch; the failure paths decrement it again.
		mPage++;
		getMatchlineActives();
	}

}
