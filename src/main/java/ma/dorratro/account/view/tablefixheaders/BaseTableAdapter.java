/*
 * Implements observer registration for a TableAdapter on top of a DataSetObservable.
 * notifyDataSetChanged calls onChanged on every observer registered at that moment.
 */
package ma.dorratro.account.view.tablefixheaders;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * TableAdapter 的公共部分：数据观察者的登记。
 */
public abstract class BaseTableAdapter implements TableAdapter {

    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }
}
