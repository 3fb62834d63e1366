/*
 * Binds the store's other products into a grid. Each cell loads a thumbnail through HttpUtil from
 * the thumb path appended to a fixed base address, then shows the name and daily price. Cells are
 * recycled via convertView, and setList replaces the list by reference.
 */
package com.dorratro.ma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratro.ma.entity.Goods;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.http.HttpUtil;

/**
 * 商品详情下方"本店其他商品"的格子：图片、名称、日租金。
 */
public class OtherShopAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Goods> list = new ArrayList<Goods>();

	public OtherShopAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<Goods> list) {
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
			convertView = inflater.inflate(R.layout.item_shop_other_goods, parent, false);
		}
		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_other_pic);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_other_name);
		TextView tv_rental = (TextView) convertView.findViewById(R.id.tv_other_rental);
		Goods goods = list.get(position);
		HttpUtil.loadImage("http://shop.example/" + goods.thumb, iv_pic);
		tv_name.setText(goods.goodsName);
		// Price text is the currency sign, the rental value and a per-day suffix, so a rental of
		// 30 reads ¥30/天.
		tv_rental.setText("¥" + goods.rental + "/天");
		return convertView;
	}
}
