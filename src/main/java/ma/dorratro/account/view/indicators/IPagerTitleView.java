package ma.dorratro.account.view.indicators;

/**
 * Per-title callbacks: onLeave and onEnter report progress while a swipe is under way, and
 * onSelected and onDeselected report the settled result. leftToRight gives the direction of the
 * switch.
 */
public interface IPagerTitleView {
    /**
     * @param index      当前索引
     * @param totalCount 总个数
     */
    void onSelected(int index, int totalCount);

    /**
     * @param index      当前索引
     * @param totalCount 总个数
     */
    void onDeselected(int index, int totalCount);

    /**
     * @param index        当前索引
     * @param totalCount   总个数
     * @param leavePercent 离开的百分比
     * @param leftToRight  外部导航器滑动方向，true:从左到右切换；false:从右到左切换
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * @param index        当前索引
     * @param totalCount   总个数
     * @param enterPercent 进入的百分比
     * @param leftToRight  外部导航器滑动方向，true:从左到右切换；false:从右到左切换
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
