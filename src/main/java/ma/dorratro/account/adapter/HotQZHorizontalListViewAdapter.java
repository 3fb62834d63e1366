/*
 * Shows HotGroup entries in a horizontal list with name, description, member count, topic count
 * and a cover image loaded through HttpUtil's ImageLoader. Counts are formatted with thousands
 * grouping, and topic counts of 10000 or more are shortened to units of ten thousand with a "w"
 * suffix. Relative image paths are made absolute once and written back into the group.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.HotGroup;
import ma.dorratro.account.http.HttpUtil;

public class HotQZHorizontalListViewAdapter extends BaseAdapter{

	private List<HotGroup> hotGroups;

	private LayoutInflater mInflater;
	
	public HotQZHorizontalListViewAdapter(Context con, List<HotGroup> hotGroups) {
		super();
		mInflater = LayoutInflater.from(con);
		this.hotGroups = hotGroups;
	}

	@Override
	public int getCount() {
		return hotGroups.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the HotGroup; callers must
		// look up hotGroups with it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hot_quanzi, null);
			vh = new ViewHolder();
			vh.image = (ImageView) convertView.findViewById(R.id.bg_zenmewan_item);
			vh.title = (TextView)convertView.findViewById(R.id.hot_quanzi_name);
			vh.content = (TextView)convertView.findViewById(R.id.content_quanzi);
			vh.member_numb = (TextView)convertView.findViewById(R.id.member_numb);
			vh.dynic_num = (TextView)convertView.findViewById(R.id.dynic_num);
			convertView.setTag(vh);
		} 
		else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.title.setText(hotGroups.get(position).getName());
		// An empty or null memo is replaced by a fixed placeholder sentence.
		if(TextUtils.isEmpty(hotGroups.get(position).getMemo())){
			vh.content.setText("圈主很懒，什么都没有留下!");
		}else{
			vh.content.setText(hotGroups.get(position).getMemo());
		}
		// Integer.parseInt throws NumberFormatException if the user count is null or not an
		// integer string.
		vh.member_numb.setText("成员  "+qianweifenge(Integer.parseInt(hotGroups.get(position).getUser_count())));
		double dynic_num = Double.parseDouble(hotGroups.get(position).getTopic_count());
		// Example: a topic count of 12345 is divided to 1.2345 and formatted by "#.0" as 1.2,
		// giving 1.2w; 9999 stays below the threshold and shows as 9,999.
		if(dynic_num < 10000){
			vh.dynic_num.setText("动态  "+qianweifenge(Integer.parseInt(hotGroups.get(position).getTopic_count())));
		}else{
			// shown in units of ten thousand ("w")
			DecimalFormat df = new DecimalFormat("#.0");
			String dynic = df.format(dynic_num / 10000); 
			vh.dynic_num.setText("动态  "+dynic+"w");
		}
		
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				vh.image, R.drawable.home_youji_fail,
				R.drawable.home_youji_fail);
		if(hotGroups.get(position).getImage() != null){
			// A path such as "./img/a.jpg" is trimmed, loses its first character to become
			// "/img/a.jpg", and gets the fixed site prefix. The full URL is saved back, so later
			// binds of the same group take the else branch.
			if(hotGroups.get(position).getImage().startsWith(".")){
				String url = hotGroups.get(position).getImage().toString().trim().substring(1, hotGroups.get(position).getImage().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.appsite.example"+url,
						listener);
				hotGroups.get(position).setImage("http://www.appsite.example"+url);
			}else{
				HttpUtil.getImageLoader().get(hotGroups.get(position).getImage(),
						listener);
			}
		}else{
			vh.image.setImageResource(R.drawable.home_youji_fail);
		}
		return convertView;
	}
	/**
	 * Formats with the grouping separator of the default locale, so 1234567 becomes 1,234,567
	 * where that separator is a comma.
	 */
	public static String qianweifenge(int num){
        DecimalFormat df = new DecimalFormat("#,##0");
        return df.format(num);
	}
	private static class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView content;
		private TextView member_numb;
		private TextView dynic_num;
	}
}
