/*
 * Converts between the server's second-based timestamps and display strings. Every call creates a
 * new SimpleDateFormat, so parsing and formatting use the device's default time zone.
 */
package com.dorratro.ma.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期换算：服务器的日期是秒数，日期选择器给的是 yyyy-MM-dd。
 */
public class DataUtil {

    /**
     * "yyyy-MM-dd" 当天零点的秒数，如 "2024-03-05" → "1709568000"（东八区）；解析不了时返回 "0"
     */
    public static String getTime(String date) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            // Milliseconds divided by 1000 give seconds, so 86400000 becomes "86400".
            return String.valueOf(d.getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * 秒数 → "yyyy-MM-dd"
     */
    public static String secondsToDate(String seconds) {
        // Seconds are scaled to milliseconds first, so 86400 becomes 86400000; a null or
        // non-numeric string makes parseLong throw.
        return format(Long.parseLong(seconds) * 1000, "yyyy-MM-dd");
    }

    /**
     * 毫秒数 → "yyyy-MM-dd"
     */
    public static String millisToDate(String millis) {
        return format(Long.parseLong(millis), "yyyy-MM-dd");
    }

    /**
     * 秒数 → 订单里显示的日期 "yyyy.MM.dd"
     */
    public static String secondsToDotDate(String seconds) {
        return format(Long.parseLong(seconds) * 1000, "yyyy.MM.dd");
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
