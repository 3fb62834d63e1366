/*
 * Sets up process-wide services when the app starts and keeps a static list of open activities so
 * screens can be closed one by one or all at once. onCreate stores the application context,
 * registers with WeChat, saves the app key to preferences, and starts HTTP, debug-only crash
 * handling, JPush and the image loader. It then clears a temporary preference and sets default
 * layouts for loading, retry and empty views. The activity list is static, so every instance
 * shares it.
 */
package ma.dorratro.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.constants.DefaultConstants;
import ma.dorratro.account.exception.CrashHandler;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.SharedConfig;
import ma.dorratro.account.view.manager.LoadingAndRetryManager;

public class MyApplication extends Application {

	private static MyApplication manager = null;

	private static List<Activity> activitys = new ArrayList<Activity>();

	private static boolean is_exists = false;

	public static IWXAPI api;

	private static Context mContext;

	public static boolean bool = true;

	public static Handler myHandler = null;

	public static int DEBUGLEVEL = 7;

	public static String whichWxPay = "线路";

	private CrashHandler crashHandler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that getContext and HttpUtil.init below get a non-null context.
		mContext = this;

		MobclickAgent.updateOnlineConfig(MyApplication.this);

		api = WXAPIFactory.createWXAPI(MyApplication.this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// The backend's app key, sent with every request; MainActivity reads it from SharedConfig.
		GloData.setAppKey("YOUR_APP_KEY");
		// commit writes synchronously, so the key is stored before onCreate goes on.
		new SharedConfig(this).GetConfig().edit().putString("appkey", GloData.getAppKey()).commit();
		HttpUtil.init(mContext);
		// The crash handler is installed only when DEBUG is set.
		if (DefaultConstants.DEBUG) {
			crashHandler = CrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
		}
		
		JPushInterface.setDebugMode(true); 			// 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);          		// 初始化 JPush
		
		initImageLoader();

		// Drops any temporary image entry left from an earlier run each time the app starts.
		removeTempFromPref();

		// These are static fields, so the layout ids apply app-wide from here on.
		LoadingAndRetryManager.BASE_RETRY_LAYOUT_ID = R.layout.base_retry;
		LoadingAndRetryManager.BASE_LOADING_LAYOUT_ID = R.layout.dialog_loading;
		LoadingAndRetryManager.BASE_EMPTY_LAYOUT_ID = R.layout.base_empty;
	}

	private void initImageLoader() {
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(configuration);
	}

	private void removeTempFromPref() {
		SharedPreferences sp = getSharedPreferences("myApp", Context.MODE_PRIVATE);
		sp.edit().remove("pref_temp_images").commit();
	}

	public static Context getContext() {
		return mContext;
	}

	public void onLowMemory() {
		super.onLowMemory();
	}

	public static MyApplication getApplication() {
		if (manager == null) {
			manager = new MyApplication();
		}
		return manager;
	}

	public static List<Activity> getActivitys() {
		return activitys;
	}

	public static void setActivitys(List<Activity> activitys) {
		MyApplication.activitys = activitys;
	}

	/**
	 * Appends act, then removes the last earlier entry of the same class without finishing it.
	 * With [A1, B1], adding A2 records position 0, gives [A1, B1, A2], then removes index 0 to
	 * leave [B1, A2]. The index stays valid because adding only appends after it. Returns false
	 * only if add fails.
	 */
	public boolean addActivity(Activity act) {
		int position = 0;
		boolean added = false;
		for (int i = 0; i < activitys.size(); i++) {
			if (activitys.get(i).getClass().equals(act.getClass())) {
				is_exists = true;
				position = i;
			}
		}
		if (!activitys.add(act)) {
			return added;
		} else {
			added = true;
		}
		if (is_exists) {
			// is_exists is static, so it is reset here so that the next call does not remove an
			// entry it did not match.
			is_exists = false;
			activitys.remove(position);
		}
		return added;
	}

	/**
	 * 退出应用程序使用
	 */
	public void exit() {
		for (Activity act : activitys) {
			if (act != null) {
				act.finish();
			}
		}
		// Ends the process after finish has been called on each listed activity.
		System.exit(0);
	}

	public void removeActivity(Activity act) {
		if (act != null) {
			activitys.remove(act);
		}
	}

	/**
	 * Unlike removeActivity, this also finishes the activity.
	 */
	public static void popActivity(Activity act) {
		if (act != null) {
			act.finish();
			activitys.remove(act);
		}
	}

	public Activity currentActivity() {
		// The most recently added activity counts as current; this throws
		// IndexOutOfBoundsException when the list is empty.
		return activitys.get(activitys.size() - 1);
	}

	public static void setWhichWxPay(String str) {
		whichWxPay = str;
	}

	public static String getWhichWxPay() {
		return whichWxPay;
	}
}
