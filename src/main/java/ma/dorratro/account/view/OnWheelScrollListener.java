package ma.dorratro.account.view;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() Method is called when wheel view scrolling begin.
 * <p>The onScrollingFinished() Method is called when wheel view scrolling end.
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始的回调函数
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束的回调函数
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
