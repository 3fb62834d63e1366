/*
 * Shows a web page in a WebView under a title bar, loading either a fixed page with a call button
 * or a URL passed in the intent. JavaScript is enabled, and links the page follows load in the
 * same WebView. The call button checks the CALL_PHONE permission on Android 6.0 and later. It
 * places the call at once, or after the permission request comes back granted.
 */
package ma.dorratro.account.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ma.dorratro.account.R;
import ma.dorratro.account.utils.ToolPhone;

public class H5JumpActivity extends Activity implements View.OnClickListener {
    private WebView mall_home_page_webview;
    private RelativeLayout back_mall_homepager;
    private TextView tv_mall_page;
    private RelativeLayout rll,rll_tab;
    private String acitveUrl,name;
    private String jumpType,decode;
    private String image;
    private Dialog dialog;


    boolean isTrue = true;
    private boolean isLoad = true;
    private boolean isRefresh = false;
    private boolean isFinish = true;
    /**
     * Request code for the CALL_PHONE request; onRequestPermissionsResult acts only on results
     * carrying it.
     */
    private final int REQUEST_CODE = 4097;
    private Dialog shareDialog;
    private View shareView;
    private boolean isHomePageClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_jump);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
        }
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reset to true each time the activity returns to the foreground.
        isTrue = true;
    }


    private void initView(){
        shareView = getLayoutInflater().inflate(R.layout.pop_share,null);
        // Intent extras: the page URL to open and the title to show.
        acitveUrl = getIntent().getStringExtra("active_jump_image");
        name = getIntent().getStringExtra("biaotilan");
        isHomePageClick = getIntent().getBooleanExtra("isHomePageClick",false);
        mall_home_page_webview = (WebView)findViewById(R.id.mall_home_page_webview);
        back_mall_homepager = (RelativeLayout)findViewById(R.id.back_mall_homepager);
        tv_mall_page = (TextView)findViewById(R.id.tv_mall_page);
        rll = (RelativeLayout) findViewById(R.id.rll);
        rll_tab = (RelativeLayout) findViewById(R.id.rll_tab);
        rll_tab.setOnClickListener(this);

        back_mall_homepager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mall_home_page_webview.getSettings().setJavaScriptEnabled(true);
        mall_home_page_webview.setWebChromeClient(new WebChromeClient());
        // Loading the URL here and returning true keeps followed links inside this WebView.
        mall_home_page_webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The home-page flag wins over a passed URL; if neither is set, nothing is loaded.
        if(isHomePageClick){
            tv_mall_page.setText("定制游");
            rll_tab.setVisibility(View.VISIBLE);
            mall_home_page_webview.loadUrl("http://www.travelapp.example/index.php?ctl=mobileApp&act=customIndex");
        }else if(!TextUtils.isEmpty(acitveUrl)){
            rll_tab.setVisibility(View.GONE);
            tv_mall_page.setText(name);
            mall_home_page_webview.loadUrl(acitveUrl);
        }
        // The listener sees keys only while the WebView has focus.
        mall_home_page_webview.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back key-down events are consumed here; other keys and key-up events are passed on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mall_home_page_webview.canGoBack()){
                        // With isFinish true, its initial value, Back closes the activity even
                        // when the WebView has history; goBack runs only when isFinish is false.
                        if(!isFinish){
                            mall_home_page_webview.goBack();
                        } else {
                            finish();
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                    } else {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){

            case R.id.rll_tab:
                callPhone();
                break;
        }
    }
    /**
     * Places the call to the fixed number, asking for CALL_PHONE first if it is missing.
     */
    private void callPhone(){

        // Below Android 6.0 the permission is granted at install, so the call is placed directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 请求 CALL_PHONE Permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CODE);
            } else {
                // 直接拨打
                ToolPhone.callPhone(H5JumpActivity.this,"400-0000-000");
            }
        } else {
            ToolPhone.callPhone(H5JumpActivity.this,"400-0000-000");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE: {
                // Rechecks the permission instead of reading grantResults; if it was denied,
                // nothing happens.
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    ToolPhone.callPhone(H5JumpActivity.this,"400-0000-000");
                    return;
                }
                break;
            }
        }
    }
}
