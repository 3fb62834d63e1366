/*
 * A scrolling list of month grids between two dates, in which a start day and an end day are
 * picked by tapping. init precomputes every month as weeks of seven cell descriptors, and
 * MonthAdapter builds fresh views for a month on each bind. A tap goes through selectCell, which
 * updates selectedCells and refreshes every month so the range shading follows. selectedCells is
 * static, so every picker shares it, and it keeps its contents until the next init clears it.
 */
package com.dorratro.ma.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 租期日历：从 minDate 所在月到 maxDate 所在月逐月往下排，[minDate, maxDate) 内的日子可点。
 * 选的是起止两天：点过的日子按先后放进 selectedCells，只留最近点的两天，两天之间的日子标成区间。
 * 用法：init(minDate, maxDate).withSelectedDate(date)。
 */
public class CalendarPickerView extends ListView {

    /** 选中的日子，按点的先后；页面结算时读它 */
    public static LinkedList<MonthCellDescriptor> selectedCells = new LinkedList<MonthCellDescriptor>();

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Filled by init and read by the adapter; an index here is also the list row, which lets
     * withSelectedDate scroll with setSelection(m).
     */
    private final List<MonthData> months = new ArrayList<MonthData>();
    private final MonthAdapter adapter = new MonthAdapter();

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 可选 [minDate, maxDate) 内的日子，清空之前的选择
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        selectedCells.clear();
        months.clear();
        // Bounds are cut to midnight so comparisons work on whole days; today's midnight is
        // matched against each cell with equals to flag the current day.
        Calendar min = dayStart(minDate);
        Calendar max = dayStart(maxDate);
        Calendar today = dayStart(new Date());
        Calendar month = (Calendar) min.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy年MM月");
        // Starts at the first of minDate's month and loops while that first day is not after max,
        // so maxDate's own month is shown even though maxDate is not selectable.
        while (!month.after(max)) {
            MonthData data = new MonthData(titleFormat.format(month.getTime()));
            int thisMonth = month.get(Calendar.MONTH);
            // 从本月1号所在那周的周日排起，排满整周
            Calendar cal = (Calendar) month.clone();
            // DAY_OF_WEEK is 1 for Sunday, so going back (value - 1) days lands on that week's
            // Sunday; a 1st that falls on Wednesday (4) goes back 3 days.
            cal.add(Calendar.DATE, 1 - cal.get(Calendar.DAY_OF_WEEK));
            // A row is added while the cursor is still in this month; the isEmpty check forces the
            // first row, whose cursor usually starts in the previous month. Rows stop after a full
            // week that ends past the last day, which gives four to six rows.
            while (cal.get(Calendar.MONTH) == thisMonth || data.weeks.isEmpty()) {
                List<MonthCellDescriptor> week = new ArrayList<MonthCellDescriptor>();
                for (int i = 0; i < 7; i++) {
                    boolean currentMonth = cal.get(Calendar.MONTH) == thisMonth;
                    // Neighbour-month days are never selectable here, even when inside the range;
                    // their own month's grid offers them.
                    boolean selectable = currentMonth && !cal.before(min) && cal.before(max);
                    week.add(new MonthCellDescriptor(cal.getTime(), cal.get(Calendar.DAY_OF_MONTH), currentMonth,
                            selectable, cal.equals(today)));
                    cal.add(Calendar.DATE, 1);
                }
                data.weeks.add(week);
            }
            months.add(data);
            month.add(Calendar.MONTH, 1);
        }
        setAdapter(adapter);
        return new FluentInitializer();
    }

    public class FluentInitializer {

        /** 先选中这一天，并滚到它所在的月 */
        public FluentInitializer withSelectedDate(Date date) {
            // Matches by whole day and takes the first selectable current-month cell; a date
            // outside the range leaves nothing selected and does not scroll.
            Calendar day = dayStart(date);
            for (int m = 0; m < months.size(); m++) {
                for (List<MonthCellDescriptor> week : months.get(m).weeks) {
                    for (MonthCellDescriptor cell : week) {
                        if (cell.isCurrentMonth() && cell.isSelectable() && dayStart(cell.getDate()).equals(day)) {
                            // 还没画过，不用刷新
                            cell.setSelected(true);
                            selectedCells.add(cell);
                            setSelection(m);
                            return this;
                        }
                    }
                }
            }
            return this;
        }
    }

    private void selectCell(MonthCellDescriptor cell) {
        // A day already chosen is ignored, so tapping the start day again does not drop the end
        // day.
        if (selectedCells.contains(cell)) {
            return;
        }
        cell.setSelected(true);
        selectedCells.addLast(cell);
        // 只留最近点的两天：起和止
        while (selectedCells.size() > 2) {
            // The oldest tap is dropped and unmarked: taps on the 3rd, 8th and 5th keep the 8th
            // and 5th, which shades the 6th and 7th.
            selectedCells.removeFirst().setSelected(false);
        }
        // Every month is refreshed, because the shading can change in any of them.
        adapter.notifyDataSetChanged();
    }

    /** 在选中的两天之间（不含两端） */
    private boolean inRange(MonthCellDescriptor cell) {
        if (selectedCells.size() < 2) {
            return false;
        }
        // The ends can come in either order, hence min and max; both ends are excluded because
        // they are drawn as selected.
        long a = selectedCells.getFirst().getDate().getTime();
        long b = selectedCells.getLast().getDate().getTime();
        long t = cell.getDate().getTime();
        return t > Math.min(a, b) && t < Math.max(a, b);
    }

    private static Calendar dayStart(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Converts dp to rounded pixels, so 40 at density 2.0 gives 80.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private static class MonthData {
        final String title;
        final List<List<MonthCellDescriptor>> weeks = new ArrayList<List<MonthCellDescriptor>>();

        MonthData(String title) {
            this.title = title;
        }
    }

    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored: each bind rebuilds the whole month, so cell states and click
            // handlers match the current selection.
            Context context = getContext();
            MonthData month = months.get(position);
            LinearLayout monthView = new LinearLayout(context);
            monthView.setOrientation(LinearLayout.VERTICAL);
            monthView.setPadding(0, dp(8), 0, dp(8));

            TextView title = new TextView(context);
            title.setText(month.title);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(0xFF333333);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setPadding(0, dp(4), 0, dp(4));
            monthView.addView(title);

            LinearLayout header = new LinearLayout(context);
            for (String weekDay : WEEK_DAYS) {
                TextView label = new TextView(context);
                label.setText(weekDay);
                label.setGravity(Gravity.CENTER);
                label.setTextColor(0xFF999999);
                header.addView(label, new LinearLayout.LayoutParams(0, dp(28), 1));
            }
            monthView.addView(header);

            for (List<MonthCellDescriptor> week : month.weeks) {
                LinearLayout row = new LinearLayout(context);
                for (final MonthCellDescriptor cell : week) {
                    CalendarCellView cellView = new CalendarCellView(context);
                    // The range is computed at bind time from selectedCells, which is why
                    // selectCell refreshes the adapter.
                    cellView.setState(cell, inRange(cell));
                    cellView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectCell(cell);
                        }
                    });
                    // Zero width with equal weight gives each of the seven cells a seventh of the
                    // row, 40dp tall.
                    row.addView(cellView, new LinearLayout.LayoutParams(0, dp(40), 1));
                }
                monthView.addView(row);
            }
            return monthView;
        }
    }
}
