/*
 * Binds a list of RealCoach entries into list rows, each showing a round image and a name. The
 * host screen supplies data through setList, and the framework then calls getView for each row.
 * getView reuses inflated rows through a ViewHolder kept in the view tag. It builds an image
 * address from the entry's path, starts an asynchronous load through the shared HttpUtil image
 * loader, and writes the resolved address back into the entry so later binds reuse it.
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

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.RealCoach;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RoundImageView;

public class HotTeamAdapter extends BaseAdapter
{
	/**
	 * setList replaces this reference, and it must not be null because getCount calls size on it.
	 */
	private List<RealCoach> lists = new ArrayList<RealCoach>();
	private Context mContext;
	private final LayoutInflater inflater;
	private String url;
	class ViewHolder
	{
		/**
		 * 球队图标
		 */
		RoundImageView item_coach_icon;
		/**
		 * 球队名称
		 */
		TextView coach_name;
		ImageView iv_coach_shenfen;
		TextView coach_dengji;
	}

	public HotTeamAdapter(Context context)
	{
		super();
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return lists.size();
	}

	@Override
	public Object getItem(int position)
	{
		return lists.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_hot_tearm, null);
			viewHolder = new ViewHolder();

			viewHolder.item_coach_icon = (RoundImageView) convertView
					.findViewById(R.id.item_coach_icon); // 球队的图片

			viewHolder.coach_name = (TextView) convertView
					.findViewById(R.id.coach_name);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.item_coach_icon.setType(1);
		RealCoach coach = lists.get(position);

		// 设置默认的图片
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
				viewHolder.item_coach_icon, R.drawable.default_bg, R.drawable.default_bg);
		// A null path skips loading. A leading dot is trimmed off and the rest is joined to the
		// default host, so "./img/a.jpg" loads from that host at "/img/a.jpg".
		if (coach.getPath() != null)
		{
			if(coach.getPath().startsWith("."))
			{
				String url = coach.getPath().toString().trim().substring(1, coach.getPath().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.site-one.example"+url,imageListener);
				coach.setPath("http://www.site-one.example"+url);
			}else{
				// TextUtils.isEmpty covers an empty path: it fails the /Uploads test and falls to
				// the last branch, which requests the default host with nothing appended.
				if(!TextUtils.isEmpty(coach.getPath()) && coach.getPath().toString().startsWith("/Uploads")){
					url = "http://data.site-two.example"+coach.getPath().toString();
				}else if(coach.getPath().startsWith("http://") || coach.getPath().startsWith("https://")){
					// path already rewritten to a full address on an earlier bind
					url = coach.getPath();
				}else{
					url = "http://www.site-one.example"+coach.getPath();
				}
				HttpUtil.getImageLoader().get(url, imageListener);
				coach.setPath(url);
			}
		}
		viewHolder.coach_name.setText(coach.getName());
		return convertView;
	}

	public void setList(List<RealCoach> more_lists)
	{
		this.lists = more_lists;
	}
}
