/*
 * Lists scoring people (FriendQwm) in a ListView, each row showing a colour marker, the user name
 * and a delete control. getView reuses row views through the ViewHolder tag, hides delete on the
 * first row, and picks the marker background from the color_tag codes "0" to "4". It attaches
 * click handlers that report back through OnRereshLisnter. A delete removes the entry from the
 * list given to the constructor, redraws, and notifies the listener with tag "0". A marker tap
 * only notifies, with tag "1".
 */
package ma.dorratro.account.adapter;

import android.annotation.SuppressLint;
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
import ma.dorratro.account.entity.FriendQwm;

/****
 * 评分人
 */
public class ScoringPeopleAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Holds the constructor's list object itself, so removals made in getView are seen by whoever
	 * passed it in.
	 */
	private List<FriendQwm> ItemLists = new ArrayList<FriendQwm>();
	private OnRereshLisnter mOnRereshLisnter;
	public static String id;
	public static String name;
	private final LayoutInflater mInflaters;
	private TextView round_text;
	
	public ScoringPeopleAdapter(Context context,List<FriendQwm> ItemLists) {
		this.mContext = context;
		mInflaters = LayoutInflater.from(context);
		this.ItemLists = ItemLists;
	}

	@Override
	public int getCount() {
		return ItemLists.size();
	}

	@Override
	public Object getItem(int position) {
		return ItemLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@SuppressLint({ "ViewHolder", "InflateParams", "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			// The row is inflated without a parent, so the inflater does not apply the layout
			// params declared on the row's root.
			convertView = mInflaters.inflate(R.layout.item_scoring_people, null);
			holder = new ViewHolder();
			holder.color_t = (TextView) convertView.findViewById(R.id.color_t);
			holder.people_name = (TextView) convertView.findViewById(R.id.people_name);
			holder.delete = (LinearLayout) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Row 0 never shows a delete control, so the first entry cannot be removed from this list.
		if(position == 0){
			holder.delete.setVisibility(View.GONE);
		}else{
			holder.delete.setVisibility(View.VISIBLE);
		}
		// getColor_tag must not be null, since equals is called on it. Any value outside "0" to
		// "4" keeps whatever background the recycled row already had.
		if(ItemLists.get(position).getColor_tag().equals("0")){
			holder.color_t.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cour_people_blue));
		}else if(ItemLists.get(position).getColor_tag().equals("1")){
			holder.color_t.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cour_people_white));
		}else if(ItemLists.get(position).getColor_tag().equals("2")){
			holder.color_t.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cour_people_red));
		}else if(ItemLists.get(position).getColor_tag().equals("3")){
			holder.color_t.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cour_people_yellow));
		}else if(ItemLists.get(position).getColor_tag().equals("4")){
			holder.color_t.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cour_people_black));
		}
		holder.people_name.setText(ItemLists.get(position).getUser_name());
		
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by the index captured at bind time. notifyDataSetChanged then re-runs
				// getView, so the visible rows get fresh positions and handlers.
				ItemLists.remove(position);
				notifyDataSetChanged();
				if (mOnRereshLisnter != null) {
					mOnRereshLisnter.pullData(position, "0");
				}
			}
		});
		
		// The list is left unchanged here; the caller decides what a marker tap means when it
		// receives tag "1".
		holder.color_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnRereshLisnter != null) {
					mOnRereshLisnter.pullData(position, "1");
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Attached to each row view with setTag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder{
		 TextView color_t,people_name;
		 LinearLayout delete;
	}

	public void setmOnRereshLisnter(OnRereshLisnter mOnRereshLisnter) {
		this.mOnRereshLisnter = mOnRereshLisnter;
	}
	/**
	 * tag is "0" after a row has been deleted and "1" after a colour tap. position is the row index
	 * captured at bind.
	 */
	public interface OnRereshLisnter {
		public void pullData(int position,String tag);
	}

}
