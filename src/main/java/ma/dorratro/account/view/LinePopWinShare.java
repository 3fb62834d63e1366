/*
 * Popup with four text items from popwin_share_line that all share one click listener. It is sized
 * by the caller and shown with the AnimTools animation and a transparent background. tv_ticket is
 * public and is also returned by getTextView, so callers can change that item after construction.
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
public class LinePopWinShare extends PopupWindow {
    public TextView tv_ticket;
    private View mainView;
    private LinearLayout layoutShare, layoutCopy, ll_foot, ll_action;

    public LinePopWinShare(Activity activity, View.OnClickListener onClickListener, int width, int height, boolean isGeRenJump) {
        super(activity);

        mainView = LayoutInflater.from(activity).inflate(R.layout.popwin_share_line, null);
        TextView tv_line= (TextView) mainView.findViewById(R.id.tv_line);
        // Only tv_ticket is kept in a field; the other items are locals, because they need nothing
        // but the listener.
        this.tv_ticket = (TextView) mainView.findViewById(R.id.tv_ticket);
        TextView tv_find_youji= (TextView) mainView.findViewById(R.id.tv_find_youji);
        TextView tv_xiangguan_quai= (TextView) mainView.findViewById(R.id.tv_xiangguan_quai);

        // 设置按钮监听
        if (onClickListener != null) {
            // One listener serves all four items, so it must tell them apart by the clicked view;
            // with a null listener, the items show but do nothing.
            tv_line.setOnClickListener(onClickListener);
            tv_ticket.setOnClickListener(onClickListener);
            tv_find_youji.setOnClickListener(onClickListener);
            tv_xiangguan_quai.setOnClickListener(onClickListener);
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
    public TextView getTextView() {
        return tv_ticket;
    }
}
