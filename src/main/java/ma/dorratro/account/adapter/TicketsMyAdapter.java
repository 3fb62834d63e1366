/*
 * Fills ticket rows through the shared CommonAdapter holder with a name, address, price text and,
 * when present, a rounded logo image, plus a tap handler on the address area. The tap starts the
 * ticket detail activity with the entry's id, or shows a network-error toast when no network is
 * available.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.TicketDetailsByTypeActivity;
import ma.dorratro.account.base.CommonAdapter;
import ma.dorratro.account.base.MyViewHolder;
import ma.dorratro.account.entity.TicketHomeInfo;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.RoundImageView;

public class TicketsMyAdapter extends CommonAdapter<TicketHomeInfo>{

	public TicketsMyAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}
	@Override
	public void convert(MyViewHolder holder, final TicketHomeInfo ticketHomeInfo) {
		RoundImageView ticket_logo = holder.getView(R.id.ticket_logo);
		ticket_logo.setType(1);
		TextView ticket_title = holder.getView(R.id.ticket_title);
		TextView ticket_address = holder.getView(R.id.ticket_address);
		TextView tv_price = holder.getView(R.id.tv_price);
		TextView hot_thatname_details = holder.getView(R.id.ticket_title);
		LinearLayout hot_address_details = holder.getView(R.id.hot_address_details);
		hot_thatname_details.setText(ticketHomeInfo.getName());
		ticket_address.setText(ticketHomeInfo.getAddress());
		tv_price.setText(ticketHomeInfo.getPrice());
			// A null image leaves the logo untouched; non-null paths go to the holder as given,
			// with no host prefixing here.
			if (ticketHomeInfo.getImage()!=null){
				holder.setImageUrl(R.id.ticket_logo,ticketHomeInfo.getImage());
			}
		// A fresh listener on each bind ties the tap to this item's id.
		hot_address_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isAccessNetwork(mContext)) {
					ToolToast.showShort("网络异常！请检查网络");
				} else {
					Intent intent = new Intent(mContext, TicketDetailsByTypeActivity.class);
					intent.putExtra("all_ticket_id", ticketHomeInfo.getId());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   //在非Activity中开启一个Activity的必做事项
					mContext.startActivity(intent);
				}
			}
		});
	}
}
