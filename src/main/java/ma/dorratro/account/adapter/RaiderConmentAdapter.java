/*
 * Binds comment records to list rows that show an avatar, nickname, time and text. setList swaps
 * the backing list and immediately calls notifyDataSetChanged. getView reuses inflated rows
 * through a ViewHolder kept in each row's tag, fills the text fields, and starts an asynchronous
 * avatar load through the shared image loader from HttpUtil.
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
import ma.dorratro.account.entity.CommentInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RoundImageView;

/**
 * 评论列表（攻略评论、活动评论）：头像、昵称、时间、内容。setList 之后列表自己刷新。
 */
public class RaiderConmentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount returns 0 and the list can be attached before setList is called.
     */
    private List<CommentInfo> list = new ArrayList<CommentInfo>();

    public RaiderConmentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<CommentInfo> list) {
        // Keeps the caller's list reference, so later edits to that list appear only after another
        // refresh.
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
        ViewHolder holder;
        // No row to recycle: inflate one and cache its four child views in a holder stored as the
        // tag, so later calls skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_raider_conment, parent, false);
            holder = new ViewHolder();
            holder.iv_avatar = (RoundImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentInfo info = list.get(position);
        holder.tv_content.setText(info.getContent());
        holder.tv_time.setText(info.getComment_time());
        // Reset to the default avatar first, because a recycled row may still show the previous
        // comment's picture until the new load finishes.
        holder.iv_avatar.setImageResource(R.drawable.moren_bgicon);
        // Without a user the nickname is cleared so a reused row keeps no old name, and the avatar
        // stays at the default.
        if (info.getUser() != null) {
            holder.tv_nickname.setText(info.getUser().getNickname());
            if (!TextUtils.isEmpty(info.getUser().getAvatar256())) {
                // Only non-empty avatar URLs are requested; the listener shows the default
                // drawable both while loading and on error.
                HttpUtil.getImageLoader().get(info.getUser().getAvatar256(),
                        ImageLoader.getImageListener(holder.iv_avatar, R.drawable.moren_bgicon, R.drawable.moren_bgicon));
            }
        } else {
            holder.tv_nickname.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        RoundImageView iv_avatar;
        TextView tv_nickname;
        TextView tv_time;
        TextView tv_content;
    }
}
