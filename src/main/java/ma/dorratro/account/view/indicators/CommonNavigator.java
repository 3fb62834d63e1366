/*
 * Builds its view tree in init, which runs on attach to the indicator host, on
 * notifyDataSetChanged, and on setAdapter once the tree exists. The titles sit in a horizontal
 * LinearLayout under an indicator FrameLayout, both inside one HorizontalScrollView, so they
 * scroll together. onLayout stores each title's outer and content bounds in mPositionDataList for
 * the indicator and for centering. Page callbacks then drive the title colors, the indicator and
 * the scroll position. mCurrentIndex, set only by onPageSelected, is the page that selection and
 * layout use.
 */
package ma.dorratro.account.view.indicators;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的一排标题加一个指示器。标题和指示器由 CommonNavigatorAdapter 提供；
 * 翻页时标题变色、指示器移动，并把当前标题滚到中间。
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private final List<PositionData> mPositionDataList = new ArrayList<>();
    private int mCurrentIndex;
    private float mLastOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        // Before the first attach mScrollView is null, so the adapter is only stored and init runs
        // later from onAttachToMagicIndicator.
        if (mScrollView != null) {
            init();
        }
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private void init() {
        removeAllViews();
        mScrollView = new HorizontalScrollView(getContext());
        mScrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(getContext());
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer = new FrameLayout(getContext());
        content.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        content.addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = null;
        if (mAdapter != null) {
            for (int i = 0; i < count(); i++) {
                IPagerTitleView titleView = mAdapter.getTitleView(getContext(), i);
                // Only titles that are Views are added. selectTitles and onPageScrolled cast every
                // container child back to IPagerTitleView.
                if (titleView instanceof View) {
                    mTitleContainer.addView((View) titleView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }
            }
            mIndicator = mAdapter.getIndicator(getContext());
            if (mIndicator instanceof View) {
                mIndicatorContainer.addView((View) mIndicator, new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        // Clamps the page when the new adapter has fewer items. Example: index 5 with 3 titles
        // becomes 2, and zero titles gives 0.
        if (mCurrentIndex >= count()) {
            mCurrentIndex = Math.max(0, count() - 1);
        }
        selectTitles(mCurrentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        // 标题排好后，把各标题的位置交给指示器
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            // Content bounds are shifted by the title's left and top into container coordinates; a
            // title that cannot measure its content uses its outer bounds.
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView measurable = (IMeasurablePagerTitleView) v;
                data.mContentLeft = v.getLeft() + measurable.getContentLeft();
                data.mContentTop = v.getTop() + measurable.getContentTop();
                data.mContentRight = v.getLeft() + measurable.getContentRight();
                data.mContentBottom = v.getTop() + measurable.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            mPositionDataList.add(data);
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
            // After getting the positions, the indicator is moved onto the current page with zero
            // offset, and that title is then centered.
            mIndicator.onPageScrolled(mCurrentIndex, 0, 0);
        }
        scrollToTitle(mCurrentIndex, 0);
    }

    /** 让 index 与 index+1 之间（按 offset）的位置滚到可见区域正中 */
    private void scrollToTitle(int index, float offset) {
        if (mScrollView == null || mPositionDataList.isEmpty()) {
            return;
        }
        // The index is clamped to the last title, and on the last title next equals i, so the
        // offset has no effect there.
        int i = Math.min(index, mPositionDataList.size() - 1);
        int next = Math.min(i + 1, mPositionDataList.size() - 1);
        PositionData current = mPositionDataList.get(i);
        PositionData nextData = mPositionDataList.get(next);
        float center = (current.mLeft + current.mRight) / 2f;
        float nextCenter = (nextData.mLeft + nextData.mRight) / 2f;
        // Example: centers 100 and 220, offset 0.5 and width 360 give 160 - 180 = -20.
        // HorizontalScrollView.scrollTo clamps this to its scroll range, so -20 becomes 0.
        float target = center + (nextCenter - center) * offset - getWidth() / 2f;
        mScrollView.scrollTo(Math.round(target), 0);
    }

    private void selectTitles(int index) {
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == index) {
                title.onSelected(i, count());
            } else {
                title.onDeselected(i, count());
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null || mTitleContainer == null) {
            return;
        }
        // The direction comes from whether the offset rose since the last callback; mLastOffset
        // carries over between pages.
        boolean leftToRight = positionOffset >= mLastOffset;
        mLastOffset = positionOffset;
        int total = mTitleContainer.getChildCount();
        for (int i = 0; i < total; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == position) {
                // The leaving title and the next title both get positionOffset. Every other title
                // gets a leave value of 1, which in ColorTransitionPagerTitleView means the normal
                // color.
                title.onLeave(i, total, positionOffset, leftToRight);
            } else if (i == position + 1) {
                title.onEnter(i, total, positionOffset, leftToRight);
            } else {
                title.onLeave(i, total, 1f, leftToRight);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollToTitle(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Only this callback changes mCurrentIndex; scrolling alone never does.
        mCurrentIndex = position;
        if (mTitleContainer != null) {
            selectTitles(position);
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
        // 停下时按当前页把标题颜色摆正
        if (state == ScrollState.SCROLL_STATE_IDLE && mTitleContainer != null) {
            selectTitles(mCurrentIndex);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        init();
    }
}
