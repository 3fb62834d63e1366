/*
 * Banner carousel: a ViewPager shows one ImageView per ADInfo, a row of dots marks the current
 * page, and a main-Looper Handler advances the page every CYCLE_DELAY ms. setImageResources
 * replaces the list and adapter and can start cycling. startImageCycle and pushImageCycle switch
 * cycling on and off, touches pause and resume it, and detaching from the window stops it. The
 * listener loads the images and handles clicks.
 */
package ma.dorratro.account.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ma.dorratro.account.entity.ADInfo;

/**
 * 广告轮播条：一页一张图，底部圆点标出当前页，每隔几秒自动翻到下一张，手指按住时暂停。
 * 图片由调用方在 displayImage 里加载，点击某张图时把它的 ADInfo 和位置交回调用方。
 */
public class ImageCycleView extends FrameLayout {

    /** 自动翻页的间隔 */
    private static final long CYCLE_DELAY = 3000;

    private final ViewPager mViewPager;
    private final LinearLayout mDotGroup;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ADInfo> mInfos = new ArrayList<>();
    private ImageCycleViewListener mListener;
    /**
     * True while automatic cycling is on. It stays true while a finger pauses the task, so the
     * release knows to resume.
     */
    private boolean mCycling;

    /**
     * Each run advances one page and schedules itself again, so a single posted instance keeps the
     * cycle going.
     */
    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            int count = mInfos.size();
            // With one image or none it stops without rescheduling.
            if (count > 1) {
                // 最后一张之后回到第一张
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                mHandler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDotGroup = new LinearLayout(context);
        mDotGroup.setOrientation(LinearLayout.HORIZONTAL);
        mDotGroup.setGravity(Gravity.CENTER);
        LayoutParams dotParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        dotParams.bottomMargin = dp(8);
        addView(mDotGroup, dotParams);
        // Keeps the dots in step with both swipes and automatic page changes.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    /** 设置图片并开始轮播 */
    public void setImageResources(List<ADInfo> infoList, ImageCycleViewListener imageCycleViewListener) {
        setImageResources(infoList, imageCycleViewListener, true);
    }

    /**
     * 设置图片
     *
     * @param autoCycle 是否马上开始自动轮播
     */
    public void setImageResources(List<ADInfo> infoList, ImageCycleViewListener imageCycleViewListener,
                                  boolean autoCycle) {
        // Stops any running cycle first, so a pending task cannot advance the pager while the list
        // is being replaced.
        pushImageCycle();
        mListener = imageCycleViewListener;
        mInfos.clear();
        // A null list is treated as empty, giving no pages and no dots.
        if (infoList != null) {
            mInfos.addAll(infoList);
        }
        mDotGroup.removeAllViews();
        // Dots appear only for two or more images; a single image shows none.
        if (mInfos.size() > 1) {
            for (int i = 0; i < mInfos.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                mDotGroup.addView(dot, params);
            }
        }
        // A fresh adapter on each call, since the page count follows the new list.
        mViewPager.setAdapter(new CyclePagerAdapter());
        // Marks the first dot for the new list; showDot does nothing when there are no dots.
        showDot(0);
        if (autoCycle) {
            startImageCycle();
        }
    }

    /** 开始自动轮播 */
    public void startImageCycle() {
        // The flag check stops a second call from posting another copy of the task, which would
        // advance pages twice as often.
        if (!mCycling && mInfos.size() > 1) {
            mCycling = true;
            mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
        }
    }

    /** 暂停自动轮播 */
    public void pushImageCycle() {
        mCycling = false;
        // Removing the pending run stops cycling at once rather than after one more page.
        mHandler.removeCallbacks(mCycleTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时不翻页，松开后接着轮播
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mCycling) {
                    // Removes the task but leaves mCycling set, so a touch pauses cycling without
                    // switching it off.
                    mHandler.removeCallbacks(mCycleTask);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCycling) {
                    // Removed before reposting so a release never leaves two tasks queued; the
                    // next page change comes a full delay after the finger lifts.
                    mHandler.removeCallbacks(mCycleTask);
                    mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posting once the view leaves the window.
        pushImageCycle();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 布局没给定高度时（如列表头里），按横幅的宽高比 5:2 取高度
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 1080 gives height 432, and under an AT_MOST limit of 300 it becomes
            // 300. Either way the height is passed on as EXACTLY.
            int height = width * 2 / 5;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void showDot(int position) {
        for (int i = 0; i < mDotGroup.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The current page's dot is solid white and the others are white with alpha 0x80,
            // about half transparent. New drawables are created on every call.
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            ViewCompat.setBackground(mDotGroup.getChildAt(i), dot);
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // position indexes mInfos directly, since the adapter count equals the list size.
            final ADInfo info = mInfos.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Passes the ADInfo and page index captured for this ImageView.
                        mListener.onImageClick(info, position, v);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mListener != null) {
                // Images are loaded only through the listener; with no listener the page stays
                // blank.
                mListener.displayImage(info.getUrl(), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }
    }

    /**
     * 轮播条的回调
     */
    public interface ImageCycleViewListener {

        /** 加载一张图片到 imageView */
        void displayImage(String imageURL, ImageView imageView);

        /** 点击了第 position 张图片 */
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
