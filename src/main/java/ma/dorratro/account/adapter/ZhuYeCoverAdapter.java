/*
 * Binds Cover entries into list rows showing an avatar, a cover image, title, route time, day
 * count, view count and nickname, reusing rows through a ViewHolder in the view's tag. Image paths
 * starting with "." are resolved against the site host before the shared Volley ImageLoader
 * fetches them, and empty paths show local placeholders instead. View counts of ten thousand or
 * more are shortened. Tapping a row opens CoverDetailsActivity with the entry's id, date and
 * resolved cover URL.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.CoverDetailsActivity;
import ma.dorratro.account.entity.Cover;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RoundImageView;

public class ZhuYeCoverAdapter extends BaseAdapter{

    /**
     * Starts empty, so getCount is 0 before setList is called. setList stores the caller's list
     * itself, and the view redraws once notifyDataSetChanged is called.
     */
    private List<Cover> list=new ArrayList<Cover>();
    private Context context;
    private LayoutInflater inflater;
    private ImageView cover_image;
    private String coverImage;
    private TextView cover_title;
    private TextView cover_name;
    private TextView cover_time;
    private TextView cover_num;
    private RelativeLayout cover_details;
    /**
     * urls and coverImage are overwritten on every getView call, so they only hold the values of
     * the row bound most recently.
     */
    private String urls;



    public ZhuYeCoverAdapter(Context context){
        this.context=context;
        inflater=LayoutInflater.from(context);

    }

    public List<Cover> getList() {
        return list;
    }

    public void setList(List<Cover> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.zhuye_cover_item,null);
            viewHolder.cover_image=(ImageView)convertView.findViewById(R.id.cover_image);
            viewHolder.cover_title=(TextView)convertView.findViewById(R.id.cover_title);
            viewHolder.cover_time=(TextView)convertView.findViewById(R.id.cover_time);
            viewHolder.cover_day=(TextView)convertView.findViewById(R.id.cover_day);
            viewHolder.cover_num=(TextView)convertView.findViewById(R.id.cover_num);
            viewHolder.user_image=(RoundImageView)convertView.findViewById(R.id.user_image);
            viewHolder.cover_name=(TextView)convertView.findViewById(R.id.cover_name);
            viewHolder.cover_details=(RelativeLayout)convertView.findViewById(R.id.cover_details);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // TextUtils.isEmpty covers both null and "", so a missing avatar skips the prefix step. In
        // the else branch, urls becomes that null or empty value, which sends it to the
        // placeholder branch below.
        if(!TextUtils.isEmpty(list.get(position).getAvatar()) && list.get(position).getAvatar().startsWith(".")){
            String url=list.get(position).getAvatar().trim()
                    .substring(1,list.get(position).getAvatar().trim().length());
            urls="http://www.tripsite.example"+url;
        }else{
            urls= list.get(position).getAvatar();
        }
        if(!TextUtils.isEmpty(urls)){
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.user_image,
                    R.drawable.myphoto, R.drawable.myphoto);
                HttpUtil.getImageLoader().get(urls, listener);
        }else{
            // Setting myphoto directly resets a reused row, which would otherwise keep the
            // previous entry's avatar.
            viewHolder.user_image.setImageResource(R.drawable.myphoto);
        }

        if(!TextUtils.isEmpty(list.get(position).getImage()) && list.get(position).getImage().startsWith(".")){
            String url=list.get(position).getImage().trim()
                    .substring(1,list.get(position).getImage().trim().length());
            coverImage="http://www.tripsite.example"+url;
        }else{
            coverImage= list.get(position).getImage();
        }
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(viewHolder.cover_image,
                    R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        if(!TextUtils.isEmpty(coverImage)){
            HttpUtil.getImageLoader().get(coverImage, listener);
        }else{
            // As with the avatar, a reused row is reset to moren_bgicon so no earlier cover stays
            // visible.
            viewHolder.cover_image.setImageResource(R.drawable.moren_bgicon);
        }

        viewHolder.cover_title.setText(list.get(position).getTitle());
        viewHolder.cover_time.setText(list.get(position).getRoute_time());
        viewHolder.cover_day.setText(list.get(position).getTour_days() + "天");
        // browse_count must parse as a number. Below 10000 it is cut to an int, so "123.7" shows
        // as "123".
        double dynic_num =Double.parseDouble(list.get(position).getBrowse_count());
        if(dynic_num < 10000) {
            viewHolder.cover_num.setText(""+ (int)dynic_num );
        }else {
            // shown in units of ten thousand ("w")
            DecimalFormat df = new DecimalFormat("#.0");
            // "#.0" keeps one decimal with half-even rounding: 12345 becomes 1.2345 and shows as
            // "1.2w", and exactly 10000 shows as "1.0w".
            String dynic = df.format(dynic_num/10000);
            viewHolder.cover_num.setText(dynic+"w");
        }
        viewHolder.cover_name.setText(list.get(position).getNickname());

        // The click reads list.get(position) when it happens, so it sees the list set at that
        // time. coverUrl holds the cover URL of this row, which the details screen shows as its cover.
        final String coverUrl = coverImage;
        viewHolder.cover_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CoverDetailsActivity.class);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("time", list.get(position).getDate());
                intent.putExtra("imagrurl", coverUrl);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views once per inflation; being static, it holds no reference to the
     * adapter.
     */
    public static class ViewHolder{
        public ImageView cover_image;
        public TextView cover_title;
        public TextView cover_time;
        public TextView cover_day;
        public TextView cover_num;
        public RoundImageView user_image;
        public TextView cover_name;
        public RelativeLayout cover_details;
    }


}
