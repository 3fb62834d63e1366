/*
 * Binds a list of TravelPeopleInfo travellers to item_add_new_travel rows, showing name, mobile
 * and, for credential types "2" to "5", a labelled credential number. getView stores the looked-up
 * child views in a ViewHolder kept as the row's tag, so recycled rows skip findViewById. Tapping a
 * row's cancel icon opens a confirm dialog through ShowDelDialog. Confirming removes that entry
 * from the backing list, refreshes the list view and sends a "baoming" broadcast carrying flag 1.
 * setList keeps the given list reference, so removals here are seen by any other holder of that
 * list.
 */
package ma.dorratro.account.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.TravelPeopleInfo;
import ma.dorratro.account.view.CustomerDialog;

public class EnteredNewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount returns 0 until setList is called.
	 */
	private List<TravelPeopleInfo> list = new ArrayList<TravelPeopleInfo>();

	public EnteredNewAdapter(Context context) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// position is final because the cancel listener below captures it, which means the
		// listener holds the position the row had when it was bound.
		final TravelPeopleInfo info = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_add_new_travel, null);
			holder.iv_cancel = (ImageView) convertView
					.findViewById(R.id.iv_cancel);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_moble = (TextView) convertView
					.findViewById(R.id.tv_moble);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_typeNum = (TextView) convertView
					.findViewById(R.id.tv_typeNum);
			holder.ll_type = (LinearLayout) convertView
					.findViewById(R.id.ll_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every branch sets ll_type's visibility explicitly, because a recycled row may still be
		// showing the credential line of an earlier traveller. Type "1" and any unlisted type hide
		// it; for example "3" shows a label with credentialnum.
		if ("1".equals(info.credentialtype)) {
			holder.ll_type.setVisibility(View.GONE);
		} else if ("2".equals(info.credentialtype)) {
			holder.ll_type.setVisibility(View.VISIBLE);
			holder.tv_type.setText("身份证 :");
			holder.tv_typeNum.setText(info.credentialnum);
		} else if ("3".equals(info.credentialtype)) {
			holder.ll_type.setVisibility(View.VISIBLE);
			holder.tv_type.setText("护照 :");
			holder.tv_typeNum.setText(info.credentialnum);
		} else if ("4".equals(info.credentialtype)) {
			holder.ll_type.setVisibility(View.VISIBLE);
			holder.tv_type.setText("回乡证 :");
			holder.tv_typeNum.setText(info.credentialnum);
		} else if ("5".equals(info.credentialtype)) {
			holder.ll_type.setVisibility(View.VISIBLE);
			holder.tv_type.setText("台胞证 :");
			holder.tv_typeNum.setText(info.credentialnum);
		} else {
			holder.ll_type.setVisibility(View.GONE);
		}

		holder.tv_name.setText(info.realname);
		holder.tv_moble.setText(info.mobile);
		holder.iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDelDialog(list, position);
			}
		});
		return convertView;
	}

	/**
	 * Removal uses the index captured when the row was bound. notifyDataSetChanged then makes the
	 * list view rebind, so the remaining rows pick up their new positions before the next tap.
	 */
	protected void ShowDelDialog(final List<TravelPeopleInfo> list,
			final int position) {
		final Dialog loadDialog = new Dialog(context, R.style.MyDialog);
		CustomerDialog.showTwoSubmitDialog(context, loadDialog, "", "确定要删除吗?",
				"确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						list.remove(position);
						notifyDataSetChanged();
						Intent i = new Intent();
						i.putExtra("flag", 1);
						i.setAction("baoming");
						// The broadcast is sent only after the removal, so a receiver that reads
						// getList sees the list already shortened.
						context.sendBroadcast(i);
						loadDialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadDialog.dismiss();
					}
				});
	}

	/**
	 * Holds one row's child views; it is created once per inflated row and reused through the
	 * view's tag.
	 */
	public class ViewHolder {
		public LinearLayout ll_type;
		public ImageView iv_cancel;
		public TextView tv_name;
		public TextView tv_type;
		public TextView tv_moble;
		public TextView tv_typeNum;
	}
}
