/*
 * Adapter listing order pickup codes, with a freshly inflated row for each position. Each row
 * shows the product image, pickup code and order number. setList replaces the backing list without
 * refreshing, so callers must call notifyDataSetChanged afterwards.
 */
package com.dorratro.ma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratro.ma.entity.OrderCode;
import ma.dorratro.account.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;

public class OrderCodeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<OrderCode> list = new ArrayList<OrderCode>();
	public OrderCodeAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<OrderCode> getList() {
		return list;
	}

	public void setList(List<OrderCode> list) {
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
		View view = inflater.inflate(R.layout.item_order_code, null);
		ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_order_pic);
		TextView tv_Code = (TextView) view.findViewById(R.id.tv_order_code);
		TextView tv_num = (TextView) view.findViewById(R.id.tv_order_num);
		OrderCode Code = list.get(position);
		// images is treated as a path below the shop host and loaded into the row's ImageView
		// through HttpUtil.
		HttpUtil.loadImage("http://shop.example/"+Code.images, iv_pic);
		// Both texts get a Chinese label prefix: pickup code here, order number on the next line.
		tv_Code.setText("提货码:"+Code.expressNumber);
		tv_num.setText("订单号:"+Code.orderId);
		
		
		return view;
	}
}
