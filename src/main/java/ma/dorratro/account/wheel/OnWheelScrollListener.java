package ma.dorratro.account.wheel;

import ma.dorratro.account.view.WheelView;

/**
 * 滚轮滚动监听
 */
public interface OnWheelScrollListener {
    /**
     * 卷轴开始时
     * @param wheel 滚轮
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 卷轴结束时
     * @param wheel 滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
