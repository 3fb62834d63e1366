/*
 * An AlertDialog with start and end DatePickers inflated from date_picker_dialog. Both pickers are
 * initialised to the same year, month and day. When day selection is off, hideDay hides each
 * picker's day wheel by looking up the platform's internal view id. Only the positive button
 * reports back: onClick passes both pickers and their current year, 0-based month and day to the
 * listener. Nothing here checks that the end date is on or after the start date.
 */
package ma.dorratro.account.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import ma.dorratro.account.R;

/**
 * 选开始、结束两个日期的对话框，点"确定"时把两个日期回调给调用方（月份从 0 开始，与 DatePicker 相同）
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
                       DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
    }

    private final DatePicker mDatePicker_start;
    private final DatePicker mDatePicker_end;
    private final OnDateSetListener mCallBack;

    /**
     * @param isDayVisible 是否显示"日"，不显示时只选年月
     */
    public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year,
                                  int monthOfYear, int dayOfMonth, boolean isDayVisible) {
        super(context, theme);
        mCallBack = callBack;

        setButton(BUTTON_POSITIVE, "确定", this);
        setButton(BUTTON_NEGATIVE, "取消", this);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.date_picker_dialog, null);
        setView(view);
        mDatePicker_start = (DatePicker) view.findViewById(R.id.datePickerStart);
        mDatePicker_end = (DatePicker) view.findViewById(R.id.datePickerEnd);
        // Both pickers start on the same date, with months counted from 0 as DatePicker expects;
        // no change listener is attached.
        mDatePicker_start.init(year, monthOfYear, dayOfMonth, null);
        mDatePicker_end.init(year, monthOfYear, dayOfMonth, null);

        if (!isDayVisible) {
            hideDay(mDatePicker_start);
            hideDay(mDatePicker_end);
        }
    }

    /** 隐藏 DatePicker 里"日"的滚轮 */
    private static void hideDay(DatePicker picker) {
        // The id is looked up by name in the system resources. If it is absent (0), or the picker
        // has no view with that id, the day wheel is simply left visible.
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        View day = dayId != 0 ? picker.findViewById(dayId) : null;
        if (day != null) {
            day.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button and a null listener report nothing; AlertDialog still dismisses the
        // dialog on either button.
        if (which == BUTTON_POSITIVE && mCallBack != null) {
            // Clearing focus first lets a value typed into a picker field be committed before it
            // is read.
            mDatePicker_start.clearFocus();
            mDatePicker_end.clearFocus();
            mCallBack.onDateSet(mDatePicker_start, mDatePicker_start.getYear(), mDatePicker_start.getMonth(),
                    mDatePicker_start.getDayOfMonth(), mDatePicker_end, mDatePicker_end.getYear(),
                    mDatePicker_end.getMonth(), mDatePicker_end.getDayOfMonth());
        }
    }
}
