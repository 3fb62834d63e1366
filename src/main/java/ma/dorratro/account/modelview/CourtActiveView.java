/*
 * Paged list callbacks: setItems replaces, addItems appends, and getItemsFail's flag is true when
 * the first page failed.
 */
package ma.dorratro.account.modelview;

import java.util.List;

import ma.dorratro.account.entity.CourtActiveInfo;

public interface CourtActiveView {
    void setItems(List<CourtActiveInfo> items);

    void setNoMore();

    void addItems(List<CourtActiveInfo> items);

    void nodata();

    void getItemsFail(boolean failStatus);

}
