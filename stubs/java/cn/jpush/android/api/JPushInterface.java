package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK's JPushInterface (the SDK is not served by the package
 * registry and its push service is not rebuilt). Nothing registers with a push server: the calls
 * do nothing and no registration id is ever given out.
 */
public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** Empty: the device is never registered with the push service. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
