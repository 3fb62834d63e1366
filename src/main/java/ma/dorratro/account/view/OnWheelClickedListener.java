package ma.dorratro.account.view;

/**
 * Wheel item click listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener {
    /**
     * 当 wheel 上的一项被点击时
     * @param wheel 被点击的wheel
     * @param itemIndex 被点击项的索引号
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
