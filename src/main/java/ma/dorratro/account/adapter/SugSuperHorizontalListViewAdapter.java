/*
 * Supplies rows for a horizontal list of SugSuper items, each showing a name, a price and an image
 * loaded through the shared Volley image loader. getView inflates a row once, caches its three
 * views in a ViewHolder tag, and on each bind fills them from the item at that position. Prices
 * are stored in hundredths and shown with a currency sign and grouped thousands through
 * qianweifenge.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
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
import ma.dorratro.account.entity.SugSuper;
import ma.dorratro.account.http.HttpUtil;

public class SugSuperHorizontalListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list, held by reference; getView also writes rewritten image URLs back into its
	 * items.
	 */
	private List<SugSuper> list = null;

	public SugSuperHorizontalListViewAdapter(Context context,
											 List<SugSuper> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		// Only a new row is inflated and searched for its views; a recycled row reuses the holder
		// stored in its tag.
		if (view == null) {
			view = mInflater
					.inflate(R.layout.item_horizontallistview_zenmewan, null);
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.bg_zenmewan_item);
			holder.title = (TextView) view
					.findViewById(R.id.text_zenmewan_item);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The price string is parsed as a number of hundredths, e.g. "123456" gives 1234.56, shown
		// as ¥1,234.56. A non-numeric string makes parseDouble throw.
		double price=Double.parseDouble(list.get(position).getPrice())/100;
		holder.tv_price.setText("¥" + qianweifenge(price));
		holder.title.setText(list.get(position).getName());
		// The listener shows the placeholder drawable while loading and on error.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.image,
				R.drawable.moren_bgicon, R.drawable.moren_bgicon);
		if (list.get(position).getImage() != null) {
			// A path starting with a dot is relative: the dot is dropped, the rest is appended to
			// the image host, and the full URL is stored back on the item so later binds take the
			// other branch.
			if(list.get(position).getImage().startsWith(".")){
				String url = list.get(position).getImage().toString().trim().substring(1, list.get(position).getImage().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.img-host.example"+url, listener);
				list.get(position).setImage("http://www.img-host.example"+url);
			}else{
				HttpUtil.getImageLoader().get(list.get(position).getImage(), listener);

			}
		}else{
			holder.image.setImageResource(R.drawable.moren_bgicon);
		}
		return view;
	}

	public static String qianweifenge(double num) {
		// The pattern groups thousands with commas and always prints two decimals, e.g. 1234.5
		// becomes "1,234.50" and 0 becomes "0.00".
		DecimalFormat df = new DecimalFormat("#,##0.00");
		return df.format(num);
	}

	private static class ViewHolder {
		private ImageView image;
		private TextView title;
		private TextView tv_price;
	}
}
