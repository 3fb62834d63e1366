/*
 * Renders each order in a list of ticket orders as a row of the item_order layout, with its image,
 * tour name, date, unit price, ticket count, total and payment state. Rows are recycled through a
 * ViewHolder stored in the view's tag, so each call to getView works on a row that may still show
 * an earlier order. The order list comes from setList and is read directly by getCount, getItem
 * and getView. Prices arrive as strings in hundredths and are divided by 100 before display. An
 * unpaid order's row gets a click handler that opens ShowPayMyActivity with the order and its
 * invoice data.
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
import ma.dorratro.account.entity.OrderInfo;
import ma.dorratro.account.http.HttpUtil;

/**
 * 类描述：我的订单ListView适配器
 */
public class LineTicketOrderAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before setList is called; setList replaces it wholesale.
     */
    private List<OrderInfo> lists = new ArrayList<>();
    private final LayoutInflater inflater;
    // 上下文对象，界面
    private Context mContext;

    /**
     * Keeps the context for starting activities from row clicks and builds the inflater from it.
     */
    public LineTicketOrderAdapter(Context context) {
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
        // The row's position doubles as its id; no id is taken from the order data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are cached in a ViewHolder; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order, null);
            holder = new ViewHolder();
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_order_title = (TextView) convertView.findViewById(R.id.tv_order_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

            holder.tv_goto_pay = (TextView) convertView.findViewById(R.id.tv_goto_pay);
            holder.tv_canel_evaluate = (TextView) convertView.findViewById(R.id.tv_canel_evaluate);
            holder.ll_canel_evaluate = (LinearLayout) convertView.findViewById(R.id.ll_canel_evaluate);
            holder.ll_goto_pay = (LinearLayout) convertView.findViewById(R.id.ll_goto_pay);
            holder.tv_chuxing_time = (TextView) convertView.findViewById(R.id.tv_chuxing_time);
            holder.tv_allprice = (TextView) convertView.findViewById(R.id.tv_allprice);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);

            // Storing the holder in the tag is what lets the else branch skip the findViewById
            // lookups on recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener created below can read this order.
        final OrderInfo orderInfo = lists.get(position);

        //图片加载
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_logo, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        // With no image the default drawable is set directly; otherwise the loader fills iv_logo
        // through the listener, which shows the default drawable while loading and on error.
        if (orderInfo.getImage() != null){
            if(orderInfo.getImage().startsWith(".")){
                // Strips the leading dot from the trimmed path, e.g. "./upload/a.jpg" becomes
                // "/upload/a.jpg", which is then appended to the site host.
                String url = orderInfo.getImage().toString().trim().substring(1, orderInfo.getImage().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.travel-site.example"+url, listener);
                // Writes the absolute URL back into the order, so the next bind of this row takes
                // the else branch and the order passed to ShowPayMyActivity carries the full URL.
                orderInfo.setImage("http://www.travel-site.example"+url);
            }else{
                HttpUtil.getImageLoader().get(orderInfo.getImage(), listener);
            }
        }else{
            holder.iv_logo.setImageResource(R.drawable.moren_bgicon);
        }

        // tv_chuxing_time and tv_time both show the order's end time.
        holder.tv_chuxing_time.setText(orderInfo.getEnd_time());
        holder.tv_time.setText(orderInfo.getEnd_time());
        holder.tv_order_title.setText(orderInfo.getTourline_name());
        // Unit price is the adult price whenever any adults are booked, and the child price only
        // when there are children but no adults; when both counts are "0", or the chosen price is
        // null, tv_price is not set here.
        Double price;
        //计算门票价格
            if(!orderInfo.getChild_count().equals("0") &&!orderInfo.getAdult_count().equals("0")){
                if (orderInfo.getAdult_sale_price()!=null){
                    // The amount is in hundredths, e.g. "12800" shows as 128.0.
                    price = Double.parseDouble(orderInfo.getAdult_sale_price())/100;
                    holder.tv_price.setText(""+price);
                }
            }else if(orderInfo.getChild_count().equals("0") && !orderInfo.getAdult_count().equals("0")){
                if (orderInfo.getAdult_sale_price()!=null){
                    price = Double.parseDouble(orderInfo.getAdult_sale_price())/100;
                    holder.tv_price.setText(""+price);
                }
            }else if(!orderInfo.getChild_count().equals("0") && orderInfo.getAdult_count().equals("0")){
                if (orderInfo.getChild_sale_price()!=null){
                    price = Double.parseDouble(orderInfo.getChild_sale_price())/100;
                    holder.tv_price.setText(""+price);
                }
            }



        // Ticket count is adults plus children, e.g. "2" and "1" give "x 3"; a count that is not
        // an integer string throws NumberFormatException.
        int num =Integer.parseInt(orderInfo.getAdult_count())+Integer.parseInt(orderInfo.getChild_count());
        holder.tv_num.setText("x "+num);
        // The total is also stored in hundredths and divided by 100, e.g. "50000" becomes 500.0.
        Double total_price =Double.parseDouble(orderInfo.getTourline_total_price())/100;
        // With an invoice ("1") the integer money_sale is added to the total, e.g. 500.0 plus "20"
        // shows 520.0; any other is_invoices value leaves tv_allprice unchanged.
        if(orderInfo.getIs_invoices().equals("0")){
            holder.tv_allprice.setText(""+total_price);
        }else if(orderInfo.getIs_invoices().equals("1")){
            holder.tv_allprice.setText(""+(total_price+Integer.parseInt(orderInfo.getMoney_sale())));
        }

        //跳转到支付页面
        if(orderInfo.getPay_status().equals("1")){
            // Paid orders hide the action area, so the "评价" text set next is not visible.
            holder.ll_canel_evaluate.setVisibility(View.GONE);
            holder.tv_canel_evaluate.setText("评价");
            holder.tv_state.setText("完成");
        }else if(orderInfo.getPay_status().equals("0")){
            holder.tv_canel_evaluate.setText("继续支付");
            holder.ll_canel_evaluate.setVisibility(View.VISIBLE);
            holder.tv_state.setText("待付款");
            // Only unpaid orders get a click handler; the paid branch and the fallback hide the
            // area instead.
            holder.ll_canel_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passes the whole order together with its invoice flag and money_sale, and
                    // sends is_my_line as true.
                    Intent intent = new Intent(mContext,ShowPayMyActivity.class);
                    intent.putExtra("lineOrderInfo",orderInfo);
                    intent.putExtra("is_my_line",true);
                    intent.putExtra("is_invoices",orderInfo.getIs_invoices());
                    intent.putExtra("money_sale",orderInfo.getMoney_sale());
                    mContext.startActivity(intent);

                }
            });
        }else{
            // Any other pay_status hides the action area and clears the state text.
            holder.ll_canel_evaluate.setVisibility(View.GONE);
            holder.tv_state.setText("");
        }

        return convertView;
    }

    /**
     * ViewHolder内部类
     */
    class ViewHolder {

        /**
         * 目的地图片
         */
        ImageView iv_logo;
        /**
         * 目的地
         */
        TextView tv_order_title;
        TextView tv_time;
        /**
         * 价格
         */
        TextView tv_price;
        TextView tv_num;
        TextView tv_canel_evaluate;
        TextView tv_goto_pay;
        LinearLayout ll_canel_evaluate;
        LinearLayout ll_goto_pay;
        TextView tv_chuxing_time;
        TextView tv_allprice;
        TextView tv_state;
    }

    /**
     * list数据源
     *
     * @param more_lists
     */
    public void setList(List<OrderInfo> more_lists) {
        // Keeps the caller's list itself, not a copy, so getCount and getView read whatever that
        // list holds at the time of the call.
        this.lists = more_lists;
    }

}
