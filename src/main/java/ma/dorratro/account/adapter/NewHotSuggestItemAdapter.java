/*
 * Feeds the hot-recommendation list with HotRecommend items and renders two row shapes from one
 * layout. When an item's type equals "游记", the row shows the note block with the author's nickname
 * and round avatar. Any other type shows the product block with price, trip length, departure city
 * and a tour-type badge. Both shapes share the title and a cover image fetched through HttpUtil's
 * Volley ImageLoader. The list comes in through setList and is read back through getList; nothing
 * here calls notifyDataSetChanged, so the caller triggers the redraw.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;
import java.util.Locale;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.HotRecommend;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RoundImageView;

/**
 * 热门推荐ListView适配器
 * 
 */
public class NewHotSuggestItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Null until setList is called; getCount treats that as zero rows, while getItem and getView
	 * assume a list is present.
	 */
	private List<HotRecommend> listitem;

	public NewHotSuggestItemAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public List<HotRecommend> getList() {
		return listitem;
	}

	/**
	 * Stores the reference as given and does not refresh the view, so the caller must notify after
	 * replacing the list.
	 */
	public void setList(List<HotRecommend> list) {

		this.listitem = list;
	}

	@Override
	public int getCount() {

		return listitem != null ? listitem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listitem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The ViewHolder caches every child lookup, so a recycled row is rebound without
			// searching the view tree again.
			convertView = inflater.inflate(R.layout.item_hot_sug_new, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_sug_pro_type = (ImageView) convertView
					.findViewById(R.id.tv_sug_pro_type);
			viewHolder.tv_sug_pro_third = (TextView) convertView
					.findViewById(R.id.tv_sug_pro_third);
			viewHolder.tv_sug_pro_price_third = (TextView) convertView
					.findViewById(R.id.tv_sug_pro_price_third);
			viewHolder.tv_sug_pro_icon = (ImageView) convertView
					.findViewById(R.id.tv_sug_pro_icon);
			viewHolder.ll_is_youji = (LinearLayout) convertView
					.findViewById(R.id.ll_is_youji);
			viewHolder.ll_not_youji = (LinearLayout) convertView
					.findViewById(R.id.ll_not_youji);
			viewHolder.exercise_day = (TextView) convertView
					.findViewById(R.id.exercise_day);
			viewHolder.exercise_city = (TextView) convertView
					.findViewById(R.id.exercise_city);
			viewHolder.iv_youji_touxiang = (RoundImageView) convertView
					.findViewById(R.id.iv_youji_touxiang);
			viewHolder.youji_name = (TextView) convertView
					.findViewById(R.id.youji_name);
			viewHolder.qizi = (TextView) convertView.findViewById(R.id.qizi);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every visibility is set in both branches because a recycled row may still carry the
		// other shape's state; skipping one would leave, for example, a price visible on a note
		// row.
		if ("游记".equals(listitem.get(position).getType())) {
			viewHolder.ll_is_youji.setVisibility(View.VISIBLE);
			viewHolder.ll_not_youji.setVisibility(View.GONE);
			viewHolder.tv_sug_pro_price_third.setVisibility(View.GONE);
			viewHolder.qizi.setVisibility(View.GONE);
			viewHolder.tv_sug_pro_type.setImageResource(R.drawable.youji_biaoqian);
			viewHolder.youji_name.setText(listitem.get(position).getNickname());
			String sub_name = listitem.get(position).getProduct_name();
			viewHolder.tv_sug_pro_third.setText(sub_name);
			// Until the avatar loads, and if it fails, the round image shows the myphoto drawable;
			// a null avatar starts no request.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					viewHolder.iv_youji_touxiang, R.drawable.myphoto,
					R.drawable.myphoto);
			if (listitem.get(position).getAvatar() != null) {
				// A path starting with "." is relative: after trimming, the dot is dropped and the
				// rest is appended to the site prefix.
				if (listitem.get(position).getAvatar().startsWith(".")) {
					String str = listitem.get(position).getAvatar().toString()
							.trim();
					String imgurl = str.substring(1, listitem.get(position)
							.getAvatar().toString().trim().length());
					HttpUtil.getImageLoader().get(
							"http://www.tour-site.example" + imgurl + "", listener);
				} else {
					HttpUtil.getImageLoader().get(
							listitem.get(position).getAvatar(), listener);
				}
			}

		} else {
			viewHolder.ll_is_youji.setVisibility(View.GONE);
			viewHolder.ll_not_youji.setVisibility(View.VISIBLE);
			viewHolder.tv_sug_pro_price_third.setVisibility(View.VISIBLE);
			viewHolder.qizi.setVisibility(View.VISIBLE);
			String sub_name = listitem.get(position).getProduct_name();
			viewHolder.tv_sug_pro_third.setText(sub_name);
			// The price string is parsed as a double and shown with two decimals. "128" shows
			// "¥128.00"; "99.5" gives "¥99.50". A null or non-numeric price throws here.
			String sub_price = String.format(Locale.US, "¥%.2f",
					Double.parseDouble(listitem.get(position).getPrice()));
			viewHolder.tv_sug_pro_price_third.setText(sub_price);
			// Builds the trip-length text; a total of 5 days shows "行程5天".
			viewHolder.exercise_day.setText("行程"
					+ listitem.get(position).getTour_total_day() + "天");// 行程
			// A null or empty city blanks the field, so a recycled row does not keep an earlier
			// city.
			if (listitem.get(position).getCityname() != null
					&& !TextUtils
							.isEmpty(listitem.get(position).getCityname())) {
				viewHolder.exercise_city.setText(listitem.get(position).getCityname() + "出发");
			} else {
				viewHolder.exercise_city.setText("");
			}
			// Only the exact tour type "跟团游" gets the gentuanyou badge; every other value, null
			// included, gets the ziyouxing badge.
			if ("跟团游".equals(listitem.get(position).getTour_type())) {
				viewHolder.tv_sug_pro_type
						.setImageResource(R.drawable.gentuanyou_biaoqian);
			} else {
				viewHolder.tv_sug_pro_type
						.setImageResource(R.drawable.ziyouxing_biaoqian);
			}

		}
		// The cover image is loaded for both row shapes, with gv_moren_bgicon as placeholder and
		// error image.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				viewHolder.tv_sug_pro_icon, R.drawable.gv_moren_bgicon,
				R.drawable.gv_moren_bgicon);
		if (listitem.get(position).getImage() != null) {
			if (listitem.get(position).getImage().startsWith(".")) {
				String str = listitem.get(position).getImage().toString()
						.trim();
				String imgurl = str.substring(1, listitem.get(position)
						.getImage().toString().trim().length());
				HttpUtil.getImageLoader().get(
						"http://www.tour-site.example" + imgurl + "", listener);
				// Writes the absolute address back into the item, so the next bind of this item
				// takes the direct branch and callers of getList see the full address. For
				// example, "./p/1.jpg" becomes the prefix followed by "/p/1.jpg".
				listitem.get(position).setImage(
						"http://www.tour-site.example" + imgurl + "");
			} else {
				HttpUtil.getImageLoader().get(listitem.get(position).getImage(),
						listener);
			}
		}

		return convertView;
	}

	/**
	 * Holder whose fields are filled once per inflated row and read on every later bind of that
	 * row.
	 */
	class ViewHolder {
		public ImageView tv_sug_pro_type;
		public TextView tv_sug_pro_third;
		public TextView tv_sug_pro_price_third;
		public ImageView tv_sug_pro_icon;
		public LinearLayout ll_is_youji;
		public LinearLayout ll_not_youji;
		public TextView exercise_day;
		public TextView exercise_city;
		public RoundImageView iv_youji_touxiang;
		public TextView youji_name;
		public TextView qizi;
	}
}
