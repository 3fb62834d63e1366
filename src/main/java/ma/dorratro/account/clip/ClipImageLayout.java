/*
 * Puts a zoomable image view and a dimming frame view on top of each other in a RelativeLayout,
 * both filling it. Both inner views share one square, mClipRect, which onSizeChanged works out
 * from the layout size. Dragging and pinching change a single Matrix, and after each change
 * keepCovering shifts the image back so its edges stay outside the square. clip() draws the bitmap
 * through a copy of that matrix onto a new bitmap the size of the square. The frame view paints a
 * dark mask outside the square and a white outline around it.
 */
package ma.dorratro.account.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 头像裁剪：中间一个正方形裁剪框，图片可用手指拖动、双指缩放，但总是盖满裁剪框；
 * clip() 取出框里的那一块图片。
 */
public class ClipImageLayout extends RelativeLayout {

    /** 裁剪框左右两边留出的宽度 */
    private static final int HORIZONTAL_PADDING_DP = 20;

    /**
     * Added first, so it is drawn under the frame view.
     */
    private final ClipZoomImageView mZoomImageView;
    /**
     * Pixel width left free on each side of the square, converted from dp once in the constructor.
     */
    private final int mHorizontalPadding;
    /**
     * Shared by both inner views; empty until the first onSizeChanged, and fitToClipRect does
     * nothing while it is empty.
     */
    private final RectF mClipRect = new RectF();

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2.0, 20 dp becomes 40 px.
        mHorizontalPadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                HORIZONTAL_PADDING_DP, getResources().getDisplayMetrics()));
        mZoomImageView = new ClipZoomImageView(context);
        addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second, so the mask and outline are drawn over the image.
        addView(new ClipBorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBitmap(Bitmap bitmap) {
        mZoomImageView.setBitmap(bitmap);
    }

    /**
     * 裁出框里的图片，可在子线程调用
     */
    public Bitmap clip() {
        // Call only after layout and setBitmap; before layout the square has width 0, and
        // createBitmap rejects a 0 size.
        return mZoomImageView.clip();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The side is the smaller of the padded width and the height. With 1080x1920 and 40 px
        // padding, size = min(1000, 1920) = 1000, which gives the square 40,460 to 1040,1460.
        float size = Math.min(w - 2 * mHorizontalPadding, h);
        mClipRect.set((w - size) / 2f, (h - size) / 2f, (w + size) / 2f, (h + size) / 2f);
        // Refits whenever the size changes; if no bitmap is set yet, this returns early and
        // setBitmap fits later.
        mZoomImageView.fitToClipRect();
    }

    /** 可缩放、拖动的图片 */
    private class ClipZoomImageView extends ImageView {

        /**
         * Holds the image's only placement; pinch, drag and clip all read or change it, and each
         * change is passed to setImageMatrix so the view shows it.
         */
        private final Matrix mMatrix = new Matrix();
        /**
         * Scratch array reused by currentScale, so no array is created on every scale event.
         */
        private final float[] mValues = new float[9];
        private final ScaleGestureDetector mScaleDetector;
        private Bitmap mBitmap;
        /**
         * The scale at which the bitmap just covers the square; pinch zoom is kept between this
         * and four times this.
         */
        private float mMinScale = 1f;
        private float mLastX;
        private float mLastY;
        /**
         * Pointer count seen on the last event; when it changes, the drag anchor is reset so
         * adding or lifting a finger causes no jump.
         */
        private int mLastPointerCount;

        ClipZoomImageView(Context context) {
            super(context);
            // MATRIX scale type makes the view draw through the image matrix instead of fitting
            // the image itself.
            setScaleType(ScaleType.MATRIX);
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    // Only uniform scales and translations are applied, so MSCALE_X is the whole
                    // zoom.
                    float scale = currentScale();
                    // 最多放大到刚盖满裁剪框时的4倍，最小不能小于刚盖满裁剪框
                    if (scale * factor < mMinScale) {
                        factor = mMinScale / scale;
                    } else if (scale * factor > mMinScale * 4) {
                        // Example: mMinScale 0.5, scale 1.9, factor 1.1 gives 2.09 > 2.0, so the
                        // factor becomes 2.0/1.9 ≈ 1.053 and the final scale is exactly 2.0.
                        factor = mMinScale * 4 / scale;
                    }
                    // Scaling about the focus keeps the point between the fingers still;
                    // keepCovering then fixes any edge that moved inside the square.
                    mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    keepCovering();
                    setImageMatrix(mMatrix);
                    return true;
                }
            });
        }

        void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            setImageBitmap(bitmap);
            // Refits at once if the square is known; otherwise onSizeChanged does it.
            fitToClipRect();
        }

        /** 图片缩放到正好盖满裁剪框，居中 */
        void fitToClipRect() {
            if (mBitmap == null || mClipRect.isEmpty()) {
                return;
            }
            // The larger ratio makes the short side fill the square. For a 1000 px square and a
            // 2000x1500 bitmap: max(0.5, 0.667) = 0.667, so the image shows at 1333x1000.
            mMinScale = Math.max(mClipRect.width() / mBitmap.getWidth(), mClipRect.height() / mBitmap.getHeight());
            // Reset drops any earlier drag or zoom before fitting again.
            mMatrix.reset();
            mMatrix.postScale(mMinScale, mMinScale);
            // Centres the scaled image on the square; with centre 540,960 and 1333x1000 the offset
            // is about -126.7, 460.
            mMatrix.postTranslate(mClipRect.centerX() - mBitmap.getWidth() * mMinScale / 2f,
                    mClipRect.centerY() - mBitmap.getHeight() * mMinScale / 2f);
            setImageMatrix(mMatrix);
        }

        private float currentScale() {
            mMatrix.getValues(mValues);
            return mValues[Matrix.MSCALE_X];
        }

        /** 拖动或缩放后把图片挪回去，不让裁剪框里露出空白 */
        private void keepCovering() {
            // Maps the bitmap bounds into view coordinates so they can be compared with the
            // square.
            RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            // One correction per axis is enough, because the scale never falls below mMinScale and
            // the image is at least as large as the square. Example: left edge at 60 with the
            // square's left at 40 gives dx = -20.
            if (rect.left > mClipRect.left) {
                dx = mClipRect.left - rect.left;
            } else if (rect.right < mClipRect.right) {
                dx = mClipRect.right - rect.right;
            }
            if (rect.top > mClipRect.top) {
                dy = mClipRect.top - rect.top;
            } else if (rect.bottom < mClipRect.bottom) {
                dy = mClipRect.bottom - rect.bottom;
            }
            mMatrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mBitmap == null) {
                // Returning false leaves touches unhandled while there is no image.
                return false;
            }
            // The detector sees every event, and the same event then drives the pan below, so a
            // two-finger move both zooms and pans.
            mScaleDetector.onTouchEvent(event);
            // 多指时取各手指的中点拖动
            float x = 0;
            float y = 0;
            int count = event.getPointerCount();
            for (int i = 0; i < count; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x /= count;
            y /= count;
            // A new finger count moves the anchor to the new centre point, so the first delta
            // after the change is zero.
            if (count != mLastPointerCount) {
                mLastX = x;
                mLastY = y;
                mLastPointerCount = count;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Pans by how far the centre point moved since the last event, then clamps it.
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    keepCovering();
                    setImageMatrix(mMatrix);
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Zero makes the next gesture's first event, with one pointer, reset the
                    // anchor.
                    mLastPointerCount = 0;
                    break;
                default:
                    break;
            }
            return true;
        }

        Bitmap clip() {
            // The output is the square's size on screen, not the bitmap's own resolution.
            int size = Math.round(mClipRect.width());
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Works on a copy so the on-screen matrix stays unchanged; shifting by -left,-top (for
            // example -40,-460) puts the square's corner at 0,0.
            Matrix matrix = new Matrix(mMatrix);
            matrix.postTranslate(-mClipRect.left, -mClipRect.top);
            // Filtering smooths the bitmap when it is scaled as it is drawn.
            canvas.drawBitmap(mBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            return result;
        }
    }

    /** 裁剪框：框外半透明遮罩，框线为白色 */
    private class ClipBorderView extends View {

        /**
         * One Paint reused on every draw; its style and colour are set again before each use.
         */
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClipBorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xAA000000);
            // The top and bottom bands span the full width, and the side strips only cover the
            // square's height, so no area is dimmed twice.
            canvas.drawRect(0, 0, getWidth(), mClipRect.top, mPaint);
            canvas.drawRect(0, mClipRect.bottom, getWidth(), getHeight(), mPaint);
            canvas.drawRect(0, mClipRect.top, mClipRect.left, mClipRect.bottom, mPaint);
            canvas.drawRect(mClipRect.right, mClipRect.top, getWidth(), mClipRect.bottom, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            // 2 px, not dp; the stroke is centred on the square's edge.
            mPaint.setStrokeWidth(2);
            canvas.drawRect(mClipRect, mPaint);
        }
    }
}
