/*
 * Full-screen viewer that passes the "imageuri" extra to a PictrueFragment placed in fl_picture.
 */
package ma.dorratro.account.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ma.dorratro.account.R;
import ma.dorratro.account.fragment.PictrueFragment;

/**
 * 全屏看头像：把 imageuri 交给 PictrueFragment 显示，点图片关闭。
 */
public class ShowBigPictureActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_picture);
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            String imageuri = getIntent().getStringExtra("imageuri");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_picture, new PictrueFragment(imageuri))
                    .commit();
        }
    }
}
