/*
 * Binds a list of collected travel-note rows (ShouCangLine) to recycled list item views, filling
 * the nickname, title, comment count and optional view and like counts, and loading a cover
 * picture and an avatar through the shared Volley ImageLoader from HttpUtil. Counts go through
 * qianweifenge for thousands grouping. Image paths that begin with "." are treated as relative:
 * they are prefixed with the fixed site host and written back into the entity. The row data is
 * swapped in whole through setList.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.ShouCangLine;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RoundImageView;

public class ShouCangYouJiAdapter extends BaseAdapter{
	/**
	 * Starts empty, so getCount is 0 until setList is called; setList replaces this reference
	 * rather than copying into it.
	 */
	private List<ShouCangLine> lists = new ArrayList<ShouCangLine>();
	private final LayoutInflater inflater;
	private Context mContext;
	
	public ShouCangYouJiAdapter(Context context){
		this.mContext = context;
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
	
	private Handler mHandler = new Handler();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when the list has none to recycle; its child views are looked
		// up once and cached in the tag, and later binds just read the holder back.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_shoucang_youji, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_dynic = (TextView) convertView.findViewById(R.id.tv_dynic);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.tv_youji_cont = (TextView) convertView.findViewById(R.id.tv_youji_cont);
			holder.youji_avator = (RoundImageView)convertView.findViewById(R.id.youji_avator);
		convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ShouCangLine youJi = lists.get(position);
		
		holder.tv_title.setText(youJi.getNickname());
		// A null browse count shows a literal 0; otherwise the text must parse as an int, so
		// "12345" is shown as 12,345 and non-integer text throws NumberFormatException.
		if(youJi.getBrowse_count() != null){
			holder.tv_content.setText("浏览量  "+ qianweifenge(Integer.parseInt(youJi.getBrowse_count()))+ "");
		}else{
			holder.tv_content.setText("浏览量  0");
		}
		
		holder.tv_dynic.setText("评论  " + qianweifenge(Integer.parseInt(youJi.getCount())) + "");
		if(youJi.getRecommend_count() != null){
			holder.tv_zan.setText("赞  " + qianweifenge(Integer.parseInt(youJi.getRecommend_count())) + "");
		}else{
			holder.tv_zan.setText("赞  0");
		}
		
		holder.tv_youji_cont.setText(youJi.getTitle());
		
		 // The listener shows moren_bgicon while the request is pending and also if it fails.
		 ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_pic,  
		                R.drawable.moren_bgicon, R.drawable.moren_bgicon);
		 if(youJi.getImage()!=null){
			 // A relative path such as "./img/a.jpg" is trimmed, loses its first character and is
			 // prefixed with the host, giving host + "/img/a.jpg".
			 if(youJi.getImage().startsWith(".")){
				 String url = youJi.getImage().toString().trim()
						 .substring(1, youJi.getImage().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.travelapp.example"+url, listener);
				// Writing the full URL back means the next bind of this row skips the prefix step
				// and takes the else branch.
				youJi.setImage("http://www.travelapp.example"+url);
			 }else{
				HttpUtil.getImageLoader().get(youJi.getImage(), listener);
			 }
		 }else{
			 holder.iv_pic.setImageResource(R.drawable.moren_bgicon);
		 }
		 ImageLoader.ImageListener listeners = ImageLoader.getImageListener(holder.youji_avator,  
		                R.drawable.moren_bgicon, R.drawable.moren_bgicon);
		 if(youJi.getAvatar()!=null){
			 if(youJi.getAvatar().startsWith(".")){
				 String url = youJi.getAvatar().toString().trim()
						 .substring(1, youJi.getAvatar().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.travelapp.example"+url, listeners);
				youJi.setAvatar("http://www.travelapp.example"+url);
			 }else{
				HttpUtil.getImageLoader().get(youJi.getAvatar(), listeners);
			 }
		 }else{
			 holder.youji_avator.setImageResource(R.drawable.moren_bgicon);
		 }
		
		return convertView;
	}
	class ViewHolder {
		ImageView iv_pic;
		TextView tv_title;
		TextView tv_content;
		TextView tv_dynic;
		TextView tv_zan;
		TextView tv_youji_cont;
		RoundImageView youji_avator;
	}

	/**
	 * Groups digits with the pattern "#,##0" and the default locale's symbols, so 1234567 becomes
	 * "1,234,567" and 0 stays "0".
	 */
	public static String qianweifenge(int num){
		//格式化数字,，显示千分位
		DecimalFormat df = new DecimalFormat("#,##0");
		return df.format(num);
	}
	
	public void setList(List<ShouCangLine> more_lists) {
		this.lists = more_lists;
	
	}
}
