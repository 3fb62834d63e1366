/*
 * Shows travel routes tied to races as rows of item_matchline: price, route name, place, number of
 * days and a picture. Child views are cached in a ViewHolder stored in the row's tag, and the
 * route list comes from setList. Image paths starting with a dot are completed with the site host
 * and written back into the route. Tapping a row opens DetailsByTypeActivity with the route's id.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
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
import ma.dorratro.account.activity.DetailsByTypeActivity;
import ma.dorratro.account.entity.MatchlineInfo;
import ma.dorratro.account.http.HttpUtil;

public class MatchLineAdapter extends BaseAdapter  {

    // 上下文对象，界面
    private Context mContext;

    /**
     * Empty until setList replaces it, so getCount is 0 before data arrives.
     */
    private List<MatchlineInfo> lists = new ArrayList<>();
    private final LayoutInflater inflater;

    public MatchLineAdapter(Context context){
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated and their child views cached; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_matchline, null);

            holder = new ViewHolder();
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_match_price = (TextView) convertView.findViewById(R.id.tv_match_price);
            holder.tv_route_day = (TextView) convertView.findViewById(R.id.tv_route_day);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_line_title = (TextView) convertView.findViewById(R.id.tv_line_title);
            holder.ll_line=(LinearLayout)convertView.findViewById(R.id.ll_line);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener below can reach this route.
        final MatchlineInfo matchlineInfo = lists.get(position);

        // The price string is shown as received, with no scaling.
        holder.tv_match_price.setText(matchlineInfo.getPrice());//价格
        holder.tv_line_title.setText(matchlineInfo.getName());//行程名称
        holder.tv_address.setText(matchlineInfo.getCname());//地点
        // The day count is followed by "天行程", e.g. "3" shows as "3天行程".
        holder.tv_route_day.setText(matchlineInfo.getTour_total_day()+"天行程");

        // The tag key is the image path plus the position, e.g. "a.jpg" at position 2 gives
        // "a.jpg2"; it is compared right after being set.
        holder.iv_logo.setTag(matchlineInfo.getImage() + position);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_logo, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        // A null image short-circuits before the tag check and takes the else branch.
        if (matchlineInfo.getImage() != null && (holder.iv_logo.getTag()).equals(matchlineInfo.getImage() + position)) {

            if(matchlineInfo.getImage().startsWith(".")){
                // Drops the leading dot of the trimmed path, e.g. "./r/b.jpg" gives "/r/b.jpg",
                // then prefixes the site host; the route keeps that absolute URL, so the next bind
                // skips this branch.
                String url = matchlineInfo.getImage().toString().trim().substring(1, matchlineInfo.getImage().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.travel-site.example"+url, listener);
                matchlineInfo.setImage("http://www.travel-site.example"+url);
            }else{
                HttpUtil.getImageLoader().get(matchlineInfo.getImage(), listener);
            }
        } else {
            HttpUtil.getImageLoader().get("", listener);
        }


        // Each bind replaces the row's listener, so a recycled row opens the route it now shows.
        holder.ll_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(mContext, DetailsByTypeActivity.class);
                intent.putExtra("id",matchlineInfo.getId());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * ViewHolder内部类
     */
    class ViewHolder {

        /**目的地图片*/
        ImageView iv_logo;
        /**价格*/
        TextView tv_match_price;
        /**地点*/
        TextView tv_address;
        /**共几天行程*/
        TextView tv_route_day;
        /**线路标题*/
        TextView tv_line_title;
        //线路条目布局
        LinearLayout ll_line;


    }

    /**
     * list数据源
     *
     * @param more_lists
     */
    public void setList(List<MatchlineInfo> more_lists) {
        // Keeps the caller's list reference; getView reads routes from it by position.
        this.lists = more_lists;
    }

}
