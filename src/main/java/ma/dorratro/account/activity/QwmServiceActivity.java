/*
 * Shows a fixed terms-of-service screen from its layout, with a title bar whose back button closes
 * the screen using a slide-out animation. On KitKat and later it makes the status bar translucent.
 * MobclickAgent tracks the session in onResume and onPause, and no data is loaded.
 */
package ma.dorratro.account.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.utils.TitleUtils;

public class QwmServiceActivity extends BaseActivity {

    @Override
    public int bindLayout() {
        return R.layout.activity_qwm_service;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this, "去玩吗服务条款", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // A zero enter animation together with out_to_right makes the closing screen slide
                // away to the right.
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });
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

    @Override
    @SuppressLint("InlinedApi")
    public void doBusiness(Context mContext) {
        // FLAG_TRANSLUCENT_STATUS only exists from KitKat on, so older versions keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }
}
