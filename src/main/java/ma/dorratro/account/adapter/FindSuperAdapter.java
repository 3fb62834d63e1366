/*
 * Lists SuperInfo entries in item_find_super rows with a round photo, nickname, level, year count
 * and trip count. getView reuses convertView through a ViewHolder tag. The photo is fetched
 * asynchronously through the shared Volley ImageLoader from HttpUtil, which reports into a
 * listener bound to that row's image view. A null picture URL skips the request and shows the
 * loading drawable directly.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.SuperInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RoundImageView;

public class FindSuperAdapter extends BaseAdapter {

	
	private Context context;
	private LayoutInflater mInflater;
	private List<SuperInfo> superlists = new ArrayList<SuperInfo>();

	public FindSuperAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public List<SuperInfo> getList() {
		return superlists;
	}

	public void setList(List<SuperInfo> lists) {
		this.superlists = lists;
	}

	@Override
	public int getCount() {
		return superlists.size();
	}

	@Override
	public Object getItem(int position) {
		return superlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuperInfo superInfo = superlists.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_find_super, null);
			holder = new ViewHolder();
			holder.riv_photo = (RoundImageView) convertView.findViewById(R.id.riv_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			holder.tv_daidui_year = (TextView) convertView.findViewById(R.id.tv_daidui_year);
			holder.tv_daidui_num = (TextView) convertView.findViewById(R.id.tv_daidui_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		/**头像*/
		holder.riv_photo.setType(1); 
		// The same drawable serves as both the default and the error image, so a pending load and
		// a failed load look identical.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.riv_photo,
				R.drawable.find_super_loading, R.drawable.find_super_loading);
		// The else branch matters on recycled rows: without it, a reused row whose entry has no
		// picture would keep the previous person's photo.
		if(superInfo.vividPicture!=null){
			HttpUtil.getImageLoader().get(superInfo.vividPicture, listener);
		}else{
			holder.riv_photo.setImageResource(R.drawable.find_super_loading);
		}
		/**名字和等级*/
		holder.tv_name.setText(superInfo.nickname);
		holder.tv_level.setText(superInfo.level);
		/**带队年份和带队次数*/
		holder.tv_daidui_year.setText(superInfo.yearnum);
		holder.tv_daidui_num.setText(superInfo.countnum);
		
		return convertView;
	}
	
	/**
	 * Cached child views for one row, attached as the row's tag on the first inflate and read back
	 * on reuse.
	 */
	class ViewHolder{
		RoundImageView riv_photo;
		TextView tv_name;
		TextView tv_level;
		TextView tv_daidui_year;
		TextView tv_daidui_num;
	}
	
}
