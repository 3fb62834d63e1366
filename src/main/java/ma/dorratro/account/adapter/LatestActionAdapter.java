/*
 * Binds GolfAction entries to rows that show a name, a start date, a whole-number price and an
 * image. getView recycles rows through a ViewHolder kept in the view tag and fills in the text
 * fields. It then builds an image address from each entry's path, loads it through the shared
 * HttpUtil image loader and stores the address back into the entry. setList replaces the backing
 * list, and getList returns it.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.GolfAction;
import ma.dorratro.account.http.HttpUtil;

public class LatestActionAdapter extends BaseAdapter
{

	public static class ViewHolder
	{
		private ImageView iv_jinbao_first;
		private TextView hot_action_content1;
		private TextView hot_date1;
		private TextView tv_price;

	}

	private List<GolfAction> list = new ArrayList<GolfAction>();
	private String url;
	private String urls;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the holder of the row bound most recently; getView reassigns it on every call.
	 */
	ViewHolder viewHolder = null;

	public LatestActionAdapter(Context context)
	{

		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public List<GolfAction> getList()
	{

		return list;
	}

	public void setList(List<GolfAction> list)
	{

		this.list = list;
	}

	@Override
	public int getCount()
	{

		return this.list.size();
	}

	@Override
	public Object getItem(int position)
	{

		return this.list.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}
	private Handler mHandler = new Handler();
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{

			viewHolder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.item_hot_action, null);
			viewHolder.iv_jinbao_first = (ImageView) convertView.findViewById(R.id.iv_jinbao_first);
			viewHolder.hot_action_content1 = (TextView) convertView.findViewById(R.id.hot_action_content1);
			viewHolder.hot_date1 = (TextView) convertView.findViewById(R.id.hot_date1);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(viewHolder);
		}else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GolfAction action = list.get(position);
		// The price string must parse as a double, and the cast drops the fraction, so "199.9"
		// shows as ¥199 and "-0.5" as ¥0.
		viewHolder.tv_price.setText("¥"+(int)Double.parseDouble(action.getPrice()));
		viewHolder.hot_action_content1.setText(action.getName());
		// The date is shown as stored, after a fixed label.
		viewHolder.hot_date1.setText("开赛日期：" + list.get(position).getTime());
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
        		viewHolder.iv_jinbao_first, R.drawable.zfx_daojiao, R.drawable.zfx_daojiao);
        // An empty or null path skips the load and shows the placeholder image instead.
        if (!TextUtils.isEmpty(list.get(position).getPath())) {
			// The dot is dropped and the full site-one address is stored, so a later bind
			// takes the else branch and loads the same address again.
			if(list.get(position).getPath().startsWith(".")){
				url = list.get(position).getPath().toString().trim().substring
						(1, list.get(position).getPath().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.site-one.example"+url,imageListener);
				list.get(position).setPath("http://www.site-one.example"+url);
			}else {
				if (!TextUtils.isEmpty(list.get(position).getPath()) && list.get(position).getPath().toString().startsWith("/Uploads")) {
					url = "http://data.site-two.example" + list.get(position).getPath().toString();
				} else if (!TextUtils.isEmpty(list.get(position).getPath()) && list.get(position).getPath().toString().startsWith("http://")) {
					url = list.get(position).getPath();
				} else {
					url = "http://www.site-one.example" + list.get(position).getPath();
				}
				HttpUtil.getImageLoader().get(url, imageListener);
				// action is the same object as list.get(position), so this stores the resolved
				// address on the entry.
				action.setPath(url);
			}
        } else {
			// Set directly because no load request is made for this row.
			viewHolder.iv_jinbao_first.setImageResource(R.drawable.zfx_daojiao);
        }
		return convertView;
	}

}
