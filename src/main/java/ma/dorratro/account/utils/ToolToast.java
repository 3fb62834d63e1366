/*
 * Toast helper that needs no Context: showShort and showLong both go through show, which posts the
 * Toast to the main Looper so callers on background threads can use it.
 */
package ma.dorratro.account.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import ma.dorratro.account.MyApplication;

/**
 * Toast 工具：不需要 Context，用应用的 Context 显示。
 * 调用方常在 HttpUtil 的线程池回调里调用，所以统一转到主线程显示。
 */
public class ToolToast {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        // Posting keeps Toast.makeText off worker threads, which cannot create a Toast without a
        // Looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getContext(), msg, duration).show();
            }
        });
    }
}
