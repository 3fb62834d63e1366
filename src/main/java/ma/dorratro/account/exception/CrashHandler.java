/*
 * Installs one process-wide uncaught-exception handler. For each crash it logs the thread name,
 * package version and device, then passes the crash on to whichever handler was the default before
 * it. getInstance hands out one shared, lazily created instance. init must run with a Context
 * before any crash, because appInfo reads the package manager through it.
 */
package ma.dorratro.account.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * 未捕获异常处理：把崩溃连同应用版本和机型写进日志，再交给系统原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /** 记下原来的处理器，把自己设为默认处理器 */
    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping this when the handler is already the default stops a second init from storing
        // itself as the previous handler, which would make uncaughtException call itself without
        // end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "crash in thread " + thread.getName() + ", " + appInfo() + ", "
                + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private String appInfo() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return mContext.getPackageName() + " " + info.versionName + "(" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return mContext.getPackageName();
        }
    }
}
