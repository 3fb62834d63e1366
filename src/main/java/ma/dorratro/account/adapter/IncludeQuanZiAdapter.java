/*
 * Shows QuanZiZjc entries, each with an image, a name and an include button whose icon depends on
 * the entry's status. getView recycles rows through a ViewHolder stored as the view tag, builds
 * the image address and loads it through the shared HttpUtil image loader. Tapping the include
 * area of a row whose status is "0" flips it to "1" in the list and passes the entry id to the
 * CommonListener set through setCom. getList returns the same list object, so callers see these
 * status changes.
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
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.QuanZiZjc;
import ma.dorratro.account.http.HttpUtil;

public class IncludeQuanZiAdapter extends BaseAdapter
{

	public static class ViewHolder
	{

		public ImageView quanzi_image;
		public ImageView include_is;
		public TextView quanzi_name;
		public LinearLayout include;
	}

	@Override
	public int getCount()
	{

		return this.quanzis.size();
	}

	@Override
	public Object getItem(int position)
	{

		return this.quanzis.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	/**
	 * setList stores the caller's list reference, so taps change the status of the caller's
	 * entries directly.
	 */
	private List<QuanZiZjc> quanzis = new ArrayList<QuanZiZjc>();

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the address built by the most recent getView call and is shared by all rows, so it
	 * only has meaning during a single bind.
	 */
	private String urls;

	public IncludeQuanZiAdapter(Context context)
	{

		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	private IncludeQuanZiAdapter.CommonListener commonListener;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = this.inflater
					.inflate(R.layout.include_quanzi_item, null);
			viewHolder.quanzi_image = (ImageView) convertView
					.findViewById(R.id.quanzi_image);
			viewHolder.include_is = (ImageView) convertView
					.findViewById(R.id.include_is);
			viewHolder.quanzi_name = (TextView) convertView
					.findViewById(R.id.quanzi_name);
			viewHolder.include = (LinearLayout) convertView
					.findViewById(R.id.include);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Example: "./pic/q.png" is trimmed, loses its first character and becomes the default
		// host plus "/pic/q.png". Any other value, null or empty included, goes to the loader
		// unchanged.
		if(!TextUtils.isEmpty(quanzis.get(position).getImage()) && quanzis.get(position).getImage().startsWith(".")){
			String url = quanzis.get(position).getImage().trim()
					.substring(1, quanzis.get(position).getImage().trim().length());

			urls = "http://www.site-one.example" + url;
		}else{
			urls = quanzis.get(position).getImage();
		}
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
				viewHolder.quanzi_image, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
		HttpUtil.getImageLoader().get(urls, imageListener);
		// The status must not be null. "0" shows the include button, and any other value shows the
		// already-included icon.
		if (quanzis.get(position).getStatus().equals("0"))
		{
			viewHolder.include_is.setImageDrawable(this.context.getResources()
					.getDrawable(R.drawable.button_include));

		}
		else
		{
			viewHolder.include_is.setImageDrawable(this.context.getResources()
					.getDrawable(R.drawable.button_include_is));
		}
		viewHolder.quanzi_name.setText(quanzis.get(position).getName());
		viewHolder.include.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// The status flips to "1" before the callback, so a second tap shows the duplicate
				// toast instead of reporting again. setCom must be called before any tap, because
				// the listener is used without a null check.
				if (quanzis.get(position).getStatus().equals("0"))
				{
					quanzis.get(position).setStatus("1");
					commonListener.OnClick(v, quanzis.get(position).getId());
				}else{
					Toast.makeText(
							context,
							"不能重复收录", Toast.LENGTH_SHORT)
							.show();
				}

				// Redraws every row, so the tapped row switches to the included icon.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public IncludeQuanZiAdapter.CommonListener getCom()
	{
		return commonListener;
	}

	public void setCom(IncludeQuanZiAdapter.CommonListener commonListener)
	{
		this.commonListener = commonListener;
	}

	public static interface CommonListener
	{
		void OnClick(View v, String id);
	}

	public List<QuanZiZjc> getList()
	{
		return quanzis;
	}

	public void setList(List<QuanZiZjc> quanzis)
	{
		this.quanzis = quanzis;
	}

}
