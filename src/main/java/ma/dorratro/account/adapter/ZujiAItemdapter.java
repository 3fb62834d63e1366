/*
 * Binds a list of Zuji entries to rows inflated from zuji_two_item, using a view holder so a
 * recycled row skips the findViewById lookups. Each bind resolves the entry's image into a URL and
 * hands it to the shared Volley ImageLoader from HttpUtil. It then fills the title from the
 * content and the address from the city. It also wires the title area to open AddCoverActivity
 * with the entry's route_id. The list is the only shared data: getList exposes it and setList
 * swaps it.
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

/**
 * Every row is bound from the entry at its own position; num, given at construction, does not
 * choose the entry, and getCount follows the list size.
 */
public class ZujiAItemdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int num;
    private Context context;
    private List<Zuji> list = new ArrayList<Zuji>();
    /**
     * Holds the URL for the row being bound; it is overwritten on every getView call, not kept per
     * row.
     */
    private String urls;

    public ZujiAItemdapter(Context context, List<Zuji> list, int num) {
        this.context = context;
        // The caller's list reference is kept, not copied, so later changes the caller makes to
        // that list show up in this adapter.
        this.list = list;
        this.num = num;
        inflater = LayoutInflater.from(context);
    }

    public List<Zuji> getList() {
        return list;
    }

    /**
     * Only the reference is swapped; the list view rebinds to the new entries once
     * notifyDataSetChanged is called on this adapter.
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
        // A null convertView means there is no row to recycle, so a fresh one is inflated and its
        // holder stored as the tag; otherwise the holder stored earlier is read back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.zuji_two_item, null);
            viewHolder.zuji_image = (ImageView) convertView.findViewById(R.id.zuji_image);
            viewHolder.zuji_title = (TextView) convertView.findViewById(R.id.zuji_title);
            viewHolder.zuji_address = (TextView) convertView.findViewById(R.id.zuji_address);
            viewHolder.title = (LinearLayout) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // relative image paths start with "." and are resolved against the site root
        if (!TextUtils.isEmpty(list.get(position).getImage()) && list.get(position).getImage().startsWith(".")) {
            String url = list.get(position).getImage().trim().substring(1, list.get(position).getImage().trim().length());
            urls = "http://www.travel-app.example" + url;
        } else {
            // Absolute URLs, empty strings and null all go to the loader unchanged.
            urls= list.get(position).getImage();
        }
        // The same drawable is the default and the error image, so the row shows it while loading
        // and when the request fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.zuji_image, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        HttpUtil.getImageLoader().get(urls, listener);
        viewHolder.zuji_title.setText(list.get(position).getContent());
        viewHolder.zuji_address.setText(list.get(position).getCity());
        // The listener is set again on every bind because recycled views keep their old listener.
        // It opens the entry at this row's position.
        viewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddCoverActivity.class);
                // position is fixed per bind, but the list is read at click time, so after setList
                // the row opens whatever entry then sits at that index.
                intent.putExtra("route_id", list.get(position).getRoute_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public ImageView zuji_image;
        public TextView zuji_title;
        public TextView zuji_address;
        public LinearLayout title;
    }
}
