/*
 * Small string checks, plus turning a date string into a Chinese weekday name.
 */
package ma.dorratro.account.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否为数字：整数或带一位小数点的数（金额、账号）
     */
    public static boolean isNumeric(String str) {
        // Digits with an optional dot followed by more digits: "12" and "12.50" pass, "-1", ".5"
        // and "12." fail.
        return str != null && str.matches("[0-9]+(\\.[0-9]+)?");
    }

    /**
     * "yyyy-MM-dd" -> "周一" 等；无法解析时返回空串
     */
    public static String getWeekByDateStr(String date) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return "";
        }
        // DAY_OF_WEEK is 1 for Sunday, so the array starts with Sunday; lenient parsing rolls a
        // month of 13 into January of the next year instead of failing.
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
