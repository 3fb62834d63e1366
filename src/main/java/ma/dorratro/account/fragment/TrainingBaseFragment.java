/*
 * Lists the entries returned by the getGolfBaseList function in a pull-to-refresh list, ten per
 * page, and opens a detail screen with the tapped item's id. The first page loads once the view
 * exists and the network is reachable. Refresh and load-more reset or advance mPage and
 * appendPending, then call getPageData; UpdateUI appends its parsed pageItems to more_lists, which
 * the adapter shows. A scroll listener shows or hides a back-to-top button, and tapping that
 * button scrolls the list to row 0.
 */
package ma.dorratro.account.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import ma.dorratro.account.activity.TrainingDetailActivity;
import ma.dorratro.account.adapter.TrainingBaseAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.RealCoach;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ScreenUtil;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainingBaseFragment extends Fragment implements
		XListView.IXListViewListener {
	/**
	 * Bound to the creating thread's looper; network callbacks post most view changes through it.
	 */
	private Handler mHandler = new Handler();
	private TrainingBaseAdapter mAdapter;
	private XListView xlv_order;
	private DialogLoading loading_dialog;
	/**
	 * Only the latest page's items; cleared at the start of each request.
	 */
	private List<RealCoach> pageItems=new ArrayList<RealCoach>();
	private LinearLayout no_value_show;
	private int mPage = 1;
	/**
	 * All loaded pages combined and handed to the adapter; refresh replaces it with an empty list.
	 */
	private List<RealCoach> more_lists=new ArrayList<RealCoach>();
	/**
	 * Lets UpdateUI append a response once; set before every fetch.
	 */
	private boolean appendPending=true;
	private int count=10;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragmnet_training_base, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		if (NetworkUtils.isAccessNetwork(getActivity())) {
			// The dialog is shown only for this first load; refresh and load-more rely on the
			// list's own indicators.
			loading_dialog.show();
			getPageData();
		}else{
			ToolToast.showShort("请检查网络");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	//初始化控件
	private ImageView top_btn;
	private void initView(View view) {
		loading_dialog= new DialogLoading(getActivity());
		loading_dialog.setCancelable(false);
		xlv_order = (XListView) view.findViewById(R.id.xlv_order);
		no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
		mAdapter=new TrainingBaseAdapter(getActivity());
		xlv_order.setAdapter(mAdapter);
		xlv_order.setPullRefreshEnable(true);
		xlv_order.setPullLoadEnable(true);
		xlv_order.setXListViewListener(this);
		xlv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position minus one gives the adapter index, so row 1 opens item 0.
				RealCoach item = (RealCoach) mAdapter.getItem(position -1);
				Intent intent=new Intent(getActivity(), TrainingDetailActivity.class);
				intent.putExtra("id",item.getId());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

//		上至顶部，消失“返回”按钮
		top_btn = (ImageView) view.findViewById(R.id.top_btn);
		top_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setListViewPos(0);
			}
		});

