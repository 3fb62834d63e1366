package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent (the versions the package registry serves
 * lack updateOnlineConfig, and the analytics service is not rebuilt). Nothing is counted or
 * sent: the calls do nothing.
 */
public class MobclickAgent {

    /** 页面开始统计 */
    public static void onResume(Context context) {
    }

    /** 页面结束统计 */
    public static void onPause(Context context) {
    }

    /** 拉取在线参数 */
    public static void updateOnlineConfig(Context context) {
    }
}
