/*
 * Feeds a grid of hot cities from a list given at construction, each cell showing a place name.
 * Tapping a cell opens LineDetailsActivity with the city's id, name and py values plus the
 * tour_type string fixed at construction.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.activity.LineDetailsActivity;
import ma.dorratro.account.entity.HotCity;

/**
 * 热门城市宫格（自由行/跟团首页）；点一个城市打开该城市的线路列表。
 */
public class PlaceItemAdapter extends BaseAdapter {
    private List<HotCity> list;
    private Context context;
    /**
     * Passed unchanged to every screen this adapter opens, so one adapter instance serves one tour
     * type.
     */
    private String tour_type;
    private LayoutInflater inflater;

    public PlaceItemAdapter(List<HotCity> list, Context context, String tour_type) {
        this.list = list;
        this.context = context;
        this.tour_type = tour_type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows no cells.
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
            convertView = inflater.inflate(R.layout.item_place, parent, false);
        }
        final HotCity hotCity = list.get(position);
        TextView tv_place = (TextView) convertView.findViewById(R.id.tv_place);
        tv_place.setText(hotCity.getPlace_name());
        // Reattached on each bind so a reused cell opens the city it now shows, not the one it was
        // first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LineDetailsActivity.class);
                intent.putExtra("id", hotCity.getPlacre_id());
                intent.putExtra("name", hotCity.getPlace_name());
                intent.putExtra("py", hotCity.getPy());
                intent.putExtra("tour_type", tour_type);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
