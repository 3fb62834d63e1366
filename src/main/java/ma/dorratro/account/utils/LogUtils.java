package ma.dorratro.account.utils;

import android.util.Log;

/**
 * 日志工具；msg 为 null 时打印 "null"（Log 不接受 null 消息）
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
