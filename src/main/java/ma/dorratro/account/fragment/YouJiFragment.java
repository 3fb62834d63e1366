/*
 * Lists travel guides for a city in a pull-to-refresh XListView, fetched a page at a time from a
 * search endpoint and accumulated as the user loads more. onViewCreated wires the list and
 * registers this fragment with MorePlayActivity, so a city change arrives through pullYouJiData.
 * initData then makes the first request if the network is reachable. Each request parses one page
 * into youJiPage, and UpdateUI appends it to more_lists, which the adapter displays. onRefresh,
 * onLoadMore and pullYouJiData each adjust mPage and set appendPending before requesting, and the
 * callbacks stop the XListView indicators.
 */
package ma.dorratro.account.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import ma.dorratro.account.activity.MorePlayActivity;
import ma.dorratro.account.adapter.YouJiAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.YouJiInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouJiFragment extends Fragment implements XListView.IXListViewListener, MorePlayActivity.PullYouJiData{

	private YouJiAdapter mAdapter;
	private XListView xlv_ziyou;
	private String citysName;
	private LinearLayout no_value_show;
	private DialogLoading dialogLoading;
	/**
	 * Buffer for the page being requested; cleared at the start of each getYouJiData.
	 */
	private List<YouJiInfo> youJiPage = new ArrayList<YouJiInfo>();
	/**
	 * Every page loaded so far for the current city; replaced with a new list on refresh or city
	 * change.
	 */
	private List<YouJiInfo> more_lists = new ArrayList<YouJiInfo>();
	/**
	 * 1-based page number sent as "p"; each page holds up to count items.
	 */
	private int mPage = 1;
	private int count = 10;
	private Handler mHandler = new Handler();
	private boolean appendPending = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires arguments carrying a "citiName" string; getYouJiData calls isEmpty on it, so it
		// must not be null.
		citysName = getArguments().getString("citiName");
		return inflater.inflate(R.layout.fragmnet_line, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
	}
	private void initView(View view) {
		xlv_ziyou = (XListView) view.findViewById(R.id.xlv_line);
		no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
		mAdapter = new YouJiAdapter(getActivity());
		xlv_ziyou.setAdapter(mAdapter);
		xlv_ziyou.setPullLoadEnable(true);
		xlv_ziyou.setPullRefreshEnable(true);
		xlv_ziyou.setXListViewListener(this);
		// Static registration that lets MorePlayActivity call pullYouJiData on this instance.
		MorePlayActivity.setPullYouJiData(this);
	}
	private void initData() {
		dialogLoading = new DialogLoading(getContext());
		dialogLoading.setCancelable(false);
		// Without network no request is sent, no dialog is shown and the list stays empty.
		if(NetworkUtils.isAccessNetwork(getContext())) {
			dialogLoading.show();
			getYouJiData();
		}else {
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
	private void getYouJiData() {
		if (youJiPage != null && youJiPage.size() >0) {
			youJiPage.clear();
		}
		// 创建请求参数
		Map<String, String> map  = new HashMap<String, String>();
		// 添加AppKey
		map.put("appkey", GloData.getAppKey());
		// 添加城市数据
		if (citysName.isEmpty()) {
			map.put("keywords", "上海");
		}else {
			// A trailing "市" is dropped before sending, so "上海市" becomes "上海"; the suffix test
			// runs on the raw name but the cut runs on the trimmed name.
			if (citysName.endsWith("市")) {
				String city = citysName.trim().substring(0, citysName.trim().length()-1);
				map.put("keywords", city);
			}else {
				map.put("keywords", citysName);
			}
		}
		// 添加页数
		map.put("p", "" + mPage);
		map.put("pcount", "" + count);
		HttpUtil.start("https://api.travel-app.example/searchGuide", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String dataStr) {
				try {
					JSONObject jsonObject = new JSONObject(dataStr);
					// 状态码
					String status = jsonObject.getString("status");
					jsonObject.getString("msg");
					String content = jsonObject.getString("content");
					if (status.equals("1")) {
						JSONObject contentjson = new JSONObject(content);
						String list = contentjson.getString("list");
						// The list field is read as a string first so that a JSON null can be told
						// apart from an array; any array, even an empty one, goes through
						// UpdateUI.
						if(!"null".equals(list)){
							JSONArray jsonArray = contentjson.getJSONArray("list");
							Gson gson = new Gson();
							for (int i = 0; i < jsonArray.length(); i++) {
								TypeToken<YouJiInfo> typeToken = new TypeToken<YouJiInfo>() {
								};
								//取出jsonArray中的每监数据，用gson转成一个对象
								YouJiInfo youJiInfo = gson.fromJson(jsonArray.getString(i),
										typeToken.getType());
								youJiPage.add(youJiInfo);
							}
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									no_value_show.setVisibility(View.GONE);
									xlv_ziyou.setVisibility(View.VISIBLE);
									xlv_ziyou.setPullLoadEnable(true);
									UpdateUI(youJiPage);
								}
							});
						}else{
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// No list on page 1 shows the empty view; on a later page the
									// code only reports that there is no more and disables
									// load-more, keeping the rows already shown.
									if (mPage > 1) {
										Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
										closeRefresh();
										xlv_ziyou.setPullLoadEnable(false);
									} else if (mPage == 1) {
										xlv_ziyou.setPullLoadEnable(false);
										closeRefresh();
										no_value_show.setVisibility(View.VISIBLE);
										xlv_ziyou.setVisibility(View.GONE);
									} else {
										no_value_show.setVisibility(View.GONE);
										xlv_ziyou.setVisibility(View.VISIBLE);
										xlv_ziyou.setPullLoadEnable(true);
									}
								}
							});
						}

					}else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								dialogLoading.dismiss();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Posted on every path, so the dialog and both XListView indicators are
					// cleared even after a parse error or a non-"1" status.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							dialogLoading.dismiss();
							closeRefresh();
						}
					});
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dialogLoading.dismiss();
						closeRefresh();
						// A failed load-more rolls back the page it advanced: if page 3 fails,
						// mPage returns to 2, so the next pull asks for page 3 again.
						if (mPage > 1) {
							mPage--;
						}
					}
				});
			}
		});
	}

	/**
	 * appendPending lets each request append its page at most once. Refresh, load-more and a city
	 * change set it again before requesting.
	 */
	private void UpdateUI(List<YouJiInfo> youJiPage) {
		// Example: page 1 with 10 items and then page 2 with 10 leave more_lists with 20 items;
		// the adapter is handed the accumulating list itself.
		if (appendPending) {
			if (youJiPage != null) {
				more_lists.addAll(youJiPage);
			}
			mAdapter.setList(more_lists);
			mAdapter.notifyDataSetChanged();
			dialogLoading.dismiss();
			appendPending = false;
			closeRefresh();
		}
	}

	public void closeRefresh() {
		// Stops both indicators, whichever one started the request.
		xlv_ziyou.stopLoadMore();
		xlv_ziyou.stopRefresh();
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		// A new list rather than clear(): the adapter keeps showing the old rows until the first
		// page arrives and UpdateUI hands it the new list.
		more_lists = new ArrayList<YouJiInfo>();
		appendPending = true;
		getYouJiData();
	}

	@Override
	public void onLoadMore() {
		appendPending = true;
		// Advances before the request; the error callback undoes this when mPage is above 1.
		mPage++;
		getYouJiData();
	}
	@Override
	public void pullYouJiData(String city_name) {
		// Same reset as onRefresh, but the new city name becomes the search keyword.
		citysName = city_name;
		mPage = 1;
		more_lists = new ArrayList<YouJiInfo>();
		appendPending = true;
		getYouJiData();
	}

	public void setCity(String name){

	}
}
