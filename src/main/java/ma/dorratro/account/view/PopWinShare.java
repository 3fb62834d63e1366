/*
 * Popup menus built from one of three layouts. The four-argument constructor always uses
 * popwin_share with three items. The five-argument constructor picks popwin_share_zhuye with five
 * items or popwin_share_other_zhuye with four, according to isGeRenJump. In each case the items
 * share one click listener. The window gets the caller's width and height, the AnimTools animation
 * and a transparent background, so only the layout's own views are drawn.
 */
package ma.dorratro.account.view;

import android.app.Activity;
import android.graphics.Color;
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

    public PopWinShare(Activity activity, View.OnClickListener onClickListener, int width, int height) {
        super(activity);
        // Inflating with no root drops the layout_ params of the layout's root, so the width and
        // height set below from the arguments decide the popup's size.
        mainView = LayoutInflater.from(activity).inflate(R.layout.popwin_share, null);
        TextView tv_finish_youji= (TextView) mainView.findViewById(R.id.tv_finish_youji);
        TextView tv_cancel_youji= (TextView) mainView.findViewById(R.id.tv_cancel_youji);
        TextView tv_quanxian= (TextView) mainView.findViewById(R.id.tv_quanxian);

        // 设置按钮监听
        if (onClickListener != null) {
            tv_finish_youji.setOnClickListener(onClickListener);
            tv_cancel_youji.setOnClickListener(onClickListener);
            tv_quanxian.setOnClickListener(onClickListener);
        }
        // 设置弹窗的View
        this.setContentView(mainView);
        // 设置弹出窗体的宽
        this.setWidth(width);
        // 设置弹出窗体的高
        this.setHeight(height);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimTools);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

    /**
     * Window setup matches the first constructor; only the choice of layout and the wired items
     * differ.
     */
    public PopWinShare(Activity activity, View.OnClickListener onClickListener, int width, int height, boolean isGeRenJump) {
        super(activity);
        // true selects the layout that adds bianji_userInfo as a fifth item; false drops that item
        // and keeps the other four ids.
        if (isGeRenJump){
            mainView = LayoutInflater.from(activity).inflate(R.layout.popwin_share_zhuye, null);
            TextView bianji_userInfo= (TextView) mainView.findViewById(R.id.bianji_userInfo);
            TextView ta_guanzhu= (TextView) mainView.findViewById(R.id.ta_guanzhu);
            TextView ta_fensi= (TextView) mainView.findViewById(R.id.ta_fensi);
            TextView quanzi_chuangjian= (TextView) mainView.findViewById(R.id.quanzi_chuangjian);
            TextView quanzi_join= (TextView) mainView.findViewById(R.id.quanzi_join);

            // All five items route to the same listener.
            if (onClickListener != null) {
                bianji_userInfo.setOnClickListener(onClickListener);
                ta_guanzhu.setOnClickListener(onClickListener);
                ta_fensi.setOnClickListener(onClickListener);
                quanzi_chuangjian.setOnClickListener(onClickListener);
                quanzi_join.setOnClickListener(onClickListener);
            }
        }else{//分享别人详情
            mainView = LayoutInflater.from(activity).inflate(R.layout.popwin_share_other_zhuye, null);
            TextView ta_guanzhu= (TextView) mainView.findViewById(R.id.ta_guanzhu);
            TextView ta_fensi= (TextView) mainView.findViewById(R.id.ta_fensi);
            TextView quanzi_chuangjian= (TextView) mainView.findViewById(R.id.quanzi_chuangjian);
            TextView quanzi_join= (TextView) mainView.findViewById(R.id.quanzi_join);

            // Same wiring without bianji_userInfo, which is not looked up in this layout.
            if (onClickListener != null) {
                ta_guanzhu.setOnClickListener(onClickListener);
                ta_fensi.setOnClickListener(onClickListener);
                quanzi_chuangjian.setOnClickListener(onClickListener);
                quanzi_join.setOnClickListener(onClickListener);
            }

        }

        // 设置弹窗的View
        this.setContentView(mainView);
        // 设置弹出窗体的宽
        this.setWidth(width);
        // 设置弹出窗体的高
        this.setHeight(height);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimTools);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }
}
