/*
 * Fixes the setup order for MVP activities: the presenter is created before the content view is
 * set, then initView, initData and initListener run in that order, all inside onCreate.
 */
package ma.dorratro.account.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * MVP 活动基类：onCreate 里先 createPresenter()，再加载 provideContentViewId() 的布局，
 * 然后依次调用 initView()、initData()、initListener()。
 */
public abstract class BaseMVPActivity<T extends BasePresenter> extends FragmentActivity {

    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first, so the hooks below can already use mPresenter, which may be null.
        mPresenter = createPresenter();
        // Set before initView, so findViewById in initView finds the layout's views.
        setContentView(provideContentViewId());
        initView();
        initData();
        initListener();
    }

    /** 没有 Presenter 的界面返回 null */
    protected abstract T createPresenter();

    /** 布局 id */
    protected abstract int provideContentViewId();

    /** 查找并设置控件 */
    public abstract void initView();

    /** 加载数据 */
    public void initData() {
    }

    /** 设置监听 */
    public void initListener() {
    }
}
