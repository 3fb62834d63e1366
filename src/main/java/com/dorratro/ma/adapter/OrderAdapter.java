/*
 * Renders the user's orders and drives the payment popup. getView fills each row, rebuilds the
 * goods strip from the order details every time, and wires a pay button only for status "1". That
 * button opens showPayWindow, which replaces any open popup. The popup's confirm button sums the
 * item counts and starts PayActivity with the order id, amount and count. The popup is held in the
 * static menuWindow so other code can dismiss it. setActivity must be called before a pay tap,
 * because the popup is anchored to that activity's window.
 */
package com.dorratro.ma.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorratro.ma.PayActivity;
import com.dorratro.ma.entity.OrderDetail;
import com.dorratro.ma.entity.OrderList;
import com.dorratro.ma.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.http.HttpUtil;

/**
 * 我的订单列表：店名、状态、每件商品（图、名称、数量）、租期和合计。
 * 待付款（status 1）的订单有"付款"按钮，点它从底部弹出付款窗（menuWindow），确认后进入 PayActivity。
 * 切换标签时 MyOrderFragment 关掉还开着的 menuWindow。
 */
public class OrderAdapter extends BaseAdapter {
	/**
	 * Shared by all instances and null whenever no popup is showing, because the dismiss listener
	 * clears it.
	 */
	public static PopupWindow menuWindow;

	private LayoutInflater inflater;
	private Activity activity;
	private List<OrderList> list = new ArrayList<OrderList>();

	public OrderAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** 弹窗所在和打开付款页的页面 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setList(List<OrderList> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop_order, parent, false);
		}
		TextView tv_shop = (TextView) convertView.findViewById(R.id.tv_order_shop);
		TextView tv_status = (TextView) convertView.findViewById(R.id.tv_order_status);
		LinearLayout ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_order_goods);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_order_time);
		TextView tv_total = (TextView) convertView.findViewById(R.id.tv_order_total);
		Button btn_pay = (Button) convertView.findViewById(R.id.btn_order_pay);

		final OrderList order = list.get(position);
		tv_shop.setText(order.Store == null ? "" : order.Store.getTitle());
		tv_status.setText(order.OrderStatus);
		// A recycled row still holds goods views from another order, so they are cleared first;
		// otherwise items would pile up as the list scrolls.
		ll_goods.removeAllViews();
		for (OrderDetail detail : order.getOrderDetails()) {
			View goodsView = inflater.inflate(R.layout.item_shop_order_goods, ll_goods, false);
			HttpUtil.loadImage("http://shop.example/" + detail.GoodsImages,
					(ImageView) goodsView.findViewById(R.id.iv_order_goods_pic));
			((TextView) goodsView.findViewById(R.id.tv_order_goods_name)).setText(detail.GoodsName);
			((TextView) goodsView.findViewById(R.id.tv_order_goods_num)).setText("X" + detail.num);
			ll_goods.addView(goodsView);
		}
		// The period line needs both ends; if either is missing it is blanked, so a recycled row
		// shows no stale dates.
		if (order.startDate != null && order.endDate != null) {
			tv_time.setText(DataUtil.secondsToDotDate(order.startDate) + "-" + DataUtil.secondsToDotDate(order.endDate)
					+ "  共" + order.days + "天");
		} else {
			tv_time.setText("");
		}
		tv_total.setText("合计：¥" + order.totalAmount);
		// Status is compared as the string "1"; any other value, null included, hides the button,
		// which also resets visibility left over from a recycled row.
		if ("1".equals(order.status)) {
			btn_pay.setVisibility(View.VISIBLE);
			btn_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPayWindow(order);
				}
			});
		} else {
			btn_pay.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** 底部弹出付款确认 */
	private void showPayWindow(final OrderList order) {
		// Closing the old popup first means at most one payment popup is open at a time.
		if (menuWindow != null) {
			menuWindow.dismiss();
		}
		View view = inflater.inflate(R.layout.item_popuwoidow, null);
		Button btn_addPay = (Button) view.findViewById(R.id.btn_addpay);
		btn_addPay.setText("确认付款 ¥" + order.totalAmount);
		btn_addPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Item count for the pay screen: each detail's num string is parsed and summed, so
				// details of "2" and "3" send "5".
				int num = 0;
				for (OrderDetail detail : order.getOrderDetails()) {
					num += Integer.parseInt(detail.num);
				}
				Intent intent = new Intent(activity, PayActivity.class);
				intent.putExtra("orderIds", order.orderId);
				intent.putExtra("money", order.totalAmount);
				intent.putExtra("num", num + "");
				activity.startActivity(intent);
				// Dismissing here triggers the listener, which resets menuWindow to null.
				menuWindow.dismiss();
			}
		});
		menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		// Focusable and outside-touchable with a background drawable, so a tap outside the popup
		// or the back key closes it.
		menuWindow.setOutsideTouchable(true);
		menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				menuWindow = null;
			}
		});
		menuWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
