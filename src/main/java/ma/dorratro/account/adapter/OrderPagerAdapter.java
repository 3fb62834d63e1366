/*
 * Supplies a ViewPager with fragments taken in order from a caller-held list, so page n shows the
 * n-th fragment.
 */
package ma.dorratro.account.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分页标签界面的 ViewPager 适配器：每页一个碎片，顺序即列表顺序。
 * 列表由调用者持有，改动后调用 notifyDataSetChanged()。
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

    /**
     * Shared with the caller; FragmentPagerAdapter reuses fragments it has already attached, so
     * editing the list does not replace pages that were already built.
     */
    private final List<Fragment> fragmentList;

    public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
