/*
 * Shows the ticket list of one group as a paged RecyclerView with pull-to-refresh and load-more.
 * getTciketData requests the page in mPage and remembers both that page number and the more_lists
 * current at the time. The parsed page is posted through mHandler to updateUI only if more_lists
 * was not replaced meanwhile. onRefresh and onResume reset to page 1 with a new more_lists, and
 * onLoadMore advances mPage before fetching. A failed request rolls mPage back only if nothing
 * else has moved it since.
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
import ma.dorratro.account.adapter.MyTicketAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TicketHomeInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.widget.LoadMoreListener;
import ma.dorratro.account.view.widget.RecyclerViewUpRefresh;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTicket extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerViewUpRefresh mRecyclerView;
	private List<TicketHomeInfo> page_list = new ArrayList<TicketHomeInfo>();
	/**
	 * Every page loaded since the last reset. A reset replaces it rather than clearing it, which
	 * is how stale responses are recognised.
	 */
	private List<TicketHomeInfo> more_lists = new ArrayList<TicketHomeInfo>();
	private MyTicketAdapter mAdapter;
	private String quanzi_id;
	/**
	 * Page n covers the items after (n - 1) * count, with count 7 per request.
	 */
	private int mPage = 1;
	private int count = 7;
	private FrameLayout framLayout;
	private LinearLayout ll_nodata;
	/**
	 * Static, so shared by every instance; while it is true, each onResume reloads from page 1.
	 */
	public static boolean isquanz_ticket = false;
	private Handler mHandler = new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//获取圈子ID
		quanzi_id = getArguments().getString("quanzi_id");
		View view = inflater.inflate(R.layout.fragment_line, container, false);
		initView(view);
		getTciketData();
		initListtener();
		return view;
	}

	/**
	 * 获取圈子门票数据
	 */
	private void getTciketData() {
		// Each response builds its own page list. more_lists accumulates every page and backs
		// the adapter.
		if (page_list.size() > 0 && page_list != null){
			page_list.clear();
		}

		String url = "http://api.service.example" + "/getFunction";
		Map<String, String> params = new HashMap<String, String>();
		params.put("appkey", GloData.getAppKey());
		params.put("function", "getGroupSpot");
		params.put("group_id", quanzi_id);
		// With mPage 4, "count" is "21" (items to skip) and "offset" is "7" (page size).
		params.put("count", ""+(mPage - 1) *count);
		params.put("offset", ""+count);
		// The page this request was made for, compared with mPage if the request fails.
		final int requestPage = mPage;
		// The list current when the request was sent; a later reset replaces more_lists, so the
		// success path can compare identities.
		final List<TicketHomeInfo> target = more_lists;
		HttpUtil.start(url, params, new Response.Listener<String>() {
			private JSONArray jsonContent;

			@Override
			public void onResponse(String s) {
				try {
					JSONObject object = new JSONObject(s);
					String status = object.getString("status");
					String content = object.getString("content");
					if (status.equals("1")) {
						if (!"null".equals(content)) {
							JSONArray jsonArray = object.getJSONArray("content");
							Gson gson = new Gson();
							// Each response gets its own list, so overlapping responses never
							// share storage.
							final List<TicketHomeInfo> pageList = new ArrayList<TicketHomeInfo>();
							for (int i = 0; i < jsonArray.length(); i++) {
								TypeToken<TicketHomeInfo> token = new TypeToken<TicketHomeInfo>(){};
								TicketHomeInfo Info = gson.fromJson(jsonArray.getString(i), token.getType());
								pageList.add(Info);
							}

							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// A result for a request sent before onRefresh or onResume
									// finds a different more_lists and is dropped.
									if (target == more_lists) {
										updateUI(pageList);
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
						// A bad status or unparsable JSON stops the indicators without touching
						// mPage.
						stopLoading();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					stopLoading();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Rolls back only if mPage still equals the failed page: a failed page 3 with
				// mPage 3 drops it to 2, but if a refresh reset mPage to 1 or another load-more
				// raised it to 4, mPage is left as it is.
				if (requestPage > 1 && mPage == requestPage) {
					mPage--;
				}
				stopLoading();
			}
		});
	}

	/**
	 * The parameter shadows the field and receives one response's page; it is appended to
	 * more_lists before the adapter is told to redraw.
	 */
	private void updateUI(List<TicketHomeInfo> page_list) {
		framLayout.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		if (page_list != null) {
			more_lists.addAll(page_list);
		}
		mAdapter.setList(more_lists);
		mAdapter.notifyDataSetChanged();
		swipeRefreshLayout.setRefreshing(false);
		mRecyclerView.loadMoreComplete();
	}

	/**
	 * Unlike the target check before updateUI, this always stops both indicators, whichever
	 * request ended.
	 */
	private void stopLoading() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
				mRecyclerView.loadMoreComplete();
			}
		});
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
		mAdapter = new MyTicketAdapter(getActivity());
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new MyTicketAdapter.MyItemClickListener() {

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
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Ends a load-more in progress so its indicator does not stay up beside the refresh.
		if (mRecyclerView.isLoadingData) {
			mRecyclerView.loadMoreComplete();
		}
		mPage = 1;
		// A new list, not clear(): responses already in flight then fail the target check.
		more_lists = new ArrayList<TicketHomeInfo>();
		getTciketData();
	}

	@Override
	public void onLoadMore() {
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
		// Advanced before the request; the error listener rolls it back on failure if mPage has
		// not moved since.
		mPage++;
		getTciketData();
	}

	@Override
	public void onResume() {
		// The reload starts before super.onResume, and the flag is left unchanged.
		if (isquanz_ticket){
			mPage = 1;
			more_lists = new ArrayList<TicketHomeInfo>();
			getTciketData();
		}
		super.onResume();
	}

}
