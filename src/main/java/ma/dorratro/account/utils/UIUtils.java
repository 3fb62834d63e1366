/*
 * Looks up string resources through the application context, so callers need no Context of their
 * own.
 */
package ma.dorratro.account.utils;

import ma.dorratro.account.MyApplication;

/**
 * 界面工具：不需要 Context 取资源
 */
public class UIUtils {

    public static String getString(int resId) {
        return MyApplication.getContext().getString(resId);
    }
}
