/*
 * Supplies the image cells for one review's photo grid from a list of URL strings given at
 * construction. Each cell's ImageView is cached in a ViewHolder set as the view's tag. Images are
 * fetched through the shared Volley loader, and the default drawable is shown while loading, on
 * failure, and for a null entry.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.http.HttpUtil;

/**
 * 一条点评所附的图片（MyCommentAdapter 的九宫格），点开由 MyCommentAdapter 交给 ImagePagerActivity。
 */
public class CommentsImageAdapter extends BaseAdapter {

    private List<String> list;
    private LayoutInflater inflater;

    public CommentsImageAdapter(List<String> list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so getView is never asked for a position in it.
        return list != null ? list.size() : 0;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comments_image, null);
            holder = new ViewHolder();
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_comments_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String url = list.get(position);
        if (url != null) {
            // "." 开头的是站内相对路径
            if (url.trim().startsWith(".")) {
                // Example: " ./upload/a.jpg" is trimmed, loses its leading dot and is appended to
                // the fixed host, giving host + "/upload/a.jpg"; full URLs pass through unchanged.
                url = "http://www.tour-app.example" + url.trim().substring(1);
            }
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_image,
                    R.drawable.moren_bgicon, R.drawable.moren_bgicon);
            HttpUtil.getImageLoader().get(url, listener);
        } else {
            // A null entry shows the default drawable directly, so a reused cell does not keep its
            // old image.
            holder.iv_image.setImageResource(R.drawable.moren_bgicon);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_image;
    }
}
