/*
 * Holds a context, a custom view and a duration, and shows them as a Toast centered on screen.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 显示自定义布局的 Toast（如支付成功提示），居中显示。
 * duration 为 Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)。
 * Toast 在主线程创建和显示，可在任意线程调用 show()。
 */
public class MyToastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;
    private View view;
    private int duration;

    public MyToastUtil(Context context, View view, int duration) {
        this.context = context;
        this.view = view;
        this.duration = duration;
    }

    public void show() {
        // Creating and showing are posted to the main looper, so show() may be called from any
        // thread; each call builds a new Toast around the same view.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(context);
                toast.setView(view);
                toast.setDuration(duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
