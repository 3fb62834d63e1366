/*
 * Shows a custom-travel web page in a WebView and offers a phone button that opens an action sheet
 * and places a call once the CALL_PHONE permission is held. The inflated view is cached in myView
 * and reused across onCreateView calls, while the dialog, settings and listeners are set again
 * each time. The page is loaded in onResume, so it reloads whenever the fragment resumes.
 */
package ma.dorratro.account.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import ma.dorratro.account.R;
import ma.dorratro.account.utils.ToolPhone;
import ma.dorratro.account.view.ActionSheetDialog;
import ma.dorratro.account.view.DialogLoading;

/**
 * 定制游界面的碎片
 */
public class DingZhiFragment extends Fragment{
    /**
     * Cached between onCreateView calls so the layout is inflated only once.
     */
    private View myView = null;
    private DialogLoading dingzhi_dialog;//加载动画
    private WebView dingzhiyou_wb;//显示的HTML5
    private ImageView dingzhi_phone;//400电话
    private boolean isMan = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view must be detached from its old parent first, because adding a view that
        // already has a parent throws IllegalStateException.
        if (myView != null) {
            ViewParent parent = myView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(myView);
            }
        } else {
            myView = inflater.inflate(R.layout.fragment_lvyou_dingzhi, container, false);
        }

        dingzhi_dialog = new DialogLoading(getActivity());
        dingzhi_dialog.setCancelable(false);
        dingzhi_phone = (ImageView) myView.findViewById(R.id.dingzhi_phone);
        dingzhiyou_wb = (WebView) myView.findViewById(R.id.dingzhiyou_wb);
        dingzhiyou_wb.getSettings().setJavaScriptEnabled(true);
        dingzhi_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拨打客服400电话
                new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(false).
                        setTitle("拨打示例客服热线").addSheetItem("400-000-0000", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog
                        .OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        callPhone();
                    }
                }).show();
            }
        });
        // Returning true after loadUrl keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        dingzhiyou_wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        dingzhiyou_wb.setWebChromeClient(new WebChromeClient());
        return myView;
    }

    /**
     * Identifies this permission request when the result comes back.
     */
    private final int REQUEST_CODE = 0x1001;// 权限请求码


    /**
     * 电话权限的获取
     */
    private void callPhone() {// 进行权限申请的事件处理的地方
        // From API 23 on, the permission is checked at runtime. If it is not granted, only the
        // request is made and no call is placed, so the user has to tap again after granting it.
        // Below API 23, the call is placed directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// android 6.0
            // 以上动态申请权限的兼容性
            if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {// 当前拨打手机申请权限
                // The request goes through the activity, so the result is delivered to the
                // activity's onRequestPermissionsResult rather than to this fragment.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CODE);
            } else {// 当前已经被授予拨打手机权限
                ToolPhone.callPhone(getActivity(), "400-000-0000".toString());
            }
        } else {//6.0以下直接打电话
            ToolPhone.callPhone(getActivity(), "400-000-0000".toString());
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Loading here instead of in onCreateView reloads the page on every resume, which resets
        // any navigation done inside the WebView.
        dingzhiyou_wb.loadUrl("http://www.travel.example/index.php?ctl=mobileApp&act=customIndex");//加载Url
    }
}
