/*
 * Loads the image named by the "path" intent extra into a crop layout and, when the clip action is
 * tapped, crops it on a worker thread. The crop is written to two files on external storage, and
 * the path of the second one is handed back to the caller through setResult. initView finds
 * mClipImageLayout, and doBusiness then loads the bitmap into it and wires the clip button, so
 * initView has to run first. onResume and onPause report the screen's session to the Umeng
 * analytics SDK.
 */
package ma.dorratro.account.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseActivity;
import ma.dorratro.account.clip.ClipImageLayout;
import ma.dorratro.account.utils.ImageTools;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.view.DialogLoading;

public class ClipActivity extends BaseActivity {
    /**
     * Assigned in initView and used both by doBusiness and by the background clip thread.
     */
    private ClipImageLayout mClipImageLayout;
    private String mPath;

    /**
     * Request code sent together with PERMISSIONS_STORAGE in doBusiness.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @Override
    public int bindLayout() {
        // Android only accepts requestWindowFeature before the content view is set, which is why
        // it runs here, before the layout id is returned for inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);      //隐藏顶部标题栏
        return R.layout.activity_clipimage;
    }
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
    @Override
    public void initView(View view) {
        //如果用自定义标题，使用布局里包含的title_layout,  控件初始化 ＂TitleUtils.初始化控件＂
        TitleUtils.init(this, "图片裁剪","",true, true, false, false);
        // Back closes the screen without setting a result and slides it out to the right.
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });

        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
    }
    @SuppressLint("InlinedApi")
    @Override
    public void doBusiness(Context mContext) {
        // 4.4版本以上顶部透明沉浸
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final DialogLoading dialog = new DialogLoading(this);

        mPath = getIntent().getStringExtra("path");
        // If the path is empty or the file is missing, the method shows a toast and returns before
        // the clip button is wired, so the screen stays open with nothing to crop.
        if (TextUtils.isEmpty(mPath) || !new File(mPath).exists())
        {
            Toast.makeText(ClipActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // 400, 400 are passed as size arguments to the decoder, and a null result ends setup in
        // the same way as a bad path.
        Bitmap bitmap = ImageTools.convertToBitmap(mPath, 400, 400);
        if (bitmap == null)
        {
            Toast.makeText(ClipActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        mClipImageLayout.setBitmap(bitmap);
        // Only write access is checked, but both read and write are requested when it is missing.
        // The request is asynchronous, so the clip handler below is registered whatever the user
        // answers.
        int permissionckeck = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionckeck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }



        findViewById(R.id.id_action_clip).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is shown on the UI thread before the work starts; both the success
                // branch and the catch branch dismiss it.
                dialog.show();

                new Thread(new Runnable() {
                    public void run() {
                        Bitmap bitmap = mClipImageLayout.clip();
                        // The first copy goes to the cache path through ImageTools, and its
                        // outcome is not checked.
                        String path = Environment.getExternalStorageDirectory() + "/quwanma/cache/head.png";
                        ImageTools.savePhotoToSDCard(bitmap, path);

                        String saveDir = Environment.getExternalStorageDirectory() + "/quwanma_photos";
                        File dir = new File(saveDir);
                        // mkdir creates only the last directory level, directly under the external
                        // storage root.
                        if(!dir.exists())
                        {
                            dir.mkdir();
                        }
                        String filename = "head.png";
                        File file = new File(saveDir, filename);
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(file);
                            // The bitmap is written as JPEG at quality 20 into head.png, and this
                            // file's path is what the caller receives.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("path", file.getPath());
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            setResult(RESULT_CANCELED);
                            finish();
                        } finally {
                            try {
                                // The bitmap is recycled only when the stream was opened, so it is
                                // not recycled after a FileNotFoundException.
                                if (out != null) {
                                    out.close();
                                    if (bitmap != null)
                                        bitmap.recycle();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();

            }
        });




    }

    /**
     * Empty hooks required by BaseActivity.
     */
    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }
}
