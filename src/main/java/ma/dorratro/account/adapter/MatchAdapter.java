/*
 * Builds one row per race in a list of races from the item_match layout: location, name, time, a
 * coloured registration state, distance tags and an image. Child views are cached in a ViewHolder
 * kept in the row's tag, and the holder also keeps the Volley request for the row's image so a
 * recycled row can cancel it. The race list is set through setList and read by position both in
 * getView and in the click handler. Tapping a row checks network access and then opens
 * MatchDetailsActivity with the race id and image path.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.MatchDetailsActivity;
import ma.dorratro.account.entity.AllMatchInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;

public class MatchAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Empty until setList is called, so the list shows no rows before data arrives.
     */
    private List<AllMatchInfo> allmatchInfos = new ArrayList<>();
    public MatchAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list reference; getCount, getView and the click handlers read from it
     * directly.
     */
    public void setList(List<AllMatchInfo> matchInfos) {
        this.allmatchInfos = matchInfos;
    }

    @Override
    public int getCount() {
        return allmatchInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return allmatchInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder =null ;
        // Child views are inflated and looked up only for a new row; recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_match, null);
            holder = new ViewHolder();
            holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_match_time=(TextView) convertView.findViewById(R.id.tv_match_time);
            holder.tv_match_city = (TextView) convertView.findViewById(R.id.tv_match_city);
            holder.tv_match_state = (TextView) convertView.findViewById(R.id.tv_match_state);
            holder.tv_match_content = (TextView) convertView.findViewById(R.id.tv_match_content);
            holder.iv_match_logo = (ImageView) convertView.findViewById(R.id.iv_match_logo);
            holder.rll_match= (LinearLayout) convertView.findViewById(R.id.rll_match);
            holder.ll_time= (RelativeLayout) convertView.findViewById(R.id.ll_time);
            holder.tv_quancheng= (TextView) convertView.findViewById(R.id.tv_quancheng);
            holder.tv_half_quancheng= (TextView) convertView.findViewById(R.id.tv_half_quancheng);
            holder.tv_ten= (TextView) convertView.findViewById(R.id.tv_ten);
            holder.tv_five= (TextView) convertView.findViewById(R.id.tv_five);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //城市、地址
        String city_adress = allmatchInfos.get(position).getMatch_city() + " " + allmatchInfos.get(position).getMatch_address();
        //比赛时间、比赛状态(1为正在报名，2为报名结束，3为比赛结束)

        String match_time = allmatchInfos.get(position).getMatch_time_status();
        // City and address are joined with one space, e.g. city "A" and address "B" show as "A B".
        holder.tv_match_city.setText(city_adress);
        holder.tv_match_content.setText(allmatchInfos.get(position).getMatch_name());
        holder.tv_match_time.setText(match_time);

        // A recycled holder may still have an image request in flight for the race it showed
        // before; cancelling it keeps that late response from landing in this ImageView.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
        }
        // The tag key is the image path plus the position, e.g. path "x.jpg" at position 3 gives
        // "x.jpg3".
        final String imageUrl = allmatchInfos.get(position).getImage_path() + position;
        holder.iv_match_logo.setTag(imageUrl);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_match_logo, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        // The tag was set to imageUrl just above, so this test holds and one of the loads below
        // runs.
        if (holder.iv_match_logo.getTag() != null && holder.iv_match_logo.getTag().equals(imageUrl)) {
            // Each branch stores the returned container in the holder so the next reuse of this
            // row can cancel it.
            if (allmatchInfos.get(position).getImage_path()!= null && !allmatchInfos.get(position).getImage_path().isEmpty()){
                if(allmatchInfos.get(position).getImage_path().startsWith(".")){
                    // Drops the leading dot of the trimmed path and appends the rest to the site
                    // host, e.g. "./img/a.png" becomes the host followed by "/img/a.png"; the
                    // race's own image path is left as it was.
                    String urls = allmatchInfos.get(position).getImage_path().toString().trim().substring(1, allmatchInfos.get(position).getImage_path().toString().trim().length());
                    holder.imageContainer = HttpUtil.getImageLoader().get("http://www.travel-site.example"+urls, listener);
                }else{
                    holder.imageContainer = HttpUtil.getImageLoader().get(allmatchInfos.get(position).getImage_path(), listener);
                }
            }else {
                // A null or empty path still issues a request through the loader and still records
                // its container.
                holder.imageContainer = HttpUtil.getImageLoader().get("", listener);
            }
        }

        // With a null status the whole block is skipped. State, time and distance tags are then
        // cleared in the else branch.
        if (allmatchInfos.get(position).getMatch_status()!=null ) {
            //tv_time //剩余时间

            if(allmatchInfos.get(position).getMatch_status().equals("1")){
                //报名的时候 展示剩余时间
                holder.tv_match_state.setText("正在报名");
                holder.tv_match_state.setTextColor(mContext.getResources().getColor(R.color.color_5677FC));
                // Remaining time is shown only while registration is open; statuses 2 and 3 hide
                // ll_time.
                holder.tv_time.setText(allmatchInfos.get(position).getEnd_time_status());
                holder.ll_time.setVisibility(View.VISIBLE);
            } else if(allmatchInfos.get(position).getMatch_status().equals("2")){

                //最新状态
                holder.tv_match_state.setText("报名结束");
                holder.tv_match_state.setTextColor(mContext.getResources().getColor(R.color.color_FF4081));
                holder.ll_time.setVisibility(View.GONE);

            }else if(allmatchInfos.get(position).getMatch_status().equals("3")){
                //最新状态
                holder.tv_match_state.setText("比赛结束");
                holder.tv_match_state.setTextColor(mContext.getResources().getColor(R.color.color_707070));
                holder.ll_time.setVisibility(View.GONE);
            }else{
                // An unknown status clears the state text and hides the time area, but the
                // distance tags below are still filled in.
                holder.ll_time.setVisibility(View.GONE);
                holder.tv_match_state.setText("");
            }

            // The four distance-name getters must not return null, since isEmpty is called on
            // each.
            if(allmatchInfos.get(position).getMatch_all_name().isEmpty()){
                holder.tv_quancheng.setVisibility(View.GONE);
            }else {
                holder.tv_quancheng.setVisibility(View.VISIBLE);
                // Shows only the first two characters, so a non-empty name shorter than two
                // characters throws StringIndexOutOfBoundsException.
                holder.tv_quancheng.setText(allmatchInfos.get(position).getMatch_all_name().substring(0,2));
            }
            if(allmatchInfos.get(position).getMatch_half_name().isEmpty()){
                holder.tv_half_quancheng.setVisibility(View.GONE);
            }else {
                holder.tv_half_quancheng.setVisibility(View.VISIBLE);
                holder.tv_half_quancheng.setText(allmatchInfos.get(position).getMatch_half_name().substring(0,2));
            }
            if(allmatchInfos.get(position).getMatch_ten_name().isEmpty() ){
                holder.tv_ten.setVisibility(View.GONE);
            }else {
                holder.tv_ten.setVisibility(View.VISIBLE);
                // The ten and five kilometre names are shown in full, not cut to two characters.
                holder.tv_ten.setText(allmatchInfos.get(position).getMatch_ten_name());
            }
            if(allmatchInfos.get(position).getMatch_five_name().isEmpty() ){
                holder.tv_five.setVisibility(View.GONE);
            }else {
                holder.tv_five.setVisibility(View.VISIBLE);
                holder.tv_five.setText(allmatchInfos.get(position).getMatch_five_name());
            }
        } else {
            holder.tv_match_state.setText("");
            holder.ll_time.setVisibility(View.GONE);
            holder.tv_quancheng.setVisibility(View.GONE);
            holder.tv_half_quancheng.setVisibility(View.GONE);
            holder.tv_ten.setVisibility(View.GONE);
            holder.tv_five.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, replacing the one from the race this view showed
        // before; it reads the list again at click time using the final position.
        holder.rll_match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without network access only a toast is shown and no screen opens.
                if (!NetworkUtils.isAccessNetwork(mContext)) {
                    ToolToast.showShort("网络异常！请检查网络");
                } else {
                    Intent intent = new Intent(mContext, MatchDetailsActivity.class);
                    intent.putExtra("match_id", allmatchInfos.get(position).getId());
                    // Sends the raw image path, so a path starting with a dot is passed on without
                    // the host prefix.
                    intent.putExtra("imageUrl", allmatchInfos.get(position).getImage_path());
                    mContext.startActivity(intent);
                }

            }
        });

        return convertView;
    }

    class ViewHolder {
        /**
         * 赛事时间
         */
        TextView tv_match_time;
        /**
         * 剩余时间
         */
        TextView tv_time;
        /**
         * 赛事城市 + 地点
         */
        TextView tv_match_city;
        /**
         * 赛事内容
         */
        TextView tv_match_content;
        /**
         * 赛事状态
         */
        TextView tv_match_state;
        /**
         * 赛事图片
         */
        ImageView iv_match_logo;
        /**
         * listview布局
         */
        LinearLayout rll_match;
        /**
         * 时间布局
         */
        RelativeLayout ll_time;
        //全程
        TextView tv_quancheng;
        //半程
        TextView tv_half_quancheng;
        //十公里
        TextView tv_ten;
        //五公里
        TextView tv_five;
        /**
         * Holds the pending image request for this row, or null before the first load, so getView
         * can cancel it on reuse.
         */
        ImageLoader.ImageContainer imageContainer;
    }
}
