/*
 * Shows EnteredInfo entries in item_entered_pay rows with nickname, card and phone. ll_child is
 * hidden for child entries, and sex is marked by swapping which of two icons is highlighted.
 * getView inflates a fresh row on each call and does not reuse convertView. The list is supplied
 * whole through setList and read by index only.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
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
import ma.dorratro.account.entity.EnteredInfo;

public class EnteredPayAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<EnteredInfo> list = new ArrayList<EnteredInfo>();
	
	
	public EnteredPayAdapter(Context context) {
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
		convertView = inflater.inflate(R.layout.item_entered_pay, null);
		EnteredInfo info = list.get(position);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
		TextView tv_card = (TextView) convertView.findViewById(R.id.tv_card);
		ImageView iv_man = (ImageView) convertView.findViewById(R.id.iv_man);
		ImageView iv_women = (ImageView) convertView.findViewById(R.id.iv_women);
		LinearLayout ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
		
		// Only the exact string "child" hides ll_child, and any other type shows it. getType must
		// be non-null here, since equals is called on it.
		if(info.getType().equals("child")){
			ll_child.setVisibility(convertView.GONE);
		}else{
			ll_child.setVisibility(convertView.VISIBLE);
		}
		
		// Exactly one of the two icons gets sex_pre: "男" selects iv_man, and every other value
		// selects iv_women.
		if(info.getSex().equals("男")){
			iv_man.setImageResource(R.drawable.sex_pre);
			iv_women.setImageResource(R.drawable.sex_nor);
		}else{
			iv_women.setImageResource(R.drawable.sex_pre);
			iv_man.setImageResource(R.drawable.sex_nor);
		}
		tv_name.setText(info.getNickname());
		tv_card.setText(info.getCard());
		tv_phone.setText(info.getPhone());
		return convertView;
	}
	

}
