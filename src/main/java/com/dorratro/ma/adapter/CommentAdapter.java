/*
 * Binds product reviews into list rows. Each row shows the reviewer name, a star rating parsed
 * from the score string, the text, and a date that DataUtil converts from seconds. Rows are
 * recycled through convertView, and setList replaces the list by reference.
 */
package com.dorratro.ma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorratro.ma.entity.GoodsComment;
import com.dorratro.ma.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;

/**
 * 商品详情里的评价：评价人、评分、内容、日期。
 */
public class CommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GoodsComment> list = new ArrayList<GoodsComment>();

	public CommentAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<GoodsComment> list) {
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
		// A recycled row is reused as is; every field below is rewritten, so no old review text
		// stays on screen.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop_comment, parent, false);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
		RatingBar rb_score = (RatingBar) convertView.findViewById(R.id.rb_comment_score);
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
		GoodsComment comment = list.get(position);
		tv_name.setText(comment.CommentName);
		// A null score shows zero stars; otherwise the string is parsed as a float, so "4" sets a
		// rating of 4.0.
		rb_score.setRating(comment.score == null ? 0 : Float.parseFloat(comment.score));
		tv_content.setText(comment.content);
		// createTime 是秒数
		tv_time.setText(comment.createTime == null ? "" : DataUtil.secondsToDate(comment.createTime));
		return convertView;
	}
}
