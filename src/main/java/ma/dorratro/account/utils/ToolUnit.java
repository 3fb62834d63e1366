/*
 * Converts dp to pixels using the screen density taken from the application context.
 */
package ma.dorratro.account.utils;

import ma.dorratro.account.MyApplication;

/**
 * 单位换算（用应用的 Context，不需要传入）
 */
public class ToolUnit {

    /**
     * dp -> px
     */
    public static int dipTopx(int dip) {
        float scale = MyApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5, which becomes 28.
        return (int) (dip * scale + 0.5f);
    }
}
