/*
 * Shows one tab of the user's orders, with the order status chosen by the "position" argument.
 * Each time the fragment starts, a request is posted for that status. The response is mapped to
 * OrderList items, and the goods under each order's OrderGoods object are attached to the order
 * whose orderId matches. The list field, the adapter and the no-data panel are updated through
 * mHandler. This needs a logged-in user, because the request reads the uid and token from GloData.
 */
package com.dorratro.ma.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorratro.ma.OrderDetailActivity;
import com.dorratro.ma.adapter.OrderAdapter;
import com.dorratro.ma.defind.URLDefind;
import com.dorratro.ma.entity.GloData;
import com.dorratro.ma.entity.OrderDetail;
import com.dorratro.ma.entity.OrderList;
import ma.dorratro.account.http.HttpUtil;
import com.dorratro.ma.view.CustomProgressDialogs;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ma.dorratro.account.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragment extends LazyFragment {
	private ListView lv_daichu;
	private Button tn_addPay;
	private RelativeLayout rl;
	private Handler mHandler = new Handler();
	private PopupWindow menuWindow; // 弹出按钮选择
	/**
	 * Backing list handed to OrderAdapter; it is cleared when a request starts and refilled on
	 * success.
	 */
	private List<OrderList> list = new ArrayList<OrderList>();
	private OrderAdapter adapter;
	private int position;
	private LinearLayout ll_nodata;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_tabmain_item);
		init();

	}

	private void init() {
		lv_daichu = (ListView) findViewById(R.id.lv_daichu);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

		adapter = new OrderAdapter(getActivity());
		adapter.setActivity(getActivity());
		lv_daichu.setAdapter(adapter);
		lv_daichu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				// Passed as an Intent extra, so OrderList must be Serializable or Parcelable for
				// this putExtra call to compile.
				OrderList orderlist = (OrderList) adapter.getItem(position);
				Intent intent = new Intent(getActivity(),
						OrderDetailActivity.class);
				intent.putExtra("orderList", orderlist);
				MyOrderFragment.this.startActivity(intent);

			}
		});

	}

	@Override
	protected void onFragmentStartLazy() {

		// Maps the tab to a status value: 0→"1", 1→"pay", 2→"4", 3→"sucess", 4→"all". Every case
		// also dismisses and clears any popup still held in OrderAdapter's static menuWindow.
		position = this.getArguments().getInt("position");
		switch (position) {
		// 待处理
		case 0:
			if (OrderAdapter.menuWindow != null) {
				OrderAdapter.menuWindow.dismiss();
				OrderAdapter.menuWindow = null;
			}
			showOrder("1");
			break;
		// 待支付
		case 1:
			showOrder("pay");
			if (OrderAdapter.menuWindow != null) {
				OrderAdapter.menuWindow.dismiss();
				OrderAdapter.menuWindow = null;
			}
			break;

		// 待确认
		case 2:
			showOrder("4");
			if (OrderAdapter.menuWindow != null) {
				OrderAdapter.menuWindow.dismiss();
				OrderAdapter.menuWindow = null;
			}
			break;
		// 已完成
		case 3:
			showOrder("sucess");
			if (OrderAdapter.menuWindow != null) {
				OrderAdapter.menuWindow.dismiss();
				OrderAdapter.menuWindow = null;
			}
			break;
		// 全部
		case 4:
			 showOrder("all");
			if (OrderAdapter.menuWindow != null) {
				OrderAdapter.menuWindow.dismiss();
				OrderAdapter.menuWindow = null;
			}
			break;
		}
		super.onFragmentStartLazy();
	}

	private void showOrder(String status) {
		// Empties the list before the request, so rows from the previous status are gone while the
		// new ones load.
		list.clear();
		adapter.notifyDataSetChanged();
		CustomProgressDialogs.startDialogs(getActivity(), null);
		// GloData.getLoginInfo() must be non-null here or building the URL fails.
		HttpUtil.addJsonPostRequest(URLDefind.ORDER + "&uid="
				+ GloData.getLoginInfo().getUser().getUid() + "&token="
				+ GloData.getLoginInfo().getToken() + "&status=" + status,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response + "============");
						try {
							String retcode = response.getString("retcode");
							if (retcode.equals("0")) {
								// The threshold works on the raw JSON text, so an empty array "[]"
								// (2 characters) counts as no orders.
								String ordList = response.getString("ordList");
								// 长度不超过3视为无订单
								if (ordList.length() > 3) {
									Gson gson = new Gson();
									// Gson builds the order objects, and the same text is then
									// walked with JSONArray to reach each order's OrderGoods map.
									// This is done in two passes because the goods arrive as a
									// keyed object, not a list.
									final List<OrderList> orders = gson.fromJson(
											ordList,
											new TypeToken<List<OrderList>>() {
											}.getType());
									System.out.println(ordList);
									JSONArray jsonArray = new JSONArray(ordList);
									for (int i = 0; i < jsonArray.length(); i++) {
										String JSONStr = jsonArray.getString(i);
										// 订单号所对应的信息
										JSONObject jsonobj = new JSONObject(JSONStr);
										// 一个订单对应多个商品
										JSONObject order_goods = jsonobj.getJSONObject("OrderGoods");
										Iterator<String> it = order_goods.keys();
										while (it.hasNext()) {
											String key = it.next();
											String goodsStr = order_goods.getString(key);
											// Each goods entry is compared against every parsed
											// order. An entry whose orderId matches no order is
											// dropped, and getOrderDetails() must return a
											// non-null list.
											OrderDetail orderDetail = gson.fromJson(goodsStr, new TypeToken<OrderDetail>() {
												}.getType());
											for (int j = 0; j < orders.size(); j++) {
												if (orderDetail.orderId
														.equals(orders.get(j).orderId)) {
													orders.get(j)
															.getOrderDetails()
															.add(orderDetail);
												}
											}

										}

									}
									
									// The list field is swapped inside the posted runnable, so the
									// adapter sees the new items together with the notify call.
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											lv_daichu.setVisibility(View.VISIBLE);
											ll_nodata.setVisibility(View.GONE);
											list.clear();
											list.addAll(orders);
											adapter.setList(list);
											adapter.notifyDataSetChanged();
										}
									});
								} else {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											ll_nodata.setVisibility(View.VISIBLE);
											lv_daichu.setVisibility(View.GONE);
										}
									});

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ll_nodata.setVisibility(View.VISIBLE);
									lv_daichu.setVisibility(View.GONE);
								}
							});
						} finally {
							// Closes the progress dialog whether parsing succeeded or failed; the
							// error listener closes it separately.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									CustomProgressDialogs.stopDialogs();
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
								Toast.makeText(getActivity(), "网络异常",
										Toast.LENGTH_LONG).show();
								CustomProgressDialogs.stopDialogs();
							}
						});

					}
				});
	}

	@Override
	protected void onDestroyViewLazy() {

		super.onDestroyViewLazy();
	}

	/**
	 * Inflates item_popuwoidow with no parent and returns it, after setting a click listener on
	 * its btn_addpay button.
	 */
	private View getViewdata() {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.item_popuwoidow, null);
		Button btn_addPay = (Button) view.findViewById(R.id.btn_addpay);
		btn_addPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		return view;

	}

	/**
	 * The popup spans the full width and wraps its content, anchored at the bottom. Setting a
	 * background drawable together with setOutsideTouchable lets outside touches dismiss it. The
	 * dismiss listener then clears menuWindow, so a non-null field means a popup is showing.
	 */
	private void showPopwindow(View view) {
		menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		menuWindow.setOutsideTouchable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				menuWindow = null;
			}
		});
	}
}
