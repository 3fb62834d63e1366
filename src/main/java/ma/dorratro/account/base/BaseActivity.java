/*
 * Fixes the setup order for activities built on it: onCreate inflates the layout from
 * bindLayout(), sets it as the content, then calls initView with that root view and doBusiness
 * with this activity. onResume forwards to resume(), and onDestroy calls destroy() before the
 * framework teardown.
 */
package ma.dorratro.account.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 活动基类：onCreate 里加载 bindLayout() 的布局，再依次调用 initView(根视图) 和 doBusiness(this)；
 * onResume 调 resume()，onDestroy 调 destroy()。
 */
public abstract class BaseActivity extends FragmentActivity implements IBaseActivity {

    /** 当前界面的根视图 */
    protected View mContextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in mContextView so subclasses can reach the root view after onCreate.
        mContextView = LayoutInflater.from(this).inflate(bindLayout(), null);
        setContentView(mContextView);
        initView(mContextView);
        doBusiness(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy so subclass cleanup runs while the activity is still
        // intact.
        destroy();
        super.onDestroy();
    }
}
