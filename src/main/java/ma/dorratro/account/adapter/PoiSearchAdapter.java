/*
 * Feeds a list of AMap search results, one row per PoiItem, showing its title and, on the address
 * line, its snippet. setList only swaps the reference; callers redraw with notifyDataSetChanged.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;

/**
 * 地点搜索结果：每行一个 POI 的名称和地址。
 * getItem 越界时返回 null（列表头占了位置 0，调用方用 position-1 取）。
 */
public class PoiSearchAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount works before any search; null must not be passed to setList.
     */
    private List<PoiItem> list = new ArrayList<PoiItem>();

    public PoiSearchAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<PoiItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Example: with 5 results, getItem(-1) and getItem(5) return null instead of throwing, so
        // a caller offsetting by a header row can test for null.
        if (position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_poi_search, parent, false);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_poi_title);
        TextView tv_address = (TextView) convertView.findViewById(R.id.tv_poi_address);
        PoiItem poi = list.get(position);
        tv_title.setText(poi.getTitle());
        tv_address.setText(poi.getSnippet());
        return convertView;
    }
}
