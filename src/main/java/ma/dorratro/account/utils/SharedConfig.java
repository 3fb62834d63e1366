/*
 * Gives access to the app's private preferences file named config.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置（SharedPreferences "config"），如是否首次启动 "First"、"appkey"
 */
public class SharedConfig {

    private Context context;

    public SharedConfig(Context context) {
        // Only the application context is kept, so an Activity passed in is not held.
        this.context = context.getApplicationContext();
    }

    public SharedPreferences GetConfig() {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
