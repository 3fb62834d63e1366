/*
 * Binds YouJiInfo entries into list rows, reusing inflated rows through a ViewHolder kept in each
 * view's tag. Each bind fills the text fields, then asks the shared Volley ImageLoader from
 * HttpUtil for the cover and the avatar. Paths that begin with "." become absolute URLs on the
 * site host and are written back into the entry. The cover request goes through tagListener, so a
 * late response cannot land on a row that has since been rebound. Tapping a row opens
 * CoverDetailsActivity for that entry, and setList only swaps the list reference, so the view
 * redraws once notifyDataSetChanged is called.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.CoverDetailsActivity;
import ma.dorratro.account.entity.YouJiInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RoundImageView;

public class YouJiAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 before setList is called; after setList this is the
     * caller's own list, not a copy.
     */
    private List<YouJiInfo> lists = new ArrayList<>();
    private String urls;

    public YouJiAdapter(Context context) {
        super();
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free for reuse, so item_youji is inflated and its
        // child views are looked up once and cached in the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_youji, null);
            holder = new ViewHolder();
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_youji_title = (TextView) convertView.findViewById(R.id.tv_youji_title);
            holder.tv_route_day = (TextView) convertView.findViewById(R.id.tv_route_day);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_browse_number = (TextView) convertView.findViewById(R.id.tv_browse_number);
            holder.rll_youji = (RelativeLayout) convertView.findViewById(R.id.rll_youji);
            holder.view_background = convertView.findViewById(R.id.view_background);
            holder.im_img = (RoundImageView) convertView.findViewById(R.id.im_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final YouJiInfo youJiInfo = lists.get(position);
        holder.tv_youji_title.setText(youJiInfo.getTitle());
        holder.tv_route_day.setText(youJiInfo.getTour_days() + "天行程");
        holder.tv_browse_number.setText(youJiInfo.getBrowse_count());
        holder.tv_name.setText(youJiInfo.getNickname());
        // The tag joins the cover path and the row position: "./a.jpg" at row 3 gives "./a.jpg3",
        // and a null path gives "null3". tagListener compares against this value when the image
        // arrives.
        holder.iv_logo.setTag(youJiInfo.getImage_list() + position);
        ImageLoader.ImageListener listener = tagListener(holder.iv_logo, youJiInfo.getImage_list() + position);
        if (youJiInfo.getImage_list() != null) {
            if(holder.iv_logo.getTag().equals(youJiInfo.getImage_list() + position)){
                if(youJiInfo.getImage_list().startsWith(".")){
                String url=youJiInfo.getImage_list().toString().trim()
                        .substring(1,youJiInfo.getImage_list().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.tripsite.example"+url, listener);
                // Writing the absolute URL back means later binds of this entry take the else
                // branch, and the click below passes the absolute URL as "imagrurl".
                youJiInfo.setImage_list("http://www.tripsite.example"+url);
                    urls = "http://www.tripsite.example"+url;
                }else{
                    HttpUtil.getImageLoader().get(youJiInfo.getImage_list(), listener);
                    urls=youJiInfo.getImage_list();
                }
            }
        }else{
            // With no cover path, the request still goes through the listener, and the row ends up
            // showing moren_bgicon, since it is both the default and the error image.
            HttpUtil.getImageLoader().get("", listener);
        }
        holder.im_img.setTag(youJiInfo.getAvatar() + position);
        // Unlike the cover, this avatar listener does not compare tags before setting the image on
        // im_img.
        ImageLoader.ImageListener avatarListener = ImageLoader.getImageListener(holder.im_img,
                R.drawable.moren_bgicon,R.drawable.moren_bgicon);
        if (youJiInfo.getAvatar() != null) {
            if(holder.im_img.getTag().equals(youJiInfo.getAvatar() + position)){
                if(youJiInfo.getAvatar().startsWith(".")){
                    String url=youJiInfo.getAvatar().toString().trim()
                            .substring(1,youJiInfo.getAvatar().toString().trim().length());
                    HttpUtil.getImageLoader().get("http://www.tripsite.example"+url, avatarListener);
                    youJiInfo.setAvatar("http://www.tripsite.example"+url);
                }else{
                    HttpUtil.getImageLoader().get(youJiInfo.getAvatar(), avatarListener);
                }
            }
        }else{
            HttpUtil.getImageLoader().get("", avatarListener);
        }
        // The click reads youJiInfo from this bind, including its image URL.
        // Extras are found by key, so the key spelled "imagrurl" must stay as written.
        holder.rll_youji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CoverDetailsActivity.class);
                intent.putExtra("id", youJiInfo.getId());
                intent.putExtra("time", youJiInfo.getDate());
                intent.putExtra("imagrurl", youJiInfo.getImage_list());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    public void setList(List<YouJiInfo> more_lists) {
        lists = more_lists;

    }

    /**
     * Wraps Volley's standard listener and forwards a response or error only while the view's tag
     * still equals the tag captured when the request was made. Once the row is rebound to another
     * entry or position, the tag differs and the result is dropped.
     */
    private ImageLoader.ImageListener tagListener(final ImageView view, final Object tag) {
        final ImageLoader.ImageListener inner = ImageLoader.getImageListener(view, R.drawable.moren_bgicon,
                R.drawable.moren_bgicon);
        return new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (tag.equals(view.getTag())) {
                    inner.onResponse(response, isImmediate);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (tag.equals(view.getTag())) {
                    inner.onErrorResponse(error);
                }
            }
        };
    }

    /**
     * Holds the child views found once per inflated row, so rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView iv_logo;
        RoundImageView im_img;
        TextView tv_youji_title, tv_route_day, tv_name, tv_browse_number;
        RelativeLayout rll_youji;
        View view_background;
    }

}
