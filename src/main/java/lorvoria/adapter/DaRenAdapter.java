/*
 * Binds a list of DaRen posts to list rows. Each row shows an avatar and one image loaded through
 * the shared Volley ImageLoader, along with the user name, a relative post time, cleaned-up
 * content and the like, reply and relay counts. getView inflates a row once and keeps its child
 * views in a ViewHolder stored as the row's tag, then reuses them when the list recycles the row.
 * Relative image paths are made absolute before loading. A like tap changes the backing list in
 * place and rebinds, while taps on the image, message or share icon open the detail activity for
 * the post.
 */
package lorvoria.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.DaRenDynicDetailActivity;
import ma.dorratro.account.entity.DaRen;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.view.RoundImageView;

public class DaRenAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 until setList runs; setList keeps the caller's list object
	 * itself, so like clicks here change the caller's items too.
	 */
	private List<DaRen> list = new ArrayList<DaRen>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * imageUrl and avatarUrl are rewritten on each getView call and only hold the URLs of the row
	 * bound last.
	 */
	private String imageUrl;
	private String avatarUrl;

	public DaRenAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public List<DaRen> getList() {
		return list;
	}

	public void setList(List<DaRen> list) {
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
		// The id is just the position, so it changes when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and looks up every child once; a recycled row takes the
		// same holder back from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_bbs_nine_grid,
					null);
			viewHolder.uesr_image = (RoundImageView) convertView
					.findViewById(R.id.uesr_image);

			viewHolder.layout_nine_grid = (ImageView) convertView
					.findViewById(R.id.layout_nine_grid);
			viewHolder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			viewHolder.show_time = (TextView) convertView
					.findViewById(R.id.show_time);
			viewHolder.user_title = (TextView) convertView
					.findViewById(R.id.user_title);

			viewHolder.like_image = (ImageView) convertView
					.findViewById(R.id.like_image);
			viewHolder.like_num = (TextView) convertView
					.findViewById(R.id.like_num);
			viewHolder.message_num = (TextView) convertView
					.findViewById(R.id.message_num);
			viewHolder.share_num = (TextView) convertView
					.findViewById(R.id.share_num);

			viewHolder.click_daren = (LinearLayout) convertView
					.findViewById(R.id.click_daren);
			viewHolder.message = (ImageView) convertView
					.findViewById(R.id.message);
			viewHolder.share = (ImageView) convertView.findViewById(R.id.share);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An avatar starting with "." loses the dot and gets the site host prefixed, e.g.
		// "./a/b.png" becomes site host + "/a/b.png"; any other value, empty included, is used as
		// it is.
		if (!TextUtils.isEmpty(list.get(position).getAvatar()) &&(list.get(position).getAvatar().startsWith("."))) {
			String url = list.get(position).getAvatar().trim().substring(1,list.get(position).getAvatar().trim().length());
			avatarUrl= "http://www.site.example"+url;
		}else {
			avatarUrl = list.get(position).getAvatar();
		}
		com.android.volley.toolbox.ImageLoader.ImageListener avatarListener = ImageLoader
				.getImageListener(viewHolder.uesr_image,
						R.drawable.moren_bgicon, R.drawable.moren_bgicon);
		// The listener shows the default icon while loading and on error.
		HttpUtil.getImageLoader().get(avatarUrl ,avatarListener);
		
		// A leading "." is removed first. Paths starting with "/Uploads" then go to the image
		// host, all others to the site host. When the image is empty, imageUrl is cleared so no
		// earlier row's image is shown.
		if(!TextUtils.isEmpty(list.get(position).getImage())){
			// Unlike the avatar, the dot-stripped path is also written back into the item, so the
			// next bind of "./Uploads/x.jpg" sees "/Uploads/x.jpg" and takes the "/Uploads"
			// branch, giving the same URL.
			if((list.get(position).getImage().startsWith("."))){
				imageUrl = list.get(position).getImage().toString().trim().substring(1,list.get(position).getImage().toString().trim().length());
				list.get(position).setImage(list.get(position).getImage().toString().trim().substring(1,list.get(position).getImage().toString().trim().length()));
				if(imageUrl.startsWith("/Uploads")){
				imageUrl="http://api.images.example"+imageUrl;
			}else{
				imageUrl="http://www.site.example"+imageUrl;
			}
			}else if(!TextUtils.isEmpty(list.get(position).getImage())&&(list.get(position).getImage().toString().startsWith("/Uploads"))) {
				imageUrl = "http://api.images.example"+list.get(position).getImage().toString();
			}else{
				imageUrl="http://www.site.example"+list.get(position).getImage();
			}
		}else{
			imageUrl="";
		}
		com.android.volley.toolbox.ImageLoader.ImageListener imageListener = ImageLoader
				.getImageListener(viewHolder.layout_nine_grid,
						R.drawable.moren_bgicon, R.drawable.moren_bgicon);
		HttpUtil.getImageLoader().get(imageUrl,imageListener);

		viewHolder.user_name.setText(list.get(position).getUser_name());

		// create_time is parsed as seconds and shifted by 28800 s; the current time comes from
		// TimeUtils as a "yyyy-MM-dd HH:mm:ss" string, converted to milliseconds and divided to
		// seconds. Long.parseLong throws NumberFormatException on a null or non-numeric value.
		long create_t = Long.parseLong(list.get(position).getCreate_time())+28800;
		String now = TimeUtils.getTimeChuo();
		long current_timeChuo = TimeUtils.getTimeStamp(now, "yyyy-MM-dd HH:mm:ss")/1000;
		// With integer division, a 45 s difference shows "刚刚", 150 s gives 150/60 = 2 "分钟前", and
		// 7300 s gives 7300/3600 = 2 "小时前"; a negative difference also lands in the first branch.
		if (current_timeChuo - create_t < 60) {
			viewHolder.show_time.setText("刚刚");
		}else if (current_timeChuo - create_t < 3600) {
			long minutes = (current_timeChuo - create_t)/60;
			
			viewHolder.show_time.setText(minutes+"分钟前");
		}else if (current_timeChuo - create_t < 86400) {
			long hours = (current_timeChuo - create_t)/3600;
			
			viewHolder.show_time.setText(hours+"小时前");
		}else if(isYesterday(create_t * 1000)){
			viewHolder.show_time.setText("昨天");
		}else {
		
		long create_ts = Long.parseLong(list.get(position).getCreate_time());
		String times = TimeUtils.getStrTime(""+(28800+create_ts));
		viewHolder.show_time.setText(times);
		}
		
		// Only content containing "<br />" is passed through getContent; other content is shown
		// raw, tags included, and a null content throws.
		final String con = list.get(position).getContent();
		if (con.contains("<br />")) {
			String content = con.replace("<br />", "");
			viewHolder.user_title.setText(getContent(content));
			
		}else{
			viewHolder.user_title.setText(con);
		}
		
		// "0" shows the plain icon and any other value shows the red one; a null is_fav throws.
		if (list.get(position).getIs_fav().equals("0")) {
			viewHolder.like_image.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_like));
		} else {
			viewHolder.like_image.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.icon_like_red));
		}

		// The counts are Strings, so setText takes them as text and not as resource ids.
		viewHolder.like_num.setText(list.get(position).getFav_count());
		viewHolder.message_num.setText(list.get(position).getReply_count());
		viewHolder.share_num.setText(list.get(position).getRelay_count());

		// Listeners are set again on every bind and capture the current position. A first tap
		// turns the icon red, adds one to fav_count (parseInt throws on a non-numeric count) and
		// sets is_fav to "1"; later taps only show the toast. Both paths rebind through
		// notifyDataSetChanged.
		viewHolder.like_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.get(position).getIs_fav().equals("0")) {
					viewHolder.like_image.setImageDrawable(context
							.getResources().getDrawable(R.drawable.icon_like_red));
					list.get(position).setFav_count(
							(Integer.parseInt(list.get(position).getFav_count()) + 1)
									+ "");
					list.get(position).setIs_fav("1");
				} else {

					Toast.makeText(context, "不能重复点赞", Toast.LENGTH_SHORT)
							.show();
				}
				notifyDataSetChanged();
			}

		});
		// The image, message and share icons all open the same detail activity with the post id
		// under "topic_id".
		viewHolder.layout_nine_grid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DaRenDynicDetailActivity.class);
				intent.putExtra("topic_id", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		
		viewHolder.message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DaRenDynicDetailActivity.class);
				intent.putExtra("topic_id", list.get(position).getId());
				context.startActivity(intent);				
			}
		});
		
		viewHolder.share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DaRenDynicDetailActivity.class);
				intent.putExtra("topic_id", list.get(position).getId());
				context.startActivity(intent);				
			}
		});
		
		
		
		return convertView;
	}

	/**
	 * One holder reference shared by the whole adapter, set at the start of each getView to the
	 * holder of the row being bound.
	 */
	ViewHolder viewHolder = null;

	public static class ViewHolder {
		private RoundImageView uesr_image;
	
		private ImageView layout_nine_grid;
		private TextView user_name;
		private TextView show_time;
		private TextView user_title;

		private ImageView like_image;
		private TextView like_num;
		private ImageView message;
		private TextView message_num;
		private ImageView share;
		private TextView share_num;
		private LinearLayout click_daren;

	}

	

	/**
	 * Formats now as "yyyy-MM-dd" and parses it back to get midnight M at the start of today in
	 * the default time zone. The result is true only when M - 86400000 < time < M, so M - 1000
	 * gives true and exactly M - 86400000 gives false. On ParseException it stays false.
	 */
	public  boolean isYesterday(long time) {
        boolean isYesterday = false;
        try {
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(sdf.format(new Date()));

            // 判断指定日期是否为昨日
            isYesterday = (time < date.getTime())
                    && (time > (date.getTime() - 86400000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isYesterday;
}
	
	/**
	 * Tags are removed before entities are decoded, so "&lt;p&gt;" ends up as visible "<p>" text
	 * and is not stripped.
	 */
	public String getContent(String content) {
		// Replacements run left to right: "<br>" and "<div>" become newlines, "&nbsp;" becomes a
		// space, the other listed tags vanish, and tags not listed stay in the text.
		return content.replace("<em>", "").replace("</em>", "")
				.replace("<br>", "\n").replace("</br>", "")
				.replace("&nbsp;", " ").replace("<div>", "\n")
				.replace("</div>", "").replace("<p>", "").replace("</p>", "")
				.replace("&lt;", "<").replace("&gt;", ">");

	}

}
