/*
 * Binds Cover travel notes into rows showing cover image, author avatar and name, title, trip
 * date, day count and browse count. The adapter registers itself as each row view's click
 * listener, tags the row with its position while binding, and forwards clicks to an optional
 * MyItemClickListener. The ll_youji layout gets its own listener that opens CoverDetailsActivity
 * with the note's id, date and image address. Avatar and image paths beginning with a dot are
 * rewritten in the Cover objects to full addresses on the site host.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.CoverDetailsActivity;
import ma.dorratro.account.entity.Cover;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.view.RoundImageView;

/**
 * 我的游记列表适配器
 */

public class MyYouJiAdapter extends RecyclerView.Adapter<MyYouJiAdapter.MViewHolder> implements View.OnClickListener {
    /**
     * Items are read by adapter position; setList replaces this list with the caller's.
     */
    private List<Cover> datas = new ArrayList<>();
    /**
     * Stays null until setOnItemClickListener is called, and row clicks are ignored meanwhile.
     */
    private MyItemClickListener mOnItemClickListener = null;
    private int[] mImgList;
    private String[] mTag;
    private List<Integer> lists;
    private Context context;
    /**
     * Overwritten by every bind whose item has an image, so it holds the address from the most
     * recently bound row, not from any particular position.
     */
    private String urls;

    public MyYouJiAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_youji, parent, false);
        MViewHolder viewHolder = new MViewHolder(view);
        //将创建的View注册点击事件
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        final Cover info = datas.get(position);
        // Set on every bind because holders are reused; onClick reads this tag as the position.
        holder.itemView.setTag(position);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.user_image, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        if (info.getAvatar() != null) {
            // A dot-prefixed avatar such as "./u.png" is trimmed and cut to "/u.png", given the
            // site host, and written back so later binds take the else branch.
            if (info.getAvatar().startsWith(".")) {
                String url = info.getAvatar().toString().trim().substring(1, info.getAvatar().toString().trim().length());
                String urls = "http://www.travel-site.example" + url;
                HttpUtil.getImageLoader().get("http://www.travel-site.example" + url, listener);
                info.setAvatar("http://www.travel-site.example" + url);
            } else {
                HttpUtil.getImageLoader().get(info.getAvatar(), listener);
            }
        } else {
            // Clears a recycled row's avatar when this note has none.
            holder.user_image.setImageResource(R.drawable.moren_bgicon);
        }
        ImageLoader.ImageListener listenerOne = ImageLoader.getImageListener(holder.iv_logo, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        if (info.getImage() != null) {
            // The rewritten full address is stored in the Cover, which is what the detail click
            // below sends for this row.
            if (info.getImage().startsWith(".")) {
                String url = info.getImage().toString().trim().substring(1, info.getImage().toString().trim().length());
                String urls = "http://www.travel-site.example" + url;
                HttpUtil.getImageLoader().get("http://www.travel-site.example" + url, listenerOne);
                info.setImage("http://www.travel-site.example" + url);
                this.urls = "http://www.travel-site.example" + url;
            } else {
                HttpUtil.getImageLoader().get(info.getImage(), listenerOne);
                this.urls = info.getImage();
            }
        } else {
            // Clears a recycled row's cover image when this note has none.
            holder.iv_logo.setImageResource(R.drawable.moren_bgicon);
        }
        holder.tv_content.setText(info.getTitle());
        holder.cover_time.setText(info.getRoute_time());
        // The day count gets a day suffix, e.g. "3" shows as "3天".
        holder.cover_day.setText(info.getTour_days() + "天");
        holder.cover_time.setText(info.getRoute_time());
        holder.cover_num.setText(info.getBrowse_count());
        holder.cover_name.setText(info.getNickname());
        // Opens the note's detail only when the network is reachable; otherwise shows a toast and
        // stays.
        holder.ll_youji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isAccessNetwork(context)) {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, CoverDetailsActivity.class);
                    // Passes the note's id and date; the id is what the detail screen opens by.
                    intent.putExtra("id", info.getId());
                    intent.putExtra("time", info.getDate());
                    // 使用本条目的图片地址，而不是最后绑定的条目的地址
                    intent.putExtra("imagrurl", info.getImage());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onClick(View view) {
        // The Integer tag set in onBindViewHolder is unboxed back to the position.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    public void setOnItemClickListener(MyItemClickListener myItemClickListener) {
        this.mOnItemClickListener = myItemClickListener;
    }

    /**
     * Looks up the row's views once in the constructor; its own onItemClick does nothing.
     */
    class MViewHolder extends RecyclerView.ViewHolder implements MyItemClickListener {

        private TextView tv_content;

        private TextView cover_time;//时间
        private TextView cover_day;//天数
        private TextView cover_num;//访问量
        private TextView cover_name;//游记用户名称、
        private RoundImageView user_image;//游记用户头像
        private android.widget.RelativeLayout ll_youji;

        public MViewHolder(View itemView) {
            super(itemView);
            iv_logo = (ImageView) itemView.findViewById(R.id.cover_image);
            tv_content = (TextView) itemView.findViewById(R.id.cover_title);//标题
            cover_time = (TextView) itemView.findViewById(R.id.cover_time);
            cover_day = (TextView) itemView.findViewById(R.id.cover_day);
            cover_num = (TextView) itemView.findViewById(R.id.cover_num);
            cover_name = (TextView) itemView.findViewById(R.id.cover_name);
            user_image = (RoundImageView) itemView.findViewById(R.id.user_image);

            ll_youji = (RelativeLayout) itemView.findViewById(R.id.ll_youji);
        }

        private ImageView iv_logo;

        @Override
        public void onItemClick(View view, int postion) {

        }
    }

    /**
     * 定义一个接口，需要的可以去实现
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * Stores the caller's list reference without copying or notifying, so the caller must trigger
     * a refresh.
     */
    public void setList(List<Cover> more_lists) {
        this.datas = more_lists;

    }
}
