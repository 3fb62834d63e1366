/*
 * Lists GolfAction events, each with a name, a date, a price and a cover image. The isOut flag
 * given at construction picks one of two layouts. When true, the price and ren views are hidden
 * and stime is labelled as the end date. When false, both views are shown, the price appears in
 * whole yuan and stime is labelled as the start date. Cover paths are resolved into loader URLs
 * and written back into each entity.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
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
import ma.dorratro.account.entity.GolfAction;
import ma.dorratro.account.http.HttpUtil;

public class GoodActionAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<GolfAction> list = new ArrayList<GolfAction>();
    private Context context;
    /**
     * A field shared by all getView calls and replaced at the start of each one.
     */
    ViewHolder viewHolder = null;
    private Handler mHandler = new Handler();
    /**
     * Fixed for the adapter's life, so every row uses the same layout mode.
     */
    private boolean isOut;

    public List<GolfAction> getList() {
        return list;
    }

    public void setList(List<GolfAction> list) {
        // Replaces the list reference without notifying the view.
        this.list = list;
    }

    public GoodActionAdapter(Context context, List<GolfAction> list, boolean isOut) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.isOut = isOut;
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

    private String url;
    private String urls;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_hot_action, null);
            viewHolder.iv_jinbao_first = (ImageView) convertView.findViewById(R.id.iv_jinbao_first);
            viewHolder.hot_action_content1 = (TextView) convertView.findViewById(R.id.hot_action_content1);
            viewHolder.hot_date1 = (TextView) convertView.findViewById(R.id.hot_date1);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_ren = (TextView) convertView.findViewById(R.id.tv_ren);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GolfAction action = list.get(position);

        if (isOut) {
            viewHolder.tv_price.setVisibility(View.GONE);
            viewHolder.tv_ren.setVisibility(View.GONE);
            // The same stime field serves both modes; only its label differs.
            viewHolder.hot_date1.setText("结赛日期：" + list.get(position).getStime());
        } else {
            viewHolder.tv_price.setVisibility(View.VISIBLE);
            viewHolder.tv_ren.setVisibility(View.VISIBLE);
            // The price string is parsed as a double and then truncated toward zero, so "199.9"
            // shows "¥199". A null or non-numeric price throws.
            viewHolder.tv_price.setText("¥" + (int)Double.parseDouble(action.getPrice()));
            viewHolder.hot_date1.setText("开赛日期：" + list.get(position).getStime());
        }

        viewHolder.hot_action_content1.setText(action.getName());
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                viewHolder.iv_jinbao_first, R.drawable.daojiao_icon,
                R.drawable.daojiao_icon);

        // With a null or empty image the loader is not called for this row.
        if (!TextUtils.isEmpty(list.get(position).getImage())) {
            // A dotted image loads from the image host plus the path without its dot. Only the
            // stripped path is stored, so "./p.jpg" becomes "/p.jpg". The next bind takes the else
            // branch and prepends the image host again, which gives the same URL.
            if (list.get(position).getImage().startsWith(".")) {
                url = list.get(position).getImage().toString().trim().substring(1, list.get(position).getImage().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.img-host.example" + url, listener);
                list.get(position).setImage(list.get(position).getImage().toString().trim().substring(1, list.get(position).getImage().toString().trim().length()));
            } else {

                if (!TextUtils.isEmpty(list.get(position).getImage()) && list.get(position).getImage().toString().startsWith("/Uploads")) {
                    url = "http://api.data-host.example" + list.get(position).getImage().toString();
                } else if (!TextUtils.isEmpty(list.get(position).getImage()) && (list.get(position).getImage().toString().startsWith("http://") || list.get(position).getImage().toString().startsWith("https://"))) {
                    url = list.get(position).getImage();
                } else {
                    url = "http://www.img-host.example" + list.get(position).getImage();
                }
                HttpUtil.getImageLoader().get(url, listener);
                // The resolved URL is stored, so later binds match the http or https check and
                // load it directly.
                action.setImage(url);
            }
        }
        return convertView;
    }

    /**
     * Holds the five views found once per inflated row.
     */
    public static class ViewHolder {
        private ImageView iv_jinbao_first;
        private TextView hot_action_content1;
        private TextView hot_date1;
        private TextView tv_price;
        private TextView tv_ren;
    }

}
