/*
 * Creates every cell of the table as a child view up front and scrolls by moving the cells, not by
 * scrolling the View itself. setAdapter reads all sizes and builds the cells. onLayout clamps the
 * scroll offsets and positions the cells, and drags and flings change scrollX and scrollY through
 * scrollCells. Header cells keep fixed coordinates, while content cells are shifted and clipped so
 * they never draw over the headers.
 */
package ma.dorratro.account.view.tablefixheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * 表头固定的表格（记分卡）：第一行（row -1）和第一列（column -1）不动，其余格子可横竖拖动。
 * 格子的视图、宽高由 TableAdapter 给出，左上角是 (-1, -1)。
 */
public class TableFixHeaders extends ViewGroup {

    /**
     * Null until setAdapter; when null, every array is empty and there are no cells.
     */
    private TableAdapter adapter;
    private int rowCount;
    private int columnCount;
    /** widths[0] 为表头列的宽，widths[c + 1] 为第 c 列的宽；heights 同理 */
    private int[] widths = new int[0];
    private int[] heights = new int[0];
    /**
     * Content offset in pixels, kept within 0..maxScrollX() and 0..maxScrollY() by clampScroll.
     */
    private int scrollX;
    private int scrollY;

    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * The scroller's position at the previous frame, so computeScroll applies only the change
     * since then.
     */
    private int lastFlingX;
    private int lastFlingY;

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    public void setAdapter(TableAdapter adapter) {
        this.adapter = adapter;
        // A new adapter resets scrolling and rebuilds every cell from scratch.
        scrollX = 0;
        scrollY = 0;
        removeAllViews();
        if (adapter == null) {
            rowCount = 0;
            columnCount = 0;
            widths = new int[0];
            heights = new int[0];
            requestLayout();
            return;
        }
        rowCount = adapter.getRowCount();
        columnCount = adapter.getColumnCount();
        // One slot per column plus the header column: 5 columns give 6 widths, and index 0 holds
        // column -1.
        widths = new int[columnCount + 1];
        for (int c = -1; c < columnCount; c++) {
            widths[c + 1] = adapter.getWidth(c);
        }
        heights = new int[rowCount + 1];
        for (int r = -1; r < rowCount; r++) {
            heights[r + 1] = adapter.getHeight(r);
        }
        // 先加内容格，再加表头，表头画在内容格上面
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                addCell(r, c);
            }
        }
        for (int c = 0; c < columnCount; c++) {
            addCell(-1, c);
        }
        for (int r = 0; r < rowCount; r++) {
            addCell(r, -1);
        }
        // The corner cell is added last, so it draws over both header strips.
        addCell(-1, -1);
        requestLayout();
        invalidate();
    }

    private void addCell(int row, int column) {
        // Passes null as the view to reuse, so each cell gets a freshly supplied view.
        View view = adapter.getView(row, column, null, this);
        addView(view, new CellLayoutParams(row, column));
    }

    /**
     * Sums values[from..to-1]; an empty range gives 0.
     */
    private static int sum(int[] values, int from, int to) {
        int total = 0;
        for (int i = from; i < to; i++) {
            total += values[i];
        }
        return total;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
            // Each cell is measured to exactly its column width and row height, whatever its
            // content wants.
            child.measure(MeasureSpec.makeMeasureSpec(widths[lp.column + 1], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heights[lp.row + 1], MeasureSpec.EXACTLY));
        }
        // Asks for the full table size, which resolveSize limits to the parent's bound; a 2000 px
        // table under an AT_MOST 1080 spec gets 1080.
        int width = resolveSize(sum(widths, 0, widths.length), widthMeasureSpec);
        int height = resolveSize(sum(heights, 0, heights.length), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        clampScroll();
        positionCells();
    }

    private int maxScrollX() {
        // The scroll range is the table size minus the visible size. A table narrower than the
        // view gets 0 and cannot scroll.
        return Math.max(0, sum(widths, 0, widths.length) - getWidth());
    }

    private int maxScrollY() {
        return Math.max(0, sum(heights, 0, heights.length) - getHeight());
    }

    private void clampScroll() {
        scrollX = Math.max(0, Math.min(maxScrollX(), scrollX));
        scrollY = Math.max(0, Math.min(maxScrollY(), scrollY));
    }

    /** 表头列、表头行不随滚动移动，内容格按滚动量偏移 */
    private void positionCells() {
        int headerWidth = widths.length > 0 ? widths[0] : 0;
        int headerHeight = heights.length > 0 ? heights[0] : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
            // Content column c starts after the header column and columns 0..c-1. With a header of
            // 100 and widths of 80 and 90, column 1 starts at 100 + 80 - scrollX.
            int left = lp.column < 0 ? 0 : headerWidth + sum(widths, 1, lp.column + 1) - scrollX;
            int top = lp.row < 0 ? 0 : headerHeight + sum(heights, 1, lp.row + 1) - scrollY;
            child.layout(left, top, left + widths[lp.column + 1], top + heights[lp.row + 1]);
        }
    }

    private void scrollCells(int dx, int dy) {
        int oldX = scrollX;
        int oldY = scrollY;
        scrollX += dx;
        scrollY += dy;
        clampScroll();
        // Lays out and redraws only when the clamped offset actually changed, so dragging at an
        // edge does nothing.
        if (oldX != scrollX || oldY != scrollY) {
            positionCells();
            invalidate();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // 内容格只画在表头之外的区域，不压住表头
        CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
        // A cell is clipped to the right of the header column unless it is in that column, and
        // below the header row unless it is in that row; the corner cell is not clipped.
        int clipLeft = lp.column < 0 ? 0 : widths[0];
        int clipTop = lp.row < 0 ? 0 : heights[0];
        canvas.save();
        canvas.clipRect(clipLeft, clipTop, getWidth(), getHeight());
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                scroller.forceFinished(true);
                // The down is not intercepted, so cells can still receive clicks; its point is
                // kept for the slop test.
                return false;
            case MotionEvent.ACTION_MOVE:
                // 拖动超过一定距离才算滚动表格，否则交给格子处理点击
                return Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    // Stops ancestors from taking over the gesture once the table is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Content follows the finger: a 10 px move to the left gives dx +10, which reveals
                // columns further to the right.
                scrollCells(Math.round(lastX - event.getX()), Math.round(lastY - event.getY()));
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at maximumVelocity.
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int vx = (int) velocityTracker.getXVelocity();
                int vy = (int) velocityTracker.getYVelocity();
                if (Math.abs(vx) > minimumVelocity || Math.abs(vy) > minimumVelocity) {
                    lastFlingX = scrollX;
                    lastFlingY = scrollY;
                    // Velocities are negated because scroll offsets grow opposite to the finger's
                    // motion; the fling is bounded to the scroll range.
                    scroller.fling(scrollX, scrollY, -vx, -vy, 0, maxScrollX(), 0, maxScrollY());
                    invalidate();
                }
                // The tracker is recycled after each gesture and obtained again on the next event.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        // Always claims the event, so the rest of the gesture is delivered here.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame applies the change since the last fling position and asks for another frame
        // until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            scrollCells(x - lastFlingX, y - lastFlingY);
            lastFlingX = x;
            lastFlingY = y;
            invalidate();
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children are expected to carry CellLayoutParams, because the measure, layout and draw
        // code casts every child's params to it.
        return p instanceof CellLayoutParams;
    }

    /** 记下格子所在的行和列 */
    private static class CellLayoutParams extends ViewGroup.LayoutParams {
        final int row;
        final int column;

        CellLayoutParams(int row, int column) {
            // The actual size comes from widths and heights at measure time; these MATCH_PARENT
            // values are not used for sizing.
            super(MATCH_PARENT, MATCH_PARENT);
            this.row = row;
            this.column = column;
        }
    }
}
