/*
 * Builds a one-month calendar in code: a title row with previous and next arrows, a row of weekday
 * names, and a grid of day cells. The inner adapter draws these cells from mYear and mMonth each
 * time it is notified. showMonth is the only method that changes the shown month. It wraps month
 * overflow into the next or previous year, clamps the result to the first allowed month, ignores
 * moves past the last one, updates the arrows and redraws the grid. For each cell, getView first
 * sets defaults from allEnable and inRange, then lets the controller decorate it from the month's
 * data. The selection is kept as year, month and cell position, and the two static fields carry
 * month and position over to any instance built later.
 */
package ma.dorratro.account.view.canlendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ma.dorratro.account.R;

/**
 * 带价格的日历：一次显示一个月，左右箭头换月，点某一天选日期。
 * <p>
 * init(controller, allEnable)：allEnable 为 true 时今天起（且在 setMinDate/setMaxDate 之内）的日子都可选；
 * 为 false 时日子先都不可选，由 controller.showOtherFields 按当月的数据（getDataSource 里 "yyyy-MM" 键下的列表）
 * 逐个标上价格、设为可选。点了可选的一天：有 controller 时回调 onDayOfMonthSelected 和
 * onDayOfMonthAndDataSelected（由它决定是否 changeState 选中），没有时直接选中；设了 ItemOnClickListener 时
 * 再把 "yyyy-MM-dd" 交给它。
 */
public class CommonCalendarView extends LinearLayout {

    /** 选中格子在当月格子里的位置（-1 为没有） */
    public static int selectorPosition = -1;
    /** 选中格子所在的月份，1 到 12（-1 为没有）；新建的日历据此和 selectorPosition 还原选中 */
    public static int selectorMonth = -1;

    /**
     * Starts on Sunday to match offset(), which counts blank cells from Calendar.SUNDAY.
     */
    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Without a controller, a tapped day is selected directly, no month data is read, and the last
     * month is unlimited unless a max date is set.
     */
    private DatePickerController mController;
    /**
     * Only when true can getView itself enable a day. When false, every day starts disabled, and
     * only the controller's showOtherFields can enable it.
     */
    private boolean mAllEnable;
    private ItemOnClickListener mItemOnClickListener;
    private Date mMinDate;
    private Date mMaxDate;

    private final TextView mTitleView;
    private final TextView mPrevView;
    private final TextView mNextView;
    /**
     * Reads mYear and mMonth of the outer view at call time, so changing them and calling
     * notifyDataSetChanged is enough to redraw.
     */
    private final MyGridAdapter mAdapter;

    /** 当前显示的年月，月为 1 到 12 */
    private int mYear;
    private int mMonth;
    /** 选中的日子：年（-1 表示只按月份和位置认）、月、格子位置 */
    private int mSelectedYear = -1;
    private int mSelectedMonth = -1;
    private int mSelectedPosition = -1;

    public CommonCalendarView(Context context) {
        this(context, null);
    }

