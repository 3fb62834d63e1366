/*
 * Renders a score-card list in which each ShowCover row shows a site name, its par and the scores
 * of up to four users. Rows 9 and 19 get a separate background colour. One row at a time can be
 * highlighted: the huadong string passed to the constructor holds the highlighted index. Rows
 * after the first nine compare that index against their position minus one, so the index count
 * skips one row. Because row views are recycled, every bind resets the background, the highlight
 * drawable and all four text colours.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.ShowCover;

public class ShowScoreCardAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ShowCover> list = new ArrayList<ShowCover>();
	/**
	 * String form of the row index to highlight; getView compares it with "" + position, so it
	 * must not be null.
	 */
	private String huadong;

	public List<ShowCover> getList() {
		return list;
	}

	/**
	 * Replaces the list reference; getCount and getView read whichever list is current.
	 */
	public void setList(List<ShowCover> list) {
		this.list = list;
	}

	/**
	 * The list is read directly by getCount and getView, so it must be non-null.
	 */
	public ShowScoreCardAdapter(List<ShowCover> list, Context context,
			String huadong) {
		this.list = list;
		this.context = context;
		this.huadong = huadong;
		inflater = LayoutInflater.from(context);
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
		ViewHolder viewHolder = null;
		// Child views are looked up only when a row is first inflated and are then cached in the
		// tag for recycled rows.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.show_card_item, null);
			viewHolder.part_name = (TextView) convertView
					.findViewById(R.id.part_name);
			viewHolder.par_num = (TextView) convertView
					.findViewById(R.id.par_num);
			viewHolder.num1 = (TextView) convertView.findViewById(R.id.num1);
			viewHolder.num2 = (TextView) convertView.findViewById(R.id.num2);
			viewHolder.num3 = (TextView) convertView.findViewById(R.id.num3);
			viewHolder.num4 = (TextView) convertView.findViewById(R.id.num4);
			viewHolder.show_main = (LinearLayout) convertView
					.findViewById(R.id.show_main);
			viewHolder.texiao = (LinearLayout) convertView
					.findViewById(R.id.texiao);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Par is shown with a "PAR" prefix, so a par of 4 reads "PAR4".
		viewHolder.part_name.setText(list.get(position).getSite());
		viewHolder.par_num.setText("PAR" + list.get(position).getPar());
		// 背景颜色的更改
		if (position == 9 || position == 19) {
			// Positions 9 and 19 get the F5F7FA fill. Every other row is set back to white
			// explicitly, because a recycled view may still carry the grey.
			viewHolder.show_main.setBackgroundColor(context.getResources()
					.getColor(R.color.color_F5F7FA));
		} else {
			viewHolder.show_main.setBackgroundColor(context.getResources()
					.getColor(R.color.white));
		}
		if (position <= 8) {// 前九行的滑动高亮
			// For the first nine rows the index is used as is, so a huadong of "3" highlights
			// position 3 with the drawable and white score text.
			if (huadong.equals("" + position)) {
				// 下滑背景颜色
				viewHolder.texiao.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.show_score_card_draw));
				// 下滑动的时候字体的变色
				viewHolder.num1.setTextColor(context.getResources().getColor(
						R.color.white));
				viewHolder.num2.setTextColor(context.getResources().getColor(
						R.color.white));
				viewHolder.num3.setTextColor(context.getResources().getColor(
						R.color.white));
				viewHolder.num4.setTextColor(context.getResources().getColor(
						R.color.white));
			} else {
				// The non-matching branch clears the drawable and restores the dark text colour,
				// undoing any highlight left on a recycled view.
				viewHolder.texiao.setBackgroundDrawable(null);
				viewHolder.num1.setTextColor(context.getResources().getColor(
						R.color.color_FF212121));
				viewHolder.num2.setTextColor(context.getResources().getColor(
						R.color.color_FF212121));
				viewHolder.num3.setTextColor(context.getResources().getColor(
						R.color.color_FF212121));
				viewHolder.num4.setTextColor(context.getResources().getColor(
						R.color.color_FF212121));
			}
		} else {
			// With the offset, position 10 matches a huadong of "9" and position 20 matches "19".
			if (huadong.equals("" + (position - 1))) {// 其后各行比较时序号减一
				// 下滑背景颜色
				viewHolder.texiao.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.show_score_card_draw));
				// 下滑动的时候字体的变色
				viewHolder.num1.setTextColor(context.getResources().getColor(
						R.color.white));
				viewHolder.num2.setTextColor(context.getResources().getColor(
						R.color.white));
				viewHolder.num3.setTextColor(context.getResources().getColor(
						R.color.white));
				viewHolder.num4.setTextColor(context.getResources().getColor(
						R.color.white));
			} else {
				viewHolder.texiao.setBackgroundDrawable(null);
				viewHolder.num1.setTextColor(context.getResources().getColor(
						R.color.color_FF212121));
				viewHolder.num2.setTextColor(context.getResources().getColor(
						R.color.color_FF212121));
				viewHolder.num3.setTextColor(context.getResources().getColor(
						R.color.color_FF212121));
				viewHolder.num4.setTextColor(context.getResources().getColor(
						R.color.color_FF212121));
			}
		}
		// The number of cover users decides how many score cells are filled and visible. With four
		// users all cells show; with fewer, the trailing cells are set to GONE, so two users fill
		// num1 and num2 and hide num3 and num4.
		if (list.get(position).getCoverUsers().size() == 4) {
			viewHolder.num1.setText(list.get(position).getCoverUsers().get(0)
					.getAll_score());
			viewHolder.num2.setText(list.get(position).getCoverUsers().get(1)
					.getAll_score());
			viewHolder.num3.setText(list.get(position).getCoverUsers().get(2)
					.getAll_score());
			viewHolder.num4.setText(list.get(position).getCoverUsers().get(3)
					.getAll_score());

			viewHolder.num1.setVisibility(View.VISIBLE);
			viewHolder.num2.setVisibility(View.VISIBLE);
			viewHolder.num3.setVisibility(View.VISIBLE);
			viewHolder.num4.setVisibility(View.VISIBLE);
		} else if (list.get(position).getCoverUsers().size() == 3) {
			viewHolder.num1.setText(list.get(position).getCoverUsers().get(0)
					.getAll_score());
			viewHolder.num2.setText(list.get(position).getCoverUsers().get(1)
					.getAll_score());
			viewHolder.num3.setText(list.get(position).getCoverUsers().get(2)
					.getAll_score());

			viewHolder.num1.setVisibility(View.VISIBLE);
			viewHolder.num2.setVisibility(View.VISIBLE);
			viewHolder.num3.setVisibility(View.VISIBLE);
			viewHolder.num4.setVisibility(View.GONE);
		} else if (list.get(position).getCoverUsers().size() == 2) {
			viewHolder.num1.setText(list.get(position).getCoverUsers().get(0)
					.getAll_score());
			viewHolder.num2.setText(list.get(position).getCoverUsers().get(1)
					.getAll_score());

			viewHolder.num1.setVisibility(View.VISIBLE);
			viewHolder.num2.setVisibility(View.VISIBLE);
			viewHolder.num3.setVisibility(View.GONE);
			viewHolder.num4.setVisibility(View.GONE);
		} else if (list.get(position).getCoverUsers().size() == 1) {
			viewHolder.num1.setText(list.get(position).getCoverUsers().get(0)
					.getAll_score());

			viewHolder.num1.setVisibility(View.VISIBLE);
			viewHolder.num2.setVisibility(View.GONE);
			viewHolder.num3.setVisibility(View.GONE);
			viewHolder.num4.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches one row's views so recycled rows avoid repeated findViewById calls.
	 */
	public class ViewHolder {
		public TextView part_name;
		public TextView par_num;
		public TextView num1;
		public TextView num2;
		public TextView num3;
		public TextView num4;
		public LinearLayout show_main;
		public LinearLayout texiao;
	}
}
