/*
 * Binds a list of comments into rows with avatar, commenter name, an optional "回复 name" line, the
 * text and a relative time. A tap on the avatar opens that user's page. Every row's reply button
 * shares one MyClickListener passed to the constructor. The row position travels to that listener
 * in the button's view tag. Time labels follow the same 8-hour shift and bucket rules as the post
 * list.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.DaRenMainActivity;
import ma.dorratro.account.entity.DaRenDynic;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.view.RoundImageView;

public class DaRenPingLunAdapter extends BaseAdapter {
	private boolean isShow = false;

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	private List<DaRenDynic> list = new ArrayList<DaRenDynic>();

	private MyClickListener mListener;

	public List<DaRenDynic> getList() {
		return list;
	}

	public void setList(List<DaRenDynic> list) {
		this.list = list;
	}

	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * listener is shared by the reply button of every row.
	 */
	public DaRenPingLunAdapter(Context ct, MyClickListener listener) {
		mContext = ct;
		mInflater = LayoutInflater.from(mContext);
		mListener = listener;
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
		// 声明一个viewHolder
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// 取得listview中的每一个item项对应的layou
			convertView = mInflater.inflate(R.layout.item_daren_pinglun, null);
			// findviewbyid找到每一个item项中imageview在item中的位置
			holder.daren_pinglun_icon = (RoundImageView) convertView
					.findViewById(R.id.daren_pinglun_icon);
			// 找到uername在item项中的位置
			holder.daren_name = (TextView) convertView
					.findViewById(R.id.daren_name);
			holder.pinglun_time = (TextView) convertView
					.findViewById(R.id.pinglun_time);
			holder.pinglun_content = (TextView) convertView
					.findViewById(R.id.pinglun_content);
			holder.ll_nodata = (LinearLayout) convertView
					.findViewById(R.id.ll_nodata);
			holder.pinglun_huifu_but = (LinearLayout) convertView
					.findViewById(R.id.pinglun_huifu_but);
			
			holder.replay_name = (TextView) convertView
					.findViewById(R.id.replay_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 赋值

		DaRenDynic comment = list.get(position);
		// 用户头像
		ImageLoader.ImageListener listeners = ImageLoader.getImageListener(
				holder.daren_pinglun_icon, R.color.gray, R.color.gray);
		if (comment.getAvatar() != null) {
			// A "."-prefixed avatar path is made absolute by cutting the dot and prefixing the
			// main host. The full URL is stored back into the comment so later binds load it
			// directly.
			if (comment.getAvatar().startsWith(".")) {
				String url = comment.getAvatar()
						.toString()
						.trim()
						.substring(
								1,
								comment.getAvatar().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.main-site.example" + url, listeners);
				comment.setAvatar("http://www.main-site.example" + url);
			} else {
				HttpUtil.getImageLoader().get(comment.getAvatar(), listeners);

			}
		} else {
			holder.daren_pinglun_icon.setImageResource(R.color.gray);
		}

		holder.daren_pinglun_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, DaRenMainActivity.class);
				in.putExtra("daren", list.get(position).getUser_id());
				in.putExtra("isGuanZhu", list.get(position).getIs_follow());
				mContext.startActivity(in);
			}
		});

		// reply_id must parse as an integer. A value above zero means this comment answers
		// someone, so the target's name is shown; zero or negative hides the line.
		if (Integer.parseInt(list.get(position).getReply_id()) > 0) {
			holder.replay_name.setVisibility(View.VISIBLE);
			holder.replay_name.setText("回复 "
					+ list.get(position).getReply_user_name());
		} else {
			holder.replay_name.setVisibility(View.GONE);
		}

		// The tag is reset on every bind because the view is reused. MyClickListener casts this
		// tag to Integer, so the tag must always hold the row's current position.
		holder.pinglun_huifu_but.setOnClickListener(mListener);
		holder.pinglun_huifu_but.setTag(position);
		// 用户名
		holder.daren_name.setText(comment.getUser_name());
		holder.pinglun_content.setText(comment.getContent());

		// 评论时间加上8小时的时差后与当前时间比较
		long create_t = Long.parseLong(comment.getCreate_time()) + 8 * 60 * 60;
		
		String now = TimeUtils.getTimeChuo();
		// Current time in seconds, obtained by formatting it to a string and parsing it back, then
		// compared against the comment time shifted by 28800 seconds.
		long current_timeChuo = TimeUtils.getTimeStamp(now, "yyyy-MM-dd HH:mm:ss") / 1000;
		

		// For example, a 45-second gap shows "刚刚", 3599 seconds shows 59 "分钟前", and 86399 seconds
		// shows 23 "小时前". Older comments show "昨天" or a full date.
		if (current_timeChuo - create_t < 60) {
			holder.pinglun_time.setText("刚刚");
		} else if (current_timeChuo - create_t < 60 * 60) {
			long minutes = (current_timeChuo - create_t) / 60;
			holder.pinglun_time.setText(minutes + "分钟前");
		} else if (current_timeChuo - create_t < 24 * 60 * 60) {
			long hours = (current_timeChuo - create_t) / 3600;
			holder.pinglun_time.setText(hours + "小时前");
		} else if (isYesterday(create_t * 1000)) {
			holder.pinglun_time.setText("昨天");
		} else {
			long create_ts = Long.parseLong(comment.getCreate_time());
			String time = TimeUtils
					.getStrTime((create_ts + 8 * 60 * 60) + "");
			holder.pinglun_time.setText(time);
		}

		return convertView;
	}

	/**
	 * Subclasses implement myOnClick and receive the position read from the clicked view's tag
	 * together with the view.
	 */
	public abstract static class MyClickListener implements View.OnClickListener {
		// 基类的onClick方法

		@Override
		public void onClick(View v) {
			myOnClick((Integer) v.getTag(), v);
		}

		public abstract void myOnClick(int position, View v);
	}

	class ViewHolder {
		RoundImageView daren_pinglun_icon;
		TextView daren_name;
		TextView pinglun_time;
		TextView replay_name;
		TextView pinglun_content;
		LinearLayout pinglun_huifu_but;
		LinearLayout ll_nodata;
	}

	/**
	 * True only for millisecond times strictly inside the 24 hours before today's local midnight,
	 * which is found by formatting now as "yyyy-MM-dd" and parsing it back. A parse failure yields
	 * false.
	 */
	public boolean isYesterday(long time) {
		boolean bRet = false;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date todayStart = sdf.parse(sdf.format(new Date()));
			if (time < todayStart.getTime()
					&& time > todayStart.getTime() - 24 * 60 * 60 * 1000) {
				bRet = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return bRet;

	}
}
