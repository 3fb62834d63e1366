/*
 * Binds golf-course booking offers to list rows, showing each offer's name, minimum party size,
 * hole count with extras, and price. The booking icon in each row first checks network access.
 * Users without an open id go to LoginActivity. Everyone else goes to FillInInfomationActivity
 * with the row's details plus the url and date held by the adapter. setUrl and setGolfTime must
 * run before a click for those two extras to carry values. setList swaps the data and refreshes
 * the list.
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.FillInInfomationActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.entity.CourtIntroduceItems;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.utils.NetworkUtils;

public class CourtIntroduceAdapter extends BaseAdapter{
	private  Context mContext;
	/**
	 * Passed unchanged as the "url" extra when booking; null until setUrl is called.
	 */
	private String url;
	/**
	 * Passed as the "date" extra when booking; null until setGolfTime is called.
	 */
	private String golf_time;

	/**
	 * The constructor replaces this empty list with the caller's list reference, so later edits to
	 * that list show up here once the list is refreshed.
	 */
	private List<CourtIntroduceItems> mLists=new ArrayList<CourtIntroduceItems>();
	private final LayoutInflater mInflater;

	public CourtIntroduceAdapter(Context context,List<CourtIntroduceItems> lists) {
		mContext=context;
		mInflater=LayoutInflater.from(context);
		mLists=lists;
	}
	public void setUrl(String url) {
		this.url=url;
	}
	public void setGolfTime(String time) {
		golf_time=time;
	}
	
	/**
	 * Replaces the backing list and calls notifyDataSetChanged, so the list view rebinds every
	 * visible row at once.
	 */
	public void setList(List<CourtIntroduceItems> lists) {
		mLists=lists;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the tag, so findViewById runs only once per
		// inflated row.
		if(view==null){
			view=mInflater.inflate(R.layout.item_golf_active, null);
			holder=new ViewHolder();
			holder.iv_go_yuding=(ImageView) view.findViewById(R.id.iv_go_yuding);
			holder.tv_money=(TextView) view.findViewById(R.id.tv_money);
			holder.tv_golf_name=(TextView) view.findViewById(R.id.tv_golf_name);
			holder.tv_xianzhi=(TextView) view.findViewById(R.id.tv_xianzhi);
			holder.tv_shiduan=(TextView) view.findViewById(R.id.tv_shiduan);
			holder.tv_content=(TextView) view.findViewById(R.id.tv_content);
			holder.ll_all=(LinearLayout) view.findViewById(R.id.ll_all);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		final CourtIntroduceItems courtIntroduceItems=mLists.get(position);
		
		
		holder.tv_golf_name.setText(courtIntroduceItems.getName());
		// For example, min_people 4 gives "(4人起订)".
		holder.tv_xianzhi.setText("("+courtIntroduceItems.getMin_people()+"人起订)");
		// Each flag adds its suffix only when it equals "1" exactly. For example, cup_count 18
		// with is_tong "1", is_cab "0" and is_bus "1" gives "18洞/球童/球车".
		String is_tong="";
		if (courtIntroduceItems.getIs_tong().equals("1")) {
			is_tong="/球童";
		}
		String is_cab="";
		if (courtIntroduceItems.getIs_cab().equals("1")) {
			is_cab="/柜子";
		}
		String is_bus="";
		if (courtIntroduceItems.getIs_bus().equals("1")) {
			is_bus="/球车";
		}
		holder.tv_content.setText(courtIntroduceItems.getCup_count()+"洞"+is_tong+is_cab+is_bus);
		
		holder.tv_money.setText("¥ "+courtIntroduceItems.getPrice());
		
		
		// The listener is set again on every bind, so a recycled icon books the offer now shown in
		// its row and not the one it showed before.
		holder.iv_go_yuding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without network access only a toast is shown, and no screen opens.
				if(!NetworkUtils.isAccessNetwork(mContext)){
					Toast.makeText(mContext,"网络异常！请检查网络", Toast.LENGTH_SHORT).show(); 
				}else{
					// A null open id sends the user to LoginActivity with flag "1", and none of
					// the offer's details are passed.
					if(GloData.getOpen_id() == null){
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("flag","1");
						mContext.startActivity(intent);
					}else {
						Intent intent=new Intent(mContext, FillInInfomationActivity.class);
						intent.putExtra("id", courtIntroduceItems.getId());
						intent.putExtra("date", golf_time);
						intent.putExtra("url", url);
						intent.putExtra("golf_name", courtIntroduceItems.getName());
						intent.putExtra("price", courtIntroduceItems.getPrice());
						// These two extras are fixed for every offer in this adapter and do not
						// depend on the row.
						intent.putExtra("isCourtIndtroduce", true);
						intent.putExtra("product_type", "1");
						intent.putExtra("min_num",courtIntroduceItems.getMin_people());
						mContext.startActivity(intent);
					}
				}
			}
		});
		return view;
	
	}
	class ViewHolder{
		ImageView iv_go_yuding;
		TextView tv_money;
		TextView tv_golf_name;
		TextView tv_xianzhi;
		TextView tv_shiduan;
		TextView tv_content;
		LinearLayout ll_all;
	}
}
