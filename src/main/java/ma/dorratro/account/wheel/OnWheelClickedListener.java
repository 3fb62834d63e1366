package ma.dorratro.account.wheel;

import ma.dorratro.account.view.WheelView;

/**
 * 在滚轮上点击监听
 */
public interface OnWheelClickedListener {
    /**
     * 点击一个项目
     *
     * @param wheel 有关的滚轮视图
     * @param itemIndex 点击项索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
