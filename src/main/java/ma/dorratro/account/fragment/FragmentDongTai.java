/*
 * Shows the topic feed of one group, identified by the quanzi_id argument, as a paged RecyclerView
 * with pull-to-refresh at the top and load-more at the bottom. getDongTaiData requests the page
 * held in mPage. A parsed page is posted through mHandler to updateUI, which appends it to
 * more_lists; the no-data and failure paths only stop the indicators. onRefresh, pullQuanziOneData
 * and onResume reset mPage to 1 and swap in a fresh more_lists before fetching, while onLoadMore
 * advances mPage first. The loading dialog shown in onCreateView is dismissed on every response
 * path.
 */
package ma.dorratro.account.fragment;

import android.content.Intent;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.DaRenDynicDetailActivity;
import ma.dorratro.account.activity.PublishDynicActivity;
import ma.dorratro.account.adapter.MyRecyclerViewAdapter;
import ma.dorratro.account.entity.DaRenDynic;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.widget.LoadMoreListener;
import ma.dorratro.account.view.widget.RecyclerViewUpRefresh;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PullQuanZiOneData so PublishDynicActivity can call back into this instance; the link
 * is made in onCreateView.
 */
public class FragmentDongTai extends Fragment implements SwipeRefreshLayout.OnRefreshListener,LoadMoreListener,PublishDynicActivity.PullQuanZiOneData {
	private View view;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerViewUpRefresh mRecyclerView;
	private FrameLayout framLayout;
	private LinearLayout ll_nodata;
	private List<DaRenDynic> page_list = new ArrayList<DaRenDynic>();
	private List<DaRenDynic> more_lists = new ArrayList<DaRenDynic>();
	/**
	 * Starts as the same object as more_lists. After a reset, more_lists is a new list while the
	 * adapter still holds the old one, so this follows the list the adapter really has until
	 * updateUI hands over the new one.
	 */
	private List<DaRenDynic> shown_lists = more_lists;
	private MyRecyclerViewAdapter mAdapter;
	private String quanzi_id;
	/**
	 * 1-based page number; page n asks for the items after (n - 1) * count.
	 */
	private int mPage = 1;
	/**
	 * Page size: each request asks for 7 items.
	 */
	private int count = 7;
	/**
	 * Static, so one flag is shared by every instance; while it is true, each onResume reloads
	 * from page 1.
	 */
	public static boolean isquanzi_dongtai = false;