//		上滑出现，下滑不出现，到顶，消失
		xlv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					// Only a finger drag sets scrollFlag, so onScroll toggles the button during
					// drags and not during flings or the smooth scroll started by the button.
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						scrollFlag = true;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						scrollFlag = false;
						View c = xlv_order.getChildAt(0);
						int firstVisiblePosition = xlv_order.getFirstVisiblePosition();
						int top = c.getTop();
						// Estimates the scrolled distance by assuming every row is as tall as the
						// first visible child: with row 5 first, its top at -30 and rows 100 px
						// high, the result is 30 + 500 = 530.
						int scrolledY=-top + c.getHeight() * (firstVisiblePosition );
						int screenHeight=ScreenUtil.getScreenHeight(getActivity());
						if (scrolledY>screenHeight){//大于一屏幕，显示
							top_btn.setVisibility(View.VISIBLE);
						}else {//不显示
							top_btn.setVisibility(View.GONE);
						}
						// Being at the first row hides the button even after the distance check
						// above showed it.
						if (xlv_order.getFirstVisiblePosition() == 0) {
							top_btn.setVisibility(View.GONE);
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						scrollFlag = false;
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				//在滚动
				if (scrollFlag && ScreenUtil.getScreenViewBottomHeight(xlv_order) >= ScreenUtil.getScreenHeight(getActivity())) {
					if (firstVisibleItem > lastVisibleItemPosition) {//上滑出现
						top_btn.setVisibility(View.VISIBLE);
					} else if (firstVisibleItem < lastVisibleItemPosition) {//下滑不出现
						top_btn.setVisibility(View.GONE);
					} else {
						// An unchanged first row leaves both the button and
						// lastVisibleItemPosition as they are.
						return;
					}
					lastVisibleItemPosition = firstVisibleItem;
				}
			}
		});
	}

	// 返回到顶部的方法
	private void setListViewPos(int pos) {
		// smoothScrollToPosition exists from API level 8; older devices jump straight to the row
		// with setSelection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			xlv_order.smoothScrollToPosition(pos);
		} else {
			xlv_order.setSelection(pos);
		}
	}
	private boolean scrollFlag = false;// 标记是否滑动
	/**
	 * The first visible row seen at the last change; onScroll compares it to choose showing or
	 * hiding.
	 */
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置

	//数据
	private void getPageData() {
		if (pageItems!=null&&pageItems.size()>0){
			pageItems.clear();
		}
		Map<String,String> map=new HashMap<>();
		map.put("appkey",GloData.getAppKey());
		map.put("function","getGolfBaseList");
		map.put("offset",(mPage-1)*count+"");
		map.put("count",count+"");
		HttpUtil.start("http://newapi.example/getFunction",map,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (TextUtils.isEmpty(response)) {
					loading_dialog.dismiss();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							closeRefresh();
						}
					});
				} else {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.getString("status");
						String msg = jsonObject.getString("msg");
						String content = jsonObject.getString("content");
						if (status.equals("1")) {
							if ("null" != content) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("content");
								RealCoach item;
								Gson gson = new Gson();
								for (int i = 0; i < jsonArray.length(); i++) {
									TypeToken<RealCoach> typeToken =new TypeToken<RealCoach>(){};
									item = gson.fromJson(jsonArray.getString(i), typeToken.getType());
									pageItems.add(item);
								}
							}
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// Past page 1 the server's no-data message marks the end, so a
									// toast is shown and load-more is disabled.
									if (mPage>1&&"暂无数据！".trim().equals(msg)) {
										Toast.makeText(getActivity(), "没有更多数据了",
												Toast.LENGTH_SHORT).show();
										closeRefresh();
										xlv_order.setPullLoadEnable(false);
									}
									// Pages past 1 also fall into the else branch and re-enable
									// load-more; UpdateUI disables it again for an empty batch.
									if (mPage==1&&"暂无数据！".trim().equals(msg.trim())) {
										xlv_order.setPullLoadEnable(false);
										closeRefresh();
										no_value_show.setVisibility(View.VISIBLE);
										xlv_order.setVisibility(View.GONE);
									}else{
										xlv_order.setVisibility(View.VISIBLE);
										no_value_show.setVisibility(View.GONE);
										xlv_order.setPullLoadEnable(true);
									}
									UpdateUI(pageItems);
								}
							});
						} else {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									loading_dialog.dismiss();
									Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								closeRefresh();
							}
						});
					}finally{
						loading_dialog.dismiss();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						loading_dialog.dismiss();
						closeRefresh();
						// Rolls the page back after a failed load-more, so the next attempt asks
						// for the same offset: failing on page 3 returns mPage to 2, and the retry
						// requests page 3, offset 20, again.
						if (mPage > 1) {
							mPage--;
						}
						// The toast needs a context, which is null once the fragment is detached.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});

	}
	@SuppressWarnings("null") 
	private void UpdateUI(List<RealCoach> items) {
		if(mPage>1){
			if (items == null || items.size() == 0) {
				closeRefresh();
				loading_dialog.dismiss();
				xlv_order.setPullLoadEnable(false);
				return;
			}
		}else{
			if (items == null || items.size() == 0) {
				xlv_order.setPullLoadEnable(false);
				closeRefresh();
				no_value_show.setVisibility(View.VISIBLE);
				xlv_order.setVisibility(View.GONE);
			}else{
				xlv_order.setVisibility(View.VISIBLE);
				no_value_show.setVisibility(View.GONE);
				xlv_order.setPullLoadEnable(true);
			}
		}
		if (appendPending) {
			if (items!=null) {
				more_lists.addAll(items);
			}
			mAdapter.setList(more_lists);
			mAdapter.notifyDataSetChanged();
			loading_dialog.dismiss();
			appendPending = false;
			closeRefresh();
		}
		
	}
	public void closeRefresh(){
		xlv_order.stopLoadMore();
		xlv_order.stopRefresh();
	}

	@Override
	public void onRefresh() {
		mPage = 1;//每次刷新mPage=1
		// A new list makes page 1 replace what is shown rather than being appended to it.
		more_lists=new ArrayList<RealCoach>();
		appendPending=true;
		getPageData();
	}
	@Override
	public void onLoadMore() {
		appendPending=true;
		// The next request starts one page later: going from page 2 to page 3 uses offset 20.
		mPage++;
		getPageData();
	}

}
