/*
 * Callbacks reporting a loaded coach record, a photo record, failure, or empty photo content.
 */
package ma.dorratro.account.modelview;

import ma.dorratro.account.entity.CoachInfo;

public interface CoachView {
    void onSuccess(CoachInfo info);
    void onPhotoSuccess(CoachInfo infos);
    void onFail();
    void onData();
}
