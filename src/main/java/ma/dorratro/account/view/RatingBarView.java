package ma.dorratro.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五颗星的评分条：setStar 显示几颗亮星；可点击时点第 n 颗星即评 n 分并回调 OnRatingListener。
 */
public class RatingBarView extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private static final int STAR_SIZE_DP = 22;

    private boolean mClickable;
    private Object bindObject;
    private OnRatingListener onRatingListener;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STAR_SIZE_DP,
                getResources().getDisplayMetrics()));
        for (int i = 0; i < STAR_COUNT; i++) {
            final int score = i + 1;
            ImageView star = new ImageView(context);
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickable) {
                        setStar(score);
                        if (onRatingListener != null) {
                            onRatingListener.onRating(bindObject, score);
                        }
                    }
                }
            });
            addView(star, new LayoutParams(size, size));
        }
        setStar(0);
    }

    /** 是否可以点星评分 */
    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    /** 评分时随回调一起交回的对象 */
    public void setBindObject(Object bindObject) {
        this.bindObject = bindObject;
    }

    public void setOnRatingListener(OnRatingListener onRatingListener) {
        this.onRatingListener = onRatingListener;
    }

    /** 亮起前 starCount 颗星 */
    public void setStar(int starCount) {
        int lit = Math.max(0, Math.min(STAR_COUNT, starCount));
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < lit
                    ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
        }
    }

    public interface OnRatingListener {
        void onRating(Object bindObject, int RatingScore);
    }
}
