/*
 * Shows balance log entries in a ListView, one balance_item row each, and reuses inflated rows
 * through a ViewHolder kept in the view tag. setList swaps the backing list, and getView writes
 * each entry's text and time and colours the amount by its sign.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.BalanceInfo;

public class BalanceAdapter extends BaseAdapter{

    private List<BalanceInfo> lists = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public BalanceAdapter(Context context){

        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Only replaces the reference. The view does not refresh until the caller invokes
     * notifyDataSetChanged.
     */
    public void setList(List<BalanceInfo> listInfo){
        lists = listInfo;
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
        ViewHolder viewHolder ;
        // A fresh view is inflated and its four TextViews are cached once. Later binds reuse them
        // from the tag, so findViewById does not run for recycled rows.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.balance_item,null);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_fuhao = (TextView) convertView.findViewById(R.id.tv_fuhao);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BalanceInfo balanceInfo = lists.get(position);
        viewHolder.tv_content.setText(balanceInfo.log_info);
        viewHolder.tv_time.setText(balanceInfo.time);
        // price must parse as a double, or a NumberFormatException is thrown. Zero and positive
        // values such as "5" use yellow_orag, and negatives such as "-3.5" use colorbalance. The
        // amount text is shown unchanged, so any minus sign comes from the string itself.
        if (Double.parseDouble(balanceInfo.price) >= 0){
            viewHolder.tv_fuhao.setTextColor(context.getResources().getColor(R.color.yellow_orag));
            viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.yellow_orag));
            viewHolder.tv_money.setText(balanceInfo.price);
        }else{
            viewHolder.tv_fuhao.setTextColor(context.getResources().getColor(R.color.colorbalance));
            viewHolder.tv_money.setTextColor(context.getResources().getColor(R.color.colorbalance));
            viewHolder.tv_money.setText(balanceInfo.price);
        }
        return convertView;
    }
    public static class ViewHolder{
        public TextView tv_fuhao;
        public TextView tv_money;
        public TextView tv_time;
        public TextView tv_content;
    }
}
