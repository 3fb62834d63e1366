/*
 * Fills a grid with city entries, one inflated cell per item showing its names field. setList
 * replaces the whole list, and each position doubles as the item ID.
 */
package com.dorratro.ma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorratro.ma.entity.Citys;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;

/**
 * 选择地区页的热门城市格子，每格一个城市名。
 */
public class CityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Citys> list = new ArrayList<Citys>();

	public CityAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list reference; it does not call notifyDataSetChanged, so the caller must
	 * do so for the grid to redraw.
	 */
	public void setList(List<Citys> list) {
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
		// A recycled cell passed in by the grid is reused, so inflation happens only on first use.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop_city, parent, false);
		}
		TextView tv_city = (TextView) convertView.findViewById(R.id.tv_city_name);
		tv_city.setText(list.get(position).names);
		return convertView;
	}
}
