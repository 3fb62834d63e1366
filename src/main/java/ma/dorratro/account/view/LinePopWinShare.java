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
public class LinePopWinShare extends PopupWindow {
    public TextView tv_ticket;
    private View mainView;
    private LinearLayout layoutShare, layoutCopy, ll_foot, ll_action;

    /**
     * Width and height are passed straight to the window. The transparent background makes the
     * layout's own drawing the only visible frame.
     */
    public LinePopWinShare(Activity paramActivity, View.OnClickListener paramOnClickListener, int paramInt1, int paramInt2, boolean isGeRenJump) {
        super(paramActivity);

        mainView = LayoutInflater.from(paramActivity).inflate(R.layout.popwin_share_line, null);
        TextView tv_line= (TextView) mainView.findViewById(R.id.tv_line);
        // Kept as a field so callers can change the ticket entry through getTextView.
        this.tv_ticket = (TextView) mainView.findViewById(R.id.tv_ticket);
        TextView tv_find_youji= (TextView) mainView.findViewById(R.id.tv_find_youji);
        TextView tv_xiangguan_quai= (TextView) mainView.findViewById(R.id.tv_xiangguan_quai);

        // 设置按钮监听
        if (paramOnClickListener != null) {
            tv_line.setOnClickListener(paramOnClickListener);
            tv_ticket.setOnClickListener(paramOnClickListener);
            tv_find_youji.setOnClickListener(paramOnClickListener);
            tv_xiangguan_quai.setOnClickListener(paramOnClickListener);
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
    public TextView getTextView() {
        return tv_ticket;
    }
}
