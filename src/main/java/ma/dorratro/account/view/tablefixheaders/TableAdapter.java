package ma.dorratro.account.view.tablefixheaders;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * The adapters here address the header row and column as index -1. getRowCount and getColumnCount
 * count only the non-header cells.
 */
public interface TableAdapter {

    /**
     * Same value as the platform's Adapter.IGNORE_ITEM_VIEW_TYPE.
     */
    int IGNORE_ITEM_VIEW_TYPE = -1;

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    int getRowCount();

    int getColumnCount();

    /**
     * The adapters here return pixel sizes, already converted from dp.
     */
    int getWidth(int column);

    int getHeight(int row);

    View getView(int row, int column, View convertView, ViewGroup parent);

    /**
     * Get the type of View that will be created by
     * {@link #getView(int, int, View, ViewGroup)} for the specified item.
     *
     * @param row    The row position of the item within the adapter's data set whose view
     *               type we want.
     * @param column The column position of the item within the adapter's data set
     *               whose view type we want.
     * @return An integer representing the type of View. Two views should share
     * the same type if one can be converted to the other in
     * {@link #getView(int, int, View, ViewGroup)}. Note: Integers must
     * be in the range 0 to {@link #getViewTypeCount()} - 1.
     * {@link #IGNORE_ITEM_VIEW_TYPE} can also be returned.
     * @see #IGNORE_ITEM_VIEW_TYPE
     */
    int getItemViewType(int row, int column);

    /**
     * <p>
     * Returns the number of types of Views that will be created by
     * {@link #getView}. Each type represents a set of views that can be
     * converted in {@link #getView}. If the adapter always returns the same
     * type of View for all items, this method should return 1.
     * </p>
     * <p>
     * This method will only be called when the adapter is set on the
     * {@link AdapterView}.
     * </p>
     *
     * @return The number of types of Views that will be created by this adapter
     */
    int getViewTypeCount();
}
