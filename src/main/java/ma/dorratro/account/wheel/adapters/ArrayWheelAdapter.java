/*
 * Wheel adapter over a fixed array: the count is the array length, and an item's text is the
 * element itself when it is a CharSequence, otherwise its toString.
 */
package ma.dorratro.account.wheel.adapters;

import android.content.Context;

/**
 * 用于Android数组的滚轮适配器
 * @param <T> 项目的类型
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter implements ma.dorratro.account.adapter.WheelViewAdapter {

    // 项目
    private T items[];

    /**
     * 构造函数
     * @param context
     *            Context
     * @param items
     *            Items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        super(context);

        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside 0..length-1, negative included, gives null instead of throwing; a null
        // element inside the range throws on toString.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

}
