/*
 * A ListView that draws three extra views over its rows: a section header pinned to the top, an
 * index bar along the right edge and a centered preview letter. The list measures, lays out and
 * draws these views itself. On every draw, configureHeaderView asks the adapter what the header
 * should show for the first visible row. Touches go to the index bar first; when the bar picks a
 * section it calls filterList, which jumps to that position and shows the preview until the finger
 * lifts.
 */
package ma.dorratro.account.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

/**
 * 带分组悬停头和右侧 A-Z 索引条的列表。
 * 悬停头、索引条（IndexBarView）和字母预览框都由列表自己测量、布局和绘制，
 * 触摸事件先交给索引条；索引条选中分组时回调 filterList，列表跳到该分组并显示预览字母。
 */
public class PinnedHeaderListView extends ListView implements IIndexBarFilter {

    private View mHeaderView;
    /**
     * Set by configureHeaderView and read by dispatchDraw; false means the header is skipped for
     * that frame.
     */
    private boolean mHeaderVisible;
    private int mHeaderWidth;
    private int mHeaderHeight;

    private View mIndexBarView;
    /**
     * Fixed at 30dp in init and used both to measure the bar and to place it.
     */
    private int mIndexBarWidth;

    private View mPreviewView;
    /**
     * Turned on by filterList and off on ACTION_UP or ACTION_CANCEL.
     */
    private boolean mPreviewVisible;

    /**
     * The adapter as an IPinnedHeader, or null when it does not implement that interface; then no
     * header is configured or drawn.
     */
    private IPinnedHeader mAdapter;

    public PinnedHeaderListView(Context context) {
        super(context);
        init(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mIndexBarWidth = DensityUtil.dip2px(context, 30);
    }

    public void setPinnedHeaderView(View headerView) {
        mHeaderView = headerView;
        // Layout is requested so the new view is measured and placed before it is drawn.
        requestLayout();
    }

    public void setIndexBarView(View indexBarView) {
        mIndexBarView = indexBarView;
        requestLayout();
    }

    public void setPreviewView(View previewView) {
        mPreviewView = previewView;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter works, but only an IPinnedHeader one enables the pinned header.
        mAdapter = adapter instanceof IPinnedHeader ? (IPinnedHeader) adapter : null;
    }

    /**
     * 按第一个可见行，让适配器决定悬停头隐藏、显示还是被下一个分组顶上去
     */
    private void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        switch (mAdapter.getPinnedHeaderState(position)) {
            case IPinnedHeader.PINNED_HEADER_GONE:
                mHeaderVisible = false;
                break;
            case IPinnedHeader.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position);
                // Re-layout only when the header is not at the top, e.g. after being pushed up, so
                // most frames skip the layout call.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
                }
                mHeaderVisible = true;
                break;
            case IPinnedHeader.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // With no child row yet, the header keeps its previous visibility.
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    // When the first row's bottom is above the header's height, the header is
                    // shifted up by the difference: a 40px header with the bottom at 25px gives y
                    // = -15, so the header's bottom meets the next section.
                    int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
                    mAdapter.configurePinnedHeader(mHeaderView, position);
                    if (mHeaderView.getTop() != y) {
                        mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
                    }
                    mHeaderVisible = true;
                }
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mHeaderView != null) {
            // The header is measured with the list's own specs, the index bar at exactly 30dp by
            // the list's height, and the preview at most the list's size.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
        if (mIndexBarView != null) {
            mIndexBarView.measure(MeasureSpec.makeMeasureSpec(mIndexBarWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (mPreviewView != null) {
            mPreviewView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // Reset to the top before configureHeaderView, which may shift it up for the pushed-up
            // state.
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
        if (mIndexBarView != null) {
            // 索引条贴着列表右边，坐标与列表一致，IndexBarView.contains 按此判断触点
            mIndexBarView.layout(getMeasuredWidth() - mIndexBarWidth, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        if (mPreviewView != null) {
            layoutPreview();
        }
    }

    /** 预览框居中 */
    private void layoutPreview() {
        int pw = mPreviewView.getMeasuredWidth();
        int ph = mPreviewView.getMeasuredHeight();
        int left = (getMeasuredWidth() - pw) / 2;
        int top = (getMeasuredHeight() - ph) / 2;
        mPreviewView.layout(left, top, left + pw, top + ph);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Extra views are drawn after the rows so they appear on top; the header is reconfigured
        // here because scrolling redraws without a new layout.
        super.dispatchDraw(canvas);
        if (mHeaderView != null) {
            configureHeaderView(getFirstVisiblePosition());
            if (mHeaderVisible) {
                drawChild(canvas, mHeaderView, getDrawingTime());
            }
        }
        if (mIndexBarView != null) {
            drawChild(canvas, mIndexBarView, getDrawingTime());
        }
        if (mPreviewView != null && mPreviewVisible) {
            drawChild(canvas, mPreviewView, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The list forwards each event to the bar first; when the bar consumes it, the list does
        // not scroll.
        if (mIndexBarView != null && mIndexBarView.onTouchEvent(ev)) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mPreviewVisible) {
                mPreviewVisible = false;
                // Redraw so the preview disappears.
                invalidate();
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 索引条选中分组：跳到该分组的第一行，并在预览框显示分组字母
     */
    @Override
    public void filterList(float sideIndexY, int indexPosition, String section) {
        // The preview letter appears only when the preview view is a TextView; the jump happens in
        // any case.
        if (mPreviewView instanceof TextView) {
            ((TextView) mPreviewView).setText(section.toUpperCase(Locale.getDefault()));
            // 文字变了，按新内容重新测量并居中
            mPreviewView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
            layoutPreview();
            mPreviewVisible = true;
        }
        // indexPosition is a list position, so the list jumps straight to that row.
        setSelection(indexPosition);
        invalidate();
    }
}
