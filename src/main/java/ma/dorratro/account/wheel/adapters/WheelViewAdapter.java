package ma.dorratro.account.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view-based wheel adapter. It supplies item views, their count, the filler view shown past
 * either end, and data-change observers.
 */
public interface WheelViewAdapter {
/**
 * 获取项目
 * @param index 项目索引
 * @param convertView 重用View对象
 * @param parent 始终应该返回的父View
 * @return 指定项目的视图
 */
public View getItem(int index, View convertView, ViewGroup parent);

/**
 * 获取视图中的项目数
 * @return 项目数
 */
public int getItemsCount();

/**
 * 在底部或顶部返回空项方案。
 * 将滚轮滚动到顶部或底部时，调用此方法。
 * 空项目将显示在卷轴的另一侧
 * @param convertView 如果有，相应的Item将被重用
 * @param parent 父亲包含空项目的视图
 * @return 空项目视图或空
 */
public View getEmptyItem(View convertView, ViewGroup parent);

/**
 * 将观察员注册到数据集更改
 * @param observer 新观察者
 */
public void registerDataSetObserver(DataSetObserver observer);

/**
 * 取消注册以进行数据集更改
 * @param observer 存在的观察者对象
 */
public void unregisterDataSetObserver(DataSetObserver observer);
}
