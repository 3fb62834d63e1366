/*
 * Paged callbacks for record entries: replace, append, empty, flagged failure and end-of-list
 * signals.
 */
package ma.dorratro.account.modelview;

import java.util.List;

import ma.dorratro.account.entity.RecordInfo;

public interface RecordView {

    void setItems(List<RecordInfo> items);

    void addItems(List<RecordInfo> items);

    void nodata();

    void getItemsFail(boolean failStatus);

    void setNoMore();
}
