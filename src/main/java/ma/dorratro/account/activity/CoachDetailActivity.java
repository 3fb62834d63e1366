/*
 * Shows one coach's profile, identified by the "id" intent extra. initView binds the views and
 * opens a loading dialog the user cannot cancel; initData then asks CoachDetailPresenter for the
 * details and the photo list and sets up the Universal Image Loader singleton. The presenter
 * answers through the CoachView callbacks: onSuccess fills in the text, badge and avatar,
 * onPhotoSuccess sets the gallery cover and photo count, onData hides the gallery, and onFail
 * closes the dialog with a toast. onClick relies on state left by those callbacks (urlCoach,
 * isSinglePhoto, imgPhotos) to open a zoomed avatar, a call sheet, or a photo pager. The avatar
 * and cover load through the Volley ImageLoader from HttpUtil.
 */
package ma.dorratro.account.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.base.BaseMVPActivity;
import ma.dorratro.account.entity.CoachInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.modelview.CoachView;
import ma.dorratro.account.presenter.CoachDetailPresenter;
import ma.dorratro.account.utils.TitleUtils;
import ma.dorratro.account.utils.ToolPhone;
import ma.dorratro.account.view.ActionSheetDialog;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.RoundImageView;

public class CoachDetailActivity extends BaseMVPActivity<CoachDetailPresenter> implements View.OnClickListener, CoachView {

    /**
     * Read from the intent in initData and passed to both presenter requests.
     */
    private String id;
    private List<CoachInfo> coachInfoList = new ArrayList<>();
    private TextView tv_coach_name, tv_coach_price, tv_coach_phone, tv_coach_introduce, tv_coach_level, tv_address, picture_num;
    private ImageView iv_coach_icon;
    private ImageView iv_level, iv_phone;
    private RoundImageView iv_coach_fengcai;
    private LinearLayout ll_fengcai;
    private DialogLoading dialogLoading;
    /**
     * Stays null until onSuccess resolves a photo, and the avatar click does nothing until then.
     */
    private String urlCoach;
    /**
     * Set by onPhotoSuccess. imgPhotos is assigned only when the path list contains a comma, so it
     * stays null for a single photo.
     */
    private boolean isSinglePhoto;
    private String[] imgPhotos;

