/*
 * Keeps only a window of attached children that covers the visible width, bounded by
 * mLeftViewIndex and mRightViewIndex. It scrolls by changing the target offset mNextX and
 * requesting layout. Each onLayout clamps mNextX to 0..mMaxX and turns its change from mCurrentX
 * into dx. It then detaches children pushed off either edge into mRemovedViewQueue, fills gaps on
 * the right and then the left with adapter views that reuse queued ones, and places the row from
 * mDisplayOffset. Flings run on the Scroller, and a posted requestLayout repeats layout until the
 * fling ends.
 */
package ma.dorratro.account.view.home;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滑动的列表：首页游记、热门圈子和达人推荐的横排条目。
 * Rows are laid out left to right from the adapter, only those on screen are attached (the rest
 * are recycled), dragging and flinging scroll them, and a tap calls the OnItemClickListener with
 * the adapter position. With wrap_content height it takes the height of its first row.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** Adapter index just before the first attached child. */
    private int mLeftViewIndex = -1;
    /** Adapter index just after the last attached child. */
    private int mRightViewIndex = 0;
    /**
     * mCurrentX is the offset the current children reflect, and mNextX is the offset the next
     * layout pass moves them to.
     */
    private int mCurrentX;
    private int mNextX;
    /**
     * mMaxX stays unbounded until the last item has been added, so before then only the left end
     * limits scrolling.
     */
    private int mMaxX = Integer.MAX_VALUE;
    /** Left edge of the first attached child, relative to this view (0 or less). */
    private int mDisplayOffset;
    private boolean mDataChanged;
    /**
     * Detached views wait here and are handed back to the adapter as convertView, one per getView
     * call.
     */
    private final Queue<View> mRemovedViewQueue = new LinkedList<View>();
    private Scroller mScroller;
    private GestureDetector mGesture;

    /**
     * onChanged keeps the scroll position through mDataChanged, which onLayout handles.
     * onInvalidated drops every child and goes back to the start.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    /**
     * Posted from onLayout while the Scroller is still running, so each fling frame triggers
     * another layout pass.
     */
    private final Runnable mRequestLayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch down stops any running fling. Returning true lets the detector go on to
                // report scroll, fling and tap for this gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
                    // 横向拖动时不让外层列表拦截
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the previous x minus the current x, so dragging the finger left
                // gives a positive value and reveals later items.
                mNextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a leftward fling has a negative velocityX but must
                // raise the offset; the fling range is 0 to mMaxX.
                mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // mLeftViewIndex is the index just before the first child, so child i is
                        // position mLeftViewIndex + 1 + i. Example: mLeftViewIndex 2 and i = 2
                        // give position 5.
                        int position = mLeftViewIndex + 1 + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Returns to the unscrolled state with no children attached, so the caller must request layout
     * to refill. The recycle queue is left as it is.
     */
    private void reset() {
        mLeftViewIndex = -1;
        mRightViewIndex = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        mScroller.forceFinished(true);
        removeAllViewsInLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Views recycled from the old adapter would otherwise reach the new adapter's getView as
        // convertView.
        mRemovedViewQueue.clear();
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure gives the default size. The height is replaced only when it is not
        // EXACTLY and there is at least one item.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            // 高度随条目：量第一个条目
            View child = mAdapter.getView(0, mRemovedViewQueue.poll(), this);
            if (child.getLayoutParams() == null) {
                child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // The width is limited to this view's width spec size, and the height is left
            // unconstrained so the row reports its natural height.
            child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mRemovedViewQueue.offer(child);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            // Under AT_MOST the row height plus padding is capped by the parent's limit; under
            // UNSPECIFIED it is used as is.
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            // 数据变了：保留滚动位置，重新取条目
            int oldCurrentX = mCurrentX;
            reset();
            mNextX = oldCurrentX;
            mDataChanged = false;
        }
        // While a fling runs, the Scroller's current x becomes the target offset.
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }
        // Reaching either end also stops the fling there.
        if (mNextX <= 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX >= mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }

        // dx is how far the content moves in this pass; it is negative when scrolling toward later
        // items. Example: mCurrentX 100 and mNextX 160 give dx -60.
        int dx = mCurrentX - mNextX;
        // Removing first puts freed views in the queue for the fills to reuse, and filling before
        // positioning lets new children be laid out in this same pass. All three steps use the
        // previous layout's edges shifted by dx.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        // Updated only after the children have moved, so the next pass measures dx from this
        // layout.
        mCurrentX = mNextX;

        if (!mScroller.isFinished()) {
            post(mRequestLayout);
        }
    }

    private void addAndMeasureChild(View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // addViewInLayout with true as its last argument adds the child without requesting another
        // layout while onLayout is running. viewPos -1 appends the child at the end and 0 puts it
        // first.
        addViewInLayout(child, viewPos, params, true);
        // Each child may be at most as wide as this view and at most as tall as the inner height.
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST));
    }

    private void fillList(int dx) {
        // With no children both edges start at 0, so filling begins at this view's left edge.
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        // The edge is compared after the shift by dx, and items keep being added until the shifted
        // right edge reaches the view's width or the adapter runs out.
        while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
            View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (mRightViewIndex == mAdapter.getCount() - 1) {
                // 最后一条已放下：可滚动的最大距离
                mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
            }
            mRightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        // mLeftViewIndex >= 0 stops at the first item. Each child added on the left moves
        // mDisplayOffset left by its width, so positionItems starts at the new first child.
        while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
            View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            mLeftViewIndex--;
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // A child whose shifted right edge is at or before 0 is off screen. mDisplayOffset grows
        // by its width so the next child keeps its place.
        while (child != null && child.getRight() + dx <= 0) {
            mDisplayOffset += child.getMeasuredWidth();
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mLeftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            // Lowering mRightViewIndex makes these items get fetched again when the list scrolls
            // back to them.
            mRightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            // The children are laid end to end from the shifted offset by their measured widths,
            // each with its top at the top padding.
            mDisplayOffset += dx;
            int left = mDisplayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, getPaddingTop(), left + childWidth, getPaddingTop() + child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get each event first through super. The detector sees every event as well, so a
        // drag that starts on a clickable child still scrolls the list.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }
}
