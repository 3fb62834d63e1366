/*
 * Shows one image full screen, growing out of the position and size it had on the calling screen,
 * and lets the user save it to the album. onCreate reads the image path and the original rectangle
 * from the intent. initView builds a SmoothImageView with that rectangle and starts the enter
 * animation. Both back paths run the exit animation and finish only when it reports mode 2. The
 * resolved image url is kept so that saveImage stores the same image.
 */
package ma.dorratro.account.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ma.dorratro.account.R;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.StreamUtils;
import ma.dorratro.account.view.SmoothImageView;

/**
 * 点击小图后放大显示大图，可保存到相册
 */
public class WXImageDetailActivity extends Activity implements View.OnClickListener{
    private SmoothImageView iv_wx;
    private FrameLayout fl_layout;
    private RelativeLayout title_back;
    private TextView tv_baocun;
    private String image;
    private String imageUrl;
    private int mLocationX;
    private int mLocationY;
    private int mWidth;
    private int mHeight;

    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mximagedetail);
        image = getIntent().getStringExtra("image");
        // Position and size of the small image on the previous screen; each defaults to 0 when the
        // extra is absent.
        mLocationX = getIntent().getIntExtra("locationX", 0);
        mLocationY = getIntent().getIntExtra("locationY", 0);
        mWidth = getIntent().getIntExtra("width", 0);
        mHeight = getIntent().getIntExtra("height", 0);
        initView();
    }

    private void initView() {
        fl_layout = (FrameLayout) findViewById(R.id.fl_layout);
        title_back = (RelativeLayout) findViewById(R.id.title_back);
        tv_baocun = (TextView) findViewById(R.id.tv_baocun);
        // 原图的宽、高及位置
        iv_wx = new SmoothImageView(this);
        // The view needs the original rectangle before transformIn, so it can animate from that
        // rectangle into the full window.
        iv_wx.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
        iv_wx.transformIn();
        // 填充整个窗口
        iv_wx.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        // 根据原图片大小，等比填充至全屏幕
        iv_wx.setScaleType(ImageView.ScaleType.FIT_CENTER);
        fl_layout.addView(iv_wx);
        // A leading dot marks a site-relative path: the dot is stripped and the site host is put
        // in front. imageUrl keeps the full address for saving.
        if (image.startsWith(".")) {
            String urls = image.toString()
                    .trim()
                    .substring(
                            1,
                            image
                                    .toString()
                                    .trim().length());
            HttpUtil.loadImage("http://www.sample-site.example" + urls, iv_wx);
            imageUrl = "http://www.sample-site.example" + urls;
        } else {
            HttpUtil.loadImage(image, iv_wx);
            imageUrl = image;
        }
        title_back.setOnClickListener(this);
        tv_baocun.setOnClickListener(this);
    }

    /**
     * 监听回退按钮，结束Activity时附加动画
     */
    @Override
    public void onBackPressed() {
        // Finishing waits until the exit animation reports mode 2, so the image shrinks back
        // before the activity closes.
        iv_wx.setOnTransformListener(new SmoothImageView.TransformListener() {
            @Override
            public void onTransformComplete(int mode) {
                if (mode == 2) {
                    WXImageDetailActivity.this.finish();
                }
            }
        });
        iv_wx.transformOut();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The exit animation has already run, so the window transition is turned off to avoid a
        // second animation.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back://点击返回
                iv_wx.setOnTransformListener(new SmoothImageView.TransformListener() {
                    @Override
                    public void onTransformComplete(int mode) {
                        if (mode == 2) {
                            WXImageDetailActivity.this.finish();
                        }
                    }
                });
                iv_wx.transformOut();
                break;
            case R.id.tv_baocun://点击保存
                saveImage();
                break;
            default:
                break;
        }
    }

    private void saveImage() {
        // 校验写存储的权限，没有则申请
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the permission is missing, only the request is made; the image is saved on a
            // later tap, after the permission has been granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            StreamUtils.saveImageToAlbum(WXImageDetailActivity.this,imageUrl);
        }
    }
}
