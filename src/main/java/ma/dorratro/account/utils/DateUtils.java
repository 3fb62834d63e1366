/*
 * Date helpers with fixed patterns and a Chinese locale; the two methods use different patterns.
 */
package ma.dorratro.account.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 今天，格式与游记行程日期选择器写入的一致："yyyy-M-d"
     */
    public static String getMyCurrentDate() {
        // Month and day are not zero-padded, so single-digit values appear as one digit.
        return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).format(new Date());
    }

    /**
     * 日期（"yyyy-MM-dd" 开头的字符串）是否在今天之前，即已经过期；今天不算过期。
     * 无法解析时返回 false。
     */
    public static boolean isBefore(String date) {
        Date d;
        try {
            // parse reads only the leading yyyy-MM-dd and ignores anything after it, such as a
            // time. Unparseable text yields false, not an exception.
            d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return false;
        }
        // Sets the comparison to midnight today, so any time on today's date is not before it.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return d.before(today.getTime());
    }
}
