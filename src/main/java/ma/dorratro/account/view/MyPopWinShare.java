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
public class MyPopWinShare extends PopupWindow {
    private View mainView;
    private LinearLayout layoutShare, layoutCopy, ll_foot, ll_action;

    /**
     * isGeRenJump picks the layout. True gives five entries including tv_quanzi_li, false gives
     * four. Width and height are used as given, with a transparent background.
     */
    public MyPopWinShare(Activity paramActivity, View.OnClickListener paramOnClickListener, int paramInt1, int paramInt2, boolean isGeRenJump) {
        super(paramActivity);
        if (isGeRenJump){
            mainView = LayoutInflater.from(paramActivity).inflate(R.layout.popwin_share_quanzi, null);
            TextView tv_line= (TextView) mainView.findViewById(R.id.tv_line);
            TextView tv_ticket= (TextView) mainView.findViewById(R.id.tv_ticket);
            TextView tv_find_youji= (TextView) mainView.findViewById(R.id.tv_find_youji);
            TextView tv_xiangguan_quai= (TextView) mainView.findViewById(R.id.tv_xiangguan_quai);
            TextView tv_quanzi_li= (TextView) mainView.findViewById(R.id.tv_quanzi_li);

            // Every entry shares the one listener, which must tell them apart by view id; null
            // leaves them inert.
            if (paramOnClickListener != null) {
                tv_line.setOnClickListener(paramOnClickListener);
                tv_ticket.setOnClickListener(paramOnClickListener);
                tv_find_youji.setOnClickListener(paramOnClickListener);
                tv_xiangguan_quai.setOnClickListener(paramOnClickListener);
                tv_quanzi_li.setOnClickListener(paramOnClickListener);
            }
        }else{//分享别人详情
            // This layout has no tv_quanzi_li, so a listener checking ids must not expect it in
            // this mode.
            mainView = LayoutInflater.from(paramActivity).inflate(R.layout.popwin_share_other_quanzi, null);
            TextView tv_line= (TextView) mainView.findViewById(R.id.tv_line);
            TextView tv_ticket= (TextView) mainView.findViewById(R.id.tv_ticket);
            TextView tv_find_youji= (TextView) mainView.findViewById(R.id.tv_find_youji);
            TextView tv_xiangguan_quai= (TextView) mainView.findViewById(R.id.tv_xiangguan_quai);

            if (paramOnClickListener != null) {
                tv_line.setOnClickListener(paramOnClickListener);
                tv_ticket.setOnClickListener(paramOnClickListener);
                tv_find_youji.setOnClickListener(paramOnClickListener);
                tv_xiangguan_quai.setOnClickListener(paramOnClickListener);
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
