/*
 * Shows TicketHomeInfo entries for selection in a ListView, with a picture, name, address and
 * price on each row. getView reuses row views through a ViewHolder tag, resolves image addresses
 * beginning with "." against the fixed site prefix, and loads them with the shared ImageLoader. A
 * tap anywhere on the row first checks connectivity with NetworkUtils. When offline it shows a
 * short toast; otherwise it opens TicketDetailsByTypeActivity with the id, the isQuanzi_ticket
 * flag and the resolved image address.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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

/****
 * 点评选择
 */
public class SelectTicketAdapter extends BaseAdapter {

	private List<TicketHomeInfo> list = new ArrayList<TicketHomeInfo>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Scratch value for the address resolved in getView. The click handler copies it into
	 * imagePath, so each row keeps its own address.
	 */
	private String urls;
	
	public SelectTicketAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<TicketHomeInfo> getList() {
	    	return list;
	    }

	public void setList(List<TicketHomeInfo> list) {
			// Swaps the reference without a notify call, so the caller must refresh the list view
			// itself.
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
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_ticket, null);
			viewHolder.ticket_logo = (ImageView) convertView.findViewById(R.id.ticket_logo); // 点评
			viewHolder.ticket_title = (TextView) convertView.findViewById(R.id.ticket_title);// 点评标题
			viewHolder.ticket_address = (TextView) convertView.findViewById(R.id.ticket_address);// 点评地点
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);// 点评金额
			viewHolder.ll_ticket = (LinearLayout) convertView.findViewById(R.id.ll_ticket);// 整布局
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 点评
		if(!TextUtils.isEmpty(list.get(position).getImage()) && list.get(position).getImage().startsWith(".")){
			// Reached only for non-empty addresses starting with "."; for example "./t/9.png"
			// yields the site prefix plus "/t/9.png".
			String trimmed = list.get(position).getImage().trim();
			String relativePath = trimmed.substring(1, list.get(position).getImage().trim().length());
			urls = "http://www.travel-site.example"+ relativePath;
		}else{
			urls = list.get(position).getImage();
		}
		// 预定图片
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(viewHolder.ticket_logo,
				R.drawable.moren_bgicon, R.drawable.moren_bgicon);
		// urls can be null here, because the else branch copies getImage unchanged even when it is
		// null.
		HttpUtil.getImageLoader().get(urls, imageListener);
		// 点评标题
		viewHolder.ticket_title.setText(list.get(position).getName()); 
		// 点评地点
		viewHolder.ticket_address.setText(list.get(position).getAddress());
		// 点评金额
		viewHolder.tv_price.setText(list.get(position).getPrice());
		// 本条目的图片地址，点击时传给详情页
		final String imagePath = urls;
		// 整个item 点击事件
		viewHolder.ll_ticket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        // Connectivity is checked at tap time rather than at bind. A row bound while
		        // online therefore still refuses to open once the network is gone.
		        boolean isConnect = NetworkUtils.isAccessNetwork(context);
				if(!isConnect){
					ToolToast.showShort("网络异常！请检查网络");
				}else{
					Intent intent = new Intent(context, TicketDetailsByTypeActivity.class);
					// The id is looked up in the current list at tap time using the position
					// captured at bind.
					intent.putExtra("all_ticket_id", list.get(position).getId());
					intent.putExtra("isQuanzi_ticket", true);
					intent.putExtra("image_path", imagePath);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views; it is attached to the row with setTag and read back on reuse.
	 */
	public static class ViewHolder {
		public ImageView ticket_logo; // 点评
		public TextView ticket_title;// 点评标题
		public TextView ticket_address;// 点评地点
		public TextView tv_price;// 点评金额
		public LinearLayout ll_ticket;// 整布局

	}
}
