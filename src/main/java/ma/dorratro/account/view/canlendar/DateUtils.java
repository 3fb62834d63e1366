/*
 * Returns the current year and the current month counted from 1, both read from a fresh default
 * Calendar. It also parses a date string with a caller-given pattern under Locale.CHINA and turns
 * a ParseException into a null result.
 */
package ma.dorratro.account.view.canlendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日历用到的日期工具。
 */
public class DateUtils {

    /** 今年 */
    public static int getToYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 本月，1 到 12 */
    public static int getToMonth() {
        // Calendar.MONTH counts from 0 (January is 0), so the added 1 is what gives the 1 to 12
        // range.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 按格式把字符串转成日期，如 stringtoDate("2017-3-01", "yyyy-MM-dd")；转不了时返回 null
     */
    public static Date stringtoDate(String dateStr, String format) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }
}
