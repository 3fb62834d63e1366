/*
 * Shows vouchers, each row with an amount and an expiry text, from a list passed to the
 * constructor. A null list yields no rows; rows are recycled without a holder.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.Voucher;

/**
 * 可用代金券：面额和有效期。
 */
public class VoucherItemAdapter extends BaseAdapter {
    private List<Voucher> list;
    private LayoutInflater inflater;

    public VoucherItemAdapter(List<Voucher> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_voucher, parent, false);
        }
        // Money 50 renders as "¥50", and the end time is shown as given after the "有效期至 " prefix.
        Voucher voucher = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_voucher_money)).setText("¥" + voucher.getMoney());
        ((TextView) convertView.findViewById(R.id.tv_voucher_time)).setText("有效期至 " + voucher.getEnd_time());
        return convertView;
    }
}
