/*
 * Shows search results as rows with an image, a name and a price. setList stores the results
 * together with the isMenPiao flag, which only changes the price suffix. getView reuses rows
 * through a tagged ViewHolder, resets the image to a default, then loads the result's image
 * through HttpUtil's image loader after turning dot-prefixed paths into full URLs.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.SearchResult;
import ma.dorratro.account.http.HttpUtil;

/**
 * 关键字搜索结果（线路、景点或门票）：图片、名称、价格；门票价格标“起”。
 */
public class SearchAdapter extends BaseAdapter {
    private List<SearchResult> mList = new ArrayList<SearchResult>();
    /**
     * Applies to every row of the current list, since one flag comes with each setList call.
     */
    private boolean isMenPiao;
    private LayoutInflater inflater;

    public SearchAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** 换成新结果；isMenPiao 为 true 时是门票结果 */
    public void setList(List<SearchResult> list, boolean isMenPiao) {
        // Only stores the list and flag; the rows redraw after the caller calls
        // notifyDataSetChanged.
        this.mList = list;
        this.isMenPiao = isMenPiao;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_search, parent, false);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchResult result = mList.get(position);
        holder.tv_name.setText(result.getName());
        // Price 120 gives "¥120" normally and "¥120起" when isMenPiao is true.
        holder.tv_price.setText("¥" + result.getPrice() + (isMenPiao ? "起" : ""));
        // Default image first, so a recycled row drops the previous result's picture and rows
        // without an image keep the default.
        holder.iv_image.setImageResource(R.drawable.moren_bgicon);
        String image = result.getImage();
        if (image != null && !image.isEmpty()) {
            // 以“.”开头的是站内相对路径
            if (image.startsWith(".")) {
                // The image is trimmed and its first character, the dot, dropped before the site
                // prefix is added: "./a.jpg" becomes the prefix followed by "/a.jpg".
                image = "http://www.img-host.example" + image.trim().substring(1);
            }
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_image,
                    R.drawable.moren_bgicon, R.drawable.moren_bgicon);
            HttpUtil.getImageLoader().get(image, listener);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_image;
        TextView tv_name;
        TextView tv_price;
    }
}
