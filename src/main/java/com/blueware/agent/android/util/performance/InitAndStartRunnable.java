/*
 * Runs on the main thread after a page finishes. It loads two javascript: URLs into the adapter's
 * web view, in this order: an init script built for the view's id and the current ajax switch,
 * then the bridge start call.
 */
package com.blueware.agent.android.util.performance;

import com.blueware.agent.android.util.q;

class InitAndStartRunnable implements Runnable{

	final OneapmWebViewClientApiImpl impl;
	final WebViewAdapter adapter;
	
	InitAndStartRunnable(OneapmWebViewClientApiImpl impl, WebViewAdapter adapter){
		this.impl = impl;
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		String webViewId = adapter.getWebViewId();
        // The ajax switch is read when the runnable runs, not when it was scheduled.
        adapter.loadUrl(q.getInitStr(webViewId,true,true,com.oneapm.agent.android.core.service.c.getInstance().getHarvestConfiguration().getAjaxSwitch()));
        adapter.loadUrl("javascript:window._OneAPMBridge.start();");
        com.oneapm.agent.android.core.utils.logs.a.getAgentLog().debug("  js init and start  ");
	}
}
