/*
 * Lists Staium entries, one name per row, from a list passed to the constructor. getCount treats a
 * null list as empty, and getView caches the single name TextView in a holder stored as the row's
 * tag.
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
import ma.dorratro.account.entity.Staium;

/**
 * 常去/自定义球场列表（AddStaiumActivity），每行显示球场名称
 */
public class StaiumAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference; the adapter has no setter, so new data means changing this list and
     * notifying.
     */
    private List<Staium> list;

    public StaiumAdapter(Context context, List<Staium> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be built before the data arrives.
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
        ViewHolder viewHolder;
        // Inflate once per new row and cache the TextView in a tagged holder; recycled rows reuse
        // it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.staium_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.staium_name = (TextView) convertView.findViewById(R.id.staium_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.staium_name.setText(list.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        TextView staium_name;
    }
}
