/*
 * Shows one article in a WebView, building the page address from the match_id and category intent
 * extras. doBusiness shows a non-cancelable loading dialog, enables JavaScript, keeps link clicks
 * inside the same WebView, and dismisses the dialog when a page finishes loading.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.DialogLoading;

/**
 * 赛事文章详情
 */

public class MatchArticleDetailActivity extends BaseActivity {

    private WebView web_match_detail;

    @Override
    public int bindLayout() {
        return R.layout.activity_match_ariticle_detail;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(MatchArticleDetailActivity.this, "文章详情", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchArticleDetailActivity.this.finish();
                MatchArticleDetailActivity.this.overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        web_match_detail = (WebView) view.findViewById(R.id.web_match_detail);
    }

    @Override
    public void doBusiness(Context mContext) {

        // Makes the status bar translucent on KitKat and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //加载框
        final DialogLoading myDialog = new DialogLoading(this);
        myDialog.setCancelable(false);//点击屏幕外不会消失
        myDialog.show();

        // A missing extra is null, and string concatenation then puts the text "null" into the
        // address.
        String match_id = getIntent().getStringExtra("match_id");
        String category = getIntent().getStringExtra("category");
        String url = "http://web.example/index.php?ctl=mobileApp&act=articleDetail"
                + "&id=" + match_id + "&cid=" + category;


        web_match_detail.getSettings().setJavaScriptEnabled(true);//可以使用js
        web_match_detail.setWebChromeClient(new WebChromeClient());
        web_match_detail.setWebViewClient(new WebViewClient() {

            // Every link loads in this WebView rather than an outside app; returning true tells
            // the WebView the load was handled here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog closes on the first finished page; later pages opened from links load
                // without it.
                myDialog.dismiss();
            }
        });

        web_match_detail.loadUrl(url);
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }
}
