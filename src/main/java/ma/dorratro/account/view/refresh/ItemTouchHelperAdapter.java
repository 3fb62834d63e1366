/*
 * Callbacks reporting an item removed at a position or moved between two positions.
 */
package ma.dorratro.account.view.refresh;

public interface ItemTouchHelperAdapter {
    //当Item被滑动的时候被调用
    void onItemDismiss(int position);

    //当长按Item的时候被调用
    void onItemMove(int fromPosition, int toPosition);
}
