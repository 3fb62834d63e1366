/*
 * Binds a list of DaRenDynic posts into RecyclerView rows showing avatar, one picture, a relative
 * post time, text, like, reply and share counts and the author's name. onCreateViewHolder inflates
 * the row and caches its views in MViewHolder, and onBindViewHolder fills them from the item at
 * that position and wires two click areas: one opens the post's detail screen and the other sends
 * a like through dianzan. dianzan posts to the server with Volley and, on success, runs its
 * updates through mHandler so that both the row views and the DaRenDynic in datas change, and a
 * later rebind shows the liked state. Avatar and picture paths that begin with a dot are rewritten
 * inside the entities while binding.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import ma.dorratro.account.entity.DaRenDynic;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.TimeUtils;
import ma.dorratro.account.utils.ToolToast;
import ma.dorratro.account.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 达人晒动态适配器
 */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.MViewHolder> {
    /**
     * Items are read by adapter position; setList swaps in the caller's list, so this starting
     * empty list only makes getItemCount return 0 before any data arrives.
     */
    private List<DaRenDynic> datas = new ArrayList<>();
    /**
     * Receives whole-row clicks forwarded by MViewHolder; while it is null those clicks do
     * nothing.
     */
    private OnMyItemClickListener mItemClickListener;
    private int[] mImgList;
    private String[] mTag;
    private List<Integer> lists;
    private Context context;
    /**
     * Runs like results and toasts on the thread that created it; dianzan replaces it with a new
     * Handler bound to the thread that calls it.
     */
    private Handler mHandler = new Handler();


    public MyRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false applies the parent's layout params while
        // leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_bbs_nine_grid, parent, false);
        MViewHolder viewHolder = new MViewHolder(view);
        // Views are looked up once per holder here so that each bind only sets their contents.
        viewHolder.uesr_image = (RoundImageView) view.findViewById(R.id.uesr_image);
        viewHolder.layout_nine_grid = (ImageView) view.findViewById(R.id.layout_nine_grid);
        viewHolder.user_name = (TextView) view.findViewById(R.id.user_name);
        viewHolder.iv_quanzi_people = (ImageView) view.findViewById(R.id.iv_quanzi_people);
        viewHolder.show_time = (TextView) view.findViewById(R.id.show_time);
        viewHolder.user_title = (TextView) view.findViewById(R.id.user_title);
        viewHolder.like_image = (ImageView) view.findViewById(R.id.like_image);
        viewHolder.like_num = (TextView) view.findViewById(R.id.like_num);
        viewHolder.message_num = (TextView) view.findViewById(R.id.message_num);
        viewHolder.share_num = (TextView) view.findViewById(R.id.share_num);
        viewHolder.click_daren = (LinearLayout) view.findViewById(R.id.click_daren);
        viewHolder.ll_dianzan = (LinearLayout) view.findViewById(R.id.ll_dianzan);
        viewHolder.ll_dongtai = (LinearLayout) view.findViewById(R.id.ll_dongtai);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, final int position) {
        // Stores the bound position so a whole-row click can report it.
        holder.setPosition(position);
        final DaRenDynic daRenDynic = datas.get(position);


        //设置头像
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.uesr_image, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        // Both placeholder slots use moren_bgicon, so it shows while loading and when the load
        // fails.
        if (daRenDynic.getAvatar() != null) {
            // A dot-prefixed avatar such as "./a.png" is trimmed and cut to "/a.png", given the
            // site host, and written back to the entity so later binds load it directly.
            if (daRenDynic.getAvatar().startsWith(".")) {
                String url = daRenDynic.getAvatar().toString().trim().substring(1, daRenDynic.getAvatar().toString().trim().length());
                String urls = "http://www.travel-site.example" + url;
                HttpUtil.getImageLoader().get("http://www.travel-site.example" + url, listener);
                daRenDynic.setAvatar("http://www.travel-site.example" + url);
            } else {
                HttpUtil.getImageLoader().get(daRenDynic.getAvatar(), listener);
            }
        } else {
            // Needed because a recycled row may still show the previous item's avatar.
            holder.uesr_image.setImageResource(R.drawable.moren_bgicon);
        }

        //设置图片
        ImageLoader.ImageListener listenerOne = ImageLoader.getImageListener(holder.layout_nine_grid, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        if (daRenDynic.getImage() != null) {
            String url;
            // A leading dot is stripped and the path stored back without a host, so later binds go
            // through the else branch and pick the host again; for example "./Uploads/p.jpg"
            // becomes "/Uploads/p.jpg", which goes to the API host, while other paths go to the
            // site host.
            if (daRenDynic.getImage().startsWith(".")) {
                url = daRenDynic.getImage().toString().trim().substring(1, daRenDynic.getImage().toString().trim().length());
                String urls = daRenDynic.getImage().toString().trim().substring(1, daRenDynic.getImage().toString().trim().length());
                daRenDynic.setImage(urls);
                if (url.startsWith("/Uploads")) {
                    url = "http://api.travel-service.example" + url;
                } else {
                    url = "http://www.travel-site.example" + url;
                }
            } else {
                if (daRenDynic.getImage().toString().startsWith("/Uploads")) {
                    url = "http://api.travel-service.example" + daRenDynic.getImage().toString();
                } else {
                    url = "http://www.travel-site.example" + daRenDynic.getImage().toString();
                }
            }
            HttpUtil.getImageLoader().get(url, listenerOne);
        } else {
            // Clears a recycled row's picture when this item has none.
            holder.layout_nine_grid.setImageResource(R.drawable.moren_bgicon);
        }



        //时间显示
        long create_t = Long.parseLong(daRenDynic.getCreate_time()) + 8 * 60 * 60;
        String now = TimeUtils.getTimeChuo();
        long current_timeChuo = TimeUtils.getTimeStamp(now, "yyyy-MM-dd HH:mm:ss") / 1000;
        // Under 60 s shows "just now"; under an hour shows minutes, e.g. 125 s gives 2; under a
        // day shows hours, e.g. 7300 s gives 2; anything older shows "yesterday" or a date.
        if (current_timeChuo - create_t < 60) {

            holder.show_time.setText("刚刚");
        } else if (current_timeChuo - create_t < 60 * 60) {
            long minutes = (current_timeChuo - create_t) / 60;
            holder.show_time.setText(minutes + "分钟前");
        } else if (current_timeChuo - create_t < 24 * 60 * 60) {
            long hours = (current_timeChuo - create_t) / 3600;
            holder.show_time.setText(hours + "小时前");
        } else {
            // isYesterday expects milliseconds, hence the shifted seconds times 1000.
            if (isYesterday(create_t * 1000)) {
                holder.show_time.setText("昨天");
            } else {
                // The date text is built from the raw creation seconds plus the same eight-hour
                // shift, passed as a string.
                long create_ts = Long.parseLong(daRenDynic.getCreate_time());
                String times = TimeUtils.getStrTime((8 * 60 * 60 + create_ts) + "");
                holder.show_time.setText(times);
            }
        }
        holder.user_title.setText(daRenDynic.getContent());
        // Is_fav must be non-null here because equals is called on it; "0" gives the grey icon and
        // any other value the red one.
        if (daRenDynic.getIs_fav().equals("0")) {
            holder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like));
            holder.like_num.setTextColor(Color.parseColor("#FF707070"));
        } else {
            holder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_like_red));
            holder.like_num.setTextColor(Color.parseColor("#FB5859"));
        }
        holder.like_num.setText(daRenDynic.getFav_count());
        holder.message_num.setText(daRenDynic.getReply_count());
        holder.share_num.setText(daRenDynic.getRelay_count());

        holder.user_name.setText(daRenDynic.getUser_name());

        // The icon is tagged with this position so dianzan's callback can check that the recycled
        // view still shows the same row before changing it.
        final ImageView dz_icon = holder.like_image;
        dz_icon.setTag(position);
        final TextView dz_count = holder.like_num;

        // Opens the post detail with its topic id only when the network is reachable, otherwise
        // just shows a toast.
        holder.ll_dongtai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isAccessNetwork(context)) {
                    ToolToast.showShort("网络异常");
                } else {
                    Intent intent = new Intent(context, DaRenDynicDetailActivity.class);
                    intent.putExtra("topic_id", datas.get(position).getId());
                    intent.putExtra("isquanzi_dongtai", true);
                    context.startActivity(intent);
                }
            }
        });
        // A null open id sends the user to LoginActivity with flag "1"; when logged in, is_fav "0"
        // sends the like, any other value shows an "already liked" toast, and null does nothing.
        holder.ll_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GloData.getOpen_id() != null) {
                    String fav = datas.get(position).getIs_fav();
                    if (fav != null) {
                        if ("0".equals(fav)) {
                            dianzan(datas.get(position).getId(), position, dz_icon, dz_count);
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "已经点过赞了", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag", "1");
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts appkey, user_id and the post id to the like endpoint; success is a JSON reply whose
     * status is "1".
     */
    private void dianzan(String id, final int position, final ImageView dianzan_icon, final TextView dianzan_count) {
        mHandler = new Handler();
        Map<String, String> map = new HashMap<>();
        map.put("appkey", GloData.getAppKey());
        String uid = GloData.getUser_uid();
        map.put("user_id", uid);
        map.put("id", id);
        HttpUtil.start("http://api.travel-service.example/addTopicFav", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // On success the content's relay_count value becomes the new like count.
                    if (jsonObject.getString("status").equals("1")) {
                        String error = jsonObject.getString("msg");
                        JSONObject content = jsonObject.getJSONObject("content");
                        final String relay = content.getString("relay_count");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Views change only if the icon's tag still equals this position;
                                // the model below is updated either way, so a later rebind shows
                                // the red icon and the new count.
                                if (Integer.valueOf(position).equals(dianzan_icon.getTag())) {
                                    dianzan_icon.setImageResource(R.drawable.icon_like_red);
                                    dianzan_count.setTextColor(Color.parseColor("#FB5859"));
                                    dianzan_count.setText(relay);
                                }
                                datas.get(position).setFav_count(relay);
                                datas.get(position).setIs_fav("1");
                            }
                        });
                    } else {
                        // Any other status shows the server's msg as a toast.
                        final String error = jsonObject.getString("msg");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON leaves the row unchanged.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request only shows a network error toast; no state changes.
                ToolToast.showShort("网络异常");
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Keeps a reference to the given list without copying it and sends no change notification, so
     * the view refreshes only when a notify method is called.
     */
    public void setList(List<DaRenDynic> more_lists) {
        this.datas = more_lists;

    }

    /**
     * Holds the row's views and forwards clicks on the whole row with the position from the last
     * bind.
     */
    class MViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundImageView uesr_image;
        private ImageView layout_nine_grid;
        private TextView user_name;
        private ImageView iv_quanzi_people;
        private TextView show_time;
        private TextView user_title;
        private ImageView like_image;
        private TextView like_num;
        private TextView message_num;
        private TextView share_num;
        private LinearLayout click_daren;
        private LinearLayout ll_dianzan;
        private LinearLayout ll_dongtai;

        private int mPosition;

        public MViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onclick(view, mPosition);
            }
        }
    }

    /**
     * Callback for whole-row clicks, receiving the clicked view and its bound position.
     */
    public interface OnMyItemClickListener {
        void onclick(View view, int postion);
    }

    public void setOnItemClickListener(OnMyItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Formats now as yyyy-MM-dd and parses it back to get today's local midnight in ms; true only
     * when time lies strictly between midnight minus 86400000 and midnight, e.g. midnight minus
     * 3600000 (11 pm the day before) gives true; a ParseException leaves it false.
     */
    public boolean isYesterday(long time) {
        boolean isYesterday = false;
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(sdf.format(new Date().getTime()));
            long zero = date.getTime();
            if (time < zero && time > zero - 24 * 60 * 60 * 1000) {
                isYesterday = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isYesterday;
    }
}
