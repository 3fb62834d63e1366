/*
 * Screen that shows the app name with the installed version name and a row that opens the
 * terms-of-service screen. initView wires the title bar's back button and the terms row, and it
 * also looks up tv_version, which doBusiness then fills in; so initView must run before
 * doBusiness. The analytics agent is notified on every resume and pause.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.utils.TitleUtils;

/**
 * 关于我们：应用名称、版本号，以及服务条款入口（设置页进入）
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_version;
    private LinearLayout ll_about_service;

    @Override
    public int bindLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "关于我们", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // There is no enter animation; this screen slides out to the right.
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        ll_about_service = (LinearLayout) view.findViewById(R.id.ll_about_service);
        ll_about_service.setOnClickListener(this);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void doBusiness(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // From KitKat on, the status bar is made translucent.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // 版本号取自安装包
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // For example, version name 2.1 shows as the app name followed by " V2.1".
            tv_version.setText(getString(R.string.app_name) + " V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, only the app name is shown.
            tv_version.setText(getString(R.string.app_name));
        }
    }

    @Override
    protected void onResume() {
        // The analytics agent is told before the base class handles the resume, and the same order
        // is used for pause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_about_service://服务条款
                startActivity(new Intent(this, QwmServiceActivity.class));
                // The terms screen slides in from the right while this one slides out to the left.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            default:
                break;
        }
    }
}
