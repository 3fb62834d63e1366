/*
 * Binds ZiYouTravalInfo entries into rows showing an image, a name, a sale price, a day count and
 * a departure city, reusing rows through a ViewHolder in the view's tag. An image path starting
 * with "." is made absolute and written back into the entry before the shared Volley ImageLoader
 * fetches it. Tapping a row first checks network access, then either shows a toast or opens
 * DetailsByTypeActivity with the entry's id, image and name.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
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
import ma.dorratro.account.activity.DetailsByTypeActivity;
import ma.dorratro.account.entity.ZiYouTravalInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;

public class ZiYouTravelAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 until setList is called; setList stores the caller's list
	 * itself.
	 */
	private List<ZiYouTravalInfo> lists = new ArrayList<>();

	public ZiYouTravelAdapter(Context context) {
		super();
		mContext = context;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ziyou_travel, null);
			holder = new ViewHolder();
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.exercise_title = (TextView) convertView.findViewById(R.id.exercise_title);
			holder.exercise_money = (TextView) convertView.findViewById(R.id.exercise_money);
			holder.exercise_day = (TextView) convertView.findViewById(R.id.exercise_day);
			holder.tv_chufa = (TextView) convertView.findViewById(R.id.tv_chufa);
			holder.details_type = (LinearLayout) convertView.findViewById(R.id.details_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ZiYouTravalInfo travalInfo = lists.get(position);
		holder.exercise_title.setText(travalInfo.getName());
		holder.exercise_day.setText(travalInfo.getTour_total_day() + "天行程");
		// The sale price is shown as the stored string, with no formatting.
		holder.exercise_money.setText(travalInfo.getSale_price());
		holder.tv_chufa.setText(travalInfo.getCityname());
		// The tag is the image path plus the position, so "./z.jpg" at row 2 gives "./z.jpg2".
		holder.iv_logo.setTag(travalInfo.getImage() + position);
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_logo, R.drawable.moren_bgicon,R.drawable.moren_bgicon);
		if (travalInfo.getImage() != null) {
			if(holder.iv_logo.getTag().equals(travalInfo.getImage() + position)){
				if(travalInfo.getImage().startsWith(".")){
					String url=travalInfo.getImage().toString().trim()
							.substring(1,travalInfo.getImage().toString().trim().length());
					HttpUtil.getImageLoader().get("http://www.tripsite.example"+url, listener);
					travalInfo.setImage("http://www.tripsite.example"+url);
				}else{
					HttpUtil.getImageLoader().get(travalInfo.getImage(), listener);
				}
			}
		}else{
			HttpUtil.getImageLoader().get("", listener);
		}
		holder.details_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network access, a short toast is shown and no activity starts.
				// travalInfo was captured at bind time, so the extras describe the entry this row
				// was bound to.
				if(!NetworkUtils.isAccessNetwork(mContext)) {
					ToolToast.showShort("网络异常！请检查网络");
				}else{
					Intent intent = new Intent(mContext, DetailsByTypeActivity.class);
					intent.putExtra("id", travalInfo.getId());
					intent.putExtra("details_image",travalInfo.getImage());
					intent.putExtra("details_title",travalInfo.getName());
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	public void setList(List<ZiYouTravalInfo> more_lists) {
		lists = more_lists;

	}

	class ViewHolder {
		ImageView iv_logo;
		TextView exercise_title,exercise_day,exercise_money,tv_chufa;
		LinearLayout details_type;
	}

}
