/*
 * Lists frequently visited venues from SortModel items and shows a single placeholder row when the
 * list is empty. Tapping a real row while the network is available first calls
 * ChooseStadiumActivity.finshThis(). It then hands the venue's name and id to the static OftenDate
 * listener, which every instance shares and which is set through setPullOftenData.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.ChooseStadiumActivity;
import ma.dorratro.account.entity.SortModel;
import ma.dorratro.account.utils.NetworkUtils;

public class OftenGoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SortModel> mList = new ArrayList<SortModel>();
	private boolean isTag = false;
	private Context mContext;
	/**
	 * Static, so the last listener set applies to every adapter instance; when it is null, a tap
	 * still runs finshThis but reports nothing.
	 */
	private static OftenDate oftenDataListener;
	
	public OftenGoAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<SortModel> mList) {
		this.mList = mList;
		// Refreshes right away, so callers need no separate notify.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
			// An empty list still yields one row, so the placeholder text can be shown.
			return mList.size()==0?1:mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.often_go_item, null);
			
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			
			convertView.setTag(viewHolder);
		} else {
			
			viewHolder = (ViewHolder) convertView.getTag();
		}
	        // isTag is instance state that is rewritten on every bind just before it is read, so
	        // it only reflects the row being bound.
	        if(mList.size()==0){
	        	viewHolder.tv_name.setText("暂无常去球场数据");
	        	// Clearing the listener stops a recycled row from keeping the click handler of a
	        	// real venue.
	        	viewHolder.tv_name.setOnClickListener(null);
	        	isTag = false;
	        }else{
	        	viewHolder.tv_name.setText(mList.get(position).getName());
	        	isTag = true;
	        }
		
		if(isTag){
			viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						if(NetworkUtils.isAccessNetwork(mContext)){
							// The screen-closing call runs before the listener receives the venue.
							ChooseStadiumActivity.finshThis();
							if(oftenDataListener!=null){
								oftenDataListener.pullOftenData(mList.get(position).getName(), mList.get(position).getId());
							}
						}else{
							Toast.makeText(mContext, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
						}
				}
			});
		}
		
		return convertView;
	}

	public class ViewHolder {
		public  TextView tv_name;
	}
	
	public static OftenDate getPullOftenData(){
		return oftenDataListener;
	}
	public static void setPullOftenData(OftenDate oftenDataListener) {
		OftenGoAdapter.oftenDataListener = oftenDataListener;
	}
	public interface OftenDate{
		void pullOftenData(String name,String id);
	}
}
