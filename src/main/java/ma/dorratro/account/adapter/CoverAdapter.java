/*
 * Shows travel-note cover rows with the author's avatar, a cover image, title, date, trip length,
 * browse count and nickname. Avatar and cover paths that begin with "." are turned into absolute
 * urls on a fixed host. Other paths are used as given, and any non-empty url is fetched through
 * the shared Volley ImageLoader from HttpUtil. Tapping a row's details area opens
 * CoverDetailsActivity with the note's id, date and resolved cover url. setList does not refresh
 * the view, so callers must call notifyDataSetChanged after it.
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

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.CoverDetailsActivity;
import ma.dorratro.account.entity.Cover;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.view.RoundImageView;

public class CoverAdapter extends BaseAdapter {

    private List<Cover> list=new ArrayList<Cover>();
    private Context context;
    private ImageView cover_image;
    private TextView cover_title;
    private TextView cover_time;
    private TextView cover_num;
    private TextView cover_name;
    private LayoutInflater inflater;
    private RelativeLayout cover_details;
    /**
     * Scratch value reused for both the avatar url and the cover url on each bind; after getView
     * it holds the last row's cover url.
     */
    private String urls;
    public CoverAdapter(Context context) {
        this.context=context;
        this.inflater=LayoutInflater.from(context);
    }

    /**
     * Returns the live list, so changes to it appear after notifyDataSetChanged.
     */
    public List<Cover> getList(){
        return list;

    }

    public void setList(List<Cover> list){
        this.list=list;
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
        ViewHolder viewHolder=null;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.cover_item,null);
            viewHolder.cover_image= (ImageView) convertView.findViewById(R.id.cover_image);
            viewHolder.cover_title= (TextView) convertView.findViewById(R.id.cover_title);
            viewHolder.cover_time= (TextView) convertView.findViewById(R.id.cover_time);
            viewHolder.cover_day= (TextView) convertView.findViewById(R.id.cover_day);
            viewHolder.cover_num= (TextView) convertView.findViewById(R.id.cover_num);
            viewHolder.user_image= (RoundImageView) convertView.findViewById(R.id.user_image);
            viewHolder.cover_name= (TextView) convertView.findViewById(R.id.cover_name);
            viewHolder.cover_details= (RelativeLayout) convertView.findViewById(R.id.cover_details);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }

        if (list.get(position).getAvatar()!=null&&!TextUtils.isEmpty(list.get(position).getAvatar())&&list.get(position).getAvatar().startsWith(".")){
            String url=list.get(position).getAvatar().trim().substring(1,list.get(position).getAvatar().trim().length());
            urls=  "http://www.app-host.example"+url;

        }else{
            urls=list.get(position).getAvatar();
        }

        if (!TextUtils.isEmpty(urls)) {
            // This listener shows moren_bgicon while loading and on failure, then puts the fetched
            // bitmap into user_image.
            ImageLoader.ImageListener listener=ImageLoader.getImageListener(viewHolder.user_image,R.drawable.moren_bgicon,R.drawable.moren_bgicon);
            HttpUtil.getImageLoader().get(urls,listener);
        } else {
            viewHolder.user_image.setImageResource(R.drawable.moren_bgicon);
        }
        
        // Same relative-path rule for the cover. This overwrites urls, so the avatar url is no
        // longer held after this point.
        if (list.get(position).getImage_list()!=null&&!TextUtils.isEmpty(list.get(position).getImage_list())&&list.get(position).getImage_list().startsWith(".")){
            String url=list.get(position).getImage_list().trim().substring(1,list.get(position).getImage_list().trim().length());
            urls=  "http://www.app-host.example"+url;

        }else{
            urls=list.get(position).getImage_list();
        }
        // With an empty cover url no request is made, and cover_image shows the default drawable.
        if (!TextUtils.isEmpty(urls)) {
            ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(viewHolder.cover_image,R.drawable.moren_bgicon,R.drawable.moren_bgicon);
            HttpUtil.getImageLoader().get(urls,imageListener);
        } else {
            // The empty case uses the moren drawable, while loading and failed requests show
            // moren_bgicon.
            viewHolder.cover_image.setImageResource(R.drawable.moren);
        }
        viewHolder.cover_title.setText(list.get(position).getTitle());
        viewHolder.cover_time.setText(list.get(position).getDate());
        // For example, tour_days 5 is shown as "5天".
        viewHolder.cover_day.setText(list.get(position).getTour_days()+"天");
        viewHolder.cover_num.setText(list.get(position).getBrowse_count());
        viewHolder.cover_name.setText(list.get(position).getNickname());

        // the field is overwritten by every row, so keep this row's image url
        final String imageUrl = urls;
        viewHolder.cover_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CoverDetailsActivity.class);
                // The id and date are read when the click happens, from whatever item sits at this
                // position in the list at that moment.
                intent.putExtra("id",list.get(position).getId());
                intent.putExtra("time",list.get(position).getDate());
                intent.putExtra("imagrurl",imageUrl);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public static class ViewHolder{
        public TextView cover_title;
        public TextView cover_time;
        public TextView cover_day;
        public TextView cover_num;
        public TextView cover_name;
        public RelativeLayout cover_details;
        public ImageView cover_image;
        public RoundImageView user_image;
    }

}
