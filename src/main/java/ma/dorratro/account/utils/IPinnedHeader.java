/*
 * Contract for a list adapter: it reports one of three header states for each item position and
 * sets up the pinned header view.
 */
package ma.dorratro.account.utils;

import android.view.View;

public interface IPinnedHeader {
    public int PINNED_HEADER_GONE       = 0;
    public int PINNED_HEADER_VISIBLE    = 1;
    public int PINNED_HEADER_PUSHED_UP  = 2;

    /**
     * @param position ListView列表的item的position
     * @return 返回值可能是:PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE, PINNED_HEADER_PUSHED_UP中的一种
     */
    int getPinnedHeaderState(int position);
    void configurePinnedHeader(View header, int position);
}