	private DialogLoading dialogLoading;
	/**
	 * Created with the fragment, so it runs posted work on the looper of the thread that built it;
	 * every view update from the request callbacks goes through it.
	 */
	private Handler mHandler = new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//获取圈子ID
		quanzi_id = getArguments().getString("quanzi_id");
		view = inflater.inflate(R.layout.fragment_line, container, false);
		initView(view);
		dialogLoading = new DialogLoading(getActivity());
		// Not cancelable, so it stays up until a response path dismisses it.
		dialogLoading.setCancelable(false);
		dialogLoading.show();
		getDongTaiData();
		initListtener();
		// Registers this instance so PublishDynicActivity can call pullQuanziOneData on it.
		PublishDynicActivity.setPullQuanZiData(this);
		return view;
	}

	/**
	 * 获取圈子动态数据
	 */
	private void getDongTaiData() {
		// page_list holds only the page being fetched. more_lists keeps every page shown so far
		// and is what the adapter gets.
		if (page_list.size() > 0 && page_list != null){
			page_list.clear();
		}
		String url = "http://api.service.example" + "/getFunction";
		Map<String, String> params = new HashMap<String, String>();
		params.put("appkey", GloData.getAppKey());
		params.put("function", "getGroupTopic");
		params.put("group_id", quanzi_id);
		// A user id is sent only when an open id exists; otherwise the literal "0" is sent.
		if (GloData.getOpen_id() != null){
			params.put("user_id",GloData.getUser_uid());
		}else {
			params.put("user_id","0");
		}
		// The "count" parameter carries how many items come before this page and "offset" carries
		// the page size: with mPage 3 they are "14" and "7".
		params.put("count", ""+(mPage - 1)*count);
		params.put("offset", ""+count);
		HttpUtil.start(url, params, new Response.Listener<String>() {
			private JSONArray jsonContent;

			@Override
			public void onResponse(String s) {
				try {
					JSONObject object = new JSONObject(s);
					String status = object.getString("status");
					// Read as a string first so a result sent as "null" can be told apart from an
					// array; a missing key throws and ends in onRequestFailed.
					String content = object.getString("content");
					if (status.equals("1")) {
						if (!"null".equals(content)) {
							JSONArray jsonArray = object.getJSONArray("content");
							Gson gson = new Gson();
							for (int i = 0; i < jsonArray.length(); i++) {
								TypeToken<DaRenDynic> token = new TypeToken<DaRenDynic>(){};
								DaRenDynic Info = gson.fromJson(jsonArray.getString(i), token.getType());
								page_list.add(Info);
							}

							// The parsed page reaches updateUI through mHandler, so views are
							// touched only on the handler's thread.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									updateUI(page_list);
								}
							});
						}else {

							// No more items: past the first page load-more is ended with
							// loadMoreEnd; on the first page the list is swapped for the no-data
							// view.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (mPage > 1){
										mRecyclerView.loadMoreComplete();
										swipeRefreshLayout.setRefreshing(false);
										mRecyclerView.loadMoreEnd();
										dialogLoading.dismiss();
									}
									if (mPage == 1){
										mRecyclerView.loadMoreComplete();
										swipeRefreshLayout.setRefreshing(false);
										framLayout.setVisibility(View.GONE);
										ll_nodata.setVisibility(View.VISIBLE);
										dialogLoading.dismiss();
									}

								}
							});
						}
					} else {
						// Any status other than "1" is handled like a network error.
						onRequestFailed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onRequestFailed();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				onRequestFailed();

			}
		});
	}

	/**
	 * Rolls mPage back after a failed load-more so the next attempt asks for the same page: mPage
	 * 3 returns to 2, and the next onLoadMore raises it to 3 again. Page 1 is never lowered. The
	 * dialog and both indicators are then stopped through mHandler.
	 */
	private void onRequestFailed() {
		if (mPage > 1) {
			mPage--;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dialogLoading.dismiss();
				swipeRefreshLayout.setRefreshing(false);
				mRecyclerView.loadMoreComplete();
			}
		});
	}

	/**
	 * Appends the page to more_lists and gives that list to the adapter; setting shown_lists here
	 * keeps click positions in step with it. It also hides a no-data view left by an earlier empty
	 * first page.
	 */
	private void updateUI(List<DaRenDynic> page_list) {
		framLayout.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		dialogLoading.dismiss();
		if (page_list != null) {
			more_lists.addAll(page_list);
		}
		mAdapter.setList(more_lists);
		shown_lists = more_lists;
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
		mAdapter = new MyRecyclerViewAdapter(getActivity());
		mRecyclerView.setAdapter(mAdapter);

		mAdapter.setOnItemClickListener(new MyRecyclerViewAdapter.OnMyItemClickListener() {

			@Override
			public void onclick(View view, int postion) {
				// Without a network the detail screen is not opened; only a toast is shown.
				if (!NetworkUtils.isAccessNetwork(getActivity())) {
					ToolToast.showShort("网络异常");
				}else {
					Intent intent = new Intent(getActivity(), DaRenDynicDetailActivity.class);
					// postion indexes shown_lists, the list last given to the adapter.
					intent.putExtra("topic_id", shown_lists.get(postion).getId());
					getActivity().startActivity(intent);
				}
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
		// A new list rather than clear(): the adapter and shown_lists keep the old items until
		// updateUI swaps in the page-1 result.
		more_lists = new ArrayList<DaRenDynic>();
		getDongTaiData();
	}

	@Override
	public void onLoadMore() {
		// Load-more hides a running refresh spinner, so only one indicator shows.
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
		// Advanced before the request; onRequestFailed rolls it back if the page fails.
		mPage++;
		getDongTaiData();
	}
	/**
	 * 发布一条数据之后拉去当前圈子数据
	 */
	@Override
	public void pullQuanziOneData() {
		// Same reset as onRefresh, but without ending a running load-more first.
		mPage = 1;
		more_lists = new ArrayList<DaRenDynic>();
		getDongTaiData();
	}

	@Override
	public void onResume() {
		// The reload starts before super.onResume, and the static flag is left as it is.
		if (isquanzi_dongtai){
			mPage = 1;
			more_lists = new ArrayList<DaRenDynic>();
			getDongTaiData();
		}
		super.onResume();
	}

}
