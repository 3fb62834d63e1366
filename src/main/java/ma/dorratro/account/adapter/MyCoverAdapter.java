/*
 * Feeds a list view with one row per MyCover entry, showing its cover image, title, creation time,
 * number of days, browse count and two visibility indicators. On each bind, getView reuses the row
 * through its ViewHolder tag, resolves the image URL, loads it with Volley and captures it for the
 * row's click handler. Tapping a row opens LoginActivity when GloData holds no open id. Otherwise
 * it opens CoverDetailsActivity with the cover's id, creation time and image URL.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.CoverDetailsActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.MyCover;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.view.RoundImageView;

public class MyCoverAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MyCover> list = new ArrayList<>();
    private RelativeLayout cover_details;
    private ImageView cover_image;
    private TextView cover_title, cover_time, cover_num, cover_name;
    private String urls;

    public MyCoverAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live backing list, so changes a caller makes to it are seen by the adapter on
     * its next redraw.
     */
    public List<MyCover> getList() {
        return list;
    }

    /**
     * Swaps the backing list by reference. The caller must redraw with notifyDataSetChanged and
     * must not pass null, since getCount reads the list's size.
     */
    public void setList(List<MyCover> list) {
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
        // Inflates the row and caches its child views only when no recycled row is offered;
        // otherwise the cached ViewHolder is taken from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_cover_item, null);
            viewHolder.cover_image = (ImageView) convertView.findViewById(R.id.cover_image);
            viewHolder.cover_title = (TextView) convertView.findViewById(R.id.cover_title);
            viewHolder.cover_time = (TextView) convertView.findViewById(R.id.cover_time);
            viewHolder.cover_day = (TextView) convertView.findViewById(R.id.cover_day);
            viewHolder.cover_num = (TextView) convertView.findViewById(R.id.cover_num);
            viewHolder.cover_details = (RelativeLayout) convertView.findViewById(R.id.cover_details);
            viewHolder.is_show = (TextView) convertView.findViewById(R.id.is_show);
            viewHolder.unfinished = (LinearLayout) convertView.findViewById(R.id.unfinished);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.cover_image, R
                .drawable.moren_bgicon, R.drawable.moren_bgicon);
        // urls is a field shared by all rows, so it is cleared first; otherwise a row with no
        // image would reuse the URL of the previously bound row.
        urls = null;
        if (!TextUtils.isEmpty(list.get(position).getImage()) && list.get(position).getImage() != null) {
            // A leading dot marks a relative path: ./pic/1.jpg becomes /pic/1.jpg and then the
            // host-prefixed URL. The item itself is not rewritten, so this conversion is repeated
            // on every bind.
            if (list.get(position).getImage().startsWith(".")) {
                String url = list.get(position).getImage().trim().substring(1, list.get(position).getImage()
                        .trim().length());
                urls = "http://www.tour-app.example" + url;
                HttpUtil.getImageLoader().get(urls, listener);
            } else {
                urls = list.get(position).getImage();
                HttpUtil.getImageLoader().get(urls, listener);
            }
        }
        // Keep this row's image url for its click handler
        final String imageUrl = urls;
        // The unfinished block is shown only when is_public equals 1; any other value hides it. A
        // null is_public or is_open throws here.
        if (!list.get(position).getIs_public().equals("1")) {
            viewHolder.unfinished.setVisibility(View.GONE);
        } else {
            viewHolder.unfinished.setVisibility(View.VISIBLE);
        }
        // An is_open value of 1 selects the first of the two fixed visibility labels; any other
        // value selects the second.
        if (list.get(position).getIs_open().equals("1")) {
            viewHolder.is_show.setText("所有人可见");
        } else {
            viewHolder.is_show.setText("仅自己可见");
        }
        viewHolder.cover_title.setText(list.get(position).getTitle());
        // create_time is turned into a string before TimeUtils formats it for display.
        viewHolder.cover_time.setText(TimeUtils.getStrTime(list.get(position).getCreate_time() + ""));
        // The day count gets a day suffix, so 3 is shown as 3天.
        viewHolder.cover_day.setText(list.get(position).getTour_days() + "天");
        viewHolder.cover_num.setText(list.get(position).getBrowse_count());
        viewHolder.cover_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null open id is taken as not logged in, and LoginActivity is started with flag
                // 1 instead of the details screen.
                if (GloData.getOpen_id() == null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag", "1");
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, CoverDetailsActivity.class);
                    // imageUrl is null when the cover had no image, so the imagrurl extra is null
                    // in that case.
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("time", list.get(position).getCreate_time());
                    intent.putExtra("imagrurl", imageUrl);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the views looked up when a row is first inflated.
     */
    public static class ViewHolder {
        public RoundImageView user_image;
        public TextView cover_time, cover_num, cover_day, cover_title, is_show;
        public ImageView cover_image;
        public RelativeLayout cover_details;
        public LinearLayout unfinished;
    }
}
