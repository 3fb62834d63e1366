/*
 * Fills a ticket list with one row per TicketDetailInfo, showing its name, time and price, and
 * makes each row's booking area start a purchase. A tap first needs a non-null open id from
 * GloData; without one it opens LoginActivity. With one, it rejects tickets whose time
 * DateUtils.isBefore reports as past, and otherwise opens SelectTimeAndPeopleActivity with the
 * ticket's id, price, all-ticket id and image path. Rows come from a list that stays empty until
 * setList replaces it.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.activity.SelectTimeAndPeopleActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.TicketDetailInfo;
import ma.dorratro.account.utils.DateUtils;

public class GouPiaoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount returns 0 before setList is called; setList stores the caller's
	 * list by reference and does not call notifyDataSetChanged, so callers must do that
	 * themselves.
	 */
	private List<TicketDetailInfo> lists = new ArrayList<TicketDetailInfo>();
	private Intent intent;

	public GouPiaoAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<TicketDetailInfo> listPricelInfo) {
		this.lists = listPricelInfo;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the row and caches its four views in a ViewHolder tag only once per row view;
		// recycled rows read the tag back and skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_ticket_goupiao, null);
			holder.tv_goupiao_title = (TextView) convertView
					.findViewById(R.id.tv_goupiao_title);
			holder.tv_goupiao_time = (TextView) convertView
					.findViewById(R.id.tv_goupiao_time);
			holder.tv_goupiao_price = (TextView) convertView
					.findViewById(R.id.tv_goupiao_price);
			holder.ll_yuding = (LinearLayout) convertView
					.findViewById(R.id.ll_yuding);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TicketDetailInfo ticketDetailInfo = lists.get(position);
		holder.tv_goupiao_title.setText(ticketDetailInfo.getName());
		holder.tv_goupiao_time.setText(ticketDetailInfo.getTime());
		holder.tv_goupiao_price.setText(ticketDetailInfo.getPrice());
		// A new listener is set on every bind, replacing the one left from the row's previous
		// position, so a recycled row books the ticket it currently shows.
		holder.ll_yuding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null open id counts as logged out: login is opened with a "flag" extra of "1"
				// and none of the ticket extras.
				if (GloData.getOpen_id() == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("flag", "1");
					context.startActivity(intent);
				} else {
					if (DateUtils.isBefore(ticketDetailInfo.getTime())) {
						Toast.makeText(context, "该门票已经过期", Toast.LENGTH_SHORT)
								.show();
					} else {
						Intent intent = new Intent(context,
								SelectTimeAndPeopleActivity.class);
						intent.putExtra("ticket_id", ticketDetailInfo.getId());
						intent.putExtra("ticket_price",
								ticketDetailInfo.getPrice());
						intent.putExtra("all_ticket_id",
								ticketDetailInfo.getAll_ticket_id());
						intent.putExtra("image_path",
								ticketDetailInfo.getImagePath());
						context.startActivity(intent);
					}

				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView tv_goupiao_title;
		TextView tv_goupiao_time;
		TextView tv_goupiao_price;
		LinearLayout ll_yuding;
	}

	/**
	 * Parses a yyyy-MM-dd string to midnight of that day and reports whether that instant precedes
	 * the current time, so a string for today's date already returns true once midnight has
	 * passed. An unparseable string prints its stack trace and returns false.
	 */
	private boolean isBefore(String myString) {
		boolean before = false;
		Date nowdate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		Date date;
		try {
			date = format.parse(myString);
			before = date.before(nowdate);
			if (before) {
				System.out.print("早于今天");
			} else {
				System.out.print("晚于今天");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return before;
	}

}
