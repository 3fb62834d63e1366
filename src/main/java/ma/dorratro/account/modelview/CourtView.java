/*
 * Callbacks for a paged list of court records, with a second list form and with empty, end-of-list
 * and failure signals.
 */
package ma.dorratro.account.modelview;

import java.util.List;

import ma.dorratro.account.entity.CourtInfo;
import ma.dorratro.account.entity.CourtListInfo;

public interface CourtView{

    void addItems(List<CourtInfo> items);

    void setNoMore();

    void nodata();

    void getItemsFail();
    void addListItems(List<CourtListInfo> items);
}
