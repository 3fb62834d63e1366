/*
 * Supplies wheel items as single-line, centred, dark grey text rows. getItem rejects indexes
 * outside 0 to getItemsCount() - 1, gets a row from textView, and fills it with the subclass's
 * getItemText. getEmptyItem hands back the same kind of row with no text. The private
 * DataSetObservable keeps the observers that the wheel registers and unregisters.
 */
package ma.dorratro.account.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器的基类：每个项目是一个居中的 TextView，文字由子类的 getItemText 给出。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /**
     * Opaque ARGB colour; the alpha byte is FF.
     */
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int TEXT_SIZE_SP = 18;
    /**
     * In density-independent pixels; converted to pixels when a row is built.
     */
    private static final int PADDING_DP = 8;

    protected Context context;

    private final DataSetObservable observable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * 项目的文字
     * @param index 项目索引
     * @return 文字，索引越界时为 null
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index out of range yields null rather than a view; with 5 items, index 5 returns
        // null.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = textView(convertView);
        CharSequence text = getItemText(index);
        // A null text is shown as empty, so a reused row never keeps the text of its earlier item.
        view.setText(text == null ? "" : text);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        view.setText("");
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Any TextView passed in is reused as it is, keeping its styling; any other view, or null,
     * gets a new styled row.
     */
    private TextView textView(View convertView) {
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(context);
        // Scales by screen density, and the cast truncates: 8 dp at density 1.5 gives 12 px of
        // padding above and below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
                context.getResources().getDisplayMetrics());
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(TEXT_COLOR);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        view.setSingleLine();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
