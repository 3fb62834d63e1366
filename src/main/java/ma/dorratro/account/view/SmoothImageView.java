package ma.dorratro.account.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

/**
 * 看大图用的ImageView：从被点的小图所在的位置和大小放大到全屏（transformIn），
 * 退出时再缩回小图的位置（transformOut），背景随之由透明变黑或由黑变透明。
 * 动画结束时回调 TransformListener，进入为 1，退出为 2。
 */
public class SmoothImageView extends ImageView {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_IN = 1;
    private static final int STATE_OUT = 2;
    private static final long DURATION = 300;

    private int mOriginalWidth;
    private int mOriginalHeight;
    private int mOriginalLocationX;
    private int mOriginalLocationY;

    private int mState = STATE_NORMAL;
    /** 等图片和控件大小都有了才开始的动画 */
    private boolean mPending;
    /** 0 为小图的样子，1 为全屏的样子 */
    private float mProgress = 1f;
    private ValueAnimator mAnimator;
    private TransformListener mTransformListener;
    private final RectF mStartRect = new RectF();
    private final RectF mEndRect = new RectF();
    private final RectF mDrawRect = new RectF();
    private final int[] mLocation = new int[2];

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 小图的宽高和它在屏幕上的位置
     */
    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        mOriginalWidth = width;
        mOriginalHeight = height;
        mOriginalLocationX = locationX;
        mOriginalLocationY = locationY;
    }

    /** 从小图放大到全屏 */
    public void transformIn() {
        mState = STATE_IN;
        mProgress = 0f;
        mPending = true;
        invalidate();
    }

    /** 从全屏缩回小图；没有可画的图片时直接算作结束 */
    public void transformOut() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mState = STATE_OUT;
        if (!canTransform()) {
            mState = STATE_NORMAL;
            notifyComplete(STATE_OUT);
            return;
        }
        mPending = false;
        startAnimation(mProgress, 0f);
    }

    public void setOnTransformListener(TransformListener listener) {
        mTransformListener = listener;
    }

    private boolean canTransform() {
        Drawable drawable = getDrawable();
        return drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0;
    }

    private void startAnimation(float from, float to) {
        final int state = mState;
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                if (state == STATE_IN) {
                    mState = STATE_NORMAL;
                    mProgress = 1f;
                    invalidate();
                }
                notifyComplete(state);
            }
        });
        mAnimator.start();
    }

    private void notifyComplete(int mode) {
        if (mTransformListener != null) {
            mTransformListener.onTransformComplete(mode);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPending && canTransform()) {
            mPending = false;
            startAnimation(0f, 1f);
        }
        if (mState == STATE_NORMAL || !canTransform()) {
            canvas.drawColor(mState == STATE_NORMAL ? Color.BLACK : Color.TRANSPARENT);
            if (mState == STATE_NORMAL) {
                super.onDraw(canvas);
            }
            return;
        }
        Drawable drawable = getDrawable();
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // 小图在本控件里的位置
        getLocationOnScreen(mLocation);
        mStartRect.set(mOriginalLocationX - mLocation[0], mOriginalLocationY - mLocation[1],
                mOriginalLocationX - mLocation[0] + mOriginalWidth,
                mOriginalLocationY - mLocation[1] + mOriginalHeight);
        // 全屏时按比例居中（FIT_CENTER）
        float fit = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        float ew = dw * fit;
        float eh = dh * fit;
        mEndRect.set((getWidth() - ew) / 2f, (getHeight() - eh) / 2f, (getWidth() + ew) / 2f, (getHeight() + eh) / 2f);
        float p = mProgress;
        mDrawRect.set(mStartRect.left + (mEndRect.left - mStartRect.left) * p,
                mStartRect.top + (mEndRect.top - mStartRect.top) * p,
                mStartRect.right + (mEndRect.right - mStartRect.right) * p,
                mStartRect.bottom + (mEndRect.bottom - mStartRect.bottom) * p);
        canvas.drawColor(Color.argb(Math.round(255 * p), 0, 0, 0));
        // 图片按中心裁剪画进当前的框里，全屏时正好是整张图
        canvas.save();
        canvas.clipRect(mDrawRect);
        float scale = Math.max(mDrawRect.width() / dw, mDrawRect.height() / dh);
        canvas.translate(mDrawRect.centerX() - dw * scale / 2f, mDrawRect.centerY() - dh * scale / 2f);
        canvas.scale(scale, scale);
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 放大或缩小动画结束的回调，mode 1 为放大，2 为缩小
     */
    public interface TransformListener {
        void onTransformComplete(int mode);
    }
}
