/*
 * Previews the local images selected before publishing, in a pager. onCreate reads the image list
 * and the start position from the intent, shows the pager at that position and keeps the title
 * counter in step with page changes. Each page is a plain ImageView loaded from the item's file
 * path.
 */
package ma.dorratro.account.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.R;
import ma.dorratro.account.entity.ShowImageItem;
import ma.dorratro.account.utils.IntentConstants;

/**
 * 发布前预览已选的本地图片：左右翻看，从点中的那张开始，标题显示第几张。
 */
public class ImageZoomProActivity extends Activity {
    private List<ShowImageItem> mDataList = new ArrayList<ShowImageItem>();
    private TextView title;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_zoom_pro);
        // The extra is a serializable list of ShowImageItem, and the cast is unchecked, hence the
        // suppression; if the extra is absent, the empty list is kept.
        List<ShowImageItem> list = (List<ShowImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
        if (list != null) {
            mDataList = list;
        }
        int current = getIntent().getIntExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0);
        title = (TextView) findViewById(R.id.title);
        findViewById(R.id.im_titilebar_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new ZoomAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // Covers the case where the start page is already current and no page-change callback
        // fires.
        pager.setCurrentItem(current);
        showTitle(current);
    }

    private void showTitle(int position) {
        // For the second of four images, the title reads "2/4".
        title.setText((position + 1) + "/" + mDataList.size());
    }

    private class ZoomAdapter extends PagerAdapter {
        /**
         * Caches in memory only, since the sources are local files.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.moren_bgicon)
                .cacheInMemory(true)
                .build();

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(ImageZoomProActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage("file://" + mDataList.get(position).sourcePath, image, options);
            // Added with full width and height so that FIT_CENTER scales the picture to the page.
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