    /**
     * Request code used when asking for CALL_PHONE in callPhone.
     */
    private final int REQUEST_CODE = 0x1001;
    @Override
    protected CoachDetailPresenter createPresenter() {
        return new CoachDetailPresenter(this);
    }
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_coach_detail;
    }
    @Override
    public void initView() {
        TitleUtils.init(this, "教练详情", "", false, true, false, false);
        TitleUtils.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });

        iv_coach_fengcai = (RoundImageView) findViewById(R.id.iv_coach_fengcai);
        iv_coach_fengcai.setType(1);
        iv_coach_icon = (ImageView) findViewById(R.id.iv_coach_icon);
        iv_level = (ImageView) findViewById(R.id.iv_level);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        tv_coach_name = (TextView) findViewById(R.id.tv_coach_name);
        tv_coach_price = (TextView) findViewById(R.id.tv_coach_price);
        tv_coach_introduce = (TextView) findViewById(R.id.tv_coach_introduce);
        tv_coach_level = (TextView) findViewById(R.id.tv_coach_level);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_fengcai = (LinearLayout) findViewById(R.id.ll_fengcai);
        picture_num = (TextView) findViewById(R.id.picture_num);
        tv_coach_phone = (TextView) findViewById(R.id.tv_coach_phone);
        dialogLoading = new DialogLoading(this);
        dialogLoading.setCancelable(false);
        // The dialog cannot be cancelled and is dismissed at the end of onSuccess or in onFail.
        dialogLoading.show();
        iv_coach_fengcai.setOnClickListener(this);
        iv_coach_icon.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        // Both requests use the same id, and their results come back through the CoachView
        // callbacks.
        mPresenter.getDataResult(id);
        mPresenter.getMultiPhotos(id);
        initImageLoader(this);
    }

    @Override
    public void onSuccess(final CoachInfo coachInfo) {
            try {
                // The price is parsed as a double and truncated, so "350.80" shows as "350元". An
                // unparseable string leaves the field's previous text.
                tv_coach_price.setText(((int) Double.parseDouble(coachInfo.getPrice())) + "元");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            tv_coach_name.setText(coachInfo.getName());
            tv_coach_level.setText((coachInfo.getGrade()));
            tv_address.setText(coachInfo.getBase_name());
            tv_coach_phone.setText(coachInfo.getMobile());
            // Html.fromHtml(...).toString() strips the markup from the introduction, leaving plain
            // text.
            tv_coach_introduce.setText(Html.fromHtml(coachInfo.getIntroduce()).toString());
            // Recommend value "1" shows levelone, "2" shows levelthree and "3" shows leveltwo. Any
            // other value, including null, hides the badge.
            if ("1".equals(coachInfo.getRecommend())) {
                iv_level.setImageResource(R.drawable.levelone);
            } else if ("2".equals(coachInfo.getRecommend())) {
                iv_level.setImageResource(R.drawable.levelthree);
            } else if ("3".equals(coachInfo.getRecommend())) {
                iv_level.setImageResource(R.drawable.leveltwo);
            } else {
                iv_level.setVisibility(View.GONE);
            }

        ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_coach_icon,
                R.drawable.golf_coach_avator, R.drawable.golf_coach_avator);

        // A leading "." is dropped and the img host is prefixed, so "./up/a.jpg" becomes the
        // prefix + "/up/a.jpg". Paths starting with "/Uploads" get the api host instead, and all
        // others get the img host. The resolved URL is written back into coachInfo and kept in
        // urlCoach for the zoom view.
        if (coachInfo.getPhoto() != null) {
            if (coachInfo.getPhoto().startsWith(".")) {
                String url = coachInfo.getPhoto().toString().trim().substring(1, coachInfo.getPhoto().toString().trim().length());
                HttpUtil.getImageLoader().get("http://img.example" + url, listener);
                coachInfo.setPhoto("http://img.example" + url);
                urlCoach = "http://img.example" + url;

            } else {
                if (!TextUtils.isEmpty(coachInfo.getPhoto()) && coachInfo.getPhoto().toString().startsWith("/Uploads")) {
                    urlCoach = "http://api.example" + coachInfo.getPhoto().toString();
                } else {
                    urlCoach = "http://img.example" + coachInfo.getPhoto();
                }

                // The listener shows golf_coach_avator both while loading and on error.
                HttpUtil.getImageLoader().get(urlCoach, listener);
                coachInfo.setPhoto(urlCoach);

            }

        }
        // This is the only place the non-cancelable dialog is closed on the success path.
        dialogLoading.dismiss();

    }

    @Override
    public void onPhotoSuccess(CoachInfo coachInfo) {
        String imageApi;
        String pathPhoto = coachInfo.getPath();
        // The path is a comma-separated list. With no comma it is a single photo and the count is
        // hidden; otherwise the first entry is the cover and the count is the number of entries,
        // so "a.jpg,b.jpg,c.jpg" shows "3图".
        if (!pathPhoto.contains(",")) {
            imageApi = pathPhoto;
            isSinglePhoto = true;
            picture_num.setVisibility(View.GONE);
        } else {
            imgPhotos = pathPhoto.split(",");
            imageApi = imgPhotos[0];
            picture_num.setText(imgPhotos.length + "图");
            isSinglePhoto = false;
        }
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_coach_fengcai,
                R.drawable.moren_bgicon, R.drawable.moren_bgicon);
        // For the cover, only a leading "." gets the img host prefix. Any other value is used as
        // the URL unchanged, unlike the avatar, which always gets a host.
        if (imageApi != null && !imageApi.isEmpty()) {
            if (imageApi.startsWith(".")) {
                String urls = imageApi.toString().trim().substring(1, imageApi.toString().trim().length());
                HttpUtil.getImageLoader().get("http://img.example" + urls, listener);
            } else {
                HttpUtil.getImageLoader().get(imageApi, listener);
            }
        } else {
            HttpUtil.getImageLoader().get("", listener);
        }
    }

    @Override
    public void onData() {
        // Called when there are no photos, and hides the whole gallery section.
        ll_fengcai.setVisibility(View.GONE);
    }
    @Override
    public void onFail() {
        // The user cannot cancel the dialog, so failure has to dismiss it here.
        dialogLoading.dismiss();
        Toast.makeText(this, "网络异常！" + "请检查网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_coach_icon:
                // The zoom screen receives the avatar URL plus its on-screen position and size,
                // and the default activity animation is turned off so that screen can handle the
                // transition.
                if (urlCoach != null && !urlCoach.isEmpty()) {
                    Intent intent = new Intent();
                    intent.setClass(this, WXImageDetailActivity.class);
                    intent.putExtra("image", urlCoach);
                    // 传递一个点过来
                    int[] localtions = new int[2];
                    iv_coach_icon.getLocationOnScreen(localtions);
                    intent.putExtra("locationX", localtions[0]);
                    intent.putExtra("locationY", localtions[1]);
                    intent.putExtra("width", iv_coach_icon.getWidth());
                    intent.putExtra("height", iv_coach_icon.getHeight());
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
                break;
            case R.id.iv_phone:
                // Does nothing until onSuccess has filled in the phone number.
                if (!tv_coach_phone.getText().toString().isEmpty()) {
                    ActionSheetDialog actionSheetDialog = new ActionSheetDialog(CoachDetailActivity.this)
                            .builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setTitle("拨打教练电话")
                            .addSheetItem(tv_coach_phone.getText().toString(), ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // callPhone reads the number from tv_coach_phone when
                                            // the item is tapped.
                                            callPhone();
                                        }
                                    });
                    actionSheetDialog.show();
                }
                break;

            case R.id.iv_coach_fengcai:

                // The pager opens only for more than one photo. A path such as "a.jpg," has a
                // comma, so isSinglePhoto is false, but split drops the trailing empty entry and
                // leaves length 1, so nothing opens.
                if (!isSinglePhoto) {
                    List<String> photos = new ArrayList<>();
                    if (imgPhotos != null && imgPhotos.length > 1) {
                        for (int i = 0; i < imgPhotos.length; i++) {
                            photos.add(imgPhotos[i]);
                        }
                        // ImagePagerActivity takes its image size from a static field, so it is
                        // set from the cover's measured size before the pager starts.
                        ImagePagerActivity.imageSize = new ImageSize(iv_coach_fengcai.getMeasuredWidth(), iv_coach_fengcai.getMeasuredHeight());
                        // Pager entries are passed as raw strings, without the "." stripping
                        // applied to the cover.
                        ImagePagerActivity.startImagePagerActivity(CoachDetailActivity.this, photos, 0);
                    }
                }

                break;

        }
    }


    private void callPhone() {
        // From API 23 on, CALL_PHONE is checked at run time. If it is missing, it is requested and
        // no call is placed this time; older versions dial directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = PermissionChecker.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{
                        Manifest.permission.CALL_PHONE};
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
            } else {
                ToolPhone.callPhone(CoachDetailActivity.this, tv_coach_phone.getText().toString());
            }
        } else {
            ToolPhone.callPhone(CoachDetailActivity.this, tv_coach_phone.getText().toString());
        }
    }

    /**
     * Configures the global loader with 5 threads at below-normal priority and a weak memory cache
     * capped at 2 MB holding one size per image. Disk files are named by the MD5 of the URI in an
     * unlimited disk cache under the app's cache path. LIFO order loads the newest requests first,
     * with a 5 s connect timeout and a 30 s read timeout.
     */
    public static void initImageLoader(Context context){
        String filePath = "Android/data/"+context.getPackageName()+"/cache/";
        //设置缓存卡路径
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, filePath);
        //打印出路径
        Log.d("cacheDir", cacheDir.getPath());
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context,5 * 1000, 30 * 1000))
                .writeDebugLogs() // Remove for release app
                .build();
        //单例模式ImageLoader
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

}
