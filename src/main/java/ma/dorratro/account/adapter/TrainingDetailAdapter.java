/*
 * Binds training entries to rows with a memo text, a first image and a photo-count badge. On each
 * bind getView reduces a comma-separated path to its first part, builds a full URL from it, loads
 * it with the shared Volley loader, and writes the result back onto the entry. Tapping the image
 * of an entry that is not a single photo opens ImagePagerActivity over all of its photos, after
 * recording the tapped view's measured size in that activity's static imageSize.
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
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.ImagePagerActivity;
import ma.dorratro.account.entity.TrainingInfo;
import ma.dorratro.account.http.HttpUtil;

public class TrainingDetailAdapter extends BaseAdapter {

    private List<TrainingInfo> list = new ArrayList<TrainingInfo>();
    /**
     * Overwritten by each getView that loads an image; both path branches write it.
     */
    private  String url;
    /**
     * Shared across calls: each getView overwrites it with the holder of the row being bound, so
     * it only refers to the current row during that call.
     */
    ViewHolder viewHolder = null;
    private String urls;
    private Handler mHandler = new Handler();
    
    private Context context;
    private LayoutInflater inflater;

    /**
     * The passed list is held by reference, and getList returns that same list.
     */
    public TrainingDetailAdapter(Context context, List<TrainingInfo> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public List<TrainingInfo> getList() {
        return list;
    }

    public void setList(List<TrainingInfo> list) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {

            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_golf_outaction, null);

            viewHolder.iv_jinbao_first = (ImageView) view.findViewById(R.id.iv_jinbao_first);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.picture_num = (TextView) view.findViewById(R.id.picture_num);


            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }



        final TrainingInfo action = list.get(position);
        viewHolder.tv_name.setText(action.getMemo());
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.iv_jinbao_first, R.drawable.zfx_daojiao, R.drawable.zfx_daojiao);
        // Only non-empty paths are loaded.
        if (!TextUtils.isEmpty(list.get(position).getPath())){
            // A comma-separated path keeps only its first part, e.g. "a.jpg,b.jpg" becomes
            // "a.jpg", and this is written back so later binds see the single path; the photo
            // count below comes from getImgPhotos, not from this path.
            if(list.get(position).getPath().contains(",")){
                String[] imaPhotos = list.get(position).getPath().split(",");
                list.get(position).setPath(imaPhotos[0]);

            }
            // For a dot-prefixed path the image host is prepended for loading, but the entry
            // stores only the path with the dot removed, not the full URL.
            if (list.get(position).getPath().startsWith(".")) {
                url = list.get(position).getPath().toString().trim()
                        .substring(1, list.get(position).getPath().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.img-host.example" + url, listener);
                list.get(position).setPath(list.get(position).getPath().toString().trim()
                        .substring(1, list.get(position).getPath().toString().trim().length()));
            }else {
                if (!TextUtils.isEmpty(list.get(position).getPath())&&list.get(position).getPath().toString().startsWith("/Uploads")){
                    url = "http://newapi.upload-host.example" + list.get(position).getPath().toString();
                }else if (!TextUtils.isEmpty(list.get(position).getPath())&&list.get(position).getPath().toString().startsWith("http://")){
                    url = list.get(position).getPath();
                } else {
                    url = "http://www.img-host.example" + list.get(position).getPath();
                }
                HttpUtil.getImageLoader().get(url, listener);
                action.setPath(url);
            }
        }
       // An entry with several photos shows the count followed by 图, e.g. 3 photos give "3图"; a
       // single-photo entry hides the badge.
       if (!list.get(position).isSinglePhoto()){
               viewHolder.picture_num.setText(list.get(position).getImgPhotos().length+"图");
               viewHolder.picture_num.setVisibility(View.VISIBLE);
       }else {
           viewHolder.picture_num.setVisibility(View.GONE);
       }
        // The listener calls list.get(position) when tapped, so it acts on whatever entry holds
        // that position at click time.
        viewHolder.iv_jinbao_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!list.get(position).isSinglePhoto()){
                    List<String> photos = new ArrayList<String>();
                    // The pager opens only for more than one photo, copying them in order and
                    // starting at index 0.
                    if (list.get(position).getImgPhotos() != null && list.get(position).getImgPhotos().length > 1) {
                        for (int i = 0; i < list.get(position).getImgPhotos().length; i++) {
                            photos.add(list.get(position).getImgPhotos()[i]);
                        }
                        // The static size is set before the activity starts, so the pager has it
                        // when it opens.
                        ImagePagerActivity.imageSize = new ImageSize(v.getMeasuredWidth(), v.getMeasuredHeight());
                        ImagePagerActivity.startImagePagerActivity(context,photos, 0);
                    }
                }

            }
        });

        return view;

    }

    public static class ViewHolder {
        private ImageView iv_jinbao_first;             // 第一张图片
        private TextView tv_name;         // 内容
        private TextView picture_num;         // 图片数量

    }

}
