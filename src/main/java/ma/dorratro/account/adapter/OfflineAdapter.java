/*
 * Shows MatchlineInfo items as tappable rows with title, city, price, trip length and a cover
 * image, and opens DetailsByTypeActivity for the tapped item. Data arrives through setList, which
 * swaps the backing list without refreshing, so the caller must notify afterwards. Each bind
 * resolves the cover address and loads it through HttpUtil's Volley ImageLoader. A relative path
 * that starts with "." is rewritten to the site prefix, and the result is stored back into the
 * item.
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

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.DetailsByTypeActivity;
import ma.dorratro.account.entity.MatchlineInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;

public class OfflineAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Starts empty, so the adapter reports zero rows before setList runs.
	 */
	private List<MatchlineInfo> lists = new ArrayList<MatchlineInfo>();
	/**
	 * Kept for the click handler, which checks connectivity and starts the detail screen from it.
	 */
	private Context mContext;

	public OfflineAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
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

		ViewHolder viewHolder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_offline, null);
			viewHolder = new ViewHolder();
			viewHolder.offline_logo = (ImageView) convertView
					.findViewById(R.id.offline_logo);
			viewHolder.offline_title = (TextView) convertView
					.findViewById(R.id.offline_title);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.hot_address_details = (LinearLayout) convertView
					.findViewById(R.id.hot_address_details);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final MatchlineInfo offlineInfo = lists.get(position);
		viewHolder.offline_title.setText(offlineInfo.getName());
		viewHolder.tv_address.setText(offlineInfo.getCityname());

		viewHolder.tv_price.setText(offlineInfo.getPrice());
		// Trip-length text; 3 days shows "3天行程".
		viewHolder.tv_time.setText(offlineInfo.getTour_total_day() + "天行程");

		// The tag is set to the image plus the position just before the check below, so the match
		// holds whenever the image is non-null.
		viewHolder.offline_logo.setTag(offlineInfo.getImage() + position);
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				viewHolder.offline_logo, R.drawable.moren_bgicon,
				R.drawable.moren_bgicon);
		// With no image, the else branch requests an empty address through the same listener, with
		// moren_bgicon as placeholder and error image.
		if (offlineInfo.getImage() != null
				&& viewHolder.offline_logo.getTag().equals(
						offlineInfo.getImage() + position)) {
			if(offlineInfo.getImage() != null) {
				if(offlineInfo.getImage().startsWith(".")) {
					String str = offlineInfo.getImage().toString().trim();
					String imgurl = str.substring(1, offlineInfo.getImage().toString().trim().length());
					HttpUtil.getImageLoader().get("http://www.tour-site.example" + imgurl + "", listener);
					// Storing the absolute address makes later binds of this item take the direct
					// branch; "./m/2.jpg" becomes the prefix followed by "/m/2.jpg".
					offlineInfo.setImage("http://www.tour-site.example" + imgurl + "");
				} else {
					HttpUtil.getImageLoader().get(offlineInfo.getImage(), listener);
				}
			}
		} else {
			HttpUtil.getImageLoader().get("", listener);
		}
		// A new listener is attached on every bind, so a recycled row opens the item it currently
		// shows rather than the one it held before.
		viewHolder.hot_address_details.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without network only a toast appears; otherwise the item's id is passed as the
				// "id" extra.
				if (!NetworkUtils.isAccessNetwork(mContext)) {
					ToolToast.showShort("网络异常！请检查网络");
				}else{
					Intent intent = new Intent(mContext, DetailsByTypeActivity.class);
					intent.putExtra("id", offlineInfo.getId());
					mContext.startActivity(intent);
				}
				
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		ImageView offline_logo;

		TextView offline_title;

		TextView tv_address;

		TextView tv_price;

		TextView tv_time;
		
		LinearLayout hot_address_details; 

	}

	public void setList(List<MatchlineInfo> more_lists) {
		this.lists = more_lists;
	}

}
