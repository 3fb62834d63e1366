/*
 * Paged callbacks for order records: a replacing set, an appended batch, and empty, failure and
 * end-of-list signals.
 */
package ma.dorratro.account.modelview;

import java.util.List;

import ma.dorratro.account.entity.GolfOrderInfo;

public interface GolfOrderView {

    void setItems(List<GolfOrderInfo> items);

    void addItems(List<GolfOrderInfo> items);

    void nodata();

    void getItemsFail(boolean failStatus);

    void setNoMore();
}
