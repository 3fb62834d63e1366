/*
 * The same paged-list callback set, here carrying GolfAction entries: replace, append, empty,
 * flagged failure and no more.
 */
package ma.dorratro.account.modelview;

import java.util.List;

import ma.dorratro.account.entity.GolfAction;

public interface ReviewView {

    void setItems(List<GolfAction> items);

    void addItems(List<GolfAction> items);

    void nodata();

    void getItemsFail(boolean failStatus);

    void setNoMore();
}
