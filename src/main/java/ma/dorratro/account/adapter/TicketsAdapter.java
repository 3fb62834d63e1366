/*
 * Binds ticket home entries to rows showing a rounded logo, name, address and price text, and
 * opens the detail screen for an entry when its row area is tapped. setList swaps in the backing
 * list, which starts empty; getView recycles rows through a ViewHolder tag and loads logos with
 * the shared Volley image loader. The tap handler checks connectivity first and shows a toast
 * instead of starting the activity when there is no network.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.TicketDetailsByTypeActivity;
import ma.dorratro.account.entity.TicketHomeInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.RoundImageView;

public class TicketsAdapter extends BaseAdapter {
	private List<TicketHomeInfo> lists = new ArrayList<TicketHomeInfo>();
    private Context mContext;
    private final LayoutInflater layoutInflater;
	public TicketsAdapter(Context context) {
		this.mContext=context;
		layoutInflater=LayoutInflater.from(mContext);
	}

	public void setList(List<TicketHomeInfo> more_lists) {
		this.lists=more_lists;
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
		// Fetched first and declared final so the click listener below refers to this position's
		// entry.
		final   TicketHomeInfo ticketHomeInfo=lists.get(position);
		ViewHolder holder;
		if (convertView==null){
			holder=new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.item_ticket,null);
			holder.ticket_logo= (RoundImageView)convertView.findViewById(R.id.ticket_logo);
			holder.ticket_address= (TextView) convertView.findViewById(R.id.ticket_address);
			holder.ticket_title= (TextView) convertView.findViewById(R.id.ticket_title);
			holder.tv_price= (TextView) convertView.findViewById(R.id.tv_price);
			holder.hot_address_details= (LinearLayout) convertView.findViewById(R.id.hot_address_details);
			convertView.setTag(holder);
		}else {
			holder= (ViewHolder) convertView.getTag();
		}
		// The rounded view's type is set on every bind, so new and recycled rows get the same
		// value.
		holder.ticket_logo.setType(1);
		holder.ticket_title.setText(ticketHomeInfo.getName());
		holder.ticket_address. setText(ticketHomeInfo.getAddress());
		// The price text is shown as received, with no scaling.
		holder.tv_price.setText(ticketHomeInfo.getPrice());

		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.ticket_logo,
				R.drawable.moren_bgicon, R.drawable.moren_bgicon);
		if (ticketHomeInfo.getImage() != null) {
			// A dot-prefixed image path is resolved against the image host and written back, so
			// the image_path extra sent on click is the full URL.
			if(ticketHomeInfo.getImage().startsWith(".")){
				String url = ticketHomeInfo.getImage().toString().trim().substring(1, ticketHomeInfo.getImage().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.img-host.example"+url, listener);
				ticketHomeInfo.setImage("http://www.img-host.example"+url);
			}else{
				HttpUtil.getImageLoader().get(ticketHomeInfo.getImage(), listener);

			}
		}else{
			holder.ticket_logo.setImageResource(R.drawable.moren_bgicon);
		}
		// A new listener replaces the old one on each bind, so a recycled row opens the entry it
		// now shows.
		holder.hot_address_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without network access only a short toast is shown and no activity starts.
				if (!NetworkUtils.isAccessNetwork(mContext)){
					ToolToast.showShort("网络异常！请检查网络");
				}else{
					Intent intent=new Intent(mContext, TicketDetailsByTypeActivity.class);
					intent.putExtra("all_ticket_id",ticketHomeInfo.getId());
					intent.putExtra("image_path",ticketHomeInfo.getImage());
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	public class ViewHolder{
		RoundImageView ticket_logo;
		TextView ticket_address;
		TextView ticket_title;
		TextView tv_price;
		LinearLayout hot_address_details;
	}

}
