/*
 * Shows the details of one golf course passed in through the launching intent, loads its cover
 * image and asks the server for the course's picture list. initView binds the views and
 * initListener waits for the logo's first layout before it turns on scroll handling, which fades
 * the title bar in as the page scrolls. initData fills the text fields, starts the logo load,
 * shows the loading dialog and sends the picture request. The request's callbacks fill mLists, set
 * the picture count and dismiss the dialog, and a tap on the logo opens a pager over the paths in
 * mLists. mHandler is shared state: onDestroy nulls it, and both callbacks check for null first so
 * they stop once the page is gone.
 */
package ma.dorratro.account.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import ma.dorratro.account.base.BasePresenter;
import ma.dorratro.account.entity.CourtIntroduceInfo;
import ma.dorratro.account.entity.GloData;
import ma.dorratro.account.entity.MatchDetailInfo;
import ma.dorratro.account.http.HttpUtil;
import ma.dorratro.account.utils.StatusBarUtil;
import ma.dorratro.account.view.DialogLoading;
import ma.dorratro.account.view.MyGolfScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own scroll listener and click listener, so onScrollChanged and onClick below receive
 * the events registered in initListener.
 */
public class CourtInfoActivity extends ma.dorratro.account.base.BaseMVPActivity implements MyGolfScrollView.ScrollViewListener, View.OnClickListener {

    private MyGolfScrollView scrollView;
    private RelativeLayout rl_title;
    private ImageView iv_back;
    private ImageView iv_logo;
    private TextView title_tv_text, tv_style, tv_qiudong, tv_ganshu, tv_address,tv_produce, picture_num;
    /**
     * Measured height of the logo, used in onScrollChanged to scale the title bar's alpha. It
     * stays 0 until the first layout pass.
     */
    private int height;
    private DialogLoading dialogLoading;
    /**
     * Created along with the activity, so its runnables run on the thread that built the activity.
     * onDestroy sets it to null to tell late network callbacks that the page is gone.
     */
    private Handler mHandler = new Handler();
    /**
     * Pictures returned by the server. Each successful response appends to it, and onClick reads
     * it to build the pager's path list.
     */
    private List<MatchDetailInfo> mLists = new ArrayList<>();

