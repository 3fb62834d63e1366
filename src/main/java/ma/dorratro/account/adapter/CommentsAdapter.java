/*
 * Feeds a list view of reviews: setList swaps in a new list and triggers a redraw, and getView
 * fills each row with a time, the review text, a star count and an avatar. The avatar is fetched
 * through the shared Volley image loader from HttpUtil, with the default drawable shown while
 * loading and on failure. Reused rows skip inflation, but their child views are looked up again on
 * every bind.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.CommentsInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RatingBarView;
import ma.dorratro.account.view.RoundImageView;

/**
 * 点评列表：头像、时间、星级和点评内容。
 */
public class CommentsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount works before setList is called; setList must not be given null,
     * because size() is read directly.
     */
    private List<CommentsInfo> list = new ArrayList<CommentsInfo>();

    public CommentsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<CommentsInfo> list) {
        this.list = list;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comments, parent, false);
        }
        RoundImageView iv_avatar = (RoundImageView) convertView.findViewById(R.id.iv_avatar);
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        RatingBarView rb_point = (RatingBarView) convertView.findViewById(R.id.rb_point);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        CommentsInfo info = list.get(position);
        tv_time.setText(info.getTime());
        tv_content.setText(info.getReview_content());
        int point = 0;
        try {
            // The point string is parsed as a float and then truncated, so "4.5" lights 4 stars; a
            // missing or non-numeric value throws here and the count stays 0.
            point = (int) Float.parseFloat(info.getPoint());
        } catch (Exception e) {
            // 没有分数时不亮星
        }
        rb_point.setStar(point);
        // Reset to the default first so a reused row never keeps the previous reviewer's avatar
        // when this entry has none.
        iv_avatar.setImageResource(R.drawable.moren_bgicon);
        if (!TextUtils.isEmpty(info.getAvatar())) {
            HttpUtil.getImageLoader().get(info.getAvatar(),
                    ImageLoader.getImageListener(iv_avatar, R.drawable.moren_bgicon, R.drawable.moren_bgicon));
        }
        return convertView;
    }
}
