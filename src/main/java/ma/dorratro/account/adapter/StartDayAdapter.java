/*
 * Shows a short strip of departure dates with adult prices, binding only the first five rows. Rows
 * 0 to 3 show date and price. Row 4 becomes a calendar cell: its price is tinted, its date and
 * flag are hidden and a calendar icon is shown. Tapping the price of the last row starts
 * ChooseDateActivity, carrying the detail id, image and title given to the constructor.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.ChooseDateActivity;
import ma.dorratro.account.entity.StartDay;

public class StartDayAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<StartDay> list = new ArrayList<StartDay>();
	/**
	 * These three values are only forwarded as extras when the last row opens the date chooser.
	 */
	private String details_id;
	private String details_image;
	private String details_title1;

	
	public List<StartDay> getList() {
		return list;
	}

	public void setList(List<StartDay> list) {
		this.list = list;
	}


	public StartDayAdapter(List<StartDay> list, Context context, String details_id, 
			String details_image,String details_title1) {
		this.list = list;
		this.context = context;
		this.details_id = details_id;
		this.details_image = details_image;
		this.details_title1 = details_title1;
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
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Giving position 4 its own view type keeps its altered view (hidden date and flag, visible
	 * calendar, tinted price) from being recycled into rows 0 to 3, which never reset those
	 * properties.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 4 ? 1 : 0;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.start_day_item, null);
			viewHolder.start_calendar = (ImageView) convertView
					.findViewById(R.id.start_calendar);
			viewHolder.start_day = (TextView) convertView
					.findViewById(R.id.start_day);
			viewHolder.start_money = (TextView) convertView
					.findViewById(R.id.start_money);
			viewHolder.start_money_flag = (TextView) convertView
					.findViewById(R.id.start_money_flag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows 0 to 3 show the adult sale price and the date of that day.
		if(position < 4){//处理前四行
			viewHolder.start_money.setText(list.get(position).getAdult_sale_price());
			viewHolder.start_day.setText(list.get(position).getDay_date());
		}else if(position == 4){//处理第五行
			viewHolder.start_money.setText(list.get(position).getAdult_sale_price());
			// The fifth row keeps only the price, shown in tab_color next to the calendar icon.
			viewHolder.start_day.setVisibility(View.GONE);
			viewHolder.start_money_flag.setVisibility(View.GONE);
			viewHolder.start_calendar.setVisibility(View.VISIBLE);
			viewHolder.start_money
			.setTextColor(context.getResources().getColor(R.color.tab_color));
		}
		// The listener is set on every bind and captures the position, so a recycled view checks
		// the row it currently shows.
		viewHolder.start_money.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the last row reacts. With five entries that is position 4, the calendar
				// cell; taps on any other price do nothing.
				if(position == list.size() - 1){
					Intent in = new Intent(context, ChooseDateActivity.class);
					in.putExtra("details_id", details_id);
					in.putExtra("details_image", details_image);
					in.putExtra("details_title1", details_title1);
					context.startActivity(in);
				}
				
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		public TextView start_money;
		public TextView start_day;
		public ImageView start_calendar;
		public TextView start_money_flag;

	}
}
