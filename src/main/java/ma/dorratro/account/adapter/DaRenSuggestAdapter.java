/*
 * Binds SugSuper suggestions to rows of R.layout.item_daren_suggest, showing an image, name, city,
 * trip length in days and a price. getView reuses cached row views through a ViewHolder, loads the
 * image through HttpUtil's shared Volley ImageLoader and fills the text fields straight from the
 * entry. setList swaps the list without notifying the view.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.SugSuper;
import ma.dorratro.account.http.HttpUtil;

public class DaRenSuggestAdapter extends BaseAdapter {
	/*************	定义变量区域	**********************/
	private Context mContext;   //上下文
	private LayoutInflater mInflater;

	
	/**
	 * Starts empty, so no rows show until setList is called. setList keeps the caller's list
	 * object as is.
	 */
	private List<SugSuper> list = new ArrayList<SugSuper>();
	private boolean isShow = false;


	
	public DaRenSuggestAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public List<SugSuper> getList() {
		return list;
	}

	public void setList(List<SugSuper> list) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Child views are looked up once per inflated row and kept on the tag; recycled rows skip
		// the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_daren_suggest, null);
			holder.daren_sug_icon = (ImageView) convertView.findViewById(R.id.daren_sug_icon);
			holder.daren_sug_content = (TextView) convertView.findViewById(R.id.daren_sug_content);
			holder.exercise_money = (TextView) convertView.findViewById(R.id.exercise_money);
			holder.exercise_day = (TextView) convertView.findViewById(R.id.exercise_day);
			holder.exercise_city = (TextView) convertView.findViewById(R.id.exercise_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SugSuper suggestion = list.get(position);

		// moren_bgicon serves as both the placeholder while loading and the image on error.
		ImageLoader.ImageListener listeners = ImageLoader.getImageListener(
				holder.daren_sug_icon, R.drawable.moren_bgicon, R.drawable.moren_bgicon);

		if(suggestion.getImage() != null)
		{
			if(suggestion.getImage().startsWith(".")){
				String url = suggestion.getImage().toString().trim()
						.substring( 1,suggestion.getImage().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.travel.example"+url, listeners);
				suggestion.setImage("http://www.travel.example"+url);

			}
			else{

				HttpUtil.getImageLoader().get(suggestion.getImage(), listeners);
			}
		}
		else
		{
			// A null image sets the default drawable directly, which also replaces any picture
			// left on a recycled row.
			holder.daren_sug_icon.setImageResource(R.drawable.moren_bgicon);
		}

		// The day count is concatenated with a fixed suffix, so the value is shown as stored, with
		// no parsing.
		holder.exercise_day.setText(suggestion.getTour_total_day()+"天行程");
		holder.exercise_city.setText(suggestion.getCity());
		holder.daren_sug_content.setText(suggestion.getName());
		// The price string is divided by 100 and shown with two decimals: "12300" gives
		// "123.00", and "12345" gives "123.45". A null or non-numeric price
		// throws.
		holder.exercise_money.setText(String.format(Locale.US, "%.2f", Double.parseDouble(suggestion.getPrice())/100));
		return convertView;
	}


	class ViewHolder {
		ImageView daren_sug_icon;
		TextView daren_sug_content;
		TextView exercise_day;
		TextView exercise_money;
		TextView exercise_city;
	}



	
	
	}
