/*
 * Connects a ViewPager to a MagicIndicator by adding a listener that passes every page-change
 * callback on unchanged.
 */
package ma.dorratro.account.view.indicators;

import android.support.v4.view.ViewPager;

/**
 * 让指示条跟着 ViewPager 翻页。
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // The listener is added and never removed. Adding it does not report the current page, so
        // the indicator is then given one selection call for the pager's current item.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // 先按当前页选中
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
