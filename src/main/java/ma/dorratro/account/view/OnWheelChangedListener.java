package ma.dorratro.account.view;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
    /**
     * 当前值通过wheel修改时
     * @param wheel 被修改的wheel
     * @param oldValue old 选择的值
     * @param newValue new 选择的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
