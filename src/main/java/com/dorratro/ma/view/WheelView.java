/*
 * Vertical picker that draws adapter text in rows around a centred selection band. Touches go to a
 * GestureDetector: drags call doScroll directly, and flings start the Scroller, whose absolute
 * positions computeScroll turns into per-frame deltas for doScroll. doScroll folds the accumulated
 * pixel offset into currentItem and keeps the remainder of less than one row in scrollingOffset,
 * which onDraw uses to shift the rows. Once the finger is up and the Scroller is idle,
 * computeScroll snaps through justify and, when the offset reaches zero, tells the listeners that
 * scrolling has finished.
 */
package com.dorratro.ma.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 文字滚轮（日期选择用）：上下拖动或快速滑动，停下时对齐到一项，中间一行是选中项，
 * 选中项右边显示单位（setLabel，如"年"）；setCyclic(true) 时首尾相接。
 * 开始滚动和滚动停下时通知 OnWheelScrollListener。
 */
public class WheelView extends View {

    /**
     * Besides the rows shown at once, this sets the default measured height (5 × 36dp) and,
     * through half, how many rows onDraw paints on each side of the centre.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int ITEM_HEIGHT_DP = 36;
    /**
     * Duration in milliseconds of the snap animation that justify starts.
     */
    private static final int JUSTIFY_DURATION = 300;

