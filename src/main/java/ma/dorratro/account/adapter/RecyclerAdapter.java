/*
 * Feeds a RecyclerView with ThemeInfo rows, each inflated from head_item and showing a rounded
 * image plus a name. The caller hands in data with setLists and an optional tap handler with
 * setOnItemClickListener. onCreateViewHolder looks up the child views once per holder.
 * onBindViewHolder fills them for a position and records that position in the holder, so a tap can
 * report it. Image addresses beginning with "." are made absolute on the fixed site prefix and
 * written back into the ThemeInfo, so later binds of the same row take the direct branch.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.ThemeInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RoundImageView;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
	private List<Integer> mDatas;
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getItemCount returns 0 until setLists is called.
	 */
	private List<ThemeInfo> list_detail = new ArrayList<ThemeInfo>();
	private Context context;

	public int getItemCount() {

		return list_detail.size();
	}

	/**
	 * Only the reference is swapped and no notify call is made here, so the RecyclerView redraws
	 * only when something else triggers it.
	 */
	public void setLists(List<ThemeInfo> list_detail) {

		this.list_detail = list_detail;
	}

	public interface OnMyItemClickListener {

		void onclick(View view, int position);
	}
    
	public RecyclerAdapter(Context context) {
		
		this.context = context;
		mInflater = LayoutInflater.from(context);		
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {

		RoundImageView mImage;
		TextView mTitle;
		LinearLayout ll_item;
		/**
		 * Set by onBindViewHolder on every bind; onClick passes it to the listener, so it always
		 * names the row last bound to this holder.
		 */
		private int mPosition;

		public ViewHolder(View itemView) {

			super(itemView);
			// The whole row view is the tap target, and taps are routed to onClick below.
			itemView.setOnClickListener(this);
		}

		public void setPosition(int position) {

			this.mPosition = position;
		}

		@Override
		public void onClick(View view) {

			if (mItemClickListener != null) {

				mItemClickListener.onclick(view, mPosition);
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = mInflater.inflate(R.layout.head_item, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.mImage = (RoundImageView) view.findViewById(R.id.img_list_item);
		viewHolder.mImage.setType(1);
		viewHolder.mTitle = (TextView) view.findViewById(R.id.text_list_item);
		viewHolder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {

		ThemeInfo theme = list_detail.get(position);
		viewHolder.setPosition(position);
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(viewHolder.mImage, R.drawable.moren_bgicon,
				R.drawable.moren_bgicon);
		if (theme.getApi_adv() != null) {
			// Example: "./img/a.jpg" trims to itself, substring(1) gives "/img/a.jpg", and the
			// request goes to the site prefix followed by that path.
			if (theme.getApi_adv().startsWith(".")) {
				String trimmed = theme.getApi_adv().toString().trim();
				String relativePath = trimmed.substring(1, theme.getApi_adv().toString().trim().length());

				HttpUtil.getImageLoader().get("http://www.travel-site.example" + relativePath, imageListener);
				// Because the absolute address is stored back, the next bind of this entry no
				// longer starts with "." and goes straight to the else branch.
				theme.setApi_adv("http://www.travel-site.example" + relativePath);
			} else {
				HttpUtil.getImageLoader().get(theme.getApi_adv(), imageListener);
			}
		} else {
			// With no address, the placeholder is set directly and no request is made.
			viewHolder.mImage.setImageResource(R.drawable.moren_bgicon);
		}
		// A null name leaves the text the recycled holder last showed.
		if (theme.getName() != null) {

			viewHolder.mTitle.setText(theme.getName());

		}
	}
	/**
	 * Null until setOnItemClickListener is called; onClick checks for null, so taps before then do
	 * nothing.
	 */
	private OnMyItemClickListener mItemClickListener;
	
	public void setOnItemClickListener(OnMyItemClickListener listener) {

		this.mItemClickListener = listener;
	}
}
