/*
 * Sets up the add-player screen, showing only a title bar with a back arrow that closes the page
 * with a slide-out animation and a "完成" action recoloured to the app accent.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.view.View;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.utils.TitleUtils;

/**
 * 功能：添加球员
 */
public class ChoosePlayerActivity extends BaseActivity {


    @Override
    public int bindLayout() {
        return R.layout.activity_choose_player;
    }

    @Override
    public void initView(View view) {

        TitleUtils.init(this, "添加球员", "完成", false, true, true, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });


        // Only the colour is set here; the action gets no click handler.
        TitleUtils.getRightText().setTextColor(getResources().getColor(R.color.FF1FD0B3));

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }
}
