package ma.dorratro.account.wheel;

/**
 * 轮适配器
 */
public interface WheelAdapter {
    /**
     * 项目数
     * @return 元素数量
     */
    public int getItemsCount();

    /**
     * 获取项目
     * @param index 项目位置
     * @return 项目文本，如果没有对应于给定索引的项目，则为null
     */
    public String getItem(int index);

    /**
     * 获取项目的最大长度
     * 适配器应该返回此值，以避免有空格
     * 如果有的话在项目周围
     * @return 元素最大长度
     */
    public int getMaximumLength();
}
