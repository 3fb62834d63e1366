/*
 * Feeds a grid of share targets from a list of ShareModel given at construction, each cell showing
 * the model's image and name. Cells are inflated with the Activity's own inflater and reused.
 */
package ma.dorratro.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.citychoice.model.ShareModel;

/**
 * 分享面板的格子：每个分享平台一个图标加名字。
 */
public class PopAdapter extends BaseAdapter {
    private List<ShareModel> list;
    private Activity context;

    public PopAdapter(List<ShareModel> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly on every count.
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
            // Reused cells skip inflation; both child views are still looked up and refilled on
            // each bind.
            convertView = context.getLayoutInflater().inflate(R.layout.item_pop_share, parent, false);
        }
        ImageView iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
        TextView tv_share = (TextView) convertView.findViewById(R.id.tv_share);
        ShareModel model = list.get(position);
        // img is used as a drawable resource id, not a URL.
        iv_share.setImageResource(model.img);
        tv_share.setText(model.name);
        return convertView;
    }
}
