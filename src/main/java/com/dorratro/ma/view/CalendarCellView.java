/*
 * Draws one day cell of the rental calendar with centred text. Its look is set entirely by
 * setState from a cell descriptor and an in-range flag.
 */
package com.dorratro.ma.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 日历的一格：显示几号，按状态着色（不可选灰、今天、选中的起止日、起止之间）。
 */
public class CalendarCellView extends TextView {

    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_DISABLED = 0xFFCCCCCC;
    private static final int COLOR_TODAY = 0xFF2EBD59;
    private static final int COLOR_SELECTED = 0xFF2EBD59;
    private static final int COLOR_RANGE = 0xFFD5F2DE;

    public CalendarCellView(Context context) {
        this(context, null);
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * @param inRange 在选中的起止日之间
     */
    public void setState(MonthCellDescriptor cell, boolean inRange) {
        // Padding days from neighbouring months return early, so they are blank and disabled
        // whatever their other flags say.
        if (!cell.isCurrentMonth()) {
            // 上月、下月补位的格子不显示
            setText("");
            setBackgroundColor(Color.TRANSPARENT);
            setEnabled(false);
            return;
        }
        setText(String.valueOf(cell.getValue()));
        // A disabled cell does not fire its click listener, so days outside the allowed range
        // cannot be picked.
        setEnabled(cell.isSelectable());
        if (cell.isSelected()) {
            setTextColor(Color.WHITE);
            setBackgroundColor(COLOR_SELECTED);
        } else {
            // Text color for an unselected day: unselectable grey first, then today, then normal;
            // selection overrides all of these.
            setTextColor(!cell.isSelectable() ? COLOR_DISABLED : cell.isToday() ? COLOR_TODAY : COLOR_TEXT);
            setBackgroundColor(inRange ? COLOR_RANGE : Color.TRANSPARENT);
        }
    }
}
