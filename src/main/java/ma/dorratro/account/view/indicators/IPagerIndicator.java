package ma.dorratro.account.view.indicators;

import java.util.List;

/**
 * ViewPager导航指示器
 */
public interface IPagerIndicator {

    /**
     * state is one of the ScrollState values: idle, dragging or settling.
     */
    void onPageScrollStateChanged(int state);

    /**
     * @param position             当前页面，及你点击滑动的页面
     * @param positionOffset       当前页面偏移的百分比
     * @param positionOffsetPixels 当前页面偏移的像素位置
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /**
     * Receives the positions of the page titles, which the indicator is drawn against.
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
