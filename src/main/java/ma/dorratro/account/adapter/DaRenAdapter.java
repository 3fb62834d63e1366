/*
 * Binds a list of DaRen posts into feed rows, each showing the author's avatar, one image, the
 * author's name, a relative post time, cleaned-up text, and like, reply and share counts. getView
 * turns relative image paths into absolute URLs on two hosts and loads them through HttpUtil's
 * shared Volley ImageLoader. Tapping the like icon does one of three things: it opens
 * LoginActivity, refuses a self-like, or calls dianzan. The success callback in dianzan updates
 * the item and calls notifyDataSetChanged so the row is rebound. Tapping the image, reply or share
 * icon opens DaRenDynicDetailActivity with the post id.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.DaRenDynicDetailActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.entity.DaRen;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.utils.ToastUtil;
import ma.dorratro.account.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class DaRenAdapter  extends BaseAdapter {
    /**
     * Backing data for getCount, getItem and getView; getView and dianzan also write image,
     * fav_count and is_fav back into these entries.
     */
    private List<DaRen> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced on each dianzan call, so it belongs to the thread that handled the click, and is
     * used to run response handling there.
     */
    private Handler mHandler;
    /**
     * Both URL fields are overwritten on every getView call and only hold the value built for the
     * row being bound.
     */
    private String avatarUrl;
    private String imageUrl;

    public DaRenAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<DaRen> getList() {
        return list;
    }

    /**
     * Keeps the caller's list itself, so the caller and this adapter's write-backs share one list.
     */
    public void setList(List<DaRen> list) {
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
    /**
     * Shared by getView and the success callback in dianzan; when that callback runs, it holds the
     * holder of whichever row getView bound last.
     */
    ViewHolder viewHolder = null;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are looked up only for a freshly inflated row; recycled rows reuse the
        // ViewHolder stored in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_bbs_nine_grid, null);
            viewHolder.uesr_image = (RoundImageView) convertView.findViewById(R.id.uesr_image);
            viewHolder.layout_nine_grid = (ImageView) convertView.findViewById(R.id.layout_nine_grid);
            viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.show_time = (TextView) convertView.findViewById(R.id.show_time);
            viewHolder.user_title = (TextView) convertView.findViewById(R.id.user_title);
            viewHolder.like_image = (ImageView) convertView.findViewById(R.id.like_image);
            viewHolder.like_num = (TextView) convertView.findViewById(R.id.like_num);
            viewHolder.message_num = (TextView) convertView.findViewById(R.id.message_num);
            viewHolder.share_num = (TextView) convertView.findViewById(R.id.share_num);
            viewHolder.click_daren = (LinearLayout) convertView.findViewById(R.id.click_daren);
            viewHolder.message = (ImageView) convertView.findViewById(R.id.message);
            viewHolder.share = (ImageView) convertView.findViewById(R.id.share);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An avatar starting with "." has the dot dropped and the site host prefixed, e.g.
        // "./img/a.png" becomes the site host plus "/img/a.png"; any other value is used as a full
        // URL.
        if (!TextUtils.isEmpty(list.get(position).getAvatar())) {
            if (list.get(position).getAvatar().startsWith(".")) {
              String  url = list.get(position).getAvatar().trim().substring(1, list.get(position).getAvatar().trim().length());
                avatarUrl = "http://www.site.example"+url;
            }else{
                avatarUrl = list.get(position).getAvatar();
            }
            ImageLoader.ImageListener avatarListener = ImageLoader.getImageListener(viewHolder.uesr_image,
                    R.drawable.moren_bgicon, R.drawable.moren_bgicon);
            HttpUtil.getImageLoader().get(avatarUrl, avatarListener);
        }
        if (!TextUtils.isEmpty(list.get(position).getImage())) {
            // The dot-less path is also written back into the item, so the next bind takes the
            // else branch and builds the same URL. Paths starting with "/Uploads" go to the API
            // host and others go to the site host, e.g. "./Uploads/p.jpg" becomes the API host
            // plus "/Uploads/p.jpg".
            if (list.get(position).getImage().startsWith(".")) {
                imageUrl = list.get(position).getImage().toString().trim().substring(1, list.get(position).getImage().toString().trim().length());
                list.get(position).setImage( list.get(position).getImage().toString().trim().substring(1, list.get(position).getImage().toString().trim().length()));
                if (imageUrl.startsWith("/Uploads")){
                    imageUrl = "http://api.backend.example"+imageUrl;
                }else{
                    imageUrl = "http://www.site.example"+imageUrl;
                }
            }else{
               if (!TextUtils.isEmpty(list.get(position).getImage()) && list.get(position).getImage().toString().startsWith("/Uploads")){
                    imageUrl = "http://api.backend.example"+list.get(position).getImage().toString();
                }else{
                    imageUrl = "http://www.site.example"+list.get(position).getImage();
                }
            }
            ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(viewHolder.layout_nine_grid,
                    R.drawable.moren_bgicon, R.drawable.moren_bgicon);
            HttpUtil.getImageLoader().get(imageUrl, imageListener);
        }
        viewHolder.user_name.setText(list.get(position).getUser_name());
        // create_time must be a numeric string of seconds; it is shifted by 28800 seconds and
        // compared with the current time in seconds. Under 60 s shows "just now", under an hour
        // shows minutes and under a day shows hours, e.g. a gap of 150 s gives 150 / 60 = 2
        // minutes.
        long create_t = Long.parseLong(list.get(position).getCreate_time()) + 28800;
        String now = TimeUtils.getTimeChuo();
        long current_timeChuo = TimeUtils.getTimeStamp(now, "yyyy-MM-dd HH:mm:ss") / 1000;
        if (current_timeChuo - create_t < 60){
            viewHolder.show_time.setText("刚刚");
        }else if (current_timeChuo - create_t < 60 * 60){
            long minutes = (current_timeChuo - create_t) / 60;
            viewHolder.show_time.setText(minutes + "分钟前");
        }else if (current_timeChuo - create_t < 24 * 60 * 60){
            long hours = (current_timeChuo - create_t) / 3600;
            viewHolder.show_time.setText(hours + "小时前");
        }else if (isYesterday(create_t * 1000)){
            viewHolder.show_time.setText("昨天");
        }else{
            long create_ts = Long.parseLong(list.get(position).getCreate_time());
            String times = TimeUtils.getStrTime(28800+create_ts +"");
            viewHolder.show_time.setText(times);
        }
        String con = list.get(position).getContent();
        // "<br />" is removed outright before getContent runs, unlike "<br>", which getContent
        // turns into a newline; content must not be null.
        if (con.contains("<br />")){
            String content = con.replace("<br />", "");
            viewHolder.user_title.setText(getContent(content));
        }else{
            viewHolder.user_title.setText(getContent(con));
        }
        // Exactly "0" shows the plain heart; any other value, including the "1" set by dianzan,
        // shows the red one. is_fav must not be null.
        if (list.get(position).getIs_fav().equals("0")){
            viewHolder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like));
        }else{
            viewHolder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like_red));
        }
        viewHolder.like_num.setText(list.get(position).getFav_count());
        viewHolder.message_num.setText(list.get(position).getReply_count());
        viewHolder.share_num.setText(list.get(position).getRelay_count());
        viewHolder.like_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null open id counts as logged out and opens login with flag "1" and type 0; a
                // user liking their own post, matched by user id string, only gets a toast.
                if (GloData.getOpen_id() == null){
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag","1");
                    intent.putExtra("type",0);
                    context.startActivity(intent);
                }else{
                    if (list.get(position).getUser_id().equals(GloData.getUser_uid())){
                        ToastUtil.showshort(context,"自己不能点赞自己");
                    }else{
                        dianzan(list.get(position).getId(), position);
                    }
                }
            }
        });
        // The image, reply and share icons all open the same detail screen keyed by the post id.
        viewHolder.layout_nine_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DaRenDynicDetailActivity.class);
                intent.putExtra("topic_id",list.get(position).getId());
                context.startActivity(intent);
            }
        });
        viewHolder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DaRenDynicDetailActivity.class);
                intent.putExtra("topic_id",list.get(position).getId());
                context.startActivity(intent);
            }
        });
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DaRenDynicDetailActivity.class);
                intent.putExtra("topic_id",list.get(position).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
//判断时间是否落在昨天的范围内
    public boolean isYesterday(long time){
        // Midnight today is found by formatting now as yyyy-MM-dd and parsing it back in the
        // default time zone. The time in milliseconds counts as yesterday only when it lies
        // strictly between that midnight minus 24 hours and that midnight. A parse failure yields
        // false.
        boolean isYesterday = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(sdf.format(new Date()));
            if (time < date.getTime() && time > date.getTime()-24*60*60*1000) {
                isYesterday = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
       return isYesterday;
    }
    public static class ViewHolder{
        private RoundImageView uesr_image;
        private ImageView layout_nine_grid;
        private TextView user_name;
        private TextView show_time;
        private TextView user_title;
        private ImageView like_image;
        private TextView like_num;
        private TextView message_num;
        private TextView share_num;
        private LinearLayout click_daren;
        private ImageView message;
        private ImageView share;
    }

    /**
     * Tags are stripped before &lt; and &gt; are decoded. This means escaped text such as
     * "&lt;p&gt;" survives as a literal "<p>".
     */
    public String getContent(String content){
        // Replacements run in the order written, each over the whole string. "<br>" and "<div>"
        // become newlines and "&nbsp;" becomes a space. The other listed tags vanish, and unlisted
        // tags stay as text.
        return content.replace("<em>","").
        replace("</em>","").
        replace("<br>", "\n").
        replace("</br>","").
        replace("&nbsp;"," ").
        replace("<div>","\n").
        replace("</div>","").
        replace("<p>","").
        replace("</p>","").
        replace("&lt;","<").
        replace("&gt;",">");
    }
    /**
     * Posts appkey, user id and post id to addTopicFav through HttpUtil. Volley errors are
     * ignored, and malformed JSON only prints a stack trace, so the row stays unchanged in both
     * cases.
     */
    private void dianzan(String id, final int position){
        mHandler = new Handler();
        Map<String, String> map = new HashMap<>();
        map.put("appkey",GloData.getAppKey());
        map.put("user_id",GloData.getUser_uid());
        map.put("id",id);
        HttpUtil.start("http://api.backend.example/addTopicFav", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")){
                        // These reads discard their values, but each throws JSONException if
                        // "msg", "content" or "relay_count" is missing, and then no update is
                        // posted.
                        jsonObject.getString("msg");
                        JSONObject contents = jsonObject.getJSONObject("content");
                        contents.getString("relay_count");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context,"点赞成功",Toast.LENGTH_SHORT).show();
                                viewHolder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like_red));
                                // fav_count must parse as an int, e.g. "7" becomes "8";
                                // notifyDataSetChanged then rebinds visible rows, which reapply
                                // the icon from is_fav.
                                list.get(position).setFav_count(""+(Integer.parseInt(list.get(position).getFav_count())+1));
                                list.get(position).setIs_fav("1");
                                notifyDataSetChanged();
                            }
                        });
                    }else{
                        jsonObject.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Any status other than "1" is reported to the user as a repeated
                                // like.
                                Toast.makeText(context,"不能重复点赞",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }
}
