/*
 * Full-screen pager over a list of image URLs. The static starter packs the URLs and the start
 * index into the intent, and onCreate reads them back, builds the pager and keeps the page counter
 * in step. Each page first shows the thumbnail already held in the image loader's memory cache,
 * found by URL and the static imageSize. It then loads the full image with a spinner over it.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;

/**
 * 大图浏览：左右翻看一组网络图片，点一下图片关闭。
 * 调用方先把列表里缩略图的尺寸放进 imageSize，加载大图时先显示内存里那张缩略图。
 */
public class ImagePagerActivity extends Activity {
    /**
     * Intent keys shared by the static starter and onCreate.
     */
    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_POSITION = "position";

    /** 列表里缩略图的尺寸，用来找内存缓存里的缩略图 */
    public static ImageSize imageSize;

    private List<String> imgUrls = new ArrayList<String>();
    private TextView tv_indicator;

    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra accepts only that type.
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<String>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        List<String> urls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        // Without the extra, the list stays empty and the pager shows no pages.
        if (urls != null) {
            imgUrls = urls;
        }
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Setting the page that is already current, such as position 0, fires no page change, so
        // the counter is also set directly below.
        pager.setCurrentItem(position);
        showIndicator(position);
    }

    private void showIndicator(int position) {
        // 只有一张时不显示页码
        if (imgUrls.size() > 1) {
            tv_indicator.setVisibility(View.VISIBLE);
            // The page index is zero-based, so the third of five images shows "3/5".
            tv_indicator.setText((position + 1) + "/" + imgUrls.size());
        } else {
            tv_indicator.setVisibility(View.GONE);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * Failed loads show the default picture; full images are cached in memory and on disk, so
         * returning to a page does not download it again.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.moren_bgicon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        @Override
        public int getCount() {
            return imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.item_pager_image, container, false);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            final ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading);
            String url = imgUrls.get(position);
            // Runs only when the caller has set imageSize; otherwise the page stays empty until
            // the full image arrives.
            if (imageSize != null) {
                Bitmap thumb = ImageLoader.getInstance().getMemoryCache()
                        .get(MemoryCacheUtils.generateKey(url, imageSize));
                if (thumb != null) {
                    image.setImageBitmap(thumb);
                }
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // displayImage replaces the thumbnail with the full image once it loads; the spinner
            // is hidden on both success and failure.
            ImageLoader.getInstance().displayImage(url, image, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    loading.setVisibility(View.GONE);
                }
            });
            // The page view itself is returned as the key object, which is why isViewFromObject
            // compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
