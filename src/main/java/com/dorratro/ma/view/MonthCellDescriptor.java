/*
 * Holds one calendar day cell. Every property is fixed at construction except the selected flag,
 * which callers change as the selection moves.
 */
package com.dorratro.ma.view;

import java.util.Date;

/**
 * 日历里的一天：日期、几号、是否本月、能否选、是否今天、是否选中。
 */
public class MonthCellDescriptor {

    private final Date date;
    private final int value;
    private final boolean currentMonth;
    private final boolean selectable;
    private final boolean today;
    /**
     * Starts false and is the only mutable field, so setSelected changes this instance in place
     * for everyone holding it.
     */
    private boolean selected;

    public MonthCellDescriptor(Date date, int value, boolean currentMonth, boolean selectable, boolean today) {
        this.date = date;
        // value is the day-of-month number shown in the cell, stored separately from date.
        this.value = value;
        this.currentMonth = currentMonth;
        this.selectable = selectable;
        this.today = today;
    }

    public Date getDate() {
        return date;
    }

    public int getValue() {
        return value;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isToday() {
        return today;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
