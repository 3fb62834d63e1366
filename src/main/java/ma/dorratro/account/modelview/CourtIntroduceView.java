/*
 * Callbacks through which a court screen receives its detail record, ticket dates, items for a
 * chosen start time, a load failure, and picture entries.
 */
package ma.dorratro.account.modelview;

import java.util.List;

import ma.dorratro.account.entity.CalendarInfo;
import ma.dorratro.account.entity.CourtIntroduceInfo;
import ma.dorratro.account.entity.CourtIntroduceItems;
import ma.dorratro.account.entity.MatchDetailInfo;

public interface CourtIntroduceView {
    void showDatas(CourtIntroduceInfo info);

    void showTimeDatas(List<CalendarInfo> datas);

    void addItems(List<CourtIntroduceItems> infos);

    void getItemsFail();

    void showPictrues(List<MatchDetailInfo> mLists);
}
