/*
 * Shows short toasts from any thread and turns status codes from AMap search callbacks into
 * readable messages. Both paths end in showshort, which posts to a Handler bound to the main
 * Looper, so the Toast is always created on the UI thread. showerror only picks the message text
 * and appends the code.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

/**
 * Toast 工具：普通提示，以及高德搜索的错误码提示。
 * 可在任意线程调用，Toast 在主线程显示。
 */
public class ToastUtil {

    /**
     * Bound to the main Looper no matter which thread first loads the class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showshort(final Context context, final String info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the Toast is tied to the application rather
                // than to the caller's Activity.
                Toast.makeText(context.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 把高德搜索回调的错误码转成文字提示
     */
    public static void showerror(Context context, int rCode) {
        String msg;
        // Nine listed codes map to their own AMapException messages. Any other code falls to the
        // default, so 9999, for example, shows the unknown-error text followed by "（9999）".
        switch (rCode) {
            case AMapException.CODE_AMAP_SIGNATURE_ERROR:
                msg = AMapException.AMAP_SIGNATURE_ERROR;
                break;
            case AMapException.CODE_AMAP_INVALID_USER_KEY:
                msg = AMapException.AMAP_INVALID_USER_KEY;
                break;
            case AMapException.CODE_AMAP_SERVICE_NOT_AVAILBALE:
                msg = AMapException.AMAP_SERVICE_NOT_AVAILBALE;
                break;
            case AMapException.CODE_AMAP_DAILY_QUERY_OVER_LIMIT:
                msg = AMapException.AMAP_DAILY_QUERY_OVER_LIMIT;
                break;
            case AMapException.CODE_AMAP_ACCESS_TOO_FREQUENT:
                msg = AMapException.AMAP_ACCESS_TOO_FREQUENT;
                break;
            case AMapException.CODE_AMAP_CLIENT_SOCKET_TIMEOUT_EXCEPTION:
                msg = AMapException.AMAP_CLIENT_SOCKET_TIMEOUT_EXCEPTION;
                break;
            case AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION:
                msg = AMapException.AMAP_CLIENT_UNKNOWHOST_EXCEPTION;
                break;
            case AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION:
                msg = AMapException.AMAP_CLIENT_NETWORK_EXCEPTION;
                break;
            case AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER:
                msg = AMapException.AMAP_CLIENT_INVALID_PARAMETER;
                break;
            default:
                msg = AMapException.AMAP_CLIENT_UNKNOWN_ERROR;
                break;
        }
        showshort(context, msg + "（" + rCode + "）");
    }
}
