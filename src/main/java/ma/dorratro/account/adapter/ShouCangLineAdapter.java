/*
 * Shows saved trip lines (ShouCangLine) in a ListView with picture, name, day count, departure
 * city and price. Price strings are parsed as numbers, divided by 100 and grouped by qianweifenge
 * before a yen sign is put in front. Image addresses beginning with "." are rewritten onto the
 * fixed site prefix and stored back into the entry, so later binds load the absolute address
 * directly. A null address shows the default drawable. Data comes in through setList, which
 * replaces the list reference.
 */
package ma.dorratro.account.adapter;

import android.annotation.SuppressLint;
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

@SuppressLint("ViewHolder")
public class ShouCangLineAdapter extends BaseAdapter {

	private Context mContext;
	private Handler mHandler = new Handler();
	private List<ShouCangLine> lists = new ArrayList<ShouCangLine>();
	private final LayoutInflater inflater;

	public ShouCangLineAdapter(Context context) {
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

	@SuppressLint({ "InflateParams", "SetTextI18n", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		ViewHolder holder = null;
		
		if (convertView == null) {
			
			// The row is inflated without a parent, so the inflater ignores layout params on the
			// row's root; each row view is built once and then reused through the tag.
			convertView = inflater.inflate(R.layout.item_shoucang_line, null);
			holder = new ViewHolder();

			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_dynic = (TextView) convertView.findViewById(R.id.tv_dynic);
			holder.qz_content = (TextView) convertView.findViewById(R.id.qz_content);
			convertView.setTag(holder);


		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		ShouCangLine line = lists.get(position);

		holder.tv_title.setText(line.getName());
		holder.tv_content.setText(line.getTour_total_day() + "天行程");
		holder.tv_dynic.setText(line.getCity() + "出发");

		// Only a non-null price is shown, and it must parse as a double or parseDouble throws
		// NumberFormatException. Example: "123456" becomes 1234.56, then "¥1,234.56". A null price
		// leaves the text the recycled row last had.
		if (lists.get(position).getPrice() != null) {

			holder.qz_content.setText("¥"
					+ qianweifenge(Double.parseDouble(
							lists.get(position).getPrice())/100));
		}


		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.iv_pic,
				R.drawable.moren_bgicon, R.drawable.moren_bgicon);

		/**
		 *同过ImageLoader获取网络图片URL
		 */

		if (line.getImage() != null) {

			// Example: "./x.jpg" becomes the prefix plus "/x.jpg". That value is also saved into
			// line, so this branch runs once per entry.
			if (line.getImage().startsWith(".")) {
				String trimmed = line.getImage().toString().trim();
				String relativePath = trimmed.substring(1, line.getImage().toString()
						.trim().length());
				HttpUtil.getImageLoader().get("http://www.travel-site.example" + relativePath, imageListener);
				line.setImage("http://www.travel-site.example" + relativePath);
			} else {

				HttpUtil.getImageLoader().get(line.getImage(),imageListener);

			}

		} else {
			// With no address, the placeholder is set directly and no request is made.
			holder.iv_pic.setImageResource(R.drawable.moren_bgicon);
		}
		return convertView;

	}

	class ViewHolder {

		ImageView iv_pic;//图片
		TextView tv_title;//标题
		TextView tv_content;//内容
		TextView tv_dynic;//地点
		TextView qz_content;//价格

	}

	/**
	 * Groups thousands and keeps two decimals; for example 1234567.891 becomes "1,234,567.89".
	 * DecimalFormat rounds half-even by default and uses the default locale's separators.
	 */
	public static String qianweifenge(double num) {

		DecimalFormat df = new DecimalFormat("#,##0.00");
		return df.format(num);
	}




	/**
	 * Replaces the list reference; no notify call is made, so the caller refreshes the view.
	 */
	public void setList(List<ShouCangLine> more_lists) {

		this.lists = more_lists;

	}
}
