/*
 * Lists the options of a selection dialog from a string array and marks the option whose text
 * equals the selected string. setString records that text; getView then shows the check image and
 * highlight color on the matching row and hides them on the others.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ma.dorratro.account.R;

/**
 * 选择对话框（证件类型、出行方式……）的选项；setString 记下当前选中的文字，该行打勾。
 */
public class ZhengHaoAdapter extends BaseAdapter {
    private Context context;
    private String[] titles;
    /**
     * Null until setString is called; then no row matches, because equals with null is false.
     */
    private String selected;

    public ZhengHaoAdapter(Context context, String[] titles) {
        this.context = context;
        this.titles = titles;
    }

    /** 当前选中项，调用后需 notifyDataSetChanged */
    public void setString(String selected) {
        // Only one text is selected at a time; if titles holds duplicates, every equal row is
        // marked.
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zhenghao, parent, false);
        }
        TextView tv_zhenghao = (TextView) convertView.findViewById(R.id.tv_zhenghao);
        ImageView iv_zhenghao = (ImageView) convertView.findViewById(R.id.iv_zhenghao);
        tv_zhenghao.setText(titles[position]);
        // Compares text, so "护照" selects the row whose title is exactly "护照".
        boolean isSelected = titles[position].equals(selected);
        // INVISIBLE, not GONE, keeps the row layout the same whether checked or not.
        iv_zhenghao.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        tv_zhenghao.setTextColor(context.getResources().getColor(isSelected ? R.color.hot_search : R.color.text_color));
        return convertView;
    }
}
