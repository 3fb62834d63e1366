/*
 * Lists a travel note's footprints grouped by day. An entry with a non-empty day field starts a
 * day and shows a header with its route time, while other entries hide the header. Each row shows
 * its text, place name and, when present, a photo fetched through the shared Volley loader.
 * Tapping a photo gathers every footprint photo in list order, normalised by imageUrl, and opens
 * ImagePagerActivity at the tapped one. imageUrl is static, so rows and the pager list use the
 * same URL form, which lets indexOf match them.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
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
import ma.dorratro.account.activity.ImagePagerActivity;
import ma.dorratro.account.entity.Zuji;
import ma.dorratro.account.http.HttpUtil;

/**
 * 游记的足迹（只读）：按天分组，每天第一条足迹带“第N天”和日期；每条显示照片、文字和地点。
 * 点照片用大图浏览这篇游记的全部足迹照片。
 */
public class CoverAddressAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount works before setList; setList replaces the reference and redraws.
     */
    private List<Zuji> list = new ArrayList<Zuji>();

    public CoverAddressAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<Zuji> list) {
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

    /** 以“.”开头的图片路径是站内相对路径 */
    public static String imageUrl(String image) {
        // Example: " ./img/a.jpg" is trimmed, loses its leading dot and becomes the fixed host +
        // "/img/a.jpg"; null, empty and absolute values are returned as given.
        if (!TextUtils.isEmpty(image) && image.trim().startsWith(".")) {
            return "http://www.travel-app.example" + image.trim().substring(1);
        }
        return image;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cover_address, parent, false);
            holder = new ViewHolder();
            holder.ll_day = (LinearLayout) convertView.findViewById(R.id.ll_day);
            holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Zuji zuji = list.get(position);
        if (!TextUtils.isEmpty(zuji.getD())) {
            holder.ll_day.setVisibility(View.VISIBLE);
            // With day "2" the header reads 第2天, followed by that entry's route time.
            holder.tv_day.setText("第" + zuji.getD() + "天");
            holder.tv_time.setText(zuji.getRoute_time());
        } else {
            // Hidden explicitly because a reused row may have shown a header for another entry.
            holder.ll_day.setVisibility(View.GONE);
        }
        holder.tv_content.setText(zuji.getContent());
        holder.tv_address.setText(zuji.getArea_name());
        final String url = imageUrl(zuji.getImage());
        if (TextUtils.isEmpty(url)) {
            // A row without a photo collapses the image view; visibility is set in both branches
            // because rows are reused.
            holder.iv_image.setVisibility(View.GONE);
        } else {
            holder.iv_image.setVisibility(View.VISIBLE);
            HttpUtil.getImageLoader().get(url,
                    ImageLoader.getImageListener(holder.iv_image, R.drawable.moren_bgicon, R.drawable.moren_bgicon));
            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> photos = new ArrayList<String>();
                    // Built at tap time from the current list, so it reflects any setList since
                    // the row was bound; entries without an image are skipped.
                    for (Zuji z : list) {
                        String u = imageUrl(z.getImage());
                        if (!TextUtils.isEmpty(u)) {
                            photos.add(u);
                        }
                    }
                    // Static state on ImagePagerActivity, shared across launches; it is cleared
                    // here before each launch.
                    ImagePagerActivity.imageSize = null;
                    // indexOf gives the tapped photo's position in the gathered list; if the same
                    // URL appears twice, the pager opens at its first occurrence.
                    ImagePagerActivity.startImagePagerActivity(context, photos, photos.indexOf(url));
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        LinearLayout ll_day;
        TextView tv_day;
        TextView tv_time;
        ImageView iv_image;
        TextView tv_content;
        TextView tv_address;
    }
}
