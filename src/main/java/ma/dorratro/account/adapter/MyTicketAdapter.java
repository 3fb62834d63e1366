/*
 * Binds TicketHomeInfo items into ticket rows showing logo, name, address and price.
 * onCreateViewHolder registers the adapter itself as the row view's click listener, and
 * onBindViewHolder stores the position as the row view's tag, which onClick reads back to call the
 * optional MyItemClickListener. A separate listener on the ll_ticket layout opens
 * TicketDetailsByTypeActivity for the ticket when the network is reachable. Dot-prefixed image
 * paths are rewritten in the entity to full addresses on the site host.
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
import ma.dorratro.account.activity.TicketDetailsByTypeActivity;
import ma.dorratro.account.entity.TicketHomeInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.NetworkUtils;
import ma.dorratro.account.utils.ToolToast;

/**
 * 门票列表适配器
 */
public class MyTicketAdapter extends RecyclerView.Adapter<MyTicketAdapter.MViewHolder> implements View.OnClickListener {
    /**
     * Items are read by adapter position; setList replaces this list with the caller's.
     */
    private List<TicketHomeInfo> datas = new ArrayList<>();
    /**
     * Stays null until setOnItemClickListener is called, and row clicks are ignored meanwhile.
     */
    private MyItemClickListener mOnItemClickListener = null;
    private int[] mImgList;
    private String[] mTag;
    private List<Integer> lists;
    private Context context;

    public MyTicketAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_ticket, parent, false);
        MViewHolder viewHolder = new MViewHolder(view);
        //将创建的View注册点击事件
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        final TicketHomeInfo ticketInfo = datas.get(position);
        // Must be set on every bind because holders are reused; onClick reads this tag as the
        // position.
        holder.itemView.setTag(position);

        ImageLoader.ImageListener listenerOne = ImageLoader.getImageListener(holder.iv_logo, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        if (ticketInfo.getImage() != null) {
            // A dot-prefixed path is trimmed, its first character dropped, given the site host,
            // and written back so later binds load it directly.
            if (ticketInfo.getImage().startsWith(".")) {
                String url = ticketInfo.getImage().toString().trim().substring(1, ticketInfo.getImage().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.travel-site.example" + url, listenerOne);
                ticketInfo.setImage("http://www.travel-site.example" + url);
            } else {
                HttpUtil.getImageLoader().get(ticketInfo.getImage(), listenerOne);
            }
        } else {
            // Clears a recycled row's logo when this ticket has no image.
            holder.iv_logo.setImageResource(R.drawable.moren_bgicon);
        }
        holder.tv_content.setText(ticketInfo.getName());
        holder.tv_address.setText(ticketInfo.getAddress());
        // The price string is parsed as a long and integer-divided by 100, e.g. "12950" shows 129
        // with the remainder dropped; a null price shows "0", and a non-numeric one throws
        // NumberFormatException.
        if (ticketInfo.getTicket_price() != null) {
            long price = Long.parseLong(ticketInfo.getTicket_price()) / 100;
            holder.tv_exercise_money.setText(price + "");
        } else {
            holder.tv_exercise_money.setText("0");
        }
        // Clicks on this inner layout are handled here, not by the row-level onClick.
        holder.ll_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!NetworkUtils.isAccessNetwork(context)) {
                    ToolToast.showShort("网络异常！请检查网络");
                } else {
                    Intent intent = new Intent(context, TicketDetailsByTypeActivity.class);
                    intent.putExtra("all_ticket_id", ticketInfo.getId());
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
        private TextView tv_exercise_money;

        private LinearLayout ll_ticket;

        public MViewHolder(View itemView) {
            super(itemView);
            iv_logo = (ImageView) itemView.findViewById(R.id.ticket_logo);
            tv_content = (TextView) itemView.findViewById(R.id.ticket_title);
            tv_address = (TextView) itemView.findViewById(R.id.ticket_address);
            tv_exercise_money = (TextView) itemView.findViewById(R.id.tv_price);

            ll_ticket = (LinearLayout) itemView.findViewById(R.id.ll_ticket);
        }

        private ImageView iv_logo;
        private TextView tv_address;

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
    public void setList(List<TicketHomeInfo> more_lists) {
        this.datas = more_lists;

    }
}
