/*
 * Applies one fixed set of WebView settings, plus a client that keeps link navigation inside the
 * given WebView.
 */
package ma.dorratro.account.view;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 详情页网页的统一设置：开启JS和DOM存储，按屏幕宽度排版，页面内的链接留在本WebView里打开。
 */
public class WebViewUtils {

    public static void setWebView(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, this honours the page's viewport and zooms out so the page
        // fits the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps the click in this WebView instead
                // of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
