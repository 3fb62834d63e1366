/*
 * Lists TrainingInfo entries, each with a memo, a cover image and a photo-count badge. The cover
 * path is normalised in place as rows bind: a comma-separated path is cut to its first entry, then
 * turned into a loader URL that is written back into the entity. Tapping the cover of an entry
 * that is not a single photo sets ImagePagerActivity's static image size from the tapped view,
 * then opens the pager over all its photos.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.ImagePagerActivity;
import ma.dorratro.account.entity.TrainingInfo;
import ma.dorratro.account.http.HttpUtil;

public class GolfOutActionAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<TrainingInfo> list = new ArrayList<TrainingInfo>();
	private Context context;
	/**
	 * A field shared by all getView calls and reassigned at the start of each one. The click
	 * listener captures only position, not this holder.
	 */
	ViewHolder viewHolder = null;
	private Handler mHandler = new Handler();

	public List<TrainingInfo> getList() {
		return list;
	}

	/**
	 * Replaces the list reference without notifying the view, so the caller has to trigger a
	 * refresh itself.
	 */
	public void setList(List<TrainingInfo> list) {
		this.list = list;
	}

	public GolfOutActionAdapter(Context context, List<TrainingInfo> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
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

	/**
	 * Holds the most recently resolved cover address and is overwritten by every bind that has a
	 * path.
	 */
	private String url;
	private String urls;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_golf_outaction_one, null);
			viewHolder.iv_jinbao_first = (ImageView) convertView
					.findViewById(R.id.iv_jinbao_first);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);

			viewHolder.picture_num = (TextView) convertView
					.findViewById(R.id.picture_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView
					.getTag();
		}

		final TrainingInfo action = list.get(position);
		viewHolder.tv_name.setText(action.getMemo());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				viewHolder.iv_jinbao_first, R.drawable.zfx_daojiao,
				R.drawable.zfx_daojiao);

		// With a null or empty path the loader is not called for this row.
		if (!TextUtils.isEmpty(list.get(position).getPath())) {
			// Only the first comma-separated entry is kept and stored back, so "a.jpg,b.jpg"
			// becomes "a.jpg". Later binds never see the comma again.
			if (list.get(position).getPath().contains(",")) {
				String[] imaPhotos = list.get(position).getPath().split(",");
				String path = imaPhotos[0];
				list.get(position).setPath(path);
			}
			// A dotted path loads from the image host plus the path without its dot. Only the
			// dot-stripped path is stored, so "./x.jpg" becomes "/x.jpg". The next bind then takes
			// the else branch and prepends the image host again, which gives the same URL.
			if (list.get(position).getPath().startsWith(".")) {
				url = list.get(position).getPath().toString().trim().substring(1, list.get(position).getPath().toString().trim().length());
				HttpUtil.getImageLoader().get("http://www.img-host.example" + url, listener);
                list.get(position).setPath(list.get(position).getPath().toString().trim().substring(1, list.get(position).getPath().toString().trim().length()));
			} else {

				if (!TextUtils.isEmpty(list.get(position).getPath()) && list.get(position).getPath().toString().startsWith("/Uploads")) {
					url = "http://api.data-host.example" + list.get(position).getPath().toString();
				} else if (!TextUtils.isEmpty(list.get(position).getPath()) && list.get(position).getPath().toString().startsWith("http://")) {
					url = list.get(position).getPath();
				} else {
					url = "http://www.img-host.example" + list.get(position).getPath();
				}
				HttpUtil.getImageLoader().get(url, listener);
				action.setPath(url);
			}

		}

		// A non-single entry shows its photo count as a badge, for example three photos give "3图".
		// getImgPhotos must be non-null here, because its length is read without a check.
		if (!list.get(position).isSinglePhoto()) {
			viewHolder.picture_num.setText(list.get(position).getImgPhotos().length + "图");
			viewHolder.picture_num.setVisibility(View.VISIBLE);
		} else {
			viewHolder.picture_num.setVisibility(View.GONE);

		}

		viewHolder.iv_jinbao_first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!list.get(position).isSinglePhoto()) {
					List<String> photos = new ArrayList<String>();
					// The pager opens only when there is more than one photo, and it starts at
					// index 0. Otherwise the tap does nothing.
					if (list.get(position).getImgPhotos() != null && list.get(position).getImgPhotos().length > 1) {
						for (int j = 0; j < list.get(position).getImgPhotos().length; j++) {
							photos.add(list.get(position).getImgPhotos()[j]);
						}
						// The static size is set before the activity starts so that the pager can
						// read it.
						ImagePagerActivity.imageSize = new ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
						ImagePagerActivity.startImagePagerActivity(context, photos, 0);
					}

				}
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		private ImageView iv_jinbao_first;
		private TextView tv_name;
		private TextView picture_num;


	}

}
