package com.dorratro.ma.view;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {

	/**
	 * WheelView 的 Item 个数
	 */
	public int getItemsCount();

	/**
	 * 得到 Item 的名称
	 */
	public String getItem(int index);

	/**
	 * Item 的最大长度
	 */
	public int getMaximumLength();

}
