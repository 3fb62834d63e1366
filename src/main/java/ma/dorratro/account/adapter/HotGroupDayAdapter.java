/*
 * Adds nothing to HotGroupAdapter and gives identical single-choice behaviour under a separate
 * type.
 */
package ma.dorratro.account.adapter;

import android.content.Context;

/**
 * 天数或目的地弹窗的选项列表（不限、1天……；热门目的地）：与排序弹窗的列表相同，选中的一项高亮并打勾。
 */
public class HotGroupDayAdapter extends HotGroupAdapter {

    public HotGroupDayAdapter(Context context) {
        super(context);
    }
}
