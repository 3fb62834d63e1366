/*
 * Feeds a list view with ticket rows built from TicketHomeInfo items. getView recycles rows
 * through a ViewHolder kept in each row's tag, fills name, price and address, and loads the image
 * through the shared Volley ImageLoader from HttpUtil. Each bind attaches a click listener that
 * opens TicketDetailsByTypeActivity for that ticket, or shows a short toast when NetworkUtils
 * reports no network. setList swaps in the caller's list, and nothing here calls
 * notifyDataSetChanged.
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
import ma.dorratro.account.activity.TicketDetailsByTypeActivity;
import ma.dorratro.account.entity.TicketHomeInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;

public class MatchTicketAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount returns 0 before setList is called; setList replaces this reference
	 * rather than copying the list.
	 */
	private List<TicketHomeInfo> lists=new ArrayList<TicketHomeInfo>();
	private Context mContext;
	private final LayoutInflater inflater;

	public MatchTicketAdapter(Context context) {
		mContext=context;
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
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in a ViewHolder tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_match_ticket, null);
			holder = new ViewHolder();
			holder.ticket_logo=(ImageView) convertView.findViewById(R.id.ticket_logo);
			holder.ticket_title=(TextView) convertView.findViewById(R.id.ticket_title);
			holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			holder.ticket_address=(TextView) convertView.findViewById(R.id.ticket_address);
			holder.ll_ticket=(LinearLayout) convertView.findViewById(R.id.ll_ticket);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final TicketHomeInfo ticketHomeInfo=lists.get(position);
		holder.ticket_title.setText(ticketHomeInfo.getName());
		holder.tv_price.setText(ticketHomeInfo.getPrice());
		holder.ticket_address.setText(ticketHomeInfo.getAddress());
		
		// The tag is the image path plus the position, e.g. "a.jpg" at position 3 gives "a.jpg3".
		// The next check compares against this same value, so the branch really depends on whether
		// the image is null.
		holder.ticket_logo.setTag(ticketHomeInfo.getImage()+position);
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.ticket_logo,
				R.drawable.moren_bgicon, R.drawable.moren_bgicon);
		if(ticketHomeInfo.getImage()!=null&&holder.ticket_logo.getTag().equals(ticketHomeInfo.getImage()+position)){
			// relative image paths start with "." and are resolved against the site host
			if(ticketHomeInfo.getImage().startsWith(".")){
				// Drops the leading dot after trimming, e.g. "./pic/1.jpg" becomes "/pic/1.jpg",
				// then prefixes the fixed host. Writing the full URL back means later binds of
				// this item take the else branch.
				String url=ticketHomeInfo.getImage().toString().trim().substring(1, ticketHomeInfo.getImage().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.imghost.example"+url, listener);
				ticketHomeInfo.setImage("http://www.imghost.example"+url);
			}else{
				HttpUtil.getImageLoader().get(ticketHomeInfo.getImage(), listener);
			}
		}else{
			// The empty URL still goes through the ImageLoader, so the listener resets a recycled
			// row to the moren_bgicon placeholder.
			HttpUtil.getImageLoader().get("", listener);
		}
		
		// The listener captures the ticketHomeInfo bound here. Replacing it on each bind keeps a
		// recycled row from opening the ticket it showed before.
		holder.ll_ticket.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isAccessNetwork(mContext)) {
					ToolToast.showShort("网络异常！请检查网络");
				} else {
					Intent it=new Intent(mContext, TicketDetailsByTypeActivity.class);
					it.putExtra("all_ticket_id", ticketHomeInfo.getId());
					mContext.startActivity(it);
				}
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		TextView ticket_title;
		TextView tv_price;
		TextView ticket_address;
		ImageView ticket_logo;
		LinearLayout ll_ticket;
	}

	public void setList(List<TicketHomeInfo> more_lists) {
		lists = more_lists;
	}

}
