/*
 * Shows hot-search entries in a grid, one keyword per cell. The list is fixed by the constructor,
 * with no setter, so showing other entries means changing that same list and notifying, or
 * building a new adapter.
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
import ma.dorratro.account.entity.SelectHot;

/**
 * 热门搜索宫格：每格一个搜索关键字。
 */
public class SelectHotCityAdapter extends BaseAdapter {
    private List<SelectHot> list;
    private LayoutInflater inflater;

    public SelectHotCityAdapter(List<SelectHot> list, Context context) {
        // The list is held by reference, so edits by the caller show after notifyDataSetChanged.
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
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
            convertView = inflater.inflate(R.layout.item_hot_city, parent, false);
        }
        TextView tv_city = (TextView) convertView.findViewById(R.id.tv_city);
        // Each cell shows the entry's keywords text, not a city name.
        tv_city.setText(list.get(position).getKeywords());
        return convertView;
    }
}
