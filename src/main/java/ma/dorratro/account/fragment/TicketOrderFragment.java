/*
 * Shows the signed-in user's ticket orders in a pull-to-refresh list, ten per page, and opens a
 * detail screen when a row is tapped. Once the view exists and the network is reachable, a first
 * request fetches a sale value. Only when that request returns status "1" is the order list
 * requested, and each parsed OrderInfo gets the value attached. Refresh, load-more and the
 * broadcast receiver set mPage and appendPending, then call getOrderDate; its parsed orderInfos go
 * to UpdateUI, which appends them to more_lists, the list the adapter shows. Network callbacks
 * post their UI work through mHandler.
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
import ma.dorratro.account.activity.TicketOrderDetailActivity;
import ma.dorratro.account.adapter.TicketOrderAdapter;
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

public class TicketOrderFragment extends Fragment implements
		XListView.IXListViewListener {
	/**
	 * Bound to the looper of the thread that creates the fragment; response callbacks post view
	 * and dialog changes through it.
	 */
	private Handler mHandler = new Handler();
	private TicketOrderAdapter mAdapter;
	private XListView xlv_order;
	private DialogLoading order_dialog;
	/**
	 * One-based page number; the request offset is (mPage-1)*count, so page 3 with count 10 asks
	 * from offset 20.
	 */
	private int mPage = 1;
	private int count=10;
	/**
	 * Holds only the orders parsed from the latest response and is cleared before each request.
	 */
	private List<OrderInfo> orderInfos=new ArrayList<OrderInfo>();
	/**
	 * Orders accumulated over all loaded pages; the adapter shows this list, and refresh or the
	 * broadcast swaps in a new empty one.
	 */
	private List<OrderInfo> more_lists=new ArrayList<OrderInfo>();
	/**
	 * Set true before each fetch and cleared by UpdateUI after it appends, so one response adds
	 * one page.
	 */
	private boolean appendPending=true;
	private LinearLayout no_value_show;
	/**
	 * Created and registered in onResume only while null, so repeated resumes keep one
	 * registration; onDestroy unregisters it.
	 */
	private TicketOrderRecever myRecever;//广播接受者
	private String money_sale;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragmnet_order, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// The order list is only requested from inside initGetShippingFee's success path, so when
		// offline nothing is loaded until a pull refresh.
		if (NetworkUtils.isAccessNetwork(getActivity())) {
			initGetShippingFee();
		}else{
			ToolToast.showShort("请检查网络");
		}
	}
	//初始化控件
	private void initView(View view) {
		order_dialog= new DialogLoading(getActivity());
		order_dialog.setCancelable(false);
		xlv_order = (XListView) view.findViewById(R.id.xlv_order);
		no_value_show = (LinearLayout) view.findViewById(R.id.no_value_show);
		mAdapter=new TicketOrderAdapter(getActivity());
		xlv_order.setAdapter(mAdapter);
		xlv_order.setPullRefreshEnable(true);
		xlv_order.setPullLoadEnable(true);
		xlv_order.setXListViewListener(this);
		xlv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one to turn the list row position into an adapter index: tapping row 1
				// opens adapter item 0.
				OrderInfo orderInfo = (OrderInfo) mAdapter.getItem(position -1);
				Intent intent=new Intent(getActivity(), TicketOrderDetailActivity.class);
				intent.putExtra("ticketOrderInfo",orderInfo);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
	}
	//注册广播
	@Override
	public void onResume() {
		super.onResume();
		if (myRecever==null){
			myRecever=new TicketOrderRecever();
			IntentFilter filter=new IntentFilter("is_my_ticket");
			getActivity().registerReceiver(myRecever,filter);
		}
	}

	/**
	 * Calls the getShippingFee function and stores the "value" field of its content array in
	 * money_sale before posting getOrderDate. A status other than "1" or unparsable JSON only
	 * shows a toast, so the list stays empty until the user pulls to refresh.
	 */
	private void initGetShippingFee() {
		Map<String,String> map=new HashMap<>();
		map.put("appkey", GloData.getAppKey());
		map.put("function", "getShippingFee");
		HttpUtil.start("http://newapi.example/getFunction", map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				JSONObject object;
				try {
					object = new JSONObject(response);
					if (object.getString("status").equals("1")){
						String content = object.getString("content");
						JSONArray jsonContent=new JSONArray(content);
						for (int i = 0; i < jsonContent.length(); i++) {
							JSONObject obj = (JSONObject) jsonContent.get(0);
							money_sale = obj.getString("value");

						}
						// Posted so getOrderDate, which shows the dialog and later touches views,
						// starts on the handler's thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								getOrderDate();
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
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

	//数据
	private void getOrderDate() {
		// Shows the loading dialog, then requests one page of getTicketOrder for the current user
		// with offset and count derived from mPage. On status "1" each array element is parsed
		// with Gson into an OrderInfo stamped with money_sale. A posted runnable then switches
		// between list and empty panel and calls UpdateUI. Empty bodies, failures and exceptions
		// dismiss the dialog and end the pull indicators.
		order_dialog.show();
		if (orderInfos!=null&&orderInfos.size()>0){
			orderInfos.clear();
		}
		Map<String,String> map=new HashMap<>();
		map.put("appkey",GloData.getAppKey());
		map.put("function","getTicketOrder");
		map.put("user_id",GloData.getUser_uid());
		map.put("offset",(mPage-1)*count+"");
		map.put("count",count+"");
		HttpUtil.start("http://newapi.example/getFunction",map,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (TextUtils.isEmpty(response)) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							order_dialog.dismiss();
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
							// The content is first read as a string; the literal "null" means no
							// array, so parsing is skipped and an empty orderInfos still reaches
							// UpdateUI.
							if (!"null".equals(content)) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("content");
								OrderInfo orderInfo;
								Gson gson = new Gson();
								for (int i = 0; i < jsonArray.length(); i++) {
									TypeToken<OrderInfo> typeToken =new TypeToken<OrderInfo>(){};
									orderInfo = gson.fromJson(jsonArray.getString(i), typeToken.getType());
									orderInfo.setMoney_sale(money_sale);
									orderInfos.add(orderInfo);
								}
							}
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// Past page 1, the server's no-data message means the end was
									// reached, so a toast is shown and load-more is turned off.
									if (mPage>1&&"暂无数据！".trim().equals(msg)) {
										Toast.makeText(getActivity(), "没有更多订单了",
												Toast.LENGTH_SHORT).show();
										closeRefresh();
										xlv_order.setPullLoadEnable(false);
									}
									// The else branch also runs for every page past 1 and
									// re-enables load-more; UpdateUI then turns it off again when
									// that page came back empty.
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
									UpdateUI(orderInfos);
								}
							});
						} else {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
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
								Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
							}
						});
					}finally{
						// Runs after every parsed response, including a non-"1" status that
						// otherwise only shows a toast, so the dialog never stays up.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								order_dialog.dismiss();
							}
						});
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
						Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}
		});

	}
	@SuppressWarnings("null") 
	private void UpdateUI(List<OrderInfo> items) {
		if(mPage>1){
			if (items == null || items.size() == 0) {
				closeRefresh();
				order_dialog.dismiss();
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
			order_dialog.dismiss();
			appendPending = false;
			closeRefresh();
		}
		
	}
	/**
	 * Ends both the pull-refresh header and the load-more footer, whichever started the request.
	 */
	public void closeRefresh(){
		xlv_order.stopLoadMore();
		xlv_order.stopRefresh();
	}

	@Override
	public void onRefresh() {
		mPage = 1;//每次刷新mPage=1
		// A fresh list makes the refresh replace the displayed orders instead of appending page 1
		// to them.
		more_lists=new ArrayList<OrderInfo>();
		appendPending=true;
		getOrderDate();
	}
	@Override
	public void onLoadMore() {
		appendPending=true;
		// Advances the offset by one page: going from page 1 to page 2 requests offset 10.
		mPage++;
		getOrderDate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myRecever!=null){
			getActivity().unregisterReceiver(myRecever);
		}
	}

	/**
	 * Any broadcast with action "is_my_ticket" reloads from page 1 like a pull refresh, also
	 * showing the loading dialog.
	 */
	public class TicketOrderRecever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			//刷新
			order_dialog.show();
			mPage = 1;//每次刷新mPage=1
			more_lists=new ArrayList<>();
			appendPending=true;
			getOrderDate();
		}
	}

}
