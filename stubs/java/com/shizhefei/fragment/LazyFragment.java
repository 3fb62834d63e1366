package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Working stand-in for the shizhefei LazyFragment library (not served by the package registry),
 * written from its callers. A support Fragment whose content is made only when the user first
 * sees it: in a ViewPager that is when its page becomes visible (setUserVisibleHint(true)),
 * elsewhere at once. Subclasses build their content in onCreateViewLazy with setContentView and
 * findViewById, get onFragmentStartLazy each time they start while visible, and
 * onDestroyViewLazy when the content goes away.
 */
public class LazyFragment extends Fragment {

    private LayoutInflater inflater;
    private FrameLayout root;
    private View contentView;
    private Bundle savedState;
    private boolean created;   // 内容是否已创建
    private boolean started;   // onStart 与 onStop 之间
    private boolean startedLazy;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        savedState = savedInstanceState;
        root = new FrameLayout(inflater.getContext());
        if (getUserVisibleHint()) {
            createLazy();
        }
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && root != null && !created) {
            createLazy();
        }
        updateStarted();
    }

    private void createLazy() {
        created = true;
        onCreateViewLazy(savedState);
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        updateStarted();
    }

    @Override
    public void onStop() {
        started = false;
        updateStarted();
        super.onStop();
    }

    /** Calls onFragmentStartLazy when the content exists, the fragment is started and visible. */
    private void updateStarted() {
        boolean shouldStart = created && started && getUserVisibleHint();
        if (shouldStart && !startedLazy) {
            startedLazy = true;
            onFragmentStartLazy();
        } else if (!shouldStart) {
            startedLazy = false;
        }
    }

    @Override
    public void onDestroyView() {
        if (created) {
            onDestroyViewLazy();
        }
        created = false;
        startedLazy = false;
        contentView = null;
        root = null;
        super.onDestroyView();
    }

    /** Builds the content; called once per view, when the fragment first becomes visible. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    /** Called each time the fragment starts, or becomes visible, with its content made. */
    protected void onFragmentStartLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    public void setContentView(int layoutResID) {
        contentView = inflater.inflate(layoutResID, root, false);
        root.removeAllViews();
        root.addView(contentView);
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }
}
