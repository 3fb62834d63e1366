/*
 * Hosts two fragments declared in the layout and switches between them with hide and show on each
 * tab change, so both keep their state. A static reference to the live instance lets other code
 * close the page without holding it.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.RadioGroup;

import ma.dorratro.account.R;

/**
 * 高尔夫：首页（GolfHomeFragment）和我的（MineFragment）两个页签，用 hide/show 切换。
 * 首页由 HomePageFragment 打开，不带参数。
 */
public class GolfActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Static so activityFinish can reach the current page without a reference; it is cleared in
     * onDestroy.
     */
    private static Activity activity;
    private Fragment[] mFragments = new Fragment[2];
    private RadioGroup rg_golf_tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_golf);
        activity = this;
        FragmentManager fm = getSupportFragmentManager();
        mFragments[0] = fm.findFragmentById(R.id.fragment_golf_home);
        mFragments[1] = fm.findFragmentById(R.id.fragment_golf_mine);
        // The starting state matches the home tab: home shown, mine hidden.
        fm.beginTransaction().show(mFragments[0]).hide(mFragments[1]).commit();
        rg_golf_tab = (RadioGroup) findViewById(R.id.rg_golf_tab);
        rg_golf_tab.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The mine button maps to index 1 and any other checked id maps to 0, and 1 - show is the
        // other fragment; selecting mine hides index 0 and shows index 1.
        int show = checkedId == R.id.rb_golf_mine ? 1 : 0;
        getSupportFragmentManager().beginTransaction()
                .hide(mFragments[1 - show]).show(mFragments[show]).commit();
    }

    /** 关闭高尔夫页面（MineFragment 的返回键） */
    public static void activityFinish() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points to this instance, so destroying an older page does not
        // wipe a newer page's reference.
        if (activity == this) {
            activity = null;
        }
    }
}
