/*
 * Blends the text color between mNormalColor and mSelectedColor, using the percent that
 * CommonNavigator passes as the page scrolls.
 */
package ma.dorratro.account.view.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * 翻页时文字颜色在普通色和选中色之间渐变的标题。
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Leave percent 0 gives the selected color and 1 gives the normal color. onEnter runs the
        // reverse, so the leaving title and the entering title cross-fade.
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, mNormalColor, mSelectedColor));
    }
}
