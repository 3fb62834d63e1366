/*
 * Formats second-based timestamps and the current or next day as date strings in the phone's time
 * zone, and parses a date string to milliseconds. A new SimpleDateFormat is created on each call.
 */
package ma.dorratro.account.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。后台返回的时间戳以秒为单位；格式化用手机的时区。
 */
public class TimeUtils {

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 秒级时间戳 -> "yyyy-MM-dd"
     */
    public static String getStrTime(String seconds) {
        // Seconds are multiplied by 1000; a null or non-numeric string throws
        // NumberFormatException.
        return format("yyyy-MM-dd", new Date(Long.parseLong(seconds) * 1000L));
    }

    /**
     * 秒级时间戳 -> "yyyy-MM-dd HH:mm"（球场订单、打球记录显示到分钟）
     */
    public static String getStrTimeOne(String seconds) {
        // E.g. "0" is the epoch, shown with a time of 08:00 in UTC+8.
        return format("yyyy-MM-dd HH:mm", new Date(Long.parseLong(seconds) * 1000L));
    }

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getTimeChuo() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /**
     * 今天 "yyyy-MM-dd"（计分卡的打球日期）
     */
    public static String getTimeChuos() {
        // Gives the same result as getTime.
        return format("yyyy-MM-dd", new Date());
    }

    /**
     * 今天 "yyyy-MM-dd"
     */
    public static String getTime() {
        return format("yyyy-MM-dd", new Date());
    }

    /**
     * 按 pattern 解析时间字符串，返回毫秒时间戳；解析失败返回 0
     */
    public static long getTimeStamp(String time, String pattern) {
        try {
            // Returns milliseconds, not the seconds the other methods take; on failure it returns
            // 0, which cannot be told apart from the epoch.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 当前时间 "yyyyMMddHHmmss"，用来生成订单号
     */
    public static String getTimeString() {
        // Fourteen digits with no separators; two calls within the same second return the same
        // value.
        return format("yyyyMMddHHmmss", new Date());
    }

    /**
     * 明天 "yyyy-MM-dd"
     */
    public static String getTomoData() {
        return format("yyyy-MM-dd", tomorrow());
    }

    /**
     * 明天 "yyyyMMdd"（请求球场内容时的 start_time）
     */
    public static String getTomoDataOne() {
        return format("yyyyMMdd", tomorrow());
    }

    private static Date tomorrow() {
        Calendar c = Calendar.getInstance();
        // Calendar carries over into the next month and year, so the last day of a month becomes
        // the first of the next.
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }
}
