/*
 * Binds ticket orders to list rows showing image, end time, ticket name, unit price, count, a
 * total and an action tied to the payment status. The list starts empty and is replaced by
 * setList; getCount, getItem and getView all read whichever list was set last. Each bind reuses
 * the row's cached ViewHolder, loads the image through the shared Volley loader, and attaches a
 * click listener that starts either the ticket list or the payment screen with this order's data.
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
import ma.dorratro.account.activity.ShowPayMyActivity;
import ma.dorratro.account.activity.TicketListActivity;
import ma.dorratro.account.entity.OrderInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.TimeUtils;

public class TicketOrderAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so getCount returns 0 before setList is called.
     */
    private List<OrderInfo> lists = new ArrayList<OrderInfo>();
    /**
     * Used to start activities from the row click listeners.
     */
    private Context mContext;
    private final LayoutInflater inflater;

    public TicketOrderAdapter(Context context) {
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
        // Views are looked up once per inflated row and kept in its tag.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_order_ticket,null);
            holder=new ViewHolder();
            holder.iv_logo= (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_order_title= (TextView) convertView.findViewById(R.id.tv_order_title);
            holder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_price= (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_num= (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_goto_pay= (TextView) convertView.findViewById(R.id.tv_goto_pay);
            holder.tv_canel_evaluate = (TextView) convertView.findViewById(R.id.tv_canel_evaluate);
            holder.ll_canel_evaluate= (LinearLayout) convertView.findViewById(R.id.ll_canel_evaluate);
            holder.ll_goto_pay= (LinearLayout) convertView.findViewById(R.id.ll_goto_pay);
            holder.tv_chuxing_time= (TextView) convertView.findViewById(R.id.tv_chuxing_time);
            holder.tv_allprice= (TextView) convertView.findViewById(R.id.tv_allprice);
            holder.tv_state= (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listeners below capture this row's order.
        final OrderInfo orderInfo= lists.get(position);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_logo,
                R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        // A dot-prefixed image path is made absolute against the image host and stored back, so
        // the image extra sent to the ticket list below carries the full URL.
        if (orderInfo.getImage() != null) {
            if(orderInfo.getImage().startsWith(".")){
                String url = orderInfo.getImage().toString().trim()
                        .substring(1, orderInfo.getImage().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.img-host.example"+url, listener);
                orderInfo.setImage("http://www.img-host.example"+url);
            }else {
                HttpUtil.getImageLoader().get(orderInfo.getImage(), listener);
            }

        }
        // The end time is formatted by TimeUtils from the order's raw end_time value.
        String strTime = TimeUtils.getStrTime(orderInfo.getEnd_time());
        holder.tv_time.setText(strTime);
        holder.tv_order_title.setText(orderInfo.getTicket_name());
        // The total price is in hundredths and integer division drops the remainder, e.g. "12399"
        // gives 123.
        int price = Integer.parseInt(orderInfo.getTotal_price())/100;
        holder.tv_price.setText(price+"");
        // Count and price are parsed from strings; a non-numeric value throws
        // NumberFormatException.
        int num = Integer.parseInt(orderInfo.getSale_count());
        holder.tv_num.setText("x "+num);
        // Without invoice ("0") the shown total is count times unit price, e.g. 2 x 123 = 246;
        // with invoice ("1") money_sale is parsed and added unscaled, so 2 x 123 plus "10" shows
        // 256.
        if (orderInfo.getIs_invoices().equals("0")) {
            holder.tv_allprice.setText((num * price) + "");
        } else if (orderInfo.getIs_invoices().equals("1")) {
            holder.tv_allprice.setText((num * price + Integer.parseInt(orderInfo.getMoney_sale())) + "");
        }
        // The label, state and listener are set on every bind, so a recycled row takes this
        // order's action. Status "1" opens the ticket list and "0" resumes payment. Other statuses
        // clear all three.
        if (orderInfo.getPay_status().equals("1")){
            holder.tv_canel_evaluate.setText("门票列表");
            holder.tv_state.setText("出票成功");
            holder.tv_canel_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,TicketListActivity.class);
                    intent.putExtra("order_id",orderInfo.getId());
                    intent.putExtra("image",orderInfo.getImage());
                    mContext.startActivity(intent);
                }
            });
        }else if (orderInfo.getPay_status().equals("0")){
            holder.tv_canel_evaluate.setText("继续支付");
            holder.tv_state.setText("待付款");
            holder.tv_canel_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(mContext, ShowPayMyActivity.class);
                    // The whole order is put as an extra, which requires OrderInfo to be
                    // Serializable or Parcelable for this putExtra call to compile.
                    intent.putExtra("ticketOrderInfo", orderInfo);
                    intent.putExtra("is_my_ticket",true);
                    intent.putExtra("is_invoices",orderInfo.getIs_invoices());
                    intent.putExtra("money_sale",orderInfo.getMoney_sale());
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.tv_canel_evaluate.setText("");
            holder.tv_state.setText("");
            holder.tv_canel_evaluate.setOnClickListener(null);
        }

        return convertView;
    }

    public void setList(List<OrderInfo> more_lists) {
        // The given list replaces the current one by reference; nothing here calls
        // notifyDataSetChanged, so the caller triggers the redraw.
        lists=    more_lists;
    }
    /**
     * Holds the views of one inflated row so recycled rows skip findViewById.
     */
    class ViewHolder{
        ImageView iv_logo;
        TextView tv_order_title;
        TextView tv_time;
        TextView tv_price;
        TextView tv_num;
        TextView tv_goto_pay ;
        TextView tv_canel_evaluate ;
        LinearLayout ll_canel_evaluate;
        LinearLayout ll_goto_pay;
        TextView tv_chuxing_time;
        TextView tv_allprice;
        TextView tv_state;
    }

}
