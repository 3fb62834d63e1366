/*
 * Lists FriendQwm entries as single text rows showing each name, and holds one static
 * HistoryPeopleData callback slot that any code can set and read.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.FriendQwm;

public class HistoryPeopledapter extends BaseAdapter {
	private List<FriendQwm> list = new ArrayList<FriendQwm>();
	/**
	 * Static, so it is shared by every adapter instance and outlives any one of them; each
	 * setPullHisPeopleData call replaces the previous callback for all instances.
	 */
	private static HistoryPeopleData hispeople;

	private Context context;
	private LayoutInflater inflater;

	public List<FriendQwm> getList() {
		return list;
	}

	public void setList(List<FriendQwm> list) {
		this.list = list;
	}

	/**
	 * The list is stored by reference; passing null makes getCount throw.
	 */
	public HistoryPeopledapter(Context context, List<FriendQwm> list) {
		this.context = context;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.staium_item, null);
			viewHolder.staium_name = (TextView) convertView
					.findViewById(R.id.staium_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.staium_name.setText(list.get(position).getName());

		return convertView;
	}

	public static class ViewHolder {
		public TextView staium_name;
	}

	public static HistoryPeopleData getPullHisPeopleData() {
		return hispeople;
	}

	public static void setPullHisPeopleData(HistoryPeopleData hispeople) {
		HistoryPeopledapter.hispeople = hispeople;
	}

	/**
	 * Callback taking a friend's name, id and a count; this adapter only stores and returns it.
	 */
	public interface HistoryPeopleData {
		public void pullHisPeopleData(String friend_name, String friend_id,
				int number);
	}
}
