/*
 * Left-pads a string to a target length with a repeated pad string, cutting the last repetition
 * short when it overshoots. A null input stays null, and a null or empty pad string falls back to
 * a single space.
 */
package ma.dorratro.account.view.canlendar;

/**
 * 日历用到的字符串工具。
 */
public class StringUtils {

    /**
     * 左边补足到 size 位，如 leftPad("3", 2, "0") 为 "03"；已够长的原样返回
     */
    public static String leftPad(String str, int size, String padStr) {
        if (str == null) {
            return null;
        }
        if (padStr == null || padStr.isEmpty()) {
            padStr = " ";
        }
        StringBuilder pad = new StringBuilder();
        int padCount = size - str.length();
        while (pad.length() < padCount) {
            pad.append(padStr);
        }
        // Example: leftPad("7", 4, "ab") needs 3 characters, the loop builds "abab", this trims it
        // to "aba" and the result is "aba7". When padCount is 0 or negative the loop adds nothing
        // and str comes back unchanged.
        if (pad.length() > padCount && padCount > 0) {
            pad.setLength(padCount);
        }
        return pad.append(str).toString();
    }
}
