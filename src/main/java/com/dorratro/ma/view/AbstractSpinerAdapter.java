/*
 * Backs a dropdown popup list. refreshData swaps in the items and the highlighted index, and
 * getView shows each row's text and marks the chosen row. The two listener interfaces carry taps
 * and sort choices back to the caller. A row for a CustemObject shows its data field; any other
 * item shows its string form.
 */
package com.dorratro.ma.view;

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
 * SpinerPopWindow 的列表数据：一行一项，选中的那项高亮。
 * 首页的分类和排序菜单用它（子类 CustemSpinerAdapter）。
 */
public class AbstractSpinerAdapter<T> extends BaseAdapter {

    /** 弹窗里点了第 pos 项 */
    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    /** 选了一种排序 */
    public interface SortListener {
        void setSort(CustemObject custemObject);
    }

    protected final Context mContext;
    /**
     * Kept for subclasses; this class only stores it.
     */
    protected final SortListener mSortListener;
    private final LayoutInflater mInflater;
    private List<T> mObjects = new ArrayList<T>();
    private int mSelectItem = 0;

    public AbstractSpinerAdapter(Context context, SortListener sortListener) {
        mContext = context;
        mSortListener = sortListener;
        mInflater = LayoutInflater.from(context);
    }

    /** 换成新的数据，selIndex 为选中项 */
    public void refreshData(List<T> objects, int selIndex) {
        // Does not call notifyDataSetChanged; the caller must call it, or the list keeps showing
        // the old rows.
        mObjects = objects;
        mSelectItem = selIndex;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int pos) {
        return mObjects.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shop_spiner, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_spiner_item);
        T item = mObjects.get(pos);
        // CustemObject 显示它的 data（如"综合排序"、"帐篷(12)"）
        textView.setText(item instanceof CustemObject ? ((CustemObject) item).data : String.valueOf(item));
        // Setting the selected state on every bind, not only on the chosen row, clears
        // highlighting left on recycled rows; an index outside the list highlights nothing.
        textView.setSelected(pos == mSelectItem);
        return convertView;
    }
}
