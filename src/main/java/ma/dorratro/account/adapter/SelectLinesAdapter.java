/*
 * Lists trips (ZiYouTravalInfo) for selection in a ListView. item_my_line is inflated once per row
 * view and its children are cached in a ViewHolder tag. Each bind makes an image address that
 * begins with "." absolute on the fixed site prefix and requests it through the shared
 * ImageLoader, with the default drawable as both placeholder and error image. The same bind fills
 * name, day count, city and price. Tapping the picture opens DetailsByTypeActivity with the trip
 * id and the isQuanzi_line flag. The caller supplies data through setList.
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
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.DetailsByTypeActivity;
import ma.dorratro.account.entity.ZiYouTravalInfo;
import ma.dorratro.account.http.HttpUtil;

/***
 * 行程选择
 */
public class SelectLinesAdapter extends BaseAdapter{
	
	private List<ZiYouTravalInfo> list = new ArrayList<ZiYouTravalInfo>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Scratch value for the address built in getView; it means something only during a single
	 * bind.
	 */
	private String urls;
	
	public SelectLinesAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	} 
	
	public List<ZiYouTravalInfo> getList() {
		return list;
	}

	public void setList(List<ZiYouTravalInfo> list) {
		// Replaces the reference only; no notify call is made here.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_line, null);
			viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);// 预定图片
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);// 词条
			viewHolder.tv_xingcheng_day = (TextView) convertView.findViewById(R.id.tv_xingcheng_day);// 出行天数
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);// -地点
			viewHolder.tv_exercise_money = (TextView) convertView.findViewById(R.id.tv_exercise_money);// -金额
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Example: "./pic/1.jpg" becomes the site prefix plus "/pic/1.jpg". Null or empty
		// addresses fail isEmpty and go to the else branch.
		if(!TextUtils.isEmpty(list.get(position).getImage()) && list.get(position).getImage().startsWith(".")){
			String trimmed = list.get(position).getImage().trim();
			String relativePath = trimmed.substring(1, list.get(position).getImage().trim().length());
			urls = "http://www.travel-site.example"+ relativePath;
		}else{
			urls = list.get(position).getImage();
		}
		// 预定图片
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(viewHolder.iv_logo,
				R.drawable.moren_bgicon, R.drawable.moren_bgicon);
		// urls is passed as it stands, so it is null here whenever the trip has no image.
		HttpUtil.getImageLoader().get(urls, imageListener);
		// 词条
		viewHolder.tv_content.setText(list.get(position).getName());
		// 出行天数
		viewHolder.tv_xingcheng_day.setText(list.get(position).getTour_total_day()+"天行程");
		// 地点
		viewHolder.tv_address.setText(list.get(position).getCityname());
		// -金额
		viewHolder.tv_exercise_money.setText(list.get(position).getPrice());
		// Only the picture is clickable. The trip id is read from the list at tap time using the
		// position captured at bind.
		viewHolder.iv_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailsByTypeActivity.class);
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("isQuanzi_line", true);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Its fields are filled once at inflate time and reused whenever the row view is recycled.
	 */
	public static class ViewHolder {
		public ImageView iv_logo;// 预定图片
		public TextView tv_content;// 词条
		public TextView tv_xingcheng_day;// 出行天数
		public TextView tv_address;// -地点
		public TextView tv_exercise_money;// -金额
	}
}
