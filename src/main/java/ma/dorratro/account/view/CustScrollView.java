/*
 * A ScrollView that decides for each gesture whether to keep the touches or let its parent
 * intercept them. On ACTION_DOWN it claims the gesture and records whether it is already scrolled
 * to the bottom. If it is, an upward drag beyond the touch slop releases the claim so the parent
 * can take over. Every event still goes through ScrollView's own handling.
 */
package ma.dorratro.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * DragLayout 第一页里的 ScrollView：平时自己处理滑动（needConsumeTouch），
 * 按下时已滚到底（allowDragBottom）且手指继续往上拉，就把这次滑动让给外面的 DragLayout 翻到第二页。
 */
public class CustScrollView extends ScrollView {

    /** 本次滑动由自己处理，不让父布局拦截 */
    public boolean needConsumeTouch = true;
    /** 按下时已在底部，往上拉时可以交给父布局 */
    public boolean allowDragBottom = true;

    private float downY;
    /**
     * The platform's minimum distance a finger must move before the motion counts as a drag.
     */
    private final int touchSlop;

    public CustScrollView(Context context) {
        this(context, null);
    }

    public CustScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Uses raw screen Y, so this view's own scrolling does not skew the distance.
                downY = ev.getRawY();
                needConsumeTouch = true;
                // Checked only at the press: if the content reaches the bottom during this
                // gesture, the hand-over waits until the next press.
                allowDragBottom = isAtBottom();
                if (getParent() != null) {
                    // Stops the parent from intercepting until the move branch below releases it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // downY minus rawY is positive for an upward drag: pressing at 800 and moving to
                // 770 with a slop of 24 gives 30, enough to hand over. needConsumeTouch limits the
                // hand-over to once per gesture.
                if (needConsumeTouch && allowDragBottom && downY - ev.getRawY() > touchSlop) {
                    // 已在底部还往上拉：交给父布局
                    needConsumeTouch = false;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtBottom() {
        // With no child there is nothing to scroll, so it counts as being at the bottom.
        if (getChildCount() == 0) {
            return true;
        }
        View child = getChildAt(0);
        // Example of the bottom test: a child 3000 tall in a 1000-high view with no padding,
        // scrolled to 2000, gives 3000 >= 3000.
        return getScrollY() + getHeight() >= child.getHeight() + getPaddingTop() + getPaddingBottom();
    }
}
