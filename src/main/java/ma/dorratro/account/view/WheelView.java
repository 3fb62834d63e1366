/*
 * Draws a vertical picker whose rows come from a WheelViewAdapter, with the row at the vertical
 * centre as the selection. Touches go through a GestureDetector: drags call doScroll directly,
 * while flings and snapping run a Scroller whose progress computeScroll feeds back into doScroll
 * during drawing. doScroll turns the accumulated pixel offset into a new currentItem plus a
 * leftover scrollingOffset, and it notifies listeners when currentItem changes. Each onDraw
 * refills a detached LinearLayout with the rows around currentItem, lays it out by hand and paints
 * it shifted by scrollingOffset. The row height is measured from the adapter's first row and
 * cached until the adapter or its data changes.
 */
package ma.dorratro.account.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

import ma.dorratro.account.adapter.WheelViewAdapter;

/**
 * 滚轮选择器（省市、分类选择）：上下拖动或快速滑动，停下时对齐到一项，中间一行是选中项。
 * 项目的视图由 WheelViewAdapter 提供；选中项变化时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    /**
     * Snap animation length in milliseconds, passed to Scroller.startScroll.
     */
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int currentItem = 0;
    /**
     * Cached row height in pixels; 0 means not yet measured, and while it is 0 doScroll ignores
     * all input.
     */
    private int itemHeight = 0;
    /** 正值表示项目整体向下偏移 */
    private int scrollingOffset;
    /**
     * True while a finger is down; it stops computeScroll from snapping in the middle of a
     * gesture.
     */
    private boolean isScrollingPerformed;
    /**
     * Scroller position already applied. Every Scroller run starts at y 0, so this is reset to 0
     * before each fling or snap.
     */
    private int lastScrollY;

    /**
     * Never attached to the window; onDraw fills, measures, lays out and draws it by hand.
     */
    private final LinearLayout itemsLayout;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final Paint linePaint = new Paint();
    private final GradientDrawable topShadow;
    private final GradientDrawable bottomShadow;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clearing the cache makes the next measure or draw read the height again from the new
            // data.
            itemHeight = 0;
            clampCurrentItem();
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling or snap so the finger takes over from where the rows
                // currently are.
                scroller.forceFinished(true);
                isScrollingPerformed = true;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so it is negated: moving the
                // finger down gives a positive delta, which moves rows down toward earlier items.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                int count = itemsCount();
                // The fling is started with very wide bounds and its end point is clamped below,
                // so only the item range limits it.
                int maxY = Integer.MAX_VALUE / 2;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
                // 滑到头就停，不越过第一项和最后一项太多
                if (count > 0) {
                    // limitUp is the positive scroll that brings item 0 to the centre with no
                    // offset; limitDown is the matching negative scroll for the last item. E.g.
                    // itemHeight 40, currentItem 3, offset 10, count 10: limitUp is 110 and
                    // limitDown is 250, so finalY stays within -250..110.
                    int limitUp = currentItem * itemHeight - scrollingOffset;
                    int limitDown = (count - 1 - currentItem) * itemHeight + scrollingOffset;
                    int finalY = Math.max(-limitDown, Math.min(limitUp, scroller.getFinalY()));
                    scroller.setFinalY(finalY);
                }
                invalidate();
                return true;
            }
        });
        // With long press disabled, a finger held still before dragging still produces onScroll
        // events.
        gestureDetector.setIsLongpressEnabled(false);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(dp(1));
        // The gradient fades from nearly opaque white to transparent, running from each edge
        // toward the centre row.
        int[] shadowColors = new int[]{0xEEFFFFFF, 0x00FFFFFF};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The old adapter must lose the observer, or its later changes would still reset this
        // wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        itemHeight = 0;
        // A new adapter keeps currentItem, clamped to its size, and starts with no partial offset.
        scrollingOffset = 0;
        clampCurrentItem();
        requestLayout();
        invalidate();
    }

    /** 可见的项目数，一般为奇数，选中项在正中 */
    public void setVisibleItems(int count) {
        visibleItems = count;
        // The measured height depends on visibleItems, so a new layout pass is needed.
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        // With no items the call is ignored, and currentItem keeps its old value.
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are clamped; e.g. 12 with 10 items selects 9. Dropping the offset
        // makes the jump immediate, with no animation.
        index = Math.max(0, Math.min(count - 1, index));
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** 项目数变少时把选中项收回到最后一项 */
    private void clampCurrentItem() {
        // With no items last is 0, so currentItem falls to 0; listeners are told only if the value
        // moved.
        int last = Math.max(0, itemsCount() - 1);
        if (currentItem > last) {
            int old = currentItem;
            currentItem = last;
            notifyChangingListeners(old, currentItem);
        }
    }

    /** 按偏移量换算选中项，多出的不足一项的部分留作偏移 */
    private void doScroll(int delta) {
        int count = itemsCount();
        // Without items or a measured height there is nothing to map the offset onto, and the
        // division below would fail on zero.
        if (count == 0 || itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so whole rows move into currentItem and the
        // remainder stays as offset. E.g. itemHeight 40, currentItem 3, offset 0: delta +90 gives
        // shift 2, pos 1, offset 10; delta -90 gives shift -2, pos 5, offset -10.
        int shift = scrollingOffset / itemHeight;
        int pos = currentItem - shift;
        // Past either end the move is cut short at item 0 or the last item. The unused pixels stay
        // in the offset and are trimmed below.
        if (pos < 0) {
            shift = currentItem;
            pos = 0;
        } else if (pos >= count) {
            shift = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset - shift * itemHeight;
        // 到头后最多再拉出半项
        if (pos == 0 && offset > itemHeight / 2) {
            offset = itemHeight / 2;
        } else if (pos == count - 1 && offset < -itemHeight / 2) {
            offset = -itemHeight / 2;
        }
        scrollingOffset = offset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    /** 松手后对齐到最近的一项 */
    private void justify() {
        // Snaps to the nearer row. An offset over half a row rounds to the neighbour, unless
        // currentItem is already at that end. E.g. itemHeight 40: offset 25 becomes -15, so
        // scrolling +15 brings the total to 40 and doScroll shifts one item with offset 0; offset
        // 15 simply scrolls back by -15.
        int offset = scrollingOffset;
        int count = itemsCount();
        if (Math.abs(offset) > itemHeight / 2) {
            if (offset > 0 && currentItem > 0) {
                offset -= itemHeight;
            } else if (offset < 0 && currentItem < count - 1) {
                offset += itemHeight;
            }
        }
        lastScrollY = 0;
        // The animation itself is applied step by step through computeScroll and doScroll.
        scroller.startScroll(0, 0, 0, -offset, JUSTIFY_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs as part of each draw; each step passes the Scroller's progress since the previous
        // step to doScroll.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // Once a fling ends with the finger up, any leftover offset is snapped.
            if (scroller.isFinished() && !isScrollingPerformed && scrollingOffset != 0) {
                justify();
            }
            invalidate();
        } else if (!isScrollingPerformed && scrollingOffset != 0) {
            justify();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even when the wheel is disabled or empty.
        if (!isEnabled() || itemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the gesture once the wheel has received
            // the down event.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isScrollingPerformed = false;
            // If a fling started, computeScroll snaps when it ends; otherwise the wheel snaps now.
            if (scroller.isFinished()) {
                justify();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemH = getItemHeight();
        // With no width limit the wheel takes 100 dp.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? dp(100) : MeasureSpec.getSize(widthMeasureSpec);
        // The natural height is visibleItems rows plus padding, e.g. 5 rows of 40 px give 200. An
        // exact spec replaces it, and an at-most spec caps it.
        int height = itemH * visibleItems + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    /** 项目高度取第一项视图量出的高度 */
    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (viewAdapter != null) {
            View item = itemsCount() > 0 ? viewAdapter.getItem(0, null, itemsLayout)
                    : viewAdapter.getEmptyItem(null, itemsLayout);
            if (item != null) {
                item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // The row is measured with no constraints, so its own height decides.
                itemHeight = item.getMeasuredHeight();
            }
        }
        // A zero result is not cached, so later calls measure again; meanwhile the default 40 dp
        // is used for layout and drawing.
        if (itemHeight == 0) {
            return dp(DEFAULT_ITEM_HEIGHT_DP);
        }
        return itemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null) {
            return;
        }
        int itemH = getItemHeight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // One row beyond the visible half on each side is filled, so rows entering during a scroll
        // are drawn. E.g. 5 visible rows give half 3, and rows currentItem-3..currentItem+3 are
        // filled, seven in all.
        int half = visibleItems / 2 + 1;
        int first = currentItem - half;
        // 重新填充可见范围内的项目，旧视图交给适配器复用
        List<View> recycled = new LinkedList<>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            recycled.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        int count = itemsCount();
        for (int index = first; index <= currentItem + half; index++) {
            // Old children are handed back in order as convert views. Indexes outside 0..count-1
            // get the adapter's empty row.
            View convert = recycled.isEmpty() ? null : recycled.remove(0);
            View item = index >= 0 && index < count ? viewAdapter.getItem(index, convert, itemsLayout)
                    : viewAdapter.getEmptyItem(convert, itemsLayout);
            if (item == null) {
                item = new View(getContext());
            }
            // addView throws for a view that still has a parent, so a returned view attached
            // elsewhere is detached first.
            if (item.getParent() != null) {
                ((LinearLayout) item.getParent()).removeView(item);
            }
            itemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemH));
        }
        // The layout is never attached, so it must be measured and laid out here before it can
        // draw.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());

        // centerTop is the top of the selected row, e.g. a height of 200 and a row of 40 give 80.
        int centerTop = (getHeight() - itemH) / 2;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // Shifts the layout so that row index half, which is currentItem, lands at centerTop,
        // moved by scrollingOffset. With the numbers above and offset 0, the layout starts at -40.
        canvas.translate(getPaddingLeft(), centerTop - half * itemH + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();

        // 选中行的上下两条线，上下边缘渐隐
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemH, getWidth(), centerTop + itemH, linePaint);
        // Each shadow covers the band between an edge and the selected row.
        int shadowHeight = centerTop;
        topShadow.setBounds(0, 0, getWidth(), shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    private int dp(int value) {
        // Converts dp to whole pixels for this display, rounding to the nearest value.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
