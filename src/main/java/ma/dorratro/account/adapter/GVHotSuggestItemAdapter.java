/*
 * Feeds HotRecommend items to R.layout.item_hot_sug cells, each showing a name, a formatted price,
 * a tour type, a city name and an image. getView caches the cell's views in a ViewHolder, writes
 * the text straight from the item and starts an image load through HttpUtil's shared Volley
 * ImageLoader. The adapter keeps the list passed to its constructor and offers no way to replace
 * it.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;
import java.util.Locale;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.HotRecommend;
import ma.dorratro.account.http.HttpUtil;

public class GVHotSuggestItemAdapter extends BaseAdapter{
	private List<HotRecommend> listitem;	
	private LayoutInflater inflater;
	
	

	public GVHotSuggestItemAdapter(List<HotRecommend> dataList,Context context){
		this.listitem = dataList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return listitem!=null ?listitem.size():0;
	}

	@Override
	public Object getItem(int position) {
		return listitem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are found once per inflated cell and reused through the tag on later binds.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_hot_sug, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_sug_pro_type = (TextView) convertView.findViewById(R.id.tv_sug_pro_type);
			viewHolder. tv_sug_pro_third= (TextView) convertView.findViewById(R.id.tv_sug_pro_third);
			viewHolder. tv_sug_pro_price_third= (TextView) convertView.findViewById(R.id.tv_sug_pro_price_third);
			viewHolder. tv_sug_pro_num_third= (TextView) convertView.findViewById(R.id.tv_sug_pro_num_third);
			viewHolder. tv_sug_pro_icon= (ImageView) convertView.findViewById(R.id.tv_sug_pro_icon);
			
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String sub_name = listitem.get(position).getName();
		viewHolder.tv_sug_pro_third.setText(sub_name);
		// The price is shown as stored, not divided by 100, with two decimals: "99" gives
		// "¥99.00", "99.5" gives "¥99.50", and "99.25" gives "¥99.25". A null or non-numeric
		// price throws.
		String sub_price = "¥" + String.format(Locale.US, "%.2f", Double.parseDouble(listitem.get(position).getPrice()));
		viewHolder.tv_sug_pro_price_third.setText(sub_price);
		viewHolder.tv_sug_pro_type.setText(listitem.get(position).getTour_type());
		viewHolder.tv_sug_pro_num_third.setText(listitem.get(position).getCityname());
		// gv_moren_bgicon is used for both the loading and the error state.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				viewHolder.tv_sug_pro_icon, R.drawable.gv_moren_bgicon, R.drawable.gv_moren_bgicon);

		if(listitem.get(position).getImage() != null)
		{
			if(listitem.get(position).getImage().startsWith(".")){
				String url = listitem.get(position).getImage().toString().trim()
						.substring( 1,listitem.get(position).getImage().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.travel.example"+url, listener);
				listitem.get(position).setImage("http://www.travel.example"+url);

			}else{


				HttpUtil.getImageLoader().get(listitem.get(position).getImage(), listener);
			}
		}
		return convertView;
	}

	class ViewHolder {
		public TextView tv_sug_pro_type;
		public TextView tv_sug_pro_third;
		public TextView tv_sug_pro_price_third;
		public TextView tv_sug_pro_num_third;
		public ImageView tv_sug_pro_icon;

	}
}
