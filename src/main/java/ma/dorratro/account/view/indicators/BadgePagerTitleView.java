/*
 * Hosts one inner title view that fills this FrameLayout, and forwards the four page callbacks to
 * it; they do nothing while no title is set. Its content bounds are the inner title's content
 * bounds shifted by the inner view's left and top, so an indicator can size itself to the inner
 * text.
 */
package ma.dorratro.account.view.indicators;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 包着一个标题的容器，选中、翻页等事件都转给里面的标题。
 */
public class BadgePagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {

    private IPagerTitleView mInnerPagerTitleView;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        // Passing the same instance again returns early, so its view is not removed and added
        // again.
        if (mInnerPagerTitleView == innerPagerTitleView) {
            return;
        }
        mInnerPagerTitleView = innerPagerTitleView;
        removeAllViews();
        // A title that is not a View is still stored and still gets the callbacks, but nothing is
        // added to this container.
        if (innerPagerTitleView instanceof View) {
            addView((View) innerPagerTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onSelected(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) {
            mInnerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    /** 里面标题的内容边界，换算到本容器的坐标；里面的标题量不出内容时取整个容器 */
    private boolean measurable() {
        return mInnerPagerTitleView instanceof IMeasurablePagerTitleView;
    }

    @Override
    public int getContentLeft() {
        if (!measurable()) {
            return 0;
        }
        // Example: an inner view at left 10 with content left 8 reports 18 in this container's
        // coordinates.
        return ((View) mInnerPagerTitleView).getLeft() + ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentLeft();
    }

    @Override
    public int getContentTop() {
        if (!measurable()) {
            return 0;
        }
        return ((View) mInnerPagerTitleView).getTop() + ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentTop();
    }

    @Override
    public int getContentRight() {
        if (!measurable()) {
            // A title that cannot measure its content makes the bounds the whole container, from 0
            // to the width and from 0 to the height.
            return getWidth();
        }
        return ((View) mInnerPagerTitleView).getLeft() + ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentRight();
    }

    @Override
    public int getContentBottom() {
        if (!measurable()) {
            return getHeight();
        }
        return ((View) mInnerPagerTitleView).getTop() + ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentBottom();
    }
}
