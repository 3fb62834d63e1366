/*
 * Lists ThemeInfo names as selectable tags. The tag whose name equals the string set through
 * setString is painted yellow with white text, and every other tag gray. The two other strings,
 * set through setStringType and setStringOne, are only stored and returned.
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
import ma.dorratro.account.entity.ThemeInfo;

public class HotSortTypeAdapter extends BaseAdapter {
	private List<ThemeInfo> mList = new ArrayList<ThemeInfo>();
	private String type;
	private String mType;
	private String myType;
	private Context context;
	private LayoutInflater mLayoutInflater;

	public HotSortTypeAdapter(Context context) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the list by reference and does not notify the view; after changing the list or the
	 * selected name, callers need notifyDataSetChanged to repaint.
	 */
	public void setList(List<ThemeInfo> list) {
		this.mList = list;
	}

	public void setString(String type) {
		this.type = type;
	}

	public String getString() {
		return type;
	}

	public void setStringType(String mType) {
		this.mType = mType;
	}

	public String getStringType() {
		return mType;
	}

	public void setStringOne(String myType) {
		this.myType = myType;
	}

	public String getStringOne() {
		return myType;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ThemeInfo themeInfo = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent without attaching gives the row the parent's layout
			// parameters, while the parent list attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sort_type_item, parent, false);
			holder.text_type_item = (TextView) convertView
					.findViewById(R.id.text_type_item);
			holder.linearlayout_text = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text_type_item.setText(themeInfo.getName());
		// With no selected name set, no colors are applied at all. A recycled row then keeps the
		// colors from its previous position, and a new row keeps the layout's defaults.
		if (type != null) {
			if (type.equals(themeInfo.getName())) {
				holder.linearlayout_text
						.setBackgroundResource(R.drawable.textview_yellow);
				holder.text_type_item.setTextColor(context.getResources().getColor(
						R.color.white));
			} else {
				holder.linearlayout_text
						.setBackgroundResource(R.drawable.textview_gray);
				holder.text_type_item.setTextColor(context.getResources().getColor(
						R.color.gray));
			}
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView text_type_item;

		private LinearLayout linearlayout_text;
	}

}
