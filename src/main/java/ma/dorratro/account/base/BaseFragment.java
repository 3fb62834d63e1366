/*
 * Fixes the setup order for MVP fragments: the presenter is created first, then the layout is
 * inflated, then initView, initData and initListener run in that order. initView is required; the
 * other two hooks default to doing nothing.
 */
package ma.dorratro.account.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * MVP 碎片基类：onCreateView 里先 createPresenter()，再加载 provideContentViewId() 的布局，
 * 然后依次调用 initView(根视图)、initData()、initListener()。
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment {

    protected T mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before any hook, so initView, initData and initListener can already use
        // mPresenter, which may be null.
        mPresenter = createPresenter();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(provideContentViewId(), container, false);
        initView(rootView);
        initData();
        initListener();
        return rootView;
    }

    /** 没有 Presenter 的碎片返回 null */
    protected abstract T createPresenter();

    /** 布局 id */
    protected abstract int provideContentViewId();

    /** 查找并设置控件 */
    public abstract void initView(View rootView);

    /** 加载数据 */
    public void initData() {
    }

    /** 设置监听 */
    public void initListener() {
    }
}
