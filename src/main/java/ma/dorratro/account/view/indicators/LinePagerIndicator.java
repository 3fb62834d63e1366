/*
 * Draws a rounded bar along the bottom edge of this view. As the pager scrolls, the bar's left and
 * right ends move between the bounds of the current title and the next one. Title bounds arrive
 * through onPositionDataProvide and are read on every scroll callback. Until a non-empty list has
 * arrived, scroll events are ignored and the bar rect stays empty. The mode chooses whole-title
 * bounds or text bounds, and an optional color list is blended page by page with ArgbEvaluator.
 */
package ma.dorratro.account.view.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * 标题下方的一条横线，翻页时从一个标题滑到下一个标题。
 * mode 0：线和整个标题一样宽；mode 1：线和标题的文字一样宽。
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private int mMode = MODE_MATCH_EDGE;
    private List<Integer> mColors;
    private List<PositionData> mPositionDataList;
    /**
     * Three dp converted to pixels at construction; it is also the view's measured height when no
     * exact height is given.
     */
    private final float mLineHeight;
    private final float mRoundRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        // Half the height, so both ends of the bar are fully rounded.
        mRoundRadius = mLineHeight / 2;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /** 线的颜色；给多个颜色时按页轮流，翻页时渐变 */
    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不给定时只占线的高度，不把导航条撑高
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : Math.round(mLineHeight);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        if (mColors != null && !mColors.isEmpty()) {
            // Colors cycle by page. With three colors, page 4 uses index 1 and blends toward index
            // 2 as positionOffset goes from 0 to 1.
            int current = mColors.get(Math.abs(position) % mColors.size());
            int next = mColors.get(Math.abs(position + 1) % mColors.size());
            mPaint.setColor((Integer) EVALUATOR.evaluate(positionOffset, current, next));
        }
        // The next index is clamped, so on the last page both ends come from the same title and
        // the bar does not move.
        PositionData current = positionData(position);
        PositionData next = positionData(position + 1);
        float left;
        float right;
        if (mMode == MODE_WRAP_CONTENT) {
            // Linear interpolation: with a current left of 0, a next left of 200 and an offset of
            // 0.25, left is 50.
            left = current.mContentLeft + (next.mContentLeft - current.mContentLeft) * positionOffset;
            right = current.mContentRight + (next.mContentRight - current.mContentRight) * positionOffset;
        } else {
            left = current.mLeft + (next.mLeft - current.mLeft) * positionOffset;
            right = current.mRight + (next.mRight - current.mRight) * positionOffset;
        }
        // The bar sits flush with the bottom of this view and is mLineHeight tall.
        mLineRect.set(left, getHeight() - mLineHeight, right, getHeight());
        invalidate();
    }

    private PositionData positionData(int index) {
        // Clamps to 0..size-1, so position + 1 on the last page, or a negative position, still
        // returns a title.
        int i = Math.max(0, Math.min(mPositionDataList.size() - 1, index));
        return mPositionDataList.get(i);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // Stored as given and read on each later scroll event.
        mPositionDataList = dataList;
    }
}
