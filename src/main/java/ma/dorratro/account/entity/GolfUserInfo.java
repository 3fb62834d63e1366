/*
 * Two read-only text values, count and net, each null unless filled reflectively; no number
 * parsing is done here.
 */
package ma.dorratro.account.entity;

public class GolfUserInfo {
    private String count;
    private String net;

    public String getCount() {
        return count;
    }

    public String getNet() {
        return net;
    }
}
