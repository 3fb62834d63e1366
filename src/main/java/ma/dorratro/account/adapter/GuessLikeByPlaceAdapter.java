/*
 * Binds Exercise items to rows of the exercise_item_place layout, showing image, title, departure
 * place, trip length and price. Tapping the details area opens DetailsByTypeActivity, but only
 * when NetworkUtils reports network access. Row views cache their children and the last Volley
 * ImageContainer in a ViewHolder tag. Each bind cancels that container's request and starts a new
 * one through HttpUtil's shared ImageLoader, so a recycled row does not receive an image loaded
 * for its earlier position.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.DetailsByTypeActivity;
import ma.dorratro.account.entity.Exercise;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.RoundImageView;

/**
 * 猜你喜欢 地区
 * */
public class GuessLikeByPlaceAdapter extends BaseAdapter {
	private Context context;
	private List<Exercise> list = new ArrayList<Exercise>();
	private LayoutInflater inflater;

	public List<Exercise> getList() {
		return list;
	}

	public void setList(List<Exercise> list) {
		this.list = list;
	}

	/**
	 * Stores the list by reference; a null list makes getCount throw a NullPointerException.
	 */
	public GuessLikeByPlaceAdapter(List<Exercise> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.exercise_item_place, null);
			viewHolder.exercise_image = (RoundImageView) convertView
					.findViewById(R.id.exercise_image);
			viewHolder.exercise_title = (TextView) convertView
					.findViewById(R.id.exercise_title);
			viewHolder.exercise_city = (TextView) convertView
					.findViewById(R.id.exercise_city);
			viewHolder.exercise_day = (TextView) convertView
					.findViewById(R.id.exercise_day);
			viewHolder.exercise_money = (TextView) convertView
					.findViewById(R.id.exercise_money);
			viewHolder.details_type = (LinearLayout) convertView
					.findViewById(R.id.details_type);
			viewHolder.ll_chufa = (LinearLayout)convertView.findViewById(R.id.ll_chufa);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.exercise_image.setType(1);
		// Both the loading placeholder and the error image are the default icon.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				viewHolder.exercise_image, R.drawable.moren_bgicon,
				R.drawable.moren_bgicon);
		// The request from this row view's previous bind is cancelled before the new container is
		// stored, so only the latest position's image reaches the view.
		if (viewHolder.imageContainer != null) {
			viewHolder.imageContainer.cancelRequest();
		}
		viewHolder.imageContainer = HttpUtil.getImageLoader().get(list.get(position).getImage_url(),
				listener);
		viewHolder.exercise_title.setText(list.get(position)
				.getExercise_title());
		// Origins that are null or the string "null" hide the departure row; the city text is only
		// updated in the branch where the row is visible.
		if ((list.get(position).getExercise_origin()!=null)&&(!list.get(position).getExercise_origin().equals("null"))){
			viewHolder.ll_chufa.setVisibility(View.VISIBLE);
			viewHolder.exercise_city.setText(list.get(position)
					.getExercise_origin() + "出发");
		}else{
			viewHolder.ll_chufa.setVisibility(View.GONE);
		}
		// For example, a day count of 3 shows as 3 followed by the trip-days suffix.
		viewHolder.exercise_day.setText(list.get(position).getExercise_day()
				+ "天行程");
		viewHolder.exercise_money.setText(list.get(position)
				.getExercise_money());
		viewHolder.details_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked at tap time. Without network access only a short toast is shown and
				// nothing is started. Otherwise the extras are read from the list at this position
				// as the list stands at the moment of the tap.
				if(!NetworkUtils.isAccessNetwork(context)){
					ToolToast.showShort("网络异常！请检查网络");
				}else{
					Intent intent = new Intent(context,
							DetailsByTypeActivity.class);
					intent.putExtra("id",
							list.get(position).getExercise_id());
					intent.putExtra("details_image", list.get(position).getImage_url());
					intent.putExtra("details_title", list.get(position).getExercise_title());
					context.startActivity(intent);
				}
				
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		public RoundImageView exercise_image;
		public TextView exercise_title;
		public TextView exercise_city;
		public TextView exercise_day;
		public TextView exercise_money;
		public LinearLayout details_type;
		public LinearLayout ll_chufa;
		public ImageLoader.ImageContainer imageContainer;
	}
}
