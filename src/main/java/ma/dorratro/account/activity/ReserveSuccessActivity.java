/*
 * Screen shown after a booking succeeds. Back finishes it with a slide-out animation, and the
 * order row opens MyMatchQueryActivity so the user can view the order.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.utils.TitleUtils;

//预定成功界面
public class ReserveSuccessActivity extends BaseActivity{

    /**
     * Row that opens the order list when tapped.
     */
    private LinearLayout ll_chakan_order; //查看订单

    @Override
    public int bindLayout() {
        return R.layout.activity_reserve_success;
    }

    @Override
    public void initView(View view) {
        TitleUtils.init(this,"预定成功","",false,true,false,false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // An enter animation of 0 means no incoming animation, while this screen slides
                // out to the right.
                overridePendingTransition(0,R.anim.out_to_right);
            }
        });

        ll_chakan_order = (LinearLayout) view.findViewById(R.id.ll_chakan_order);
        ll_chakan_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReserveSuccessActivity.this, MyMatchQueryActivity.class);
                startActivity(intent);
                // The new screen slides in from the right while this one slides out to the left.
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // A translucent status bar is only requested on API 19 and above, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        Intent intent = getIntent();
        String baimingOrderId = intent.getStringExtra("baimingOrderId");

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }
}
