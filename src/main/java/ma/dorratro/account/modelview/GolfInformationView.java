/*
 * Success callbacks, one carrying a nickname, and a failure callback with a message.
 */
package ma.dorratro.account.modelview;

public interface GolfInformationView {
    void onSuccess(String nickName);
    void onSuccess();
    void onFail(String msg);
}
