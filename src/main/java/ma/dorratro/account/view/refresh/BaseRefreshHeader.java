/*
 * Header contract with four state codes, fed drag deltas through onMove, then released and
 * completed.
 */
package ma.dorratro.account.view.refresh;

interface BaseRefreshHeader {

    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    void onMove(float delta);

    boolean releaseAction();

    void refreshComplete();

}
