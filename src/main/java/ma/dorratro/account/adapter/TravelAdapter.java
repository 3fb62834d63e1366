/*
 * Binds a list of OrderDetailInfo records into item_travel rows, showing each entry's name, mobile
 * number and paper number, with a label chosen by its paper type. setList swaps in the whole list,
 * which getCount, getItem and getView then read by position, so the caller has to notify the view
 * after replacing it. Rows are recycled through a ViewHolder kept in each view's tag.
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
import ma.dorratro.account.entity.OrderDetailInfo;

public class TravelAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 before setList is called; setList replaces this
     * reference instead of adding to it.
     */
    private List<OrderDetailInfo> lists = new ArrayList<OrderDetailInfo>();
    private final LayoutInflater inflater;

    public TravelAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setList(List<OrderDetailInfo> listInfo) {
        this.lists=listInfo;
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
        // The id is just the position, so it is only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and has its four TextViews looked up; a recycled row takes
        // the holder from its tag and skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_travel, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_youxiang = (TextView) convertView.findViewById(R.id.tv_youxiang);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderDetailInfo info = lists.get(position);
        holder.tv_name.setText(lists.get(position).getName());
        holder.tv_phone.setText(lists.get(position).getMobile());
        // A recycled row may still have the label hidden
        holder.tv_type.setVisibility(View.VISIBLE);
        // Paper type "6" hides the label and shows only paper_sn, while types "1" to "5" each set
        // their own label text before paper_sn; for example, type "2" shows the second label
        // followed by the number.
        if (info.getPaper_type().equals("6")) {
            holder.tv_type.setVisibility(View.GONE);
            holder.tv_youxiang.setText(info.getPaper_sn());
        } else if (info.getPaper_type().equals("1")) {
            holder.tv_type.setText("身份证: ");
            holder.tv_youxiang.setText(info.getPaper_sn());
        } else if (info.getPaper_type().equals("2")) {
            holder.tv_type.setText("护照: ");
            holder.tv_youxiang.setText(info.getPaper_sn());
        } else if (info.getPaper_type().equals("3")) {
            holder.tv_type.setText("军官证: ");
            holder.tv_youxiang.setText(info.getPaper_sn());
        } else if (info.getPaper_type().equals("4")) {
            holder.tv_type.setText("港澳通行证: ");
            holder.tv_youxiang.setText(info.getPaper_sn());
        } else if (info.getPaper_type().equals("5")) {
            holder.tv_type.setText("台胞证: ");
            holder.tv_youxiang.setText(info.getPaper_sn());
        }

        return convertView;
    }

    /**
     * Caches a row's TextViews so they are found once per inflated view rather than on every bind.
     */
    class ViewHolder {
        TextView tv_name, tv_phone, tv_youxiang,tv_type;

    }


}
