/*
 * Supplies a list view with one row per CommentsInfo. Each row shows the commenter's avatar, the
 * time, the reviewed item's name, the review text, a star rating and a grid of attached photos.
 * The list is swapped in through setList and read by position in getView, which reuses rows
 * through a ViewHolder stored as each row's tag. Tapping a photo opens ImagePagerActivity at that
 * photo. Tapping the item name opens a details screen chosen by the review type.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.DetailsByTypeActivity;
import ma.dorratro.account.activity.ImagePagerActivity;
import ma.dorratro.account.activity.TicketDetailsByTypeActivity;
import ma.dorratro.account.entity.CommentsInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RatingBarView;
import ma.dorratro.account.view.RoundImageView;

public class MyCommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<CommentsInfo> lists = new ArrayList<>();
    private final LayoutInflater inflater;

    /**
     * Replaces the backing list by reference and does not notify, so the caller must call
     * notifyDataSetChanged afterwards to redraw. The list must not be null, because getCount calls
     * size on it.
     */
    public void setList(List<CommentsInfo> more_list) {
        this.lists = more_list;
    }

    public MyCommentAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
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
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is offered, so the layout is inflated once and
        // its child views are looked up and cached in a ViewHolder kept as the row's tag. Recycled
        // rows then skip these lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.comments_item_my, null);
            viewHolder.user_image = (RoundImageView) convertView.findViewById(R.id.user_image);
            viewHolder.comments_time = (TextView) convertView.findViewById(R.id.comments_time);
            viewHolder.reply = (TextView) convertView.findViewById(R.id.reply);
            viewHolder.ratingBar_comment = (RatingBarView) convertView.findViewById(R.id.ratingBar_comment);
            viewHolder.comments_me = (TextView) convertView.findViewById(R.id.comments_me);
            viewHolder.comments_image = (GridView) convertView.findViewById(R.id.comments_image);
            viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Volley's listener shows the default drawable while the bitmap is loading and shows the
        // same drawable if loading fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.user_image, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        if (lists.get(position).getAvatar() != null) {
            // An avatar starting with a dot is a relative path: ./img/a.png is trimmed, loses its
            // first character to become /img/a.png, and is prefixed with the site host. The
            // absolute URL is written back into the item, so later binds of the same item take the
            // else branch and load it directly.
            if (lists.get(position).getAvatar().startsWith(".")) {
                String url = lists.get(position).getAvatar().toString().trim().substring(1, lists.get(position).getAvatar().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.tour-app.example" + url, listener);
                lists.get(position).setAvatar("http://www.tour-app.example" + url);
            } else {
                HttpUtil.getImageLoader().get(lists.get(position).getAvatar(), listener);
            }
        } else {
            viewHolder.user_image.setImageResource(R.drawable.moren_bgicon);
        }

        viewHolder.comments_time.setText(lists.get(position).getTime());
        viewHolder.tv_comment.setText(lists.get(position).getTname());
        // An empty string is set explicitly because a recycled row may still hold the previous
        // row's review text.
        if (!TextUtils.isEmpty(lists.get(position).getReview_content())) {
            viewHolder.comments_me.setText(lists.get(position).getReview_content());
        } else {
            viewHolder.comments_me.setText("");
        }
        // The point must be a decimal integer string; anything else makes parseInt throw
        // NumberFormatException during binding.
        viewHolder.ratingBar_comment.setStar(Integer.parseInt(lists.get(position).getPoint()));
        // The grid adapter and click listener are rebuilt on every bind. When there are no photos
        // both are cleared, so a recycled row does not keep showing or opening another comment's
        // images.
        if (lists.get(position).getImage_list() != null && lists.get(position).getImage_list().size() > 0) {
            CommentsImageAdapter adapter = new CommentsImageAdapter(lists.get(position).getImage_list(), mContext);
            viewHolder.comments_image.setAdapter(adapter);
            final List<String> photos = lists.get(position).getImage_list();
            viewHolder.comments_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The tapped cell's measured width and height are put into a static field on
                    // ImagePagerActivity before it is started with the full photo list and the
                    // tapped index.
                    ImagePagerActivity.imageSize = new ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                    ImagePagerActivity.startImagePagerActivity(mContext, photos, i);
                }
            });
        } else {
            viewHolder.comments_image.setAdapter(null);
            viewHolder.comments_image.setOnItemClickListener(null);
        }
        viewHolder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Review type 1 opens DetailsByTypeActivity with the related id under the key id.
                // Type 2 opens TicketDetailsByTypeActivity under the key all_ticket_id. Any other
                // value does nothing, and a null review type throws here.
                if (lists.get(position).getReview_type().equals("1")) {
                    Intent intent = new Intent(mContext, DetailsByTypeActivity.class);
                    String id = lists.get(position).getReview_rel_id();
                    intent.putExtra("id", id);
                    mContext.startActivity(intent);
                } else if (lists.get(position).getReview_type().equals("2")) {
                    Intent intent = new Intent(mContext, TicketDetailsByTypeActivity.class);
                    intent.putExtra("all_ticket_id", lists.get(position).getReview_rel_id());
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so recycled rows can be rebound without
     * calling findViewById again.
     */
    public static class ViewHolder {
        public RoundImageView user_image;
        public TextView user_name, comments_time, reply, comments_me;
        public RatingBarView ratingBar_comment;
        public GridView comments_image;
        public TextView tv_comment, show_replay;
    }
}
