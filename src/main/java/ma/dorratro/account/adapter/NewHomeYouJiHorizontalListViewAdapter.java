/*
 * Binds a list of GroupInfo items to rows of a horizontal list. Each row inflates
 * item_home_page_youji once and caches its image and two text views in a ViewHolder stored as the
 * view tag. The title is filled from the name and the second text from getIcon(). The row image is
 * fetched through the shared Volley ImageLoader from HttpUtil, and a relative path beginning with
 * "." becomes an absolute address on the site's fixed prefix. The list is held by reference, so
 * later changes to it show once the list view redraws.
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

import ma.dorratro.account.R;
import ma.dorratro.account.entity.GroupInfo;
import ma.dorratro.account.http.HttpUtil;

/**
 * 首页玩的都是什么适配器
 */
public class NewHomeYouJiHorizontalListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Owned by the caller and used as given; a null list makes getCount throw.
	 */
	private List<GroupInfo> groups;

	public NewHomeYouJiHorizontalListViewAdapter(Context con,
			List<GroupInfo> list) {
		mInflater = LayoutInflater.from(con);
		groups = list;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_home_page_youji,
					null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.bg_zenmewan_item);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.text_zenmewan_item);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		viewHolder.title.setText(groups.get(position).getName());
		viewHolder.content.setText(groups.get(position).getIcon());
		// The placeholder and the error image are the same drawable, so a row shows it both while
		// loading and when the download fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				viewHolder.image, R.drawable.home_youji_fail,
				R.drawable.home_youji_fail);
		if(groups.get(position).getCate_img() != null){
			// A leading dot marks a relative path: "./img/a.jpg" is trimmed and loses its first
			// character to become "/img/a.jpg", which is appended to the site prefix.
			if(groups.get(position).getCate_img().startsWith(".")){
				String str = groups.get(position).getCate_img().toString().trim();
				String imgurl = str.substring(1, groups.get(position).getCate_img().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.tour-site.example" + imgurl + "", listener);
			}else{
				HttpUtil.getImageLoader().get(groups.get(position).getCate_img(), listener);
			}
		}
	
		return convertView;
	}

	private static class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView content;
	}
}
