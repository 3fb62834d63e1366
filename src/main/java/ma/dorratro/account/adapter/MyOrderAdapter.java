/*
 * Fills a list view with ticket orders, one row per TicketOrderListInfo, showing the image, ticket
 * name, verify code and one of two verification labels. Rows are recycled through a ViewHolder
 * kept as the view's tag, and images load through the shared Volley ImageLoader from HttpUtil.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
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
import ma.dorratro.account.entity.TicketOrderListInfo;
import ma.dorratro.account.http.HttpUtil;

public class MyOrderAdapter extends BaseAdapter {
    private Context mContext;
    private List<TicketOrderListInfo> lists = new ArrayList<>();
    private final LayoutInflater inflater;

    /**
     * Swaps the backing list by reference without notifying. The caller must call
     * notifyDataSetChanged and must not pass null, since getCount reads the list's size.
     */
    public void setList(List<TicketOrderListInfo> infos) {
        this.lists = infos;
    }

    public MyOrderAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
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
        // The layout is inflated and its views cached only when no recycled row is offered; a
        // recycled row gives back its holder through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_list, null);
            ViewHolder viewHolder = new ViewHolder();
            holder = viewHolder;
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_order_title = (TextView) convertView.findViewById(R.id.tv_order_title);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_yanzheng = (TextView) convertView.findViewById(R.id.tv_yanzheng);
            holder.tv_yanzhengma = (TextView) convertView.findViewById(R.id.tv_yanzhengma);
            holder.tv_piao = (TextView) convertView.findViewById(R.id.tv_piao);
            convertView.setTag(viewHolder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TicketOrderListInfo ticketOrderListInfo = lists.get(position);

        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_logo, R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        // A leading dot marks a relative path: ./t/2.png becomes /t/2.png with the host prepended.
        // The absolute URL is stored back into the public image field, so later binds load it
        // directly.
        if (ticketOrderListInfo.image != null) {
            if (ticketOrderListInfo.image.startsWith(".")) {
                String url = ticketOrderListInfo.image.toString().trim().substring(1, ticketOrderListInfo.image.toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.tour-app.example" + url, listener);
                ticketOrderListInfo.image = "http://www.tour-app.example" + url;
            } else {
                HttpUtil.getImageLoader().get(ticketOrderListInfo.image, listener);
            }
        } else {
            holder.iv_logo.setImageResource(R.drawable.moren_bgicon);
        }
        // An is_verify_code_invalid value of 1 selects the first label; any other value selects
        // the second. A null value throws here.
        if (ticketOrderListInfo.is_verify_code_invalid.equals("1")) {
            holder.tv_yanzheng.setText("未验证");
        } else {
            holder.tv_yanzheng.setText("已验证");
        }

        holder.tv_yanzhengma.setText(ticketOrderListInfo.verify_code);
        holder.tv_order_title.setText(ticketOrderListInfo.ticket_name);
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once per inflated row.
     */
    class ViewHolder {
        ImageView iv_logo;
        TextView tv_order_title;
        TextView tv_num;
        TextView tv_yanzheng;
        TextView tv_yanzhengma;
        TextView tv_piao;
    }


}
