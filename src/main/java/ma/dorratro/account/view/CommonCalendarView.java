/*
 * Thin subclass of canlendar.CommonCalendarView. Its constructors pass straight through, and the
 * one-argument init forwards the controller to the inherited two-argument init with false as the
 * second argument.
 */
package ma.dorratro.account.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 球场预订的日期日历：与 canlendar.CommonCalendarView 相同，只是只有带数据的日子可选
 * （init 只传 controller）。选中月份 selectorMonth 与位置 selectorPosition 在对话框再次打开时还原选中。
 */
public class CommonCalendarView extends ma.dorratro.account.view.canlendar.CommonCalendarView {

    public CommonCalendarView(Context context) {
        super(context);
    }

    public CommonCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(DatePickerController controller) {
        init(controller, false);
    }
}
