/*
 * Share popup that chooses one of two layouts by isGeRenJump. One is popwin_share_quanzi with five
 * items; the other is popwin_share_other_quanzi with four, which the existing comment marks as for
 * another user's details. Every item in the chosen layout gets the same click listener. Both
 * branches end with the same setup: content view, the caller's width and height, the AnimTools
 * animation and a transparent background.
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
public class MyPopWinShare extends PopupWindow {
    private View mainView;
    private LinearLayout layoutShare, layoutCopy, ll_foot, ll_action;

    public MyPopWinShare(Activity activity, View.OnClickListener onClickListener, int width, int height, boolean isGeRenJump) {
        super(activity);
        // true selects the five-item layout, which adds tv_quanzi_li; false selects the four-item
        // one. Both layouts are searched with the same ids for the shared items.
        if (isGeRenJump){
            mainView = LayoutInflater.from(activity).inflate(R.layout.popwin_share_quanzi, null);
            TextView tv_line= (TextView) mainView.findViewById(R.id.tv_line);
            TextView tv_ticket= (TextView) mainView.findViewById(R.id.tv_ticket);
            TextView tv_find_youji= (TextView) mainView.findViewById(R.id.tv_find_youji);
            TextView tv_xiangguan_quai= (TextView) mainView.findViewById(R.id.tv_xiangguan_quai);
            TextView tv_quanzi_li= (TextView) mainView.findViewById(R.id.tv_quanzi_li);

            // With a null listener the items are shown but inert; a shared listener must tell the
            // items apart by the clicked view's id.
            if (onClickListener != null) {
                tv_line.setOnClickListener(onClickListener);
                tv_ticket.setOnClickListener(onClickListener);
                tv_find_youji.setOnClickListener(onClickListener);
                tv_xiangguan_quai.setOnClickListener(onClickListener);
                tv_quanzi_li.setOnClickListener(onClickListener);
            }
        }else{//分享别人详情
            mainView = LayoutInflater.from(activity).inflate(R.layout.popwin_share_other_quanzi, null);
            TextView tv_line= (TextView) mainView.findViewById(R.id.tv_line);
            TextView tv_ticket= (TextView) mainView.findViewById(R.id.tv_ticket);
            TextView tv_find_youji= (TextView) mainView.findViewById(R.id.tv_find_youji);
            TextView tv_xiangguan_quai= (TextView) mainView.findViewById(R.id.tv_xiangguan_quai);

            // Same wiring as the other branch without tv_quanzi_li, which this layout is not
            // searched for.
            if (onClickListener != null) {
                tv_line.setOnClickListener(onClickListener);
                tv_ticket.setOnClickListener(onClickListener);
                tv_find_youji.setOnClickListener(onClickListener);
                tv_xiangguan_quai.setOnClickListener(onClickListener);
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
