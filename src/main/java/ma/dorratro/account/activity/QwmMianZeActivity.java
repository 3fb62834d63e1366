/*
 * Shows the disclaimer page for the match whose id arrives in the "match_id" intent extra, loaded
 * in a WebView. A loading dialog that cannot be cancelled is shown before the page loads and is
 * dismissed when the page finishes loading. Session tracking goes through MobclickAgent in
 * onResume and onPause.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.DialogLoading;

public class QwmMianZeActivity extends BaseActivity {
    private WebView web_mianze;
    private DialogLoading mianze_dialog;
    private String match_id;

    @Override
    public int bindLayout() {
        return R.layout.activity_qwm_mainze;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "免责条款", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        web_mianze = (WebView) view.findViewById(R.id.web_mianze);
        mianze_dialog = new DialogLoading(this);
        mianze_dialog.setCancelable(false);
    }

    @Override
    public void doBusiness(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The dialog is shown before loadUrl, and it is only dismissed in onPageFinished, so it
        // covers the whole first load.
        mianze_dialog.show();
        match_id = getIntent().getStringExtra("match_id");
        // The id is appended directly to the query; if the extra is missing, Java string
        // concatenation appends the text "null".
        String url ="http://www.content-host.example/index.php?ctl=mobileApp&act=disclaimer&id="+match_id;
        WebSettings webSettings = web_mianze.getSettings();

        webSettings.setJavaScriptEnabled(true);
        web_mianze.setWebChromeClient(new WebChromeClient());
        //设置Web视图
        web_mianze.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps link navigation inside the
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs for every page that finishes, including pages reached by tapping
                // links.
                mianze_dialog.dismiss();
            }
        });
        web_mianze.loadUrl(url);
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();

    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
