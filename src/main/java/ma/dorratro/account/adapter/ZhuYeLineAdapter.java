/*
 * Binds Exercise entries into rows showing an image, a tour-line name, a departure city, a day
 * count and a price, reusing rows through a ViewHolder in the view's tag. The image path is
 * resolved against the site host when it starts with "." and is then passed to the shared Volley
 * ImageLoader. The price string is divided by 100 and formatted by qianweifenge. Tapping a row
 * opens DetailsByTypeActivity with the entry's id.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.DetailsByTypeActivity;
import ma.dorratro.account.entity.Exercise;
import ma.dorratro.account.http.HttpUtil;

public class ZhuYeLineAdapter extends BaseAdapter {
    private List<Exercise> list = new ArrayList<Exercise>();
    private Context context;
    private LayoutInflater inflater;

    /**
     * The given list replaces the empty default and is used as is, without copying.
     */
    public ZhuYeLineAdapter(List<Exercise> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<Exercise> getList() {
        return list;
    }

    public void setList(List<Exercise> list) {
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
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.zhuye_exercise_item, null);
            viewHolder.exercise_image = (ImageView) convertView.findViewById(R.id.exercise_image);
            viewHolder.exercise_title = (TextView) convertView.findViewById(R.id.exercise_title);
            viewHolder.exercise_city = (TextView) convertView.findViewById(R.id.exercise_city);
            viewHolder.exercise_day = (TextView) convertView.findViewById(R.id.exercise_day);
            viewHolder.exercise_money = (TextView) convertView.findViewById(R.id.exercise_money);
            viewHolder.details_type = (LinearLayout) convertView.findViewById(R.id.details_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String urls ;
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.exercise_image,
                R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        if(!TextUtils.isEmpty(list.get(position).getImage()) && list.get(position).getImage().startsWith(".")){
            String url=list.get(position).getImage().trim()
                    .substring(1,list.get(position).getImage().trim().length());
            urls="http://www.tripsite.example"+url;
        }else{
            urls= list.get(position).getImage();
        }
        HttpUtil.getImageLoader().get(urls, listener);
        viewHolder.exercise_title.setText(list.get(position).getTourline_name());
        viewHolder.exercise_city.setText(list.get(position).getCity() + "出发");
        viewHolder.exercise_day.setText(list.get(position).getTour_total_day() + "天行程");
        // price must parse as a number and is divided by 100 before formatting, so "1234550"
        // becomes 12345.5 and shows as "¥12,345.50".
        viewHolder.exercise_money.setText("¥"+qianweifenge(Double.parseDouble(list.get(position).getPrice()) / 100));
        viewHolder.details_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DetailsByTypeActivity.class);
                // The click reads list.get(position) when it fires, so after setList it uses
                // whatever entry is now at that position.
                intent.putExtra("id", list.get(position).getId());
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public ImageView exercise_image;
        public TextView exercise_title;
        public TextView exercise_city;
        public TextView exercise_day;
        public TextView exercise_money;
        public LinearLayout details_type;
    }

    /**
     * Formats with digit grouping and exactly two decimals, for example 0.5 gives "0.50" and
     * 1234567.891 gives "1,234,567.89". The separators follow the default locale, since
     * DecimalFormat(String) takes that locale's symbols.
     */
    public static String qianweifenge(double num){
        DecimalFormat df = new DecimalFormat("#,##0.00");
        return df.format(num);
    }
}
