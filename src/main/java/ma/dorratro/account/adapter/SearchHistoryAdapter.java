/*
 * Lists past search keywords, one string per row, from a list handed over by setList. Rows are
 * recycled but have no holder, so the keyword TextView is looked up on each getView call.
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

/**
 * 搜索历史：每行一个关键字，getItem 返回该关键字。
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private List<String> mList = new ArrayList<String>();
    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<String> list) {
        // Stores the reference only; the caller must call notifyDataSetChanged for the rows to
        // change.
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
            convertView = inflater.inflate(R.layout.item_search_history, parent, false);
        }
        // Looked up on every call because recycled rows carry no cached holder.
        TextView tv_keywords = (TextView) convertView.findViewById(R.id.tv_keywords);
        tv_keywords.setText(mList.get(position));
        return convertView;
    }
}
