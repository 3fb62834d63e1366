/*
 * Abstract source of the navigator's titles: how many there are, one title view per index, and one
 * indicator.
 */
package ma.dorratro.account.view.indicators;

import android.content.Context;

/**
 * CommonNavigator 的数据：标题个数、每个标题的视图和指示器。
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
