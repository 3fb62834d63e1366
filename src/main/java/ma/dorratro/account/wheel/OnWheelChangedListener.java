package ma.dorratro.account.wheel;

import ma.dorratro.account.view.WheelView;

/**
 * 滚轮监听
 */
public interface OnWheelChangedListener {
    /**
     * 变化距离
     * @param wheel 滚轮
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
