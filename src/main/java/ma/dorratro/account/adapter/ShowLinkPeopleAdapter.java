/*
 * Shows the chosen travellers, one row each with name, ID number and mobile number, read straight
 * from the public fields of each entry. setList stores the list without notifying, and getView
 * recycles rows but finds the three TextViews again on every call.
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
import ma.dorratro.account.entity.TravelPeopleInfo;

/**
 * 订单页上已选的出行人：姓名、证件号、手机号。
 */
public class ShowLinkPeopleAdapter extends BaseAdapter {
    /**
     * Empty at first so the list can be displayed before setList.
     */
    private List<TravelPeopleInfo> mList = new ArrayList<TravelPeopleInfo>();
    private LayoutInflater inflater;

    public ShowLinkPeopleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<TravelPeopleInfo> list) {
        // The caller calls notifyDataSetChanged after this for the rows to update.
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_show_link_people, parent, false);
        }
        // Rows have no holder, so each of the three fields below costs a findViewById per bind.
        TravelPeopleInfo info = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_people_name)).setText(info.name);
        ((TextView) convertView.findViewById(R.id.tv_people_card)).setText(info.paper_sn);
        ((TextView) convertView.findViewById(R.id.tv_people_mobile)).setText(info.mobile);
        return convertView;
    }
}