    /**
     * No presenter is used; the page sends its network request directly through HttpUtil.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int provideContentViewId() {
        // Applied here because the base class asks for the layout id early, so the transparent
        // status bar is set before the content view goes up.
        StatusBarUtil.setImgTransparent(this);
        return R.layout.activity_court_info;
    }

    @Override
    public void initView() {
        scrollView = (MyGolfScrollView) findViewById(R.id.scrollview);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        title_tv_text = (TextView) findViewById(R.id.title_tv_text);


        tv_style = (TextView) findViewById(R.id.tv_style);
        tv_qiudong = (TextView) findViewById(R.id.tv_qiudong);
        tv_ganshu = (TextView) findViewById(R.id.tv_ganshu);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_produce = (TextView) findViewById(R.id.tv_produce);
        picture_num = (TextView) findViewById(R.id.picture_num);

        dialogLoading = new DialogLoading(this);
        dialogLoading.setCancelable(false);

        initImageLoader(this);
    }

    @Override
    public void initListener() {
        //设置监听
        ViewTreeObserver vto = iv_logo.getViewTreeObserver();
        // The scroll listener is registered only inside this callback, after height has been read.
        // That way onScrollChanged never divides by the unmeasured value of 0.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregisters itself so that height is read and the scroll listener is set only
                // once, not on every later layout pass.
                title_tv_text.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = iv_logo.getHeight();
                scrollView.setScrollViewListener(CourtInfoActivity.this);
            }
        });

        iv_logo.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The caller must put a CourtIntroduceInfo under this key; the fields below read it
        // without a null check.
        CourtIntroduceInfo introduceInfo = (CourtIntroduceInfo) getIntent().getSerializableExtra("courtIntroduceInfo");

        tv_qiudong.setText(introduceInfo.getCup_count() +"洞");
        tv_style.setText(introduceInfo.getStyle());
        tv_ganshu.setText(introduceInfo.getPar_count() +"杆");
        tv_address.setText(introduceInfo.getAddress());
        tv_produce.setText(introduceInfo.getIntrduce());

        // The same drawable is given as both the placeholder and the error image, so a failed or
        // empty load leaves the default picture in place.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_logo, R.drawable.moren_bgicon,
                R.drawable.moren_bgicon);
        if (introduceInfo.getImage() != null && !introduceInfo.getImage().isEmpty()) {
            // A path that starts with "." is relative to the server. The dot is dropped and the
            // rest is appended to the fixed host, so "./img/a.jpg" is requested as that host
            // followed by "/img/a.jpg".
            if (introduceInfo.getImage().startsWith(".")) {
                String urls = introduceInfo.getImage().toString().trim().substring(1, introduceInfo.getImage().toString().trim().length());
                HttpUtil.getImageLoader().get("http://www.app-host.example" + urls, listener);
            } else {
                HttpUtil.getImageLoader().get(introduceInfo.getImage(), listener);
            }
        } else {
            HttpUtil.getImageLoader().get("", listener);
        }

        // Shown before the request starts. It is dismissed by the response or error callback, or
        // by onDestroy.
        dialogLoading.show();
        // Called after show(), so every path that dismisses the dialog happens after it is
        // visible.
        getPictureData(introduceInfo);
    }

    @Override
    public void onScrollChanged(MyGolfScrollView scrollView, int x, int y, int oldx, int oldy) {

        // Scrolled to the top or beyond it: the title bar goes back to its image background with
        // white text and the white back arrow.
        if (y <= 0) {
            //设置标题的背景颜色
            rl_title.setBackgroundResource(R.drawable.img_bcg);
            title_tv_text.setTextColor(getResources().getColor(android.R.color.white));
            iv_back.setImageResource(R.drawable.write_back);
        } else if (y > 0 && y <= 250) {    //滑动距离在250以内时，标题背景透明度渐变
            // Alpha grows in proportion to how far the logo has scrolled. With height 500 and y
            // 125, scale is 0.25 and alpha is 63.75, which becomes 63 when cast.
            float scale = (float) y / height;
            float alpha = (255 * scale);
            //只是layout背景透明
            rl_title.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
        } else {    //滑动超过250时设置普通颜色
            // Past 250 pixels the bar is fully opaque white, so the text and back icon switch to
            // dark versions that stay readable.
            rl_title.setBackgroundColor(Color.argb(255, 255, 255, 255));
            iv_back.setImageResource(R.drawable.bottom_back);
            title_tv_text.setTextColor(getResources().getColor(R.color.color_FF212121));
        }


    }

    /**
     * 获取图片
     */
    private void getPictureData(CourtIntroduceInfo introduceInfo) {
        // Request parameters: the app key, the course id as place_id, and the server function name
        // that selects the picture list.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("appkey", GloData.getAppKey());
        map.put("place_id", introduceInfo.getId());
        map.put("function", "getGolfLaneImg");
        HttpUtil.start("http://api.app-host.example/getFunction", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // 页面已销毁
                if (mHandler == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A status other than "1" shows the network-error toast. Any status still
                    // reaches the finally block, which dismisses the dialog.
                    if (jsonObject.getString("status").equals("1")) {
                        // The server marks an empty list with the literal text "null" instead of
                        // an array. In that case nothing is parsed and the count label keeps its
                        // layout text.
                        if (!jsonObject.getString("content").equals("null")) {
                            Gson gson = new Gson();
                            JSONArray contentArray = jsonObject.getJSONArray("content");
                            for (int i = 0; i < contentArray.length(); i++) {
                                TypeToken<MatchDetailInfo> typeToken = new TypeToken<MatchDetailInfo>() {
                                };
                                // Each array element is read back as a JSON string and mapped by
                                // Gson onto a MatchDetailInfo. A malformed element throws out of
                                // the loop, and the finally block still dismisses the dialog.
                                MatchDetailInfo detailInfo = gson.fromJson(contentArray.getString(i), typeToken.getType());
                                mLists.add(detailInfo);
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Counts from 1 to 9 get a leading zero, so 3 pictures
                                            // show as "03图". A count of 0 or 10 and above is shown
                                            // as is, for example "12图".
                                            int size = mLists.size();
                                            if (size > 0 && size < 10) {
                                                picture_num.setText("0"+size + "图");
                                            } else {
                                                picture_num.setText(size+ "图");
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CourtInfoActivity.this, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Posted whatever the outcome, including a JSONException, so the dialog never
                    // stays up after a response arrives.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialogLoading.dismiss();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 页面已销毁
                if (mHandler == null) {
                    return;
                }
                // On a transport failure mLists stays as it was, so the logo click does nothing
                // when no picture has ever loaded.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoading.dismiss();
                        Toast.makeText(CourtInfoActivity.this, "网络异常！请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_logo:
                List<String> photos = new ArrayList<>();
                // The viewer opens when there is at least one picture. With none, the click has
                // no effect.
                if (mLists != null && mLists.size() > 0) {
                    for (int i = 0; i < mLists.size(); i++) {
                        // The pager receives only the path of each picture, in server order, and
                        // opens at the first one.
                        photos.add(mLists.get(i).getPath());
                    }
                    // Passed to the pager through a static field, so it must be set before the
                    // pager starts; it matches the logo's measured size.
                    ImagePagerActivity.imageSize = new ImageSize(iv_logo.getMeasuredWidth(), iv_logo.getMeasuredHeight());//自定义view的大小
                    ImagePagerActivity.startImagePagerActivity(this, photos, 0);
                }
                break;
            case R.id.iv_back:
                finish();
                // A zero enter animation with the slide-out-right exit animation makes the page
                // leave toward the right.
                overridePendingTransition(0, R.anim.out_to_right);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here as well, because a callback that returns early on a null handler will not
        // dismiss it.
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
        if (mHandler != null) {
            // Drops runnables still queued, such as the count update or the dismiss, so none of
            // them run against a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Configures the Universal Image Loader singleton for the whole process. The logo in initData
     * is loaded separately, through the Volley loader that HttpUtil returns.
     */
    public static void initImageLoader(Context context) {
        String filePath = "Android/data/" + context.getPackageName() + "/cache/";
        // Cache directory inside the app's own storage area, named from the package name; the path
        // is logged for debugging.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, filePath);
        Log.d("cacheDir", cacheDir.getPath());
        // Five download threads at priority 3, a weak-reference memory cache capped at 2 MiB, and
        // an unlimited disk cache with MD5-named files. LIFO order serves the most recently
        // requested images first, and downloads time out after 5 s to connect and 30 s to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5加密
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCache(new UnlimitedDiscCache(cacheDir))//自定义缓存路径

                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .writeDebugLogs()
                .build();//开始构建

        // Initialize ImageLoader with configuration.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }
}
