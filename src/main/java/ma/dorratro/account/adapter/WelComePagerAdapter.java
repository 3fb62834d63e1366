/*
 * Pages a ViewPager through a fixed list of ready-made views. Each page is the view itself, so
 * instantiateItem adds it to the container and returns it, isViewFromObject compares by identity,
 * and destroyItem removes it again.
 */
package ma.dorratro.account.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页的 ViewPager 适配器，每页是列表中的一个 View。
 */
public class WelComePagerAdapter extends PagerAdapter {

    private ArrayList<View> views;

    public WelComePagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Valid because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view may have only one parent, so the pager must remove it in destroyItem before it is
        // added again.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
