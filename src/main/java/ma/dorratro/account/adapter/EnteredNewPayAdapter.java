/*
 * Renders EnteredInfo entries read-only into item_new_entered_pay rows: nickname, phone and,
 * depending on the credential type code, a label with the card number. Unlike the holder-based
 * adapters, getView inflates a new row on every call and ignores convertView, so no state carries
 * over between rows, at the cost of one inflate per bind. There is no click handling, and the list
 * changes only through setList.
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
import ma.dorratro.account.entity.EnteredInfo;

public class EnteredNewPayAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<EnteredInfo> list = new ArrayList<EnteredInfo>();

	public EnteredNewPayAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<EnteredInfo> getList() {
		return list;
	}

	public void setList(List<EnteredInfo> list) {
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
		EnteredInfo info = list.get(position);
		// Because each row is freshly inflated, ll_type's visibility starts from the layout's
		// default rather than from a previously bound row.
		convertView = inflater.inflate(R.layout.item_new_entered_pay, null);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_moble = (TextView) convertView.findViewById(R.id.tv_moble);
		TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		TextView tv_typeNum = (TextView) convertView.findViewById(R.id.tv_typeNum);
		LinearLayout ll_type = (LinearLayout) convertView.findViewById(R.id.ll_type);
		tv_name.setText(info.getNickname());

		// Code "1" skips this block entirely and leaves the label row as the layout defines it.
		// Codes "2" to "5" fill in the label and getCard(), and any other value hides ll_type. For
		// example, "3" shows a label with the card number, while "7" hides the row.
		if (!"1".equals(info.getCredentialtype())) {
			if ("2".equals(info.getCredentialtype())) {
				tv_type.setText("身份证 :");
				tv_typeNum.setText(info.getCard());
			} else if ("3".equals(info.getCredentialtype())) {
				tv_type.setText("护照:");
				tv_typeNum.setText(info.getCard());
			} else if ("4".equals(info.getCredentialtype())) {
				tv_type.setText("回乡证 :");
				tv_typeNum.setText(info.getCard());
			} else if ("5".equals(info.getCredentialtype())) {
				tv_type.setText("台胞证 :");
				tv_typeNum.setText(info.getCard());
			} else {
				ll_type.setVisibility(View.GONE);
			}
		}
		tv_moble.setText(info.getPhone());

		return convertView;
	}

}
