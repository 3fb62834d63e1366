/*
 * Binds a list of TravelPeopleInfo records to list rows, showing each person's name, mobile number
 * and, for credential types "2" to "5", a labelled credential number. Each row's select icon flips
 * that record's isCheck flag in place and redraws the list, so the caller can read the chosen
 * people back through getList. The edit icon opens AddNewTravelActivity with action "bianji" and
 * the record as an extra. setList has to be called before the adapter is attached, because
 * getCount reads the list with no null check.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.AddNewTravelActivity;
import ma.dorratro.account.entity.TravelPeopleInfo;

public class AddTravelAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference as handed to setList; row clicks change the isCheck flag of these same
	 * records.
	 */
	private List<TravelPeopleInfo> list;
	private LayoutInflater mInflater;

	public AddTravelAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public List<TravelPeopleInfo> getList() {
		return list;
	}

	public void setList(List<TravelPeopleInfo> list) {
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
		// The row id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final TravelPeopleInfo travelPeopleInfo = list.get(position);
		ViewHolder holder;
		// Rows are recycled: child views are looked up once per new row and cached in a ViewHolder
		// on the tag, then reused from the tag.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_add_travel, null);

			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_moble = (TextView) convertView.findViewById(R.id.tv_moble);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_typeNum = (TextView) convertView.findViewById(R.id.tv_typeNum);
			holder.ll_type = (LinearLayout) convertView.findViewById(R.id.ll_type);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every branch sets ll_type's visibility, so a recycled row that showed a credential is
		// hidden again for type "1" or for any other or null value.
		if ("1".equals(travelPeopleInfo.credentialtype)) {
			holder.ll_type.setVisibility(View.GONE);
		} else if ("2".equals(travelPeopleInfo.credentialtype)) {
			holder.ll_type.setVisibility(View.VISIBLE);
			holder.tv_type.setText("身份证 :");
			holder.tv_typeNum.setText(travelPeopleInfo.credentialnum);

		} else if ("3".equals(travelPeopleInfo.credentialtype)) {
			holder.ll_type.setVisibility(View.VISIBLE);
			holder.tv_type.setText("护照 :");
			holder.tv_typeNum.setText(travelPeopleInfo.credentialnum);

		} else if ("4".equals(travelPeopleInfo.credentialtype)) {
			holder.ll_type.setVisibility(View.VISIBLE);
			holder.tv_type.setText("回乡证 :");
			holder.tv_typeNum.setText(travelPeopleInfo.credentialnum);

		} else if ("5".equals(travelPeopleInfo.credentialtype)) {
			holder.ll_type.setVisibility(View.VISIBLE);
			holder.tv_type.setText("台胞证 :");
			holder.tv_typeNum.setText(travelPeopleInfo.credentialnum);

		} else {
			holder.ll_type.setVisibility(View.GONE);
		}
		holder.tv_name.setText(travelPeopleInfo.realname);
		holder.tv_moble.setText(travelPeopleInfo.mobile);

		// The icon is set from isCheck on every bind because a recycled view still shows the
		// previous row's image.
		if (travelPeopleInfo.isCheck) {

			holder.iv_select.setImageResource(R.drawable.list_btn_selected);

		} else {
			holder.iv_select.setImageResource(R.drawable.list_btn_not_selected);

		}

		// The listener is replaced on each bind and captures this position's record, so a recycled
		// view never toggles the record it showed before.
		holder.iv_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (travelPeopleInfo.isCheck) {
					travelPeopleInfo.isCheck = false;
				} else {
					travelPeopleInfo.isCheck = true;
				}
				// Redrawing runs getView again, which repaints the icon from the new flag.
				notifyDataSetChanged();
			}
		});

		holder.iv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddNewTravelActivity.class);
				intent.setAction("bianji");
				// The activity receives the record under the key "travelPeopleInfo" with the
				// "bianji" action.
				intent.putExtra("travelPeopleInfo", travelPeopleInfo);
				context.startActivity(intent);

			}
		});
		return convertView;
	}

	public class ViewHolder {

		public TextView tv_typeNum, tv_name, tv_moble, tv_type;
		public ImageView iv_cancel, iv_edit, iv_select;
		public LinearLayout ll_type;
	}
}
