/*
 * Backs a friend-picking list in which each row shows a friend's avatar and name plus a check icon
 * that toggles the friend's tag between "0" and "1". The list sits in a static field, so the
 * constructor and setList replace it for every instance and for any code reading it, and the
 * toggled tags stay on those item objects. getView reuses rows through ViewHolder and loads
 * avatars through the shared image loader. It guards each image callback with the view's tag, so a
 * reused row shows only its current friend's picture.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.FriendQwm;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RoundImageView;

/**
 * 添加好友适配器
 */
public class AddFriendAdapterAdapter extends BaseAdapter {
    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Static and public, so the latest list given to any instance is the one all instances count,
     * draw and toggle.
     */
    public static List<FriendQwm> mLists = new ArrayList<>();
    private LinearLayout check;
    private ImageView people_check;

    private TextView people_name;
    private int num;
    private String urls;

    public AddFriendAdapterAdapter(Context context, List<FriendQwm> lists) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mLists = lists;
    }

    /**
     * Swaps in a new list and redraws; each item's tag decides which check icon its row shows.
     */
    public void setList(List<FriendQwm> lists) {
        mLists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_add_friend, null);
            holder = new ViewHolder();

            holder.people_image = (RoundImageView) convertView.findViewById(R.id.people_image);
            holder.people_name = (TextView) convertView.findViewById(R.id.people_name);
            holder.check = (LinearLayout) convertView.findViewById(R.id.check);
            holder.people_check = (ImageView) convertView.findViewById(R.id.people_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder finalHolder = holder;
        // This default listener shows the group drawable while loading and on error; the wrapper
        // below lets it run only while the row's tag still matches.
        final ImageLoader.ImageListener baseListener = ImageLoader.getImageListener(holder.people_image, R.drawable.group, R.drawable.group);
        // Key is avatar plus position, e.g. avatar "a.png" at position 3 gives "a.png3"; a null
        // avatar gives "null3" by string concatenation.
        final String imageUrl = mLists.get(position).getAvatar() + position;
        ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // A reused row has been retagged for a newer position, so a late response for its
                // old position fails this check and is dropped.
                if (imageUrl.equals(finalHolder.people_image.getTag())) {
                    baseListener.onResponse(response, isImmediate);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (imageUrl.equals(finalHolder.people_image.getTag())) {
                    baseListener.onErrorResponse(error);
                }
            }
        };
        // Set before the request because the image loader can call the listener at once from its
        // cache, and that call must already pass the tag check.
        holder.people_image.setTag(imageUrl);
        if (holder.people_image.getTag() != null && holder.people_image.getTag().equals(imageUrl)) {
            if (mLists.get(position).getAvatar() != null && !mLists.get(position).getAvatar().isEmpty()) {
                // A leading "." marks a relative path: the trimmed value loses its first character
                // and is appended to the fixed site host, e.g. "./img/a.png" becomes the host plus
                // "/img/a.png".
                if (mLists.get(position).getAvatar().startsWith(".")) {
                    String urls = mLists.get(position).getAvatar().toString().trim().substring(1, mLists.get(position).getAvatar().toString().trim().length());
                    HttpUtil.getImageLoader().get("http://www.site.example" + urls, listener);
                } else {
                    HttpUtil.getImageLoader().get(mLists.get(position).getAvatar(), listener);
                }
            } else {
                // With no avatar the loader is still called with the listener, using an empty
                // address.
                HttpUtil.getImageLoader().get("", listener);
            }
        }
        // Tag "0" means not selected and shows agree_no; any other value shows btn_selected.
        if(mLists.get(position).getTag().equals("0")){
            holder.people_check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.agree_no));
        }else{
            holder.people_check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_selected));
        }
        holder.people_name.setText(mLists.get(position).getUser_name());
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored tag between "0" and "1" and sets the matching icon.
                // notifyDataSetChanged then rebinds the rows, so every row reads its tag again.
                if(mLists.get(position).getTag().equals("0")){
                    finalHolder.people_check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_selected));
                    mLists.get(position).setTag("1");
                }else{
                    finalHolder.people_check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.agree_no));
                    mLists.get(position).setTag("0");
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        RoundImageView people_image;
        TextView people_name;
        LinearLayout check;
        public ImageView people_check;
    }

}
