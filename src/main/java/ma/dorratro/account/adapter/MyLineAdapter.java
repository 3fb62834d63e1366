/*
 * Binds ZiYouTravalInfo routes into a RecyclerView, showing each route's image, name, city, trip
 * length and price. Each item view carries its adapter position as a tag and uses the adapter
 * itself as its click listener, which forwards the tapped position to the listener set with
 * setOnItemClickListener. A separate listener on the inner ll_line layout opens
 * DetailsByTypeActivity for the route when NetworkUtils reports network access, and shows a short
 * toast otherwise.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.DetailsByTypeActivity;
import ma.dorratro.account.entity.ZiYouTravalInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;

/**
 * 描述:我的线路
 */
public class MyLineAdapter extends RecyclerView.Adapter<MyLineAdapter.MViewHolder> implements View.OnClickListener {

    /**
     * Null until setOnItemClickListener is called; until then, taps on whole items are ignored.
     */
    private MyItemClickListener mOnItemClickListener = null;
    private Context context;
    private String[] mTag;
    private int[] mImgList;
    private List<Integer> lists;
    private List<ZiYouTravalInfo> datas = new ArrayList<>();

    public MyLineAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against parent with attachToRoot set to false, so the RecyclerView
        // attaches it itself and the parent's layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_line, parent, false);
        MViewHolder viewHolder = new MViewHolder(view);
        // One shared listener serves every item view and tells them apart by the position tag set
        // in onBindViewHolder.
        view.setOnClickListener(this);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        final ZiYouTravalInfo ziYouTravalInfo = datas.get(position);
        // The tag is refreshed on each bind because a recycled view now stands at a new position.
        holder.itemView.setTag(position);
        ImageLoader.ImageListener listenerOne = ImageLoader.getImageListener(holder.iv_logo, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        if (ziYouTravalInfo.getImage() != null) {
            // A leading dot marks a relative path, which is trimmed, stripped of the dot and
            // prefixed with the host. The result is saved back on the item, so later binds take
            // the else branch.
            if (ziYouTravalInfo.getImage().startsWith(".")) {
                String url = ziYouTravalInfo.getImage().toString().trim().substring(1, ziYouTravalInfo.getImage().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.tour-app.example" + url, listenerOne);
                ziYouTravalInfo.setImage("http://www.tour-app.example" + url);
            } else {
                HttpUtil.getImageLoader().get(ziYouTravalInfo.getImage(), listenerOne);
            }
        } else {
            holder.iv_logo.setImageResource(R.drawable.moren_bgicon);
        }
        holder.tv_content.setText(ziYouTravalInfo.getName());
        holder.tv_address.setText(ziYouTravalInfo.getCity());
        holder.tv_xingcheng_day.setText(ziYouTravalInfo.getTour_total_day() + "天行程");
        // The price must be a decimal integer string. It is divided by 100 with truncation, so
        // 12999 is shown as 129, and a non-numeric or null price throws.
        long line_price = Long.parseLong(ziYouTravalInfo.getPrice()) / 100;
        holder.tv_exercise_money.setText(line_price + "");
        // The listener captures this item rather than the position, so it opens the route it was
        // bound with until the view is bound again.
        holder.ll_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isAccessNetwork(context)) {
                    ToolToast.showShort("网络异常！请检查网络");
                } else {
                    Intent intent = new Intent(context, DetailsByTypeActivity.class);
                    intent.putExtra("id", ziYouTravalInfo.getId());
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
    public void onClick(final View view) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }

    }


    /**
     * Callback for taps on a whole item; it receives the item's adapter position.
     */
    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    /**
     * Looks up and keeps the row's child views once, when the holder is created.
     */
    class MViewHolder extends RecyclerView.ViewHolder implements MyItemClickListener {
        private ImageView iv_logo;
        private TextView tv_content;
        private TextView tv_xingcheng_day;
        private TextView tv_address;
        private TextView tv_exercise_money;
        private LinearLayout ll_line;

        public MViewHolder(View itemView) {
            super(itemView);
            iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_xingcheng_day = (TextView) itemView.findViewById(R.id.tv_xingcheng_day);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_exercise_money = (TextView) itemView.findViewById(R.id.tv_exercise_money);
            ll_line = (LinearLayout) itemView.findViewById(R.id.ll_line);

        }

        @Override
        public void onItemClick(View view, int postion) {

        }


    }

    /**
     * Replaces the data list by reference and does not notify. Callers must trigger a refresh and
     * must not pass null, since getItemCount reads the list's size.
     */
    public void setList(List<ZiYouTravalInfo> more_lists) {
        this.datas = more_lists;
    }
}
