package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;

/**
 * 天数或目的地弹窗的选项列表（不限、1天……；热门目的地）；setString 记下选中的一项，该行高亮并打勾。
 */
public class HotGroupDayAdapter extends BaseAdapter {
    private List<String> mList = new ArrayList<String>();
    private String selected;
    private Context context;
    private LayoutInflater inflater;

    public HotGroupDayAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<String> list) {
        this.mList = list;
    }

    /** 选中项，调用后需 notifyDataSetChanged */
    public void setString(String selected) {
        this.selected = selected;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_hot_group_day, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = mList.get(position);
        holder.tv_name.setText(name);
        if (name.equals(selected)) {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.hot_search));
            holder.iv_select.setVisibility(View.VISIBLE);
        } else {
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.iv_select.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        ImageView iv_select;
    }
}
