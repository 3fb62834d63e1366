/*
 * List adapter for the home page's goods rows. Row views are reused through a ViewHolder stored as
 * the convertView tag. Each row shows a network image, name, rating, monthly sales, distance,
 * rental, deposit and review count, all taken from one GoodList. Images load through HttpUtil's
 * shared ImageLoader, with the same default drawable shown while loading and on error.
 */
package com.dorratro.ma.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dorratro.ma.entity.GoodList;
import ma.dorratro.account.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;

public class HomePagerAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<GoodList> list = new ArrayList<GoodList>();
	private Handler mHandler = new Handler();

	public HomePagerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<GoodList> getList() {
		return list;
	}

	public void setList(List<GoodList> list) {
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final GoodList goodList = list.get(position);
		ViewHolder holder;
		// Views are inflated and looked up only for a new row. A recycled row reuses its cached
		// holder, so every field below must be set on each call to overwrite values left from an
		// earlier item.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_homepager_shop, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_pic = (NetworkImageView) convertView
					.findViewById(R.id.iv_pic);
			holder.room_ratingbar = (RatingBar) convertView
					.findViewById(R.id.room_ratingbar);
			holder.tv_nums = (TextView) convertView.findViewById(R.id.tv_nums);
			holder.tv_yueshou = (TextView) convertView
					.findViewById(R.id.tv_yueshou);
			holder.tv_juli = (TextView) convertView.findViewById(R.id.tv_juli);
			holder.tv_dayMoney = (TextView) convertView
					.findViewById(R.id.tv_dayMoney);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int star;
		// For a value with a dot, only the first character is kept, so "4.5" gives 4. A value
		// without a dot is parsed whole. A null AvgComment throws here.
		if (goodList.AvgComment.contains(".")) {
			String avg = goodList.AvgComment.substring(0, 1);
			star = Integer.parseInt(avg);
		} else {
			star = Integer.parseInt(goodList.AvgComment);
		}

		// Tag the recycled image view with the current thumb before loading
		holder.iv_pic.setTag(goodList.thumb);
		String imageUrl = goodList.thumb;
		if (imageUrl.equals(holder.iv_pic.getTag())) {
			holder.iv_pic.setDefaultImageResId(R.drawable.moren);
			holder.iv_pic.setErrorImageResId(R.drawable.moren);
			holder.iv_pic.setImageUrl("http://shop.example/" + goodList.thumb,
					HttpUtil.getImageLoader());
		}
		holder.tv_name.setText(goodList.goodsName);
		holder.room_ratingbar.setIsIndicator(true);
		// The rating bar gets the full value, so "4.5" shows four and a half stars.
		// Float.parseFloat throws on text that is not a number.
		holder.room_ratingbar.setRating(Float.parseFloat(goodList.AvgComment));
		holder.tv_yueshou.setText("月售" + goodList.sales + "单");
		holder.tv_juli.setText("距您" + goodList.Distance);
		// Rental and deposit are shown as raw strings with no unit added.
		holder.tv_dayMoney.setText(goodList.rental );
		holder.tv_money.setText( goodList.deposit);

		// A null count shows "(0)"; any other value appears inside parentheses exactly as
		// received.
		if ((goodList.commentUserNum) == null) {
			holder.tv_nums.setText("(0)");
		} else {
			holder.tv_nums.setText("(" + goodList.commentUserNum + ")");
		}

		return convertView;
	}

	/**
	 * Caches one row's child views so that getView skips findViewById on recycled rows.
	 */
	public class ViewHolder {
		public TextView tv_name;
		public TextView tv_dayMoney;
		public TextView tv_money;
		public TextView tv_yueshou;
		public TextView tv_juli;
		public TextView tv_nums;
		public RatingBar room_ratingbar;
		public NetworkImageView iv_pic;
	}

}
