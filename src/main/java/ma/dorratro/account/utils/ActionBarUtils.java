/*
 * Hides whichever action bar the activity has, the support one for AppCompat activities and the
 * platform one otherwise. When the window has a translucent status bar, it also makes the first
 * content view fit system windows, so that view is padded below the status bar.
 */
package ma.dorratro.account.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 页面顶部处理：页面用自己的标题栏，隐藏系统 ActionBar；
 * 状态栏设为半透明时，让内容留出状态栏的高度，标题栏不被状态栏盖住。
 */
public class ActionBarUtils {

    public static void topActionBar(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            android.support.v7.app.ActionBar supportBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (supportBar != null) {
                supportBar.hide();
            }
        } else {
            ActionBar bar = activity.getActionBar();
            if (bar != null) {
                bar.hide();
            }
        }
        int flags = activity.getWindow().getAttributes().flags;
        // Only windows flagged with translucent status are adjusted; other windows are left
        // untouched.
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            // Must run after setContentView; before that the content frame has no child and
            // nothing is padded.
            if (content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }
}
