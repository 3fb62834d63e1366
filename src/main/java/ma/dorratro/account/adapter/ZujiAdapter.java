/*
 * Binds a list of Zuji entries to rows inflated from zuji_item, each row having an optional day
 * header and a content block, and reuses views through a tagged view holder. For each row it shows
 * the header only when the entry has a D value. It resolves the image URL the same way as the item
 * adapter before loading it through HttpUtil's Volley ImageLoader, then fills the title and the
 * area name. Tapping the content block opens AddCoverActivity with the entry's route_id. The list
 * starts empty and is replaced through setList.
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

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.AddCoverActivity;
import ma.dorratro.account.entity.Zuji;
import ma.dorratro.account.http.HttpUtil;

public class ZujiAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Zuji> list = new ArrayList<Zuji>();
    private ZujiAItemdapter zujiAItemdapter;
    private String urls;
    private String guide_id_update;

    /**
     * The list is not passed in here, so the adapter shows no rows until setList supplies one.
     */
    public ZujiAdapter(Context context, String guide_id) {
        this.context = context;
        guide_id_update = guide_id;
        inflater = LayoutInflater.from(context);
    }

    public List<Zuji> getList() {
        return list;
    }

    /**
     * Swaps the reference only; the rows on screen change only after notifyDataSetChanged is
     * called.
     */
    public void setList(List<Zuji> list) {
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.zuji_item, null);
            viewHolder.rank_day = (TextView) convertView.findViewById(R.id.rank_day);
            viewHolder.rank_time = (TextView) convertView.findViewById(R.id.rank_time);
            viewHolder.title = (LinearLayout) convertView.findViewById(R.id.title);
            viewHolder.zuji_image = (ImageView) convertView.findViewById(R.id.zuji_image);
            viewHolder.zuji_title = (TextView) convertView.findViewById(R.id.zuji_title);
            viewHolder.zuji_address = (TextView) convertView.findViewById(R.id.zuji_address);
            viewHolder.title_neirong = (LinearLayout) convertView.findViewById(R.id.title_neirong);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the header because a recycled row may still show a previous entry's
        // header; a D of "3" gives the day text "第3天".
        if (!TextUtils.isEmpty(list.get(position).getD())) {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.rank_day.setText("第" + list.get(position).getD() + "天");
            viewHolder.rank_time.setText(list.get(position).getRoute_time());
        } else {
            // GONE also removes the header's space, so a row without a day shows only its content
            // block.
            viewHolder.title.setVisibility(View.GONE);
        }
        // relative image paths start with "." and are resolved against the site root
        if (!TextUtils.isEmpty(list.get(position).getImage()) && list.get(position).getImage().startsWith(".")) {
            // Drops the first character after trimming: "./p/b.png" becomes "/p/b.png" and is
            // loaded from the site root; any other value, null included, goes to the loader
            // unchanged.
            String url = list.get(position).getImage().trim().substring(1, list.get(position).getImage().trim().length());
            urls = "http://www.travel-app.example" + url;
        } else {
            urls=  list.get(position).getImage();
        }
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.zuji_image, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        HttpUtil.getImageLoader().get(urls, listener);
        viewHolder.zuji_title.setText(list.get(position).getContent());
        // This row shows the area name, where the item adapter shows the city.
        viewHolder.zuji_address.setText(list.get(position).getArea_name());
        viewHolder.title_neirong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddCoverActivity.class);
                // The list is read when the row is tapped, not when it is bound, so the route_id
                // comes from whatever entry holds this position at that moment.
                intent.putExtra("route_id", list.get(position).getRoute_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public TextView rank_day;
        public TextView rank_time;
        public LinearLayout title;
        public ImageView zuji_image;
        public TextView zuji_title;
        public TextView zuji_address;
        public LinearLayout title_neirong;
    }
}
