/*
 * Adds page instrumentation to a web view through a WebViewAdapter. The constructor registers a JS
 * interface object and sets up the view. onPageFinished then injects a script and schedules
 * InitAndStartRunnable on the main-thread Handler 1500 ms later. The flags record these steps, and
 * onDestroy stops further injections and drops any pending runnable.
 */
package com.blueware.agent.android.util.performance;

import android.os.Handler;
import android.os.Looper;

import com.blueware.agent.android.A;
import com.blueware.agent.android.util.OneapmWebViewClientProxy;
import com.blueware.agent.android.util.q;

public class OneapmWebViewClientApiImpl implements OneapmWebViewClientApi{
	
	/**
	 * WebView联通原生的接口名
	 */
	private static final String JS_INTERFACE_NAME = "__OneAPMInterface";
	
	/**
	 * 用于调试
	 */
	private static boolean LOG_ENABLED = true;
	
	/**
	 * 标志: Js文件已经注入
	 */
	public boolean mIsInjectedJS = false;
	/**
	 * 标志: 已经安排JS初始化与启动
	 */
	public boolean mExecutedJs = false;
	
	/**
	 * UI线程Handler，用于注入JS主动延迟处理
	 */
	public Handler uiHandler = new Handler(Looper.getMainLooper());
	private boolean destroyed;
	private boolean loadFinished;
	/**
	 * 注册到WebView的JS接口对象
	 */
	protected OneapmWebViewClientProxy proxy = new OneapmWebViewClientProxy();
	/**
	 * 适配器
	 */
	protected WebViewAdapter webViewAdapter;
	
	/**
	 * 创建新对象
	 * @return oneapm的代理监听器
	 */
	public static OneapmWebViewClientApi newApi(WebViewAdapter adapter) {
		// A null adapter yields null, so callers must check the result.
		if (adapter == null) {
			return null;
		}
		
		OneapmWebViewClientApi api;
		
		// An api object already stored as the adapter's tag is reused; any other tag, or none,
		// leads to a new instance.
		Object data = adapter.getTag();
		if (data instanceof  OneapmWebViewClientApi) {
			api = (OneapmWebViewClientApi) data;
		} else {
			api = null;
		}
		
		if (api == null) {
			api = new OneapmWebViewClientApiImpl(adapter);
		}
		
		return api;
	}
	
	
	/**
	 * When the webview switch is off, the constructor returns early: webViewAdapter stays null and
	 * no JS interface is registered.
	 */
	public OneapmWebViewClientApiImpl(WebViewAdapter adapter) {
		// 检查webview 打点的开关是否打开
		if(!com.blueware.agent.android.harvest.d.getHarvestConfiguration().isWebview_switch()){
			return;
		}
		
		destroyed = false;
		loadFinished=false;

		this.webViewAdapter = adapter;
		adapter.initSetting();
		// Runs after initSetting, so the interface is added to an already configured view.
		adapter.initJavascript(proxy, JS_INTERFACE_NAME);
		com.oneapm.agent.android.core.utils.logs.a.getAgentLog().info("oneapm webview javascript interface :"+JS_INTERFACE_NAME+" add !");
		A.newInstance(this.webViewAdapter.getWebViewId());
	}
	
	/**
	 * Messages longer than 500 characters are cut. For example, an 800-character message logs its
	 * first 500 characters followed by " [...]".
	 */
	void logWebConsole(String pkg, Object msg){
		if (!LOG_ENABLED) return;
		String info = String.valueOf(msg);
		if (info.length() > 500)
			info = info.substring(0, 500) + " [...]";
		com.oneapm.agent.android.core.utils.logs.a.getAgentLog().info(pkg+"Web Console: " + info);
	}
	
	/**
	 * for debug
	 */
	public void enableLogging(){
		LOG_ENABLED = true;
	}
	public void onDestroy(){
		destroyed = true;
		// Passing null removes every pending callback on this handler, including a scheduled
		// InitAndStartRunnable.
		uiHandler.removeCallbacksAndMessages(null);
		logWebConsole("onDestroy","onDestroy webview will not execute");
	}

	@Override
	public void onPageFinished(WebViewAdapter view, String url) {
		com.oneapm.agent.android.core.utils.logs.a.getAgentLog().warning(" onPageFinished callled");
		// Nothing is injected after onDestroy or for a null view.
		if(view == null || destroyed){
			return ;
		}
		
		// The switch is checked again on every page finish, so turning it off later stops
		// injection even for an instance built while it was on.
		if(! com.oneapm.agent.android.core.service.c.getInstance().getHarvestConfiguration().isWebview_switch()){
			com.oneapm.agent.android.core.utils.logs.a.getAgentLog().warning(" isWebview_switch == faslse ! return  ");
			return ;
		}
		
		view.loadUrl(q.getJsStr());
		com.oneapm.agent.android.core.utils.logs.a.getAgentLog().debug(" js file inject function executed ! ");
		mIsInjectedJS = true;
		
		// The 1500 ms delay separates script injection from init and start. mExecutedJs is set
		// when the runnable is scheduled, not when it runs.
		uiHandler.postDelayed(new InitAndStartRunnable(this,view), 1500);
		mExecutedJs = true;
		
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebViewAdapter view, String url) {
		// Always returns false, so the web view handles every URL itself.
		return false;
	}

	
}
