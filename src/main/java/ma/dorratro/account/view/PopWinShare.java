package ma.dorratro.account.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ma.dorratro.account.R;

/**
 * Description:分享弹窗
 */
public class PopWinShare extends PopupWindow {
    private View mainView;
    private LinearLayout layoutShare, layoutCopy, ll_foot, ll_action;

    /**
     * Three-entry menu from popwin_share. Width and height are passed through, the background is
     * transparent and the AnimTools style is used.
     */
    public PopWinShare(Activity paramActivity, View.OnClickListener paramOnClickListener, int paramInt1, int paramInt2) {
        super(paramActivity);
        mainView = LayoutInflater.from(paramActivity).inflate(R.layout.popwin_share, null);
        TextView tv_finish_youji= (TextView) mainView.findViewById(R.id.tv_finish_youji);
        TextView tv_cancel_youji= (TextView) mainView.findViewById(R.id.tv_cancel_youji);
        TextView tv_quanxian= (TextView) mainView.findViewById(R.id.tv_quanxian);

        // 设置按钮监听
        if (paramOnClickListener != null) {
            tv_finish_youji.setOnClickListener(paramOnClickListener);
            tv_cancel_youji.setOnClickListener(paramOnClickListener);
            tv_quanxian.setOnClickListener(paramOnClickListener);
        }
        // 设置弹窗的View
        this.setContentView(mainView);
        // 设置弹出窗体的宽
        this.setWidth(paramInt1);
        // 设置弹出窗体的高
        this.setHeight(paramInt2);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimTools);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

    /**
     * isGeRenJump picks between two layouts. True shows five entries including bianji_userInfo;
     * false shows the other four and no edit entry.
     */
    public PopWinShare(Activity paramActivity, View.OnClickListener paramOnClickListener, int paramInt1, int paramInt2, boolean isGeRenJump) {
        super(paramActivity);
        if (isGeRenJump){
            mainView = LayoutInflater.from(paramActivity).inflate(R.layout.popwin_share_zhuye, null);
            TextView bianji_userInfo= (TextView) mainView.findViewById(R.id.bianji_userInfo);
            TextView ta_guanzhu= (TextView) mainView.findViewById(R.id.ta_guanzhu);
            TextView ta_fensi= (TextView) mainView.findViewById(R.id.ta_fensi);
            TextView quanzi_chuangjian= (TextView) mainView.findViewById(R.id.quanzi_chuangjian);
            TextView quanzi_join= (TextView) mainView.findViewById(R.id.quanzi_join);

            // All five entries share one listener, which distinguishes them by view id.
            if (paramOnClickListener != null) {
                bianji_userInfo.setOnClickListener(paramOnClickListener);
                ta_guanzhu.setOnClickListener(paramOnClickListener);
                ta_fensi.setOnClickListener(paramOnClickListener);
                quanzi_chuangjian.setOnClickListener(paramOnClickListener);
                quanzi_join.setOnClickListener(paramOnClickListener);
            }
        }else{//分享别人详情
            // bianji_userInfo is not looked up here, so the listener never receives it in this
            // mode.
            mainView = LayoutInflater.from(paramActivity).inflate(R.layout.popwin_share_other_zhuye, null);
            TextView ta_guanzhu= (TextView) mainView.findViewById(R.id.ta_guanzhu);
            TextView ta_fensi= (TextView) mainView.findViewById(R.id.ta_fensi);
            TextView quanzi_chuangjian= (TextView) mainView.findViewById(R.id.quanzi_chuangjian);
            TextView quanzi_join= (TextView) mainView.findViewById(R.id.quanzi_join);

            if (paramOnClickListener != null) {
                ta_guanzhu.setOnClickListener(paramOnClickListener);
                ta_fensi.setOnClickListener(paramOnClickListener);
                quanzi_chuangjian.setOnClickListener(paramOnClickListener);
                quanzi_join.setOnClickListener(paramOnClickListener);
            }

        }

        // 设置弹窗的View
        this.setContentView(mainView);
        // 设置弹出窗体的宽
        this.setWidth(paramInt1);
        // 设置弹出窗体的高
        this.setHeight(paramInt2);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimTools);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }
}
