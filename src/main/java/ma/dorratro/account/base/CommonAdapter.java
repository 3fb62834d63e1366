/*
 * Gives list adapters a single row layout and a data list, leaving only the binding to subclasses.
 * getView obtains a MyViewHolder that inflates or reuses a row, then calls convert with that
 * holder and the item at the position.
 */
package ma.dorratro.account.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每行用同一个布局，数据由 setList 给出，子类在 convert 里把一项绑定到一行。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Empty by default so the list can be displayed before setList.
     */
    protected List<T> mDatas = new ArrayList<T>();
    private final int mLayoutId;

    public CommonAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    /** 换成新的数据，之后由调用者 notifyDataSetChanged() */
    public void setList(List<T> list) {
        mDatas = list;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder's position is updated to this row before convert runs, so convert can read
        // getItemPosition.
        MyViewHolder holder = MyViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(MyViewHolder holder, T t);
}
