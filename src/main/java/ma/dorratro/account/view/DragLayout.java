/*
 * Stacks its first two children as full-size pages, one above the other, and lets a vertical drag
 * move them together between page one and page two. onInterceptTouchEvent takes over a vertical
 * gesture only when the visible page cannot scroll further in that direction. ViewDragHelper then
 * moves the dragged page while onViewPositionChanged shifts the other by the same amount. On
 * release, animTopOrBottom picks the resting position and computeScroll drives the settle
 * animation. onLayout keeps the current position across relayouts.
 */
package ma.dorratro.account.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下两页的详情布局（活动详情）：第一页滚到底后继续上拉，整页滑上去露出第二页；
 * 第二页在顶部时下拉回到第一页。翻到第二页时回调 ShowNextPageNotifier。
 * 两页是本布局的第一个和第二个子视图（frameView1、frameView2）。
 */
public class DragLayout extends ViewGroup {

    /** 松手时的速度超过它（像素/秒）就翻页 */
    private static final int VEL_THRESHOLD = 100;
    /** 或拖动距离超过它（dp）就翻页 */
    private static final int DISTANCE_THRESHOLD_DP = 100;

    /**
     * Assigned in onFinishInflate; while they are null, onLayout and onInterceptTouchEvent return
     * early.
     */
    public View frameView1;
    public View frameView2;

    private final ViewDragHelper mDragHelper;
    private final int mDistanceThreshold;
    private final int mTouchSlop;
    /**
     * Height from the last layout pass. It is 0 until the first layout, which the second-page
     * check in onLayout treats as not being on page two.
     */
    private int viewHeight;
    /**
     * The press position, compared during ACTION_MOVE to find the drag direction.
     */
    private float downX;
    private float downY;
    private ShowNextPageNotifier nextPageListener;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDistanceThreshold = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DISTANCE_THRESHOLD_DP, getResources().getDisplayMetrics()));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Sensitivity 10 shrinks the helper's own touch slop to a tenth, so once this view
        // intercepts, dragging starts almost at once.
        mDragHelper = ViewDragHelper.create(this, 10f, new DragHelperCallback());
    }

    public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
        this.nextPageListener = nextPageListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        frameView1 = getChildAt(0);
        frameView2 = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // 每一页都和本布局一样大
        for (int i = 0; i < getChildCount(); i++) {
            // Every child, not only the two pages, is measured exactly at this layout's full size.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (frameView1 == null || frameView2 == null) {
            return;
        }
        // 第一页的位置由拖动决定（停在第二页时保持在第二页），第二页紧接在它下面
        int width = r - l;
        int height = b - t;
        // Example with height 1920: after settling on page two, frameView1.getTop() is -1920, so
        // page one goes to -1920 and page two to 0. Otherwise page one keeps its dragged top if
        // the height is unchanged, and snaps to 0 after a height change.
        boolean onSecondPage = viewHeight > 0 && frameView1.getTop() <= -viewHeight;
        int top1 = onSecondPage ? -height : (viewHeight == height ? frameView1.getTop() : 0);
        frameView1.layout(0, top1, width, top1 + height);
        frameView2.layout(0, top1 + height, width, top1 + 2 * height);
        // Stored after use, so the checks above compare against the previous pass's height.
        viewHeight = height;
    }

    /**
     * 松手（或代码里）让页面滑到位：释放的是第一页且向上（yvel 为负）或已上拉够远，就翻到第二页；
     * 释放的是第二页且向下（yvel 为正）或已下拉够远，就回到第一页；否则回原位。
     */
    public void animTopOrBottom(View releasedChild, float yvel) {
        int finalTop = 0;
        if (releasedChild == frameView1) {
            // Page one flips on an upward release faster than 100 px/s, or on a stop more than
            // 100dp up while not moving down. At density 3 the distance is 300px, so a release at
            // top -301 with yvel 0 flips, while one at -300 returns.
            if (yvel < -VEL_THRESHOLD || (releasedChild.getTop() < -mDistanceThreshold && yvel <= 0)) {
                finalTop = -viewHeight;
                if (nextPageListener != null) {
                    // Called as the slide to page two begins, not after it finishes.
                    nextPageListener.onDragNext();
                }
            }
        } else if (releasedChild == frameView2) {
            if (yvel > VEL_THRESHOLD || (releasedChild.getTop() > mDistanceThreshold && yvel >= 0)) {
                // Sliding page two down to viewHeight carries page one back to 0 through
                // onViewPositionChanged.
                finalTop = viewHeight;
            }
        }
        // smoothSlideViewTo only starts the animation; computeScroll advances it frame by frame
        // until continueSettling reports it is done.
        if (mDragHelper.smoothSlideViewTo(releasedChild, 0, finalTop)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (frameView1 == null || frameView2 == null) {
            return false;
        }
        boolean intercept = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Feeding the down event lets the helper record the starting point, so a later
                // intercepted move can begin a drag.
                mDragHelper.processTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // A top of 0 means that page fully fills the view. A position mid-drag matches
                    // neither branch, so nothing is intercepted then.
                    if (frameView1.getTop() == 0) {
                        // 第一页：里面滚到底了还往上拉
                        intercept = dy < 0 && !canScroll(frameView1, 1, ev.getX(), ev.getY());
                    } else if (frameView2.getTop() == 0) {
                        // 第二页：里面在顶部还往下拉
                        intercept = dy > 0 && !canScroll(frameView2, -1, ev.getX(), ev.getY());
                    }
                }
                if (intercept) {
                    // Passes the first intercepted move to the helper so it can capture the page
                    // right away.
                    mDragHelper.processTouchEvent(ev);
                }
                break;
            default:
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returns true so the rest of the gesture keeps arriving here after the intercept.
        return true;
    }

    /** 手指下面的某个视图还能否朝 direction 方向滚动（1 向下看更多，-1 向上） */
    private static boolean canScroll(View view, int direction, float x, float y) {
        // Checks the view itself, then the visible children under the point, topmost first. A
        // nested list or scroll view under the finger that can still scroll therefore blocks the
        // page change.
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                // Moves the point into the child's coordinates: x 500 in an unscrolled parent,
                // over a child whose left is 40, becomes 460.
                float cx = x + view.getScrollX() - child.getLeft();
                float cy = y + view.getScrollY() - child.getTop();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the two pages can be dragged.
            return child == frameView1 || child == frameView2;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // 两页一起移动，第一页的顶在 [-高度, 0] 之间
            if (child == frameView1) {
                // Page one stays between -viewHeight and 0. Page two, which sits one page below
                // page one, stays between 0 and viewHeight.
                return Math.max(-viewHeight, Math.min(0, top));
            }
            return Math.max(0, Math.min(viewHeight, top));
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A positive vertical range lets the helper start a vertical drag once the slop is
            // passed.
            return viewHeight;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // 另一页跟着移动
            if (changedView == frameView1) {
                // Moves page two by the same dy so it stays directly below page one.
                frameView2.offsetTopAndBottom(dy);
            } else if (changedView == frameView2) {
                frameView1.offsetTopAndBottom(dy);
            }
            ViewCompat.postInvalidateOnAnimation(DragLayout.this);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            animTopOrBottom(releasedChild, yvel);
        }
    }

    /** 翻到第二页时的回调 */
    public interface ShowNextPageNotifier {
        void onDragNext();
    }
}