    public CommonCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = dp(10);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        mPrevView = arrow(context, "<");
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleView.setTextColor(getResources().getColor(R.color.text_color));
        mNextView = arrow(context, ">");
        // Each arrow is a fixed 48 dp wide, and the title's weight of 1 gives it the rest of the
        // width.
        header.addView(mPrevView, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));
        header.addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(mNextView, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));
        header.setPadding(0, padding, 0, padding);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekRow = new LinearLayout(context);
        for (String week : WEEKS) {
            TextView weekView = new TextView(context);
            weekView.setText(week);
            weekView.setGravity(Gravity.CENTER);
            weekView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            weekView.setTextColor(getResources().getColor(R.color.gray));
            weekRow.addView(weekView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        weekRow.setPadding(0, 0, 0, padding);
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The AT_MOST height of Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold,
        // because the top two bits carry the mode. The grid therefore reports the height of all
        // its rows.
        GridView gridView = new GridView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // 整月的格子全部展开，不在格子里滚动
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        gridView.setNumColumns(7);
        // Hides the grid's own highlight; the selection is shown through each cell's activated
        // state, set in getView.
        gridView.setSelector(android.R.color.transparent);
        gridView.setVerticalScrollBarEnabled(false);
        mAdapter = new MyGridAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDayClick(view, position);
            }
        });
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mPrevView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mMonth - 1 can be 0 here and mMonth + 1 can be 13; showMonth moves those into
                // the neighbouring year.
                showMonth(mYear, mMonth - 1);
            }
        });
        mNextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(mYear, mMonth + 1);
            }
        });

        // 上一个日历留下的选中
        if (selectorMonth > 0 && selectorPosition >= 0) {
            // Only month and position are restored. mSelectedYear stays -1, so getView marks that
            // position in that month of whichever year is shown.
            mSelectedMonth = selectorMonth;
            mSelectedPosition = selectorPosition;
        }
        Calendar today = Calendar.getInstance();
        // setMinDate and setMaxDate do not redraw by themselves. They take effect the next time
        // showMonth runs, through init or an arrow.
        showMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    private TextView arrow(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // A color state list, so the arrows can take a different color when showMonth disables
        // them.
        view.setTextColor(getResources().getColorStateList(R.color.calendar_day_text));
        return view;
    }

    /**
     * @param controller 日期的数据和选择回调，可为 null
     * @param allEnable  是否今天起的日子都可选
     */
    public void init(DatePickerController controller, boolean allEnable) {
        mController = controller;
        mAllEnable = allEnable;
        // Jumps to the month of the min date, or to this month if none is set.
        int[] first = firstMonth();
        showMonth(first[0], first[1]);
    }

    public void setMinDate(Date minDate) {
        mMinDate = minDate;
    }

    public void setMaxDate(Date maxDate) {
        mMaxDate = maxDate;
    }

    public void setmItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        mItemOnClickListener = itemOnClickListener;
    }

    /** 可显示的第一个月：最早日期所在的月，没有时为本月 */
    private int[] firstMonth() {
        Calendar calendar = Calendar.getInstance();
        if (mMinDate != null) {
            calendar.setTime(mMinDate);
        }
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1};
    }

    /** 可显示的最后一个月，按 yyyy*12+月 计；不限时为 Integer.MAX_VALUE */
    private int lastMonthIndex() {
        // Months are counted as year * 12 + month; for example, year 2, month 3 gives 27.
        // Comparing these counts orders months across years.
        if (mMaxDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mMaxDate);
            return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) + 1;
        }
        if (mController != null) {
            // With a controller and no max date, the last month is December of getMaxYear.
            return mController.getMaxYear() * 12 + 12;
        }
        return Integer.MAX_VALUE;
    }

    private void showMonth(int year, int month) {
        // 月份越界时换年
        if (month < 1) {
            // Handles only one month past either end, which is all the arrows produce: month 0 of
            // year Y becomes December of Y - 1, and month 13 becomes January of Y + 1.
            year--;
            month += 12;
        } else if (month > 12) {
            year++;
            month -= 12;
        }
        int[] first = firstMonth();
        int index = year * 12 + month;
        int firstIndex = first[0] * 12 + first[1];
        // A month before the first allowed one is replaced by the first one. A month after the
        // last returns early, so the current display and title stay unchanged.
        if (index < firstIndex) {
            year = first[0];
            month = first[1];
            index = firstIndex;
        } else if (index > lastMonthIndex()) {
            return;
        }
        mYear = year;
        mMonth = month;
        mTitleView.setText(String.format("%d年%d月", year, month));
        // The previous arrow is disabled on the first month and the next arrow on the last. With
        // no limit, the next arrow never reaches MAX_VALUE and stays enabled.
        mPrevView.setEnabled(index > firstIndex);
        mNextView.setEnabled(index < lastMonthIndex());
        mAdapter.notifyDataSetChanged();
    }

    private void onDayClick(View view, int position) {
        int day = mAdapter.getDay(position);
        // Blank leading cells give day 0. Disabled cells are ignored, so when allEnable is false,
        // only cells the controller enabled respond.
        if (day <= 0 || !view.isEnabled()) {
            return;
        }
        if (mController != null) {
            // Both callbacks run in this order. Whether the cell becomes selected is left to the
            // controller, through adapter.changeState.
            mController.onDayOfMonthSelected(mYear, mMonth, day, view, position, mAdapter);
            mController.onDayOfMonthAndDataSelected(mYear, mMonth, day, monthData(), view, position, mAdapter);
        } else {
            // The two-argument form also stores the month in the static selectorMonth, so a
            // calendar built later restores this selection.
            mAdapter.changeState(position, mMonth);
        }
        if (mItemOnClickListener != null) {
            // Month and day are zero-padded to two digits; month 3, day 7 give "<year>-03-07".
            mItemOnClickListener.itemOnClickListener(String.format("%s-%s-%s", mYear,
                    StringUtils.leftPad("" + mMonth, 2, "0"), StringUtils.leftPad("" + day, 2, "0")));
        }
    }

    /** 当前月的数据列表，没有时为 null */
    private List monthData() {
        if (mController == null) {
            return null;
        }
        Map<String, List> source = mController.getDataSource();
        if (source == null) {
            return null;
        }
        // The key uses the same padding, so month 3 looks up "<year>-03".
        return source.get(mYear + "-" + StringUtils.leftPad("" + mMonth, 2, "0"));
    }

    /** 今天起、且在最早和最晚日期之内 */
    private boolean inRange(int year, int month, int day) {
        // Both date and startOfToday are cleared before being set, so they hold midnight and
        // compare by day only, and today itself is in range. The min bound is also cut to its day.
        // The max bound is compared as given, so a day whose midnight is not after mMaxDate
        // passes, including the max date's own day.
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        Calendar today = Calendar.getInstance();
        Calendar startOfToday = Calendar.getInstance();
        startOfToday.clear();
        startOfToday.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        if (date.before(startOfToday)) {
            return false;
        }
        if (mMinDate != null && date.getTime().before(startOfDay(mMinDate))) {
            return false;
        }
        return mMaxDate == null || !date.getTime().after(mMaxDate);
    }

    /**
     * Copies only year, month and day into a cleared Calendar, dropping the time of day.
     */
    private static Date startOfDay(Date date) {
        Calendar source = Calendar.getInstance();
        source.setTime(date);
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(source.get(Calendar.YEAR), source.get(Calendar.MONTH), source.get(Calendar.DAY_OF_MONTH));
        return day.getTime();
    }

    private int dp(int value) {
        // Converts dp to pixels for the current display and rounds to the nearest whole pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /**
     * 当前月的格子：前面空出的格子对齐星期，之后每格一天。
     */
    public class MyGridAdapter extends BaseAdapter {

        /** 1 号前面空出的格子数 */
        private int offset() {
            // DAY_OF_WEEK of the 1st minus SUNDAY (1). A month starting on Sunday has 0 blanks,
            // and one starting on Wednesday (4) has 3.
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(mYear, mMonth - 1, 1);
            return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        private int daysInMonth() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(mYear, mMonth - 1, 1);
            // getActualMaximum gives the real length, 28 to 31, leap years included.
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        /** 格子对应的日子，空格子为 0 */
        int getDay(int position) {
            // With offset 3, positions 0 to 2 give 0 and position 3 gives day 1. Positions past
            // the last day also give 0.
            int day = position - offset() + 1;
            return day >= 1 && day <= daysInMonth() ? day : 0;
        }

        /** 选中当前月的第 position 格 */
        public void changeState(int position) {
            // Records the year too, so from now on only this month of this year is marked.
            // selectorPosition is updated here, but selectorMonth only by the two-argument form.
            mSelectedYear = mYear;
            mSelectedMonth = mMonth;
            mSelectedPosition = position;
            selectorPosition = position;
            notifyDataSetChanged();
        }

        /** 选中 month 月的第 position 格，并记下月份供下次打开时还原 */
        public void changeState(int position, int month) {
            changeState(position);
            // Static fields are shared by every instance, so any calendar built later starts with
            // this month and position.
            selectorMonth = month;
        }

        @Override
        public int getCount() {
            // Blanks plus days; a month with 3 blanks and 31 days gives 34 cells, leaving the last
            // row partly empty.
            return offset() + daysInMonth();
        }

        @Override
        public Object getItem(int position) {
            return getDay(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_calendar_day, parent, false);
                holder = new GridViewHolder();
                holder.mTextView = (TextView) convertView.findViewById(R.id.calendar_day);
                holder.mPriceTv = (TextView) convertView.findViewById(R.id.calendar_price);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            int day = getDay(position);
            // Cells are reused and the controller may have written into them, so the price,
            // pressed state and enabled state are reset for every position.
            holder.mPriceTv.setText("");
            convertView.setPressed(false);
            if (day == 0) {
                holder.mTextView.setText("");
                // Blank cells are disabled and never activated, so onDayClick ignores them.
                convertView.setEnabled(false);
                holder.mTextView.setEnabled(false);
                convertView.setActivated(false);
                return convertView;
            }
            holder.mTextView.setText(String.valueOf(day));
            // These are only the defaults; the controller's showOtherFields below runs after them
            // and can override them.
            boolean enabled = mAllEnable && inRange(mYear, mMonth, day);
            convertView.setEnabled(enabled);
            holder.mTextView.setEnabled(enabled);
            // 选中用 activated 状态（GridView 排列格子时会重设 selected）
            convertView.setActivated(position == mSelectedPosition && mMonth == mSelectedMonth
                    && (mSelectedYear < 0 || mYear == mSelectedYear));
            // 有数据的日子由调用方标价格、设为可选
            List data = monthData();
            // Every non-null item of the month is offered to every day cell. The controller
            // compares it with year, month and day to decide what to show.
            if (data != null) {
                for (Object item : data) {
                    if (item != null) {
                        mController.showOtherFields(item, convertView, mYear, mMonth, day);
                    }
                }
            }
            return convertView;
        }
    }

    /** 日期格子里的控件 */
    public static class GridViewHolder {
        public TextView mTextView;
        public TextView mPriceTv;
    }

    /**
     * 日历的数据和回调
     */
    public interface DatePickerController {
        /** 可以翻到的最后一年 */
        int getMaxYear();

        /** 点了可选的一天 */
        void onDayOfMonthSelected(int year, int month, int day, View view, int position, MyGridAdapter adapter);

        /** 点了可选的一天，data 为当月的数据列表（可为 null） */
        void onDayOfMonthAndDataSelected(int year, int month, int day, List data, View view, int position,
                                         MyGridAdapter adapter);

        /** 给 year-month-day 这一格显示一条数据（如价格），匹配时设为可选 */
        void showOtherFields(Object data, View view, int year, int month, int day);

        /** 按 "yyyy-MM" 分组的数据 */
        Map<String, List> getDataSource();
    }

    /** 选了日期，date 为 "yyyy-MM-dd" */
    public interface ItemOnClickListener {
        void itemOnClickListener(String date);
    }
}
