/*
 * Shows album covers (Cover) in a ListView. Each row loads a user avatar and a cover picture
 * through the shared ImageLoader from HttpUtil, fills title, browse count, nickname, date and tour
 * days, and opens CoverDetailsActivity when the details area is tapped. Image addresses beginning
 * with "." are made absolute on the fixed site prefix. The single urls field is reused, first for
 * the avatar and then for the cover, so the order of steps in getView decides which address the
 * click handler captures. Data is set with setList and read back with getList.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.CoverDetailsActivity;
import ma.dorratro.account.entity.Cover;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RoundImageView;

/***
 * 专辑选择
 */
public class SelectCoverAdapter extends BaseAdapter{

	private List<Cover> list = new ArrayList<Cover>();
	private ImageView cover_image;// 封面
	private TextView cover_title;
	private TextView cover_num;
	private String urls;
	private TextView cover_name;
	private TextView cover_time;
	private RelativeLayout cover_details;// 点击进入详情 
	private LayoutInflater inflater;// 布局填充器
	private Context context;
	
	public SelectCoverAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Returns the backing list itself, so changes made through it show after the next refresh.
	 */
	public List<Cover> getList() {
	    	 return list;
	    }
	
	public void setList(List<Cover> list) {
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
		// The row index doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_cover_item, null);
			viewHolder.cover_image = (ImageView) convertView.findViewById(R.id.cover_image);
			viewHolder.cover_title = (TextView) convertView.findViewById(R.id.cover_title);
			viewHolder.cover_num = (TextView) convertView.findViewById(R.id.cover_num);
			viewHolder.user_image = (RoundImageView) convertView.findViewById(R.id.user_image);
			viewHolder.cover_name = (TextView) convertView.findViewById(R.id.cover_name);
			viewHolder.cover_data = (TextView) convertView.findViewById(R.id.cover_data);
			viewHolder.cover_days = (TextView) convertView.findViewById(R.id.cover_days);
			viewHolder.cover_details = (RelativeLayout) convertView.findViewById(R.id.cover_details);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// isEmpty rejects both null and "" before startsWith is called. Example: " ./a/b.png "
		// trims to "./a/b.png", substring(1) gives "/a/b.png", and that path is appended to the
		// site prefix.
		if(!TextUtils.isEmpty(list.get(position).getAvatar()) && list.get(position).getAvatar().startsWith(".")){
			String trimmed = list.get(position).getAvatar().trim();
			String relativePath = trimmed.substring(1, list.get(position).getAvatar().trim().length());
			urls = "http://www.travel-site.example"+ relativePath;
		}else{
			// Addresses not starting with "." are used unchanged, and this includes null and empty
			// ones.
			urls = list.get(position).getAvatar();
		}
		// 用户头像
		ImageLoader.ImageListener avatarListener = ImageLoader.getImageListener(viewHolder.user_image,
				R.drawable.moren_bgicon, R.drawable.moren_bgicon);
		// A null address becomes an empty string, so get is never called with null here.
		HttpUtil.getImageLoader().get(urls == null ? "" : urls, avatarListener);
		// This overwrites urls with the cover address. The avatar request above has already been
		// issued with the earlier value.
		if(!TextUtils.isEmpty(list.get(position).getImage_list()) && list.get(position).getImage_list().startsWith(".")){
			String trimmed = list.get(position).getImage_list().trim();
			String relativePath = trimmed.substring(1, list.get(position).getImage_list().trim().length());
			urls = "http://www.travel-site.example"+ relativePath;
		}else{
			urls = list.get(position).getImage_list();
		}
		// 封面
		ImageLoader.ImageListener coverListener = ImageLoader.getImageListener(viewHolder.cover_image,
				R.drawable.moren_bgicon, R.drawable.moren_bgicon);
		HttpUtil.getImageLoader().get(urls == null ? "" : urls, coverListener);
		viewHolder.cover_title.setText(list.get(position).getTitle());
		viewHolder.cover_num.setText(list.get(position).getBrowse_count());
		viewHolder.cover_name.setText(list.get(position).getNickname());
		viewHolder.cover_data.setText(list.get(position).getDate());
		viewHolder.cover_days.setText(list.get(position).getTour_days());
		// 本条目的封面地址，点击时传给详情页
		final String coverUrl = urls;
		viewHolder.cover_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CoverDetailsActivity.class);
				// The entry is read from the list at tap time with the bound position, so the id
				// and date reflect the list as it is then.
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("time", list.get(position).getDate());
				// The cover address is passed, not the avatar, because coverUrl was taken after
				// the cover step overwrote urls.
				intent.putExtra("imagrurl", coverUrl);
				intent.putExtra("isQuanzi_travel", true);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Declared static so it holds no reference to the adapter; one instance is stored on each row
	 * view through setTag.
	 */
	public static class ViewHolder {
		public ImageView cover_image;// 封面
		public TextView cover_title;// 封面标题
		public TextView cover_num;
		public RoundImageView user_image;// 用户头像
		public TextView cover_name;
		public TextView cover_data;
		public TextView cover_days;
		public RelativeLayout cover_details;// 点击进入详情
	}
}
