package ma.dorratro.account.view.manager;

import android.view.View;

/**
 * LoadingAndRetryManager的回调：拿到重试页面，给其中的按钮设置重新加载。
 */
public interface OnLoadingAndRetryListener {

    /** Called once with the inflated retry view, when the manager is generated. */
    void setRetryEvent(View retryView);
}
