/*
 * Lists coaches with a round avatar, grade, name and a badge chosen by the recommend value.
 * getView resolves each coach's image path to a full URL and loads it through HttpUtil's shared
 * ImageLoader. It then writes the URL back into the coach with setPath, so later binds of the same
 * object find a full URL. The list starts empty, and setList replaces it without redrawing.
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
import ma.dorratro.account.view.RoundImageView;

public class RealCoachAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<RealCoach> lists = new ArrayList<RealCoach>();
    private Context mContext;
    /**
     * Holds the URL built for the row being bound in the branch for paths not starting with ".";
     * each such bind overwrites it.
     */
    private String url;

    public RealCoachAdapter(Context context) {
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
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_real_coach, null);

            holder = new ViewHolder();
            holder.item_coach_icon = (RoundImageView) convertView.findViewById(R.id.item_coach_icon);
            holder.iv_coach_shenfen = (ImageView) convertView.findViewById(R.id.iv_coach_shenfen);
            holder.coach_dengji = (TextView) convertView.findViewById(R.id.coach_dengji);
            holder.coach_name = (TextView) convertView.findViewById(R.id.coach_name);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RealCoach coach = lists.get(position);

        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.item_coach_icon,
                R.drawable.group, R.drawable.group);
        // A null path leaves the avatar unrequested. A path such as "./a.jpg" becomes the app host
        // plus "/a.jpg"; storing that back means the next bind takes the full-URL branch and the
        // host is not prefixed twice.
        if (coach.getPath() != null) {
            if (coach.getPath().startsWith(".")) {
                String url = coach.getPath().toString().trim().substring(1, coach.getPath().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.app-host.example" + url, listener);
                coach.setPath("http://www.app-host.example" + url);
            } else {
                // Paths under "/Uploads" come from the upload host. A full URL is used as it is.
                // Any other path, including an empty one, is prefixed with the app host.
                if (!TextUtils.isEmpty(coach.getPath()) && coach.getPath().toString().startsWith("/Uploads")) {
                    url = "http://api.upload-host.example" + coach.getPath().toString();
                } else if (coach.getPath().startsWith("http://") || coach.getPath().startsWith("https://")) {
                    url = coach.getPath();
                } else {
                    url = "http://www.app-host.example" + coach.getPath();
                }
                HttpUtil.getImageLoader().get(url, listener);
                coach.setPath(url);
            }
        }
        holder.coach_dengji.setText(coach.getGrade());
        holder.coach_name.setText(coach.getName());
        // Recommend "0" hides the badge and "1" to "3" show three different badge images; any
        // other value, including null, leaves the badge visibility and image as the recycled row
        // last had them.
        if ("0".equals(coach.getRecommend())) {
            holder.iv_coach_shenfen.setVisibility(View.GONE);
        } else if("1".equals(coach.getRecommend())){
            holder.iv_coach_shenfen.setVisibility(View.VISIBLE);
            holder.iv_coach_shenfen.setImageResource(R.drawable.special_sug);
        }else if("2".equals(coach.getRecommend())){
            holder.iv_coach_shenfen.setVisibility(View.VISIBLE);
            holder.iv_coach_shenfen.setImageResource(R.drawable.special_jiabin);
        }else if("3".equals(coach.getRecommend())){
            holder.iv_coach_shenfen.setVisibility(View.VISIBLE);
            holder.iv_coach_shenfen.setImageResource(R.drawable.jiabin_coach);
        }

        return convertView;
    }

    class ViewHolder {
        RoundImageView item_coach_icon;
        ImageView iv_coach_shenfen;
        TextView coach_dengji;
        TextView coach_name;
    }

    /**
     * Replaces the list reference rather than copying it; the change shows only after
     * notifyDataSetChanged.
     */
    public void setList(List<RealCoach> more_lists) {
        this.lists = more_lists;
    }
}
