/*
 * Places a phone call immediately through ACTION_CALL, with no dialer screen for the user to
 * confirm.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 电话工具
 */
public class ToolPhone {

    /**
     * 直接拨打电话（调用方已检查 CALL_PHONE 权限）
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a non-Activity context start the call screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
