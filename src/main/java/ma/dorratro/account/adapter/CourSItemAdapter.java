/*
 * Shows groups of selectable items: each row has a group title and a nested GridView backed by a
 * new ItemAdapter. When an inner adapter reports a pick, and an outer listener is set, this
 * adapter forwards the pick with the group's name and tag. It then resets the tag of each item in
 * groups whose id differs from the reported name to "0". Every report redraws all rows.
 */
package ma.dorratro.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.Cours;

public class CourSItemAdapter extends BaseAdapter {
    private List<Cours> mLists = new ArrayList<>();
    private Context mContext;
    private final LayoutInflater mInflater;
    private ItemAdapter adapter;
    private GridView grid_item;
    private TextView grid_name;

    public CourSItemAdapter(Context context, List<Cours> mLists) {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mLists = mLists;
    }

    public void setList(List<Cours> lists) {
        this.mLists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_more_cour, null);
            holder = new ViewHolder();
            holder.grid_name = (TextView) convertView.findViewById(R.id.grid_name);
            holder.grid_item = (GridView) convertView.findViewById(R.id.grid_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.grid_name.setText(mLists.get(position).getName());
        // A new ItemAdapter is built on every bind, so a recycled row always gets the grid for its
        // current group. The adapter field holds only the latest one.
        adapter = new ItemAdapter(mContext, mLists.get(position).getList(),position);
        holder.grid_item.setAdapter(adapter);
        adapter.setmOnRereshLisnter(new ItemAdapter.OnRereshLisnter() {
            @Override
            public void pullData(String name,String id,int mPosition) {
                // Without an outer listener, neither the forward nor the reset happens, but the
                // rows are still redrawn.
                if (mOnRereshLisnter != null){
                    mOnRereshLisnter.pullData(mLists.get(position).getName(), id,
                            mLists.get(position).getTag(),mPosition);

                    // Clear the selection in every other group
                    for (int i = 0; i < mLists.size(); i ++){
                        // Groups are matched by comparing their id with the name argument from the
                        // inner adapter. Example: with groups A, B and C and a name equal to B's
                        // id, every item of A and C gets tag "0" while B keeps its tags.
                        if (!(mLists.get(i).getId().equals(name))){
                            for (int j = 0; j < mLists.get(i).getList().size(); j++){
                                mLists.get(i).getList().get(j).setTag("0");
                            }

                        }
                    }
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView grid_name;
        GridView grid_item;
    }
    /**
     * Receives the group name, picked id, group tag and inner position. It stays null until
     * setmOnRereshLisnter is called.
     */
    private CourSItemAdapter.OnRereshLisnter mOnRereshLisnter;

    public interface OnRereshLisnter{
        void pullData(String name,String id,String tag, int position);
    }
    public void setmOnRereshLisnter(OnRereshLisnter mOnRereshLisnter){
        this.mOnRereshLisnter = mOnRereshLisnter;
    }
}
