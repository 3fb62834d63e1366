/*
 * Holds the item list that TagFlowLayout reads through getCount and getItem. For each position
 * TagFlowLayout calls getView to build the tag view and setSelected to learn whether the tag
 * starts selected.
 */
package ma.dorratro.account.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout 的数据：每个数据项由 getView 做成一个标签视图；setSelected 返回 true 的项一开始就是选中的。
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        // A null list counts as zero items, so TagFlowLayout builds no tags for it.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** 是否一开始就选中这一项 */
    public boolean setSelected(int position, T t) {
        return false;
    }
}
