/*
 * Binds a list of DaRenDynic posts to recycled row views, showing two images, the user name, a
 * relative post time, HTML-stripped content and three counters. Each row's like area and follow
 * icon first check GloData for a logged-in user. Without one, they open LoginActivity with flag
 * "1" and set DaRenHomeActivity.isGuanzhu. With one, they call dianzan or sendGuanzhu, which post
 * a form through HttpUtil.start and apply the reply through mHandler. Both replies update the list
 * entry, but repaint the captured view only if its tag still matches that row, because the view
 * may have been recycled meanwhile.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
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
import ma.dorratro.account.activity.DaRenHomeActivity;
import ma.dorratro.account.activity.DaRenMainActivity;
import ma.dorratro.account.activity.LoginActivity;
import ma.dorratro.account.entity.DaRenDynic;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.utils.ToastUtil;
import ma.dorratro.account.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class DaRenHomeAdapter extends BaseAdapter {
    DaRenDynic dynic;
    /**
     * Replaced with a new Handler on each dianzan or sendGuanzhu call, so posted work runs on the
     * looper of the calling thread; those calls come from click listeners, which run on the UI
     * thread.
     */
    Handler mHandler;
    /**
     * getList hands out this live list, so callers can change it in place; BaseAdapter shows such
     * changes only after notifyDataSetChanged.
     */
    private List<DaRenDynic> list = new ArrayList<DaRenDynic>();
    private LayoutInflater mInflater;
    private Context mContext;

    public DaRenHomeAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public List<DaRenDynic> getList() {
        return list;
    }

    /**
     * Stores the given reference as is, with no notification; a null list would make getCount
     * throw.
     */
    public void setList(List<DaRenDynic> list) {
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
        // The id is just the position, so ids are not stable when the list changes order or size.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view gets its children looked up once and cached in a ViewHolder tag; a
        // recycled view reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_daren_dynic, null);
            holder.iv_daren_image = (ImageView) convertView.findViewById(R.id.iv_daren_image);
            holder.dynamic_content = (TextView) convertView.findViewById(R.id.dynamic_content);
            holder.dianzan_count = (TextView) convertView.findViewById(R.id.dianzan_count);
            holder.create_time = (TextView) convertView.findViewById(R.id.create_time);
            holder.icon_dynic_user = (RoundImageView) convertView.findViewById(R.id.icon_dynic_user);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.zhuanfa_count = (TextView) convertView.findViewById(R.id.zhuanfa_count);
            holder.pinglun_count = (TextView) convertView.findViewById(R.id.pinglun_count);
            holder.is_guanzhu = (ImageView) convertView.findViewById(R.id.is_guanzhu);
            holder.rl_dianza = (LinearLayout) convertView.findViewById(R.id.rl_dianza);
            holder.dianzan_icon = (ImageView) convertView.findViewById(R.id.dianzan_icon);
            holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This field is overwritten on every bind. The click listeners therefore read
        // list.get(position) rather than dynic, because dynic may point to another row by the
        // time they fire.
        dynic = list.get(position);
        //点赞
        final ImageView dz_icon = holder.dianzan_icon;
        final TextView dz_count = holder.dianzan_count;
        // The position tag records which row this possibly recycled icon shows now; dianzan's
        // reply compares against it. For example, if row 3 is liked and the view is rebound to row
        // 10 before the reply, the tag is 10, so the icon stays as is while entry 3 is still
        // updated.
        dz_icon.setTag(position);
        holder.rl_dianza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GloData.getOpen_id() != null) {
                    // Liking your own post only shows a toast. A like request is sent only when
                    // is_fav is "0", so already-liked posts and any other value do nothing.
                    if (GloData.getUser_uid().equals(list.get(position).getUser_id())) {
                        ToastUtil.showshort(mContext, "自己不能点赞自己");

                    } else if ("0".equals(list.get(position).getIs_fav())) {
                        dianzan(list.get(position).getId(), position, dz_icon, dz_count);

                    }

                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("flag", "1");
                    DaRenHomeActivity.isGuanzhu = true;
                    mContext.startActivity(intent);
                }
            }
        });

        // Any value other than "0", null included, shows the followed icon.
        if ("0".equals(dynic.getIs_follow())) {
            holder.is_guanzhu.setImageResource(R.drawable.guanzhu_no);
        } else {
            holder.is_guanzhu.setImageResource(R.drawable.guanzhu_yes);

        }
        // Only "1" counts as liked; every other value shows the plain icon and grey count.
        if ("1".equals(dynic.getIs_fav())) {
            holder.dianzan_icon.setImageResource(R.drawable.dianzan_click);
            holder.dianzan_count.setTextColor(Color.parseColor("#FB5859"));
        } else {
            holder.dianzan_icon.setImageResource(R.drawable.dianzan);
            holder.dianzan_count.setTextColor(Color.parseColor("#FF707070"));

        }
        final ImageView followIcon = holder.is_guanzhu;
        // The tag is the DaRenDynic object itself, which sendGuanzhu compares by reference to
        // decide whether the icon still shows this row.
        followIcon.setTag(dynic);
        holder.is_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GloData.getOpen_id() != null) {
                    // The follow state read at click time decides which way the reply flips it.
                    String isGuanzhu = list.get(position).getIs_follow();
                    sendGuanzhu(list.get(position).getUser_id(), position, followIcon, isGuanzhu);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("flag", "1");
                    DaRenHomeActivity.isGuanzhu = true;
                    mContext.startActivity(intent);
                }
            }
        });
        // Volley shows moren_bgicon both while loading and on error; a null URL sets it directly.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_daren_image,
                R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        if (dynic.getDaren_page() != null) {
            HttpUtil.getImageLoader().get(dynic.getDaren_page(), listener);

        } else {
            holder.iv_daren_image.setImageResource(R.drawable.moren_bgicon);
        }

        ImageLoader.ImageListener listeners = ImageLoader.getImageListener(holder.icon_dynic_user,
                R.drawable.myphoto, R.drawable.myphoto);
        if (dynic.getAvatar() != null) {

            // An avatar starting with "." loses its first character and gets the site host
            // prefixed, e.g. "./up/a.png" becomes host + "/up/a.png". The result is stored back,
            // so later binds take the plain branch.
            if (dynic.getAvatar().startsWith(".")) {
                String url = dynic.getAvatar().toString().trim().substring(1, dynic.getAvatar().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.app-site.example" + url, listeners);

                dynic.setAvatar("http://www.app-site.example" + url);
            } else {
                HttpUtil.getImageLoader().get(dynic.getAvatar(), listeners);

            }
        } else {
            holder.icon_dynic_user.setImageResource(R.drawable.myphoto);
        }

        holder.user_name.setText(dynic.getUser_name());
        // create_time is parsed as whole seconds and shifted by 28800 seconds (eight hours); the
        // current time string from TimeUtils is parsed back and divided by 1000, so both are in
        // seconds. A null or non-numeric create_time throws NumberFormatException here.
        long create_t = Long.parseLong(dynic.getCreate_time()) + 28800;
        String now = TimeUtils.getTimeChuo();
        long current_timeChuo = TimeUtils.getTimeStamp(now, "yyyy-MM-dd HH:mm:ss") / 1000;
        if (current_timeChuo - create_t < 60) { //一分钟之内
            holder.create_time.setText("刚刚");
        } else if (current_timeChuo - create_t < 60 * 60) {//一小时之内
            long minutes = (current_timeChuo - create_t) / 60;
            holder.create_time.setText(minutes + "分钟前");

        } else if (current_timeChuo - create_t < 24 * 60 * 60) {//一天之内
            long hours = (current_timeChuo - create_t) / 3600;
            holder.create_time.setText(hours + "小时前");
        } else if (isYesterday(create_t * 1000)) {//昨天
            holder.create_time.setText("昨天");
        } else {//其他时间
            // This recomputes the same shifted value as create_t and formats it as an absolute
            // time.
            long create_ts = Long.parseLong(dynic.getCreate_time());
            String times = TimeUtils.getStrTime("" + (28800 + create_ts));
            holder.create_time.setText(times);
        }

        //动态内容解析

        String con = dynic.getContent();


        // Tags are stripped first. If "<br />" is present, it is removed and a second pass runs,
        // which also strips tags that the first pass produced by decoding "&lt;"/"&gt;". For
        // example, "&lt;p&gt;" becomes "<p>" after the first pass and "" after the second.
        String cleaned = getContent(con);

        if (cleaned.contains("<br />")) {
            String content = cleaned.replace("<br />", "");
            holder.dynamic_content.setText(getContent(content));
        } else {
            holder.dynamic_content.setText(cleaned);
        }

        // The counts are strings, so setText shows them as text rather than treating them as
        // resource ids.
        holder.dianzan_count.setText(dynic.getFav_count());
        holder.zhuanfa_count.setText(dynic.getRelay_count());
        holder.pinglun_count.setText(dynic.getReply_count());
        String url = dynic.getAvatar();


        // The intent reads the row's data at click time, passing the poster's id and current
        // follow state.
        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DaRenMainActivity.class);
                intent.putExtra("daren", list.get(position).getUser_id());
                intent.putExtra("isGuanZhu", list.get(position).getIs_follow());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * 判断是否是昨天
     */
    public boolean isYesterday(long time) {
        // Formatting now as "yyyy-MM-dd" and parsing it back gives today's midnight in the default
        // time zone. A time counts as yesterday only if it lies strictly between midnight minus 24
        // hours and midnight, so both exact boundaries return false. A ParseException also yields
        // false.
        boolean isYesterday = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(sdf.format(new Date()));//得到当天零点时间
            if (time < date.getTime() && time > date.getTime() - 24 * 60 * 60 * 1000) {
                isYesterday = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isYesterday;
    }

    /**
     * Caches the row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    class ViewHolder {
        ImageView iv_daren_image, dianzan_icon;
        TextView dynamic_content, dianzan_count, create_time, user_name, zhuanfa_count, pinglun_count;
        RoundImageView icon_dynic_user;
        ImageView is_guanzhu;
        LinearLayout rl_dianza;
        LinearLayout ll_all;
    }

    private String content;

    /*
     * 点赞
     * */
    private void dianzan(final String id, final int position, final ImageView dianzan_icon, final TextView dianzan_count) {
        // Sends appkey, user_id and the post id to addTopicFav. When status is "1",
        // content.relay_count becomes the displayed count and the entry's fav_count, and is_fav
        // becomes "1". Any other status toasts msg. JSON errors are printed and nothing else
        // changes.
        mHandler = new Handler();
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        String uid = GloData.getUser_uid();

        map.put("user_id", uid);
        map.put("id", id);
        HttpUtil.start("http://newapi.api-host.example/addTopicFav", map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(s);
                            if (jsonObject.getString("status").equals("1")) {
                                String successInfo = jsonObject.getString("msg");
                                JSONObject scontent = jsonObject.getJSONObject("content");
                                final String relay = scontent.getString("relay_count");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The boxed position is compared by value with the Integer
                                        // tag set in getView.
                                        if (Integer.valueOf(position).equals(dianzan_icon.getTag())) {
                                            dianzan_icon.setImageResource(R.drawable.dianzan_click);
                                            dianzan_count.setTextColor(Color.parseColor("#FB5859"));
                                            dianzan_count.setText(relay);
                                        }
                                        // The list entry is updated even when the view now shows
                                        // another row, so a later bind of this position shows the
                                        // liked state.
                                        list.get(position).setFav_count(relay);
                                        list.get(position).setIs_fav("1");



                                    }
                                });
                            } else {
                                // The server's msg text is shown as is on the handler's thread.
                                final String error = jsonObject.getString("msg");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }


    /**
     * Sends appkey, user_id and the followed user's id to addFollow. When status is "1", it flips
     * the follow state from the value captured at click: "0" becomes "1" and anything else becomes
     * "0". Any other status toasts msg. The reply is not checked for which action the server took.
     */
    private void sendGuanzhu(String follow_id, final int position, final ImageView is_guanzhu, final String isGuanzhu) {
        mHandler = new Handler();
        Map<String, String> map = new HashMap<String, String>();
        map.put("appkey", GloData.getAppKey());
        map.put("user_id", GloData.getUser_uid());
        map.put("follow", follow_id);

        HttpUtil.start("http://newapi.api-host.example/addFollow", map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(s);
                            if (jsonObject.getString("status").equals("1")) {
                                String successInfo = jsonObject.getString("msg");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (is_guanzhu != null) {
                                            if ("0".equals(isGuanzhu)) {
                                                // Without braces, only the icon change depends on
                                                // the reference check; the list entry below is
                                                // updated either way.
                                                if (is_guanzhu.getTag() == list.get(position))
                                                is_guanzhu.setImageResource(R.drawable.guanzhu_yes);
                                                list.get(position).setIs_follow("1");

                                            } else {

                                                if (is_guanzhu.getTag() == list.get(position))
                                                is_guanzhu.setImageResource(R.drawable.guanzhu_no);
                                                list.get(position).setIs_follow("0");


                                            }
                                        }
                                    }
                                });
                            } else {
                                final String error = jsonObject.getString("msg");
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

    }

    /*
        * 内容中有HTML标签处理方法
        * */
    public String getContent(String content) {
        // Removes em and p tags and the closing br tag. It turns "<br>" and "<div>" into newlines
        // and "&nbsp;" into a space; for example "<p>a<br>b</p>" becomes "a\nb". A null argument
        // throws NullPointerException at the first replace.
        content = content.replace("<em>", "");
        content = content.replace("</em>", "");

        content = content.replace("<br>", "\n");
        content = content.replace("</br>", "");

        content = content.replace("&nbsp;", " ");

        content = content.replace("<div>", "\n");
        content = content.replace("</div>", "");

        content = content.replace("<p>", "");
        content = content.replace("</p>", "");


        // Entities are decoded last so that text such as "&lt;em&gt;" survives as "<em>" instead
        // of being removed by the earlier replacements in the same pass.
        content = content.replace("&lt;", "<");
        content = content.replace("&gt;", ">");

        return content;
    }
}
