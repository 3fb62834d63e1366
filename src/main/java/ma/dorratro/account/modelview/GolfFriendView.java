/*
 * Paged-list callbacks: setItems replaces, addItems appends, plus empty, flagged-failure and
 * end-of-list signals.
 */
package ma.dorratro.account.modelview;

import java.util.List;

import ma.dorratro.account.entity.DaRenGuanZhu;

public interface GolfFriendView {

    void setItems(List<DaRenGuanZhu> items);

    void addItems(List<DaRenGuanZhu> items);

    void nodata();

    void getItemsFail(boolean failStatus);

    void setNoMore();
}
