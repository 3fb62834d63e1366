/*
 * Follow flag and profile strings plus a public Avtar field; is_follow is the only field with a
 * setter.
 */
package ma.dorratro.account.entity;

public class CommunityUser {
    /**
     * Public field, read and written directly rather than through accessors; null unless assigned.
     */
    public Avtar avtar;
    private String is_follow;
    private String nickname;
    private String sex;
    private String signature;
    private String uid;

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getUid() {
        return uid;
    }
}
