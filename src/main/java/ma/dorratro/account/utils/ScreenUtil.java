/*
 * Reads the screen height and a view's bottom edge in screen coordinates, both in px.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.view.View;

/**
 * 屏幕工具
 */
public class ScreenUtil {

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 控件底边在屏幕上的纵坐标（px）
     */
    public static int getScreenViewBottomHeight(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // location[1] is the view's top on screen, so adding its height gives the bottom.
        return location[1] + view.getHeight();
    }
}
