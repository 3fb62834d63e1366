/*
 * Shows the current user's tour orders in a pull-to-refresh, load-more list, fetched ten at a time
 * from the remote getFunction endpoint. On view creation, and only when the network is reachable,
 * a loading dialog is shown and the shipping fee is requested first. Its success posts the first
 * order request, so money_sale is set before any order is built. Each order response is parsed
 * into orderInfos, then merged into more_lists by UpdateUI and handed to the adapter. Refresh,
 * load-more and the is_my_line broadcast each reset or advance the page and the appendPending flag
 * before requesting again.
 */
package ma.dorratro.account.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import ma.dorratro.account.activity.OrderDetailActivity;
import ma.dorratro.account.adapter.LineTicketOrderAdapter;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.OrderInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineOrderFragment extends Fragment implements
XListView.IXListViewListener {
	private XListView xlv_order = null;
	private LinearLayout no_value_show;
	private DialogLoading order_dialog;
	private LineTicketOrderAdapter mAdapter = null;
	private Handler mHandler = new Handler();
	private LineOrderRecever myRecever;
	/**
	 * Holds only the orders parsed from the latest response; getOrderDate clears it before every
	 * request.
	 */
	private List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
	/**
	 * Accumulates every page shown since the last reset and is the list given to the adapter;
	 * refresh and the broadcast replace it with a new empty list.
	 */
	private List<OrderInfo> more_lists = new ArrayList<OrderInfo>();
	/**
	 * One-based page number; the request offset is (mPage - 1) * count, so page 3 with count 10
	 * asks from offset 20.
	 */
	private int mPage = 1;
	private int count = 10;
	/**
	 * Gates the append in UpdateUI: refresh, load-more and the broadcast set it, and one append
	 * clears it, so a response arriving while it is false adds no rows. It starts true so the
	 * first load is shown.
	 */
	private boolean appendPending = true;
	/**
	 * Read from the shipping fee response and copied onto every parsed order; until that request
	 * succeeds it is null, and orders fetched by a later refresh carry null.
	 */
	private String money_sale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragmnet_order, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		if (NetworkUtils.isAccessNetwork(getActivity())) {
			order_dialog.show();
			initGetShippingFee();
		} else {
			ToolToast.showShort("请检查网络");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The null check registers the receiver once even though onResume runs on every return to
		// the fragment; onDestroy unregisters it.
		if (myRecever == null) {
			myRecever = new LineOrderRecever();
			IntentFilter filter = new IntentFilter("is_my_line");
			getActivity().registerReceiver(myRecever, filter);
		}
	}

	/**
	 * 初始化
	 *
	 * @param view
	 */
	private void initView(View view) {
		order_dialog = new DialogLoading(getActivity());
		order_dialog.setCancelable(false);
		xlv_order = (XListView) view.findViewById(R.id.xlv_order);
		no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
		mAdapter = new LineTicketOrderAdapter(getActivity());
		xlv_order.setAdapter(mAdapter);
		xlv_order.setPullRefreshEnable(true);
		xlv_order.setPullLoadEnable(true);
		xlv_order.setXListViewListener(this);

		xlv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// The list's row index is one ahead of the adapter's, so tapping position 1 opens
				// adapter item 0.
				OrderInfo orderInfo = (OrderInfo) mAdapter
						.getItem(position - 1);
				Intent intent = new Intent(getActivity(),
						OrderDetailActivity.class);
				intent.putExtra("orderInfo", orderInfo);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
	}

	private void initGetShippingFee() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getShippingFee");
		HttpUtil.start("http://newapi.example/getFunction", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject object = new JSONObject(s);
					String status = object.getString("status");
					if (status.equals("1")) {
						String content = object.getString("content");
						JSONArray jsonContent = new JSONArray(content);
						for (int i = 0; i < jsonContent.length(); i++) {
							JSONObject obj = (JSONObject) jsonContent.get(0);
							money_sale = obj.getString("value");
						}
						// Orders are requested only after money_sale has been assigned, so each
						// parsed order receives the fee value.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								getOrderDate();
							}
						});
					} else {
						order_dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					order_dialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A failed fee request dismisses the dialog and never requests orders.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						order_dialog.dismiss();
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * 获取订单信息
	 */
	private void getOrderDate() {
		// Drops the previous page's parsed orders so UpdateUI receives only this page; rows
		// already shown survive in more_lists.
		if (orderInfos != null) {
			if (orderInfos.size() > 0) {
				orderInfos.clear();
			}

		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getTourOrder");
		map.put("user_id", GloData.getUser_uid());
		map.put("offset", "" + (mPage - 1) * count);
		map.put("count", "" + count);
		HttpUtil.start("http://newapi.example/getFunction", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						if (!TextUtils.isEmpty(s)) {
							JSONArray jsonArray;
							try {
								JSONObject jsonObject = new JSONObject(s);
								String status = jsonObject.getString("status");
								final String msg = jsonObject.getString("msg");
								String content = jsonObject
										.getString("content");

								if (status.equals("1")) {
									OrderInfo mOrderInfo;
									TypeToken<OrderInfo> token;
									// A literal "null" content means no orders: parsing is
									// skipped, but the UI update below still runs with an empty
									// list.
									if (!"null".equals(content)) {
										jsonArray = jsonObject
												.getJSONArray("content");
										Gson gson = new Gson();
										for (int i = 0; i < jsonArray.length(); i++) {
											token = new TypeToken<OrderInfo>() {
											};
											mOrderInfo = gson.fromJson(
													jsonArray.getString(i),
													token.getType());
											mOrderInfo
													.setMoney_sale(money_sale);
											orderInfos.add(mOrderInfo);
										}
									}
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											// On a later page, the no-data message ends loading
											// and turns off load-more, telling the user there are
											// no more orders.
											if (mPage > 1) {
												if ("暂无数据！".trim().equals(msg)) {
													Toast.makeText(
															getActivity(),
															"没有更多订单了",
															Toast.LENGTH_SHORT)
															.show();
													closeRefresh();
													xlv_order
															.setPullLoadEnable(false);
												}
											}
											// On page 1 the same message swaps the list for the
											// empty-state layout; any other message shows the list
											// and re-enables load-more, which UpdateUI may turn
											// off again for an empty page.
											if (mPage == 1 && "暂无数据！".trim().equals(
													msg.trim())) {
												xlv_order
														.setPullLoadEnable(false);
												closeRefresh();
												no_value_show
														.setVisibility(View.VISIBLE);
												xlv_order
														.setVisibility(View.GONE);
											} else {
												xlv_order
														.setVisibility(View.VISIBLE);
												no_value_show
														.setVisibility(View.GONE);
												xlv_order
														.setPullLoadEnable(true);
											}

											UpdateUI(orderInfos);

										}
									});

								} else {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											order_dialog.dismiss();
											Toast.makeText(getActivity(),
													"网络异常",
													Toast.LENGTH_LONG).show();
										}
									});

								}

							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// The dialog is dismissed for every non-empty response, including
								// when parsing throws.
								order_dialog.dismiss();
							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								order_dialog.dismiss();
								closeRefresh();
								// Stepping the page back after a failed load-more makes the next
								// attempt ask for the same page: page 3 fails, mPage returns to 2,
								// and the next load-more requests page 3 again.
								if (mPage > 1) {
									mPage--;
								}
								Toast.makeText(getActivity(), "网络异常",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				});
	}

	/**
	 * For later pages, an empty result turns off load-more and returns without touching the
	 * adapter; for page 1 it toggles between the list and the empty-state view. Rows are appended
	 * only while appendPending is true.
	 */
	private void UpdateUI(List<OrderInfo> items) {
		if (mPage > 1) {
			if (items == null || items.size() == 0) {
				closeRefresh();
				order_dialog.dismiss();
				xlv_order.setPullLoadEnable(false);
				return;
			}
		} else {
			if (items == null || items.size() == 0) {
				xlv_order.setPullLoadEnable(false);
				closeRefresh();
				no_value_show.setVisibility(View.VISIBLE);
				xlv_order.setVisibility(View.GONE);
			} else {
				xlv_order.setVisibility(View.VISIBLE);
				no_value_show.setVisibility(View.GONE);
				xlv_order.setPullLoadEnable(true);
			}
		}

		if (appendPending) {

			if (items != null) {
				more_lists.addAll(items);
			}
			// The adapter receives the accumulating list, so after each load-more it shows all
			// earlier pages plus the new one.
			mAdapter.setList(more_lists);
			mAdapter.notifyDataSetChanged();
			order_dialog.dismiss();
			appendPending = false;
			closeRefresh();
		}

	}

	/**
	 * Ends both the header and footer loading indicators; called on each path that finishes a
	 * request.
	 */
	public void closeRefresh() {
		xlv_order.stopLoadMore();
		xlv_order.stopRefresh();
	}

	@Override
	public void onRefresh() {
		mPage = 1;

		// A fresh list and page 1 make the next UpdateUI rebuild the display from the first page.
		more_lists = new ArrayList<OrderInfo>();
		appendPending = true;
		getOrderDate();
	}

	@Override
	public void onLoadMore() {
		appendPending = true;
		// The error handler undoes this step if the request fails.
		mPage++;
		getOrderDate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myRecever != null) {
			getActivity().unregisterReceiver(myRecever);
		}
	}

	/**
	 * 收到 is_my_line 广播后从第一页重新加载订单
	 */
	public class LineOrderRecever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets to page 1 the same way onRefresh does, but also shows the loading dialog.
			order_dialog.show();
			mPage = 1;

			more_lists = new ArrayList<OrderInfo>();
			appendPending = true;
			getOrderDate();
		}
	}
}
