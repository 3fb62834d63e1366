/*
 * Callbacks delivering a user record, a golf user record and a best score string, plus failures
 * with or without a message.
 */
package ma.dorratro.account.modelview;

import ma.dorratro.account.entity.GolfUserInfo;
import ma.dorratro.account.entity.UserInfo;

public interface MineFragmentView {
    void getMyData(UserInfo myInfo);
    void getAllNum(GolfUserInfo myInfo);
    void getMyBestScore(String bestScore);
    void onFail(String msg);
    void onFail();
    void onGolfUser();
}
