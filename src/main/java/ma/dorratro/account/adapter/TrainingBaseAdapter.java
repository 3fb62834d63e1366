/*
 * Binds coach entries to rows showing a photo, name and address, with the photo loaded through the
 * shared Volley image loader. setList swaps in the backing list, which starts empty, and getView
 * reuses each row's views through a ViewHolder tag. Photo paths are turned into full URLs on the
 * first bind and written back onto the coach, so later binds of the same coach load the stored URL
 * directly.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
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
import ma.dorratro.account.entity.RealCoach;
import ma.dorratro.account.http.HttpUtil;

public class TrainingBaseAdapter extends BaseAdapter {
    /**
     * Each corner is one bit: CORNER_TOP is 0x1 | 0x2 = 0x3, and CORNER_ALL, 0xF, sets all four.
     */
    public static final int CORNER_ALL = 0x000F;
    public static final int CORNER_TOP_LEFT = 0x0001;
    public static final int CORNER_TOP_RIGHT = 0x0002;
    public static final int CORNER_TOP =  CORNER_TOP_LEFT | CORNER_TOP_RIGHT;
    public static final int CORNER_BOTTOM_LEFT = 0x0004;
    public static final int CORNER_BOTTOM_RIGHT = 0x0008;

    private List<RealCoach> lists = new ArrayList<RealCoach>();
    private Context mContext;
    private final LayoutInflater inflater;
    /**
     * Holds the last URL built in getView; only the branch for paths without a leading dot writes
     * it, since the dot branch declares its own local url.
     */
    private String  url;
    public TrainingBaseAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_training_base,null);
            holder=new ViewHolder();
            holder.item_coach_icon= (ImageView) convertView.findViewById(R.id.item_coach_icon);
            holder.coach_name= (TextView) convertView.findViewById(R.id.coach_name);
            holder.peixun_address= (TextView) convertView.findViewById(R.id.peixun_address);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        final RealCoach coach= lists.get(position);
        // The placeholder drawable is shown while loading and on error.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.item_coach_icon,
                R.drawable.zfx_daojiao, R.drawable.zfx_daojiao);
        if (coach.getPath() != null) {
            // For a dot-prefixed path the dot is dropped, the rest is appended to the image host,
            // and the result is stored on the coach, so the next bind takes the other branch with
            // an "http" path and loads it unchanged.
            if(coach.getPath().startsWith(".")){
                String url = coach.getPath().toString().trim()
                        .substring(1, coach.getPath().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.img-host.example"+url, listener);
                coach.setPath("http://www.img-host.example"+url);
            }else {
                // A path starting with "/Uploads" goes to the upload host. A full "http" URL is used
                // as is; any other path gets the image host prepended. The result is stored back as
                // the coach's path.
                if (!TextUtils.isEmpty(coach.getPath())&&coach.getPath().toString().startsWith("/Uploads")){
                    url = "http://newapi.upload-host.example" + coach.getPath().toString();
                }else if (coach.getPath().startsWith("http")){
                    url = coach.getPath();
                }else{
                    url = "http://www.img-host.example" + coach.getPath();
                }
                HttpUtil.getImageLoader().get(url, listener);
                coach.setPath(url);
            }

        }
        // Name and address are set on every bind, so recycled rows show the current coach.
        holder.coach_name.setText(coach.getName());
        holder.peixun_address.setText(coach.getAddress());


        return convertView;
    }

    public void setList(List<RealCoach> more_lists) {
        // Replaces the list by reference without notifying observers.
        lists= more_lists;
    }
    class ViewHolder{
        ImageView item_coach_icon;
        TextView coach_name;
        TextView peixun_address;
    }

}
