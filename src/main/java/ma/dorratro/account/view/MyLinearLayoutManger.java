package ma.dorratro.account.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Description:门票页头部横向列表的布局管理器。The RecyclerView sits in a ListView header with
 * wrap_content height; LinearLayoutManager measures its rows to size it (auto-measure), so
 * this manager only fixes the vertical default that the caller then turns horizontal.
 */
public class MyLinearLayoutManger extends LinearLayoutManager {

    public MyLinearLayoutManger(Context context) {
        super(context, VERTICAL, false);
    }
}
