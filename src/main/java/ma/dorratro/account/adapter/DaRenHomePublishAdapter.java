/*
 * Binds a list of user posts into rows that show an image, the author's avatar and name, a
 * relative post time, the text and like, repost and reply counts. getView resolves image paths
 * into full URLs and loads them through the shared Volley ImageLoader. It also wires a like button
 * and an avatar tap. A like tap by a logged-in user on a row whose is_fav is "0" calls dianzan,
 * which posts the like to the server. On success, dianzan updates the row and the list item on the
 * UI thread through mHandler. Callers supply the data with setList and then refresh the list view.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.DaRenHomeActivity;
import ma.dorratro.account.activity.DaRenMainActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.entity.DaRenDynic;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;


public class DaRenHomePublishAdapter extends BaseAdapter {
	/**
	 * Holds the item bound by the most recent getView call, so it is only valid during that call;
	 * the click listeners read list.get(position) instead.
	 */
	DaRenDynic dynic;
	private List<DaRenDynic> list = new ArrayList<DaRenDynic>();
	/**
	 * Set by setList; picks which image URL resolution getView uses, the single-host form when
	 * false and the host-by-path form when true.
	 */
	private boolean isDynic;

	public List<DaRenDynic> getList() {
		return list;
	}

	public void setList(List<DaRenDynic> list, boolean isDynic) {
		this.list = list;
		this.isDynic = isDynic;
	}

	private Context mContext;
	private LayoutInflater mInflater;

	public DaRenHomePublishAdapter(Context ct) {
		mContext = ct;
		mInflater = LayoutInflater.from(mContext);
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

	/**
	 * Created on first use on the calling thread, which for clicks is the UI thread; dianzan
	 * replaces it on every call.
	 */
	Handler mHandler;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 声明一个viewHolder
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// 取得listview中的每一个item项对应的layou
			convertView = mInflater.inflate(R.layout.item_daren_dynic_publish,
					null);
			// findviewbyid找到每一个item项中imageview在item中的位置
			holder.iv_daren_image = (ImageView) convertView
					.findViewById(R.id.iv_daren_image);

			holder.dynamic_content = (TextView) convertView
					.findViewById(R.id.dynamic_content);

			holder.dianzan_count = (TextView) convertView
					.findViewById(R.id.dianzan_count);
			holder.create_time = (TextView) convertView
					.findViewById(R.id.create_time);

			holder.icon_dynic_user = (RoundImageView) convertView
					.findViewById(R.id.icon_dynic_user);

			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.zhuanfa_count = (TextView) convertView
					.findViewById(R.id.zhuanfa_count);
			holder.pinglun_count = (TextView) convertView
					.findViewById(R.id.pinglun_count);
			holder.rl_dianza = (LinearLayout) convertView
					.findViewById(R.id.rl_dianza);

			holder.dianzan_icon = (ImageView) convertView
					.findViewById(R.id.dianzan_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 赋值

		dynic = list.get(position);

		final ImageView dz_icon = holder.dianzan_icon;// 点赞图标
		// The icon's tag records which position this recycled row currently shows, so a late like
		// response can tell whether the row still belongs to the item it liked.
		dz_icon.setTag(position);
		final TextView dz_count = holder.dianzan_count;// 点赞数量

		holder.rl_dianza.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 点赞功能添加 **/
				if (GloData.getOpen_id() != null) {
					// 是否点过赞,0是为点赞，反之则已经点赞
					String fav = list.get(position).getIs_fav();

					// A null is_fav makes the tap do nothing; "0" sends a like, and any other
					// value only shows the already-liked toast.
					if (fav != null) {
                        if ("0".equals(fav)) {
                            dianzan(list.get(position).getId(), position, dz_icon, dz_count);
                        } else {
                            if (mHandler == null) {
                                mHandler = new Handler();
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "已经点过赞了", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
					}
				} else {
					// With no open_id the user is not logged in, so the login screen opens with
					// flag "1" after DaRenHomeActivity.isGuanzhu is set.
					Intent in = new Intent(mContext, LoginActivity.class);
					in.putExtra("flag", "1");
					DaRenHomeActivity.isGuanzhu = true;
					mContext.startActivity(in);
				}
			}
		});

		// Only "1" counts as liked here, so a null or unknown is_fav draws the gray icon and gray
		// count.
		if ("1".equals(dynic.getIs_fav())) {
			holder.dianzan_icon.setImageResource(R.drawable.icon_like_red);
			holder.dianzan_count.setTextColor(Color.parseColor("#FB5859"));
		} else {
			holder.dianzan_icon.setImageResource(R.drawable.icon_like);
			holder.dianzan_count.setTextColor(Color.parseColor("#FF707070"));
		}
		// 动态图片
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				holder.iv_daren_image, R.drawable.moren_bgicon,
				R.drawable.moren_bgicon);
		if (dynic.getImage() != null) {
			if (!isDynic) {
				// A leading "." marks a relative path. The dot is cut off, the main host is put in
				// front, and the full URL is written back into the item. Later binds of the same
				// item then take the else branch and load it directly.
				if (dynic.getImage().startsWith(".")) {
					String url = dynic.getImage()
							.toString()
							.trim()
							.substring(
									1,
									dynic.getImage().toString().trim()
											.length());
					HttpUtil.getImageLoader().get("http://www.main-site.example" + url, listener);
					dynic.setImage("http://www.main-site.example" + url);
				} else {
					HttpUtil.getImageLoader().get(dynic.getImage(), listener);
				}
			} else {
				String url = "";
				// Here the stored image keeps only the dot-stripped relative path, and the host is
				// chosen per bind. For example, "./Uploads/a.jpg" becomes "/Uploads/a.jpg" and
				// loads from the upload host, while "/img/b.jpg" loads from the main host.
				if (dynic.getImage().startsWith(".")) {
					url = dynic.getImage()
							.toString()
							.trim()
							.substring(
									1,
									dynic.getImage().toString().trim()
											.length());
					dynic.setImage(dynic.getImage()
							.toString()
							.trim()
							.substring(
									1,
									dynic.getImage().toString().trim()
											.length()));
					if (url.startsWith("/Uploads")) {
						url = "http://newapi.upload-site.example" + url;
					} else {
						url = "http://www.main-site.example" + url;
					}
				} else {
					if (dynic.getImage().toString().startsWith("/Uploads")) {
						url = "http://newapi.upload-site.example"
								+ dynic.getImage().toString();
					} else {
						url = "http://www.main-site.example"
								+ dynic.getImage().toString();
					}

				}
				HttpUtil.getImageLoader().get(url, listener);
			}

		}

		// 发布者头像
		ImageLoader.ImageListener listeners = ImageLoader.getImageListener(
				holder.icon_dynic_user, R.color.gray, R.color.gray);
		String image = dynic.getAvatar();
		if (dynic.getAvatar() != null) {
			// Same dot-prefix rule as the post image: strip, prefix with the main host, and store
			// the full URL back into the item.
			if (dynic.getAvatar().startsWith(".")) {
				String url = dynic.getAvatar()
						.toString()
						.trim()
						.substring(
								1,
								dynic.getAvatar().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.main-site.example" + url, listeners);
				dynic.setAvatar("http://www.main-site.example" + url);
			} else {
				HttpUtil.getImageLoader().get(dynic.getAvatar(), listeners);
			}
		} else {
			holder.icon_dynic_user.setImageResource(R.color.gray);
		}

		// 用户名
		holder.user_name.setText(dynic.getUser_name());

		// 发布时间加上8小时的时差后与当前时间比较
		long create_t = Long.parseLong(dynic.getCreate_time()) + 8 * 60 * 60;
		// The current time is formatted to a "yyyy-MM-dd HH:mm:ss" string and parsed back to
		// milliseconds, then divided to get seconds. The comparisons below therefore work at
		// whole-second precision in seconds.
		String now = TimeUtils.getTimeChuo();
		long current_timeChuo = TimeUtils.getTimeStamp(now, "yyyy-MM-dd HH:mm:ss") / 1000;
		

		// The gap in seconds picks the label. For example, 150 seconds gives 150/60 = 2 "分钟前",
		// 7300 seconds gives 7300/3600 = 2 "小时前", and a gap of 24 hours or more falls to the
		// yesterday check and then to a full date.
		if (current_timeChuo - create_t < 60) {
			holder.create_time.setText("刚刚");
		} else if (current_timeChuo - create_t < 60 * 60) {
			long minutes = (current_timeChuo - create_t) / 60;
			holder.create_time.setText(minutes + "分钟前");
		} else if (current_timeChuo - create_t < 24 * 60 * 60) {
			long hours = (current_timeChuo - create_t) / 3600;
			holder.create_time.setText(hours + "小时前");
		} else if (isYesterday(create_t * 1000)) {
			holder.create_time.setText("昨天");
		} else {
			long create_ts = Long.parseLong(dynic.getCreate_time());
			// The date text comes from TimeUtils.getStrTime using the same 8-hour (28800-second)
			// shift as create_t.
			String time = TimeUtils.getStrTime((create_ts + 8 * 60 * 60) + "");
			holder.create_time.setText(time);
		}


		// 内容
		holder.dynamic_content.setText(dynic.getContent());
		holder.dianzan_count.setText(dynic.getFav_count());
		// 转发
		holder.zhuanfa_count.setText(dynic.getRelay_count());
		holder.pinglun_count.setText(dynic.getReply_count());

		// DaRenMainActivity.isGeRenJump is read at click time, not at bind time.
		holder.icon_dynic_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, DaRenMainActivity.class);
				in.putExtra("daren", list.get(position).getUser_id());
				in.putExtra("isGuanZhu", list.get(position).getIs_follow());
				in.putExtra("isGeRenJump", DaRenMainActivity.isGeRenJump);
				mContext.startActivity(in);
			}
		});
		return convertView;
	}

	/**
	 * Returns true when the millisecond time lies strictly between local midnight 24 hours ago and
	 * today's local midnight. The date is formatted to "yyyy-MM-dd" and parsed back, which drops
	 * the time of day. If parsing fails, it returns false.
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

	class ViewHolder {
		ImageView iv_daren_image;
		TextView user_name;
		TextView dynamic_content;
		TextView dianzan_count;
		TextView create_time;
		RoundImageView icon_dynic_user;
		TextView zhuanfa_count;
		TextView pinglun_count;
		ImageView dianzan_icon;
		LinearLayout rl_dianza;
	}

	/**** 添加点赞功能 *****/
	private void dianzan(String id, final int position,
			final ImageView dianzan_icon, final TextView dianzan_count) {
		// Made on the clicking thread, the UI thread, so the response handlers below post their
		// view changes back to it.
		mHandler = new Handler();
		Map<String, String> map = new HashMap<String, String>();
		map.put("appkey", GloData.getAppKey());
		String uid = GloData.getUser_uid();
		map.put("user_id", uid);
		map.put("id", id);
		// Sends appkey, the logged-in user_id and the post id. The result is read from the JSON
		// fields status, msg and content.
		HttpUtil.start("http://newapi.upload-site.example/addTopicFav", map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only status "1" counts as success, and the relay_count value
							// returned in content then becomes the post's new like count.
							if (jsonObject.getString("status").equals("1")) {
								String msg = jsonObject.getString("msg");
								JSONObject js = jsonObject
										.getJSONObject("content");
								final String relay = js
										.getString("relay_count");
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// The icon is repainted only if its tag still equals this
										// position. The list item is marked liked either way, so a
										// recycled or rebound row shows the new state on its next
										// getView.
										if (Integer.valueOf(position).equals(dianzan_icon.getTag())) {
											dianzan_icon
													.setImageResource(R.drawable.icon_like_red);
											dianzan_count.setTextColor(Color
													.parseColor("#FB5859"));
											dianzan_count.setText(relay);
										}
										list.get(position).setFav_count(
												relay + "");
										list.get(position).setIs_fav("1");
									}
								});
							} else {
								final String error = jsonObject
										.getString("msg");
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(mContext, error,
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						} catch (JSONException e) {
							// A malformed response is only logged, and a network error reaches the
							// empty error listener, so in both cases the row and the item stay
							// unchanged.
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}

		);
	}

}
