/*
 * Lists EventInfo events in item_join_action rows, or shows a single placeholder row while
 * setNodata(true) is in effect. getCount and getView both read isNodata, so a change to either
 * flag shows only when the list view next asks the adapter, for example after
 * notifyDataSetChanged. isSelect only chooses which empty-state text and image the placeholder
 * shows. Each row holds both the data layout and the placeholder layout and switches between them
 * by visibility. Rows reuse convertView through a ViewHolder, and event images load through the
 * shared Volley ImageLoader.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.EventInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RoundImageView;

public class JoinActionAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<EventInfo> list_Even = new ArrayList<EventInfo>();

	public JoinActionAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * When true, the adapter reports one row whatever list_Even's size, and that row is the
	 * placeholder.
	 */
	private boolean isNodata = false;
	/**
	 * Chooses the placeholder content: true shows the no-published-events message with
	 * fabu_action, and false shows the not-joined message with join.
	 */
	private boolean isSelect = false;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	public boolean isNodata() {
		return isNodata;
	}

	public void setNodata(boolean nodata) {
		isNodata = nodata;
	}

	public List<EventInfo> getList_Even() {
		return list_Even;
	}

	public void setList_Even(List<EventInfo> list_Even) {
		this.list_Even = list_Even;
	}

	@Override
	public int getCount() {
		// For example, with isNodata true and ten events in the list, the view still gets exactly
		// one row; with it false, all ten appear.
		return isNodata ? 1 : list_Even.size();
	}

	@Override
	public Object getItem(int position) {
		return list_Even.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_join_action, null);
			holder.iv_action_img = (RoundImageView) convertView
					.findViewById(R.id.iv_action_img);
			holder.tv_action_title = (TextView) convertView
					.findViewById(R.id.tv_action_title);
			holder.tv_action_name = (TextView) convertView
					.findViewById(R.id.tv_action_name);
			holder.tv_apply = (TextView) convertView
					.findViewById(R.id.tv_apply);
			holder.tv_doing = (TextView) convertView.findViewById(R.id.tv_doing);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.ll_nodata = (LinearLayout) convertView
					.findViewById(R.id.ll_nodata);
			holder.ll_data = (LinearLayout) convertView
					.findViewById(R.id.ll_data);
			holder.iv_nodata = (ImageView) convertView
					.findViewById(R.id.iv_nodata);
			holder.tv_nodata = (TextView) convertView
					.findViewById(R.id.tv_nodata);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv_action_img.setType(1);
		// Both layouts get an explicit visibility in each branch, because a recycled row may come
		// from the opposite state.
		if (isNodata) {
			holder.ll_data.setVisibility(View.GONE);
			holder.ll_nodata.setVisibility(View.VISIBLE);

			if (isSelect) {
				holder.tv_nodata.setText("这位亲还没有发布活动哦");
				holder.iv_nodata.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.fabu_action));
			} else {
				holder.tv_nodata.setText("这家伙很懒,没参加活动");
				holder.iv_nodata.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.join));
			}
		} else {
			holder.ll_data.setVisibility(View.VISIBLE);
			holder.ll_nodata.setVisibility(View.GONE);
			EventInfo info = list_Even.get(position);

			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					holder.iv_action_img, R.drawable.search_fail,
					R.drawable.search_fail);

			// pic_url is preferred, and cover is requested only when pic_url is null.
			if (info.pic_url != null)
				HttpUtil.getImageLoader().get(info.pic_url, listener);
			else
				HttpUtil.getImageLoader().get(info.cover, listener);
			holder.tv_action_title.setText(info.title);
			if (info.event_type != null) {
				holder.tv_action_name.setText(info.event_type);
			}
			// all_attend is concatenated with a sign-up suffix, so a count of 12 shows as "12人报名".
			holder.tv_apply.setText(info.all_attend+"人报名");
			holder.tv_doing.setText(info.is_ing);
			holder.tv_num.setText(info.prepay_cost);
		}

		return convertView;
	}

	/**
	 * Holds both the data views and the placeholder views, so one cached row can switch between
	 * the two states.
	 */
	class ViewHolder {
		LinearLayout ll_data;
		LinearLayout ll_nodata;
		RoundImageView iv_action_img;
		TextView tv_action_title;
		TextView tv_action_name;
		ImageView iv_nodata;
		TextView tv_nodata;
		TextView tv_apply;
		TextView tv_doing;
		TextView tv_num;
	}
}
