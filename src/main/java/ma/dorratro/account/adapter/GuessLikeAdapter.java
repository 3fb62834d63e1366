/*
 * Binds a list of Exercise items to rows showing an image, title, departure place, day count and
 * price, and opens DetailsByTypeActivity when a row's details area is tapped. Each row view keeps
 * a ViewHolder in its tag. The holder stores the row's child views and the Volley ImageContainer
 * of its last image request. When a recycled row is rebound, that request is cancelled before a
 * new one starts through HttpUtil's shared ImageLoader.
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
import ma.dorratro.account.view.RoundImageView;

/**
 * 猜你喜欢
 * */
public class GuessLikeAdapter extends BaseAdapter {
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
	 * Stores the given list by reference, overwriting the field's empty default, so passing null
	 * makes getCount throw.
	 */
	public GuessLikeAdapter(List<Exercise> list, Context context) {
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
			convertView = inflater.inflate(R.layout.exercise_item, null);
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
		// Cancels the pending image load from this row view's earlier position so a late response
		// cannot overwrite the image now meant for the current position.
		if (viewHolder.imageContainer != null) {
			viewHolder.imageContainer.cancelRequest();
		}
		// The listener shows the default icon both while the image loads and when the load fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				viewHolder.exercise_image, R.drawable.moren_bgicon,
				R.drawable.moren_bgicon);
		viewHolder.imageContainer = HttpUtil.getImageLoader().get(list.get(position).getImage_url(),
				listener);
		viewHolder.exercise_title.setText(list.get(position)
				.getExercise_title());
		// An origin that is null or the literal text "null" hides the departure row; otherwise the
		// origin is shown with a departure suffix. When the row is hidden only its visibility
		// changes, so it keeps whatever text it had.
		if ((list.get(position).getExercise_origin()!=null)&&(!list.get(position).getExercise_origin().equals("null"))){
			viewHolder.exercise_city.setText(list.get(position)
					.getExercise_origin() + "出发");
			viewHolder.ll_chufa.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ll_chufa.setVisibility(View.GONE);
		}
		viewHolder.exercise_day.setText(list.get(position).getExercise_day()
				+ "天");
		viewHolder.exercise_money.setText(list.get(position)
				.getExercise_money());
		// The click reads list.get(position) when tapped, not when bound, so if setList swaps the
		// list in between, the extras come from the new list at that index.
		viewHolder.details_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						DetailsByTypeActivity.class);
				intent.putExtra("id",
						list.get(position).getExercise_id());
				intent.putExtra("details_image", list.get(position).getImage_url());
				intent.putExtra("details_title", list.get(position).getExercise_title());
				context.startActivity(intent);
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
		/**
		 * Handle of the row's most recent image request; it is null until the first bind, which is
		 * why the cancel above is guarded.
		 */
		public ImageLoader.ImageContainer imageContainer;
	}
}
