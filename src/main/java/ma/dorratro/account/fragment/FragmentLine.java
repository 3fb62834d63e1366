/*
 * Shows the tour list of one group as a paged RecyclerView with pull-to-refresh and load-more.
 * getLineData requests the page in mPage and remembers which more_lists was current when it was
 * sent. The response is parsed into its own page list and posted through mHandler to updateUI only
 * if more_lists is still that same list. onRefresh and onResume swap in a new more_lists at page
 * 1, so replies to earlier requests are dropped; onLoadMore advances mPage before fetching.
 */
package ma.dorratro.account.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import ma.dorratro.account.adapter.MyLineAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.ZiYouTravalInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.widget.LoadMoreListener;
import ma.dorratro.account.view.widget.RecyclerViewUpRefresh;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLine extends Fragment implements SwipeRefreshLayout.OnRefreshListener,LoadMoreListener {
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerViewUpRefresh mRecyclerView;
	private FrameLayout framLayout;
	private LinearLayout ll_nodata;
	private List<ZiYouTravalInfo> line_lists = new ArrayList<ZiYouTravalInfo>();
	/**
	 * Holds every page loaded since the last reset. On reset it is replaced, never cleared, and
	 * its identity is what stale responses are checked against.
	 */
	private List<ZiYouTravalInfo> more_lists = new ArrayList<ZiYouTravalInfo>();
	private MyLineAdapter mAdapter;
	private String quanzi_id;
	/**
	 * Page n covers the items after (n - 1) * count, with count 7 items per request.
	 */
	private int mPage = 1;
	private int count = 7;
	/**
	 * Static, so shared by every instance; while it is true, each onResume reloads from page 1.
	 */
	public static boolean isquanz_line = false;
	private Handler mHandler = new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//获取圈子ID
		quanzi_id = getArguments().getString("quanzi_id");
		View view = inflater.inflate(R.layout.fragment_line, container, false);
		initView(view);
		getLineData();
		initListtener();
		return view;
	}

	/**
	 * 获取自由行数据
	 */
	private void getLineData() {
		// Each response collects its own page. more_lists collects all pages shown and is what
		// the adapter displays.
		if (line_lists.size() > 0 && line_lists != null){
			line_lists.clear();
		}

		String url = "http://api.service.example" + "/getFunction";
		Map<String, String> params = new HashMap<String, String>();
		params.put("appkey", GloData.getAppKey());
		params.put("function", "getGroupTour");
		params.put("group_id", quanzi_id);
		// With mPage 2, "count" is "7" (items to skip) and "offset" is "7" (page size).
		params.put("count", ""+ (mPage - 1) * count);
		params.put("offset", ""+count);
		// Captured so each callback can tell whether a reset replaced more_lists after this
		// request was sent; identity, not contents, is compared.
		final List<ZiYouTravalInfo> target = more_lists;
		HttpUtil.start(url, params, new Response.Listener<String>() {
			private JSONArray jsonContent;

			@Override
			public void onResponse(String s) {
				try {
					JSONObject object = new JSONObject(s);
					String status = object.getString("status");
					String content = object.getString("content");
					if (status.equals("1")) {
						if(!"null".equals(content)){
							JSONArray jsonArray = object.getJSONArray("content");
							final List<ZiYouTravalInfo> page_list = new ArrayList<ZiYouTravalInfo>();
							Gson gson = new Gson();
							for (int i = 0; i < jsonArray.length(); i++) {
								TypeToken<ZiYouTravalInfo> token = new TypeToken<ZiYouTravalInfo>(){};
								ZiYouTravalInfo Info = gson.fromJson(jsonArray.getString(i), token.getType());
								page_list.add(Info);
							}

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// A page-3 result arriving after a refresh finds a different
									// more_lists and is dropped instead of being appended to the
									// new page-1 list.
									if (target == more_lists) {
										updateUI(page_list);
									}
								}
							});

						}else {
							// This branch is not checked against target; it acts on the current
							// mPage.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (mPage > 1){
										mRecyclerView.loadMoreComplete();
										swipeRefreshLayout.setRefreshing(false);
										mRecyclerView.loadMoreEnd();
									}
									if (mPage == 1){
										mRecyclerView.loadMoreComplete();
										swipeRefreshLayout.setRefreshing(false);
										framLayout.setVisibility(View.GONE);
										ll_nodata.setVisibility(View.VISIBLE);
									}
								}
							});
						}
					} else {
						// A bad status or unparsable JSON only stops the indicators; mPage is
						// rolled back only by the error listener.
						stopLoading(target);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					stopLoading(target);
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Rolls back only for a current request past page 1: a failed page 2 returns mPage
				// to 1 so the next load-more retries page 2, while a failure from before a reset
				// leaves the new page count alone.
				if (target == more_lists && mPage > 1) {
					mPage--;
				}
				stopLoading(target);
			}
		});
	}

	/**
	 * Stops both indicators only while target is still more_lists, so a stale failure cannot stop
	 * the spinner of a newer refresh.
	 */
	private void stopLoading(final List<ZiYouTravalInfo> target) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (target == more_lists) {
					swipeRefreshLayout.setRefreshing(false);
					mRecyclerView.loadMoreComplete();
				}
			}
		});
	}

	/**
	 * The parameter shadows the field and receives the page from one response; it is appended to
	 * more_lists, which the adapter then displays.
	 */
	private void updateUI(List<ZiYouTravalInfo> line_lists) {
		framLayout.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		if (line_lists != null) {
			more_lists.addAll(line_lists);
		}
		mAdapter.setList(more_lists);
		mAdapter.notifyDataSetChanged();
		swipeRefreshLayout.setRefreshing(false);
		mRecyclerView.loadMoreComplete();
	}

	private void initView(View view) {
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.refresh_layout);
		swipeRefreshLayout.setDistanceToTriggerSync(310);
		mRecyclerView = (RecyclerViewUpRefresh) view
				.findViewById(R.id.recycler_view);
		ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		framLayout = (FrameLayout) view.findViewById(R.id.framLayout);

		LinearLayoutManager layout = new LinearLayoutManager(getActivity());
		layout.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layout);
		mAdapter = new MyLineAdapter(getActivity());
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new MyLineAdapter.MyItemClickListener() {

			@Override
			public void onItemClick(View view, int postion) {
				// Clicks only show a toast with the position.
				Toast.makeText(getActivity(), "test" + postion, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initListtener() {
		swipeRefreshLayout.setOnRefreshListener(this);
		mRecyclerView.setCanloadMore(true);
		mRecyclerView.setLoadMoreListener(this);
	}

	@Override
	public void onRefresh() {
		// Ends a load-more in progress so its indicator does not stay up beside the refresh.
		if (mRecyclerView.isLoadingData) {
			mRecyclerView.loadMoreComplete();
		}
		mPage = 1;
		// A new list, not clear(): this makes in-flight responses fail the target check, and the
		// adapter keeps the old items until new data arrives.
		more_lists = new ArrayList<ZiYouTravalInfo>();
		getLineData();
	}

	@Override
	public void onLoadMore() {
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
		// Advanced before the request; the error listener rolls it back on failure.
		mPage++;
		getLineData();
	}

	@Override
	public void onResume() {
		// The reload starts before super.onResume, and the flag is left unchanged.
		if (isquanz_line){
			mPage = 1;
			more_lists = new ArrayList<ZiYouTravalInfo>();
			getLineData();
		}
		super.onResume();
	}

}
