/*
 * A subclass of ImageCycleView with only pass-through constructors, so it behaves exactly as that
 * banner carousel.
 */
package ma.dorratro.account.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 高尔夫首页和球场列表用的广告轮播条，用法和 ImageCycleView 相同
 * （GolfImageCycleView.ImageCycleViewListener 即 ImageCycleView 的回调接口）。
 */
public class GolfImageCycleView extends ImageCycleView {

    public GolfImageCycleView(Context context) {
        super(context);
    }

    public GolfImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
