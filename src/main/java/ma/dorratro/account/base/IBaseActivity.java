package ma.dorratro.account.base;

import android.content.Context;
import android.view.View;

/**
 * 活动基类 接口
 */
public interface IBaseActivity {
    // 绑定布局文件 id
    int bindLayout();
    // 处理业务逻辑
    void doBusiness(Context context);
    // 初始化控件
    void initView(View view);

    /**
     * Hook for the implementing activity's resume-time work.
     */
    void resume();

    /**
     * Hook for the implementing activity's teardown work.
     */
    void destroy();
}
