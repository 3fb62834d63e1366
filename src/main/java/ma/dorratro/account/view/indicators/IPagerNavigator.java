package ma.dorratro.account.view.indicators;

/**
 * 页面切换适配器，用于挂在ViewPager和MagicIndicator
 */
public interface IPagerNavigator {

    /**
     * 被挂在到MagicIndicator上时调用
     */
    void onAttachToMagicIndicator();

    /**
     * 从MagicIndicator上卸下时调用
     */
    void onDetachFromMagicIndicator();

    /**
     * 滚动状态改变时调用（注：参数永远是 {@link SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING,
     * SCROLL_STATE_SETTLING} 中的一个。
     */
    void onPageScrollStateChanged(int state);

    /**
     * @param position             当前页面，及你点击滑动的页面
     * @param positionOffset       当前页面偏移的百分比
     * @param positionOffsetPixels 当前页面偏移的像素位置
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * position is the page that has just become selected.
     */
    void onPageSelected(int position);

    /**
     * Call when the page data changes, so the navigator can rebuild from the new data.
     */
    void notifyDataSetChanged();
}
