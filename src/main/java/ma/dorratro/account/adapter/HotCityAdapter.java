/*
 * Feeds a grid of city names from a list supplied at construction, one text cell per entry,
 * reusing inflated cells.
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

/**
 * 热门城市宫格：每格一个城市名。
 */
public class HotCityAdapter extends BaseAdapter {
    private List<String> list;
    private LayoutInflater inflater;

    public HotCityAdapter(List<String> list, Context context) {
        // Kept by reference and must not be null, because getCount reads its size directly;
        // changes the caller makes appear after notifyDataSetChanged.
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
        // Text is set on every bind, so a reused cell always shows its current city.
        tv_city.setText(list.get(position));
        return convertView;
    }
}