    private WheelAdapter adapter;
    private String label;
    private boolean cyclic;
    private int currentItem;
    /** 正值表示项目整体向下偏移 */
    private int scrollingOffset;
    private final int itemHeight;
    /**
     * True from ACTION_DOWN until UP or CANCEL; while it is true, computeScroll never snaps or
     * finishes.
     */
    private boolean touching;
    /**
     * Marks one session from gesture start to rest, so onScrollingStarted fires once per session
     * rather than once per scroll event.
     */
    private boolean scrolling;
    /**
     * The last Scroller Y seen by computeScroll. Scroller positions start from 0, so this turns
     * them into deltas, and it is reset to 0 before every fling or snap.
     */
    private int lastScrollY;

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemHeight = dp(ITEM_HEIGHT_DP);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A finger going down stops any fling or snap in progress, so the drag continues
                // from the current offset.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous Y minus the current Y, so negating it makes a downward
                // drag positive, matching the sign of scrollingOffset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // Half of MAX_VALUE as the range gives practically unbounded fling travel while
                // leaving headroom below int overflow.
                int maxY = Integer.MAX_VALUE / 2;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
                // 不循环时滑到头就停
                if (!cyclic && itemsCount() > 0) {
                    // These are the pixels the content can still move down before item 0 is
                    // centred; for example, currentItem 3, 100px rows and offset 20 give 300 - 20
                    // = 280.
                    int limitUp = currentItem * itemHeight - scrollingOffset;
                    // These are the pixels it can move up before the last item is centred, used as
                    // a negative bound; for example, 10 items, currentItem 3 and offset 20 give 6
                    // × 100 + 20 = 620.
                    int limitDown = (itemsCount() - 1 - currentItem) * itemHeight + scrollingOffset;
                    scroller.setFinalY(Math.max(-limitDown, Math.min(limitUp, scroller.getFinalY())));
                }
                invalidate();
                return true;
            }
        });
        // Long-press detection is off, so a finger held still and then moved still produces
        // onScroll calls.
        gestureDetector.setIsLongpressEnabled(false);
        itemPaint.setTextSize(sp(16));
        itemPaint.setColor(0xFF999999);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(sp(18));
        valuePaint.setColor(0xFF333333);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(sp(14));
        labelPaint.setColor(0xFF333333);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(dp(1));
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The old offset belonged to the old data, so it is discarded.
        scrollingOffset = 0;
        // 换了数据（如某月天数变少）后选中项不越界
        int count = itemsCount();
        if (currentItem >= count) {
            // For example, index 30 with a new 30-item adapter becomes 29, and an empty adapter
            // leaves 0.
            currentItem = Math.max(0, count - 1);
        }
        invalidate();
    }

    /** 选中项后面的单位文字 */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** 是否首尾相接 */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        // Listeners are called in the order they were added; adding the same one twice makes it
        // fire twice.
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        // With no items there is nothing to select, so the current index is left unchanged.
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // The cyclic wrap also handles negative indexes: -1 with 12 items gives ((-1 % 12) +
            // 12) % 12 = 11. Otherwise the index is clamped to the ends.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        currentItem = index;
        // Selecting directly drops any partial drag, so the chosen row draws exactly centred.
        scrollingOffset = 0;
        invalidate();
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // Unlike startScrolling, this notifies listeners without a guard; computeScroll calls it
        // only while scrolling is true.
        scrolling = false;
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    /** 按偏移量换算选中项，多出的不足一项的部分留作偏移 */
    private void doScroll(int delta) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so only whole rows move the selection: offset
        // 130 with 100px rows gives shift 1 and leaves 30.
        int shift = scrollingOffset / itemHeight;
        int pos = currentItem - shift;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // When a non-cyclic list overshoots, shift is cut to the rows actually available, and
            // the excess stays in the offset to be capped below.
            shift = currentItem;
            pos = 0;
        } else if (pos >= count) {
            shift = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset - shift * itemHeight;
        // 不循环时到头后最多再拉出半项
        if (!cyclic) {
            // For example, with 100px rows at item 0, an offset of 80 is capped to 50.
            if (pos == 0 && offset > itemHeight / 2) {
                offset = itemHeight / 2;
            } else if (pos == count - 1 && offset < -itemHeight / 2) {
                offset = -itemHeight / 2;
            }
        }
        scrollingOffset = offset;
        currentItem = pos;
        invalidate();
    }

    /** 对齐到最近的一项 */
    private void justify() {
        int offset = scrollingOffset;
        // Within half a row, the offset itself is animated back to zero. Beyond half a row, the
        // target becomes the neighbouring row unless that would pass an end of a non-cyclic list.
        // For example, offset 70 of 100 becomes -30, so the snap moves +30 and doScroll steps to
        // the previous index.
        if (Math.abs(offset) > itemHeight / 2) {
            int count = itemsCount();
            if (offset > 0 && (cyclic || currentItem > 0)) {
                offset -= itemHeight;
            } else if (offset < 0 && (cyclic || currentItem < count - 1)) {
                offset += itemHeight;
            }
        }
        lastScrollY = 0;
        // The Scroller's dy is the negated target, so replaying it through computeScroll brings
        // scrollingOffset to a row boundary.
        scroller.startScroll(0, 0, 0, -offset, JUSTIFY_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame feeds the change since the previous frame into
        // doScroll and requests another frame.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            invalidate();
        } else if (scrolling && !touching) {
            if (scrollingOffset != 0) {
                justify();
            } else {
                finishScrolling();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel consumes touches without reacting to them.
        if (!isEnabled() || itemsCount() == 0) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            if (getParent() != null) {
                // This stops scrolling parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // The redraw makes computeScroll run again, so it can snap or finish now that touching
            // is false.
            invalidate();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width falls back to 100dp only when unconstrained. Height defaults to five rows plus
        // padding, is replaced under EXACTLY and is capped under AT_MOST.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? dp(100) : MeasureSpec.getSize(widthMeasureSpec);
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        // Top of the centred selection row; the other rows sit at multiples of itemHeight from
        // here, plus the current offset.
        int centerTop = (getHeight() - itemHeight) / 2;
        float centerX = getWidth() / 2f;
        if (count > 0) {
            // One extra row on each side (3 rows for 5 visible) means a row sliding in under an
            // offset is already drawn.
            int half = VISIBLE_ITEMS / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (cyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                String text = adapter.getItem(index);
                if (text == null) {
                    continue;
                }
                Paint paint = i == 0 ? valuePaint : itemPaint;
                float top = centerTop + i * itemHeight + scrollingOffset;
                // ascent is negative, so this baseline places the midpoint between ascent and
                // descent at the row's vertical centre.
                float baseline = top + (itemHeight - paint.descent() - paint.ascent()) / 2;
                canvas.drawText(text, centerX, baseline, paint);
                if (i == 0 && label != null) {
                    // The label starts 4dp right of the selected text's right edge, found by
                    // halving the width of the centre-aligned text.
                    float x = centerX + paint.measureText(text) / 2 + dp(4);
                    canvas.drawText(label, x, baseline, labelPaint);
                }
            }
        }
        // 选中行的上下两条线
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
