/*
 * Holds five text values of one entry; avatar and is_follow have setters, so a caller can rewrite
 * them in place.
 */
package ma.dorratro.account.entity;

public class SearchDaRen {
    private String avatar;
    private String id;
    /**
     * is_follow is a string, not a boolean; toggling it means setting a new text value and
     * comparing with equals.
     */
    private String is_follow;
    private String qianming;
    private String user_name;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getQianming() {
        return qianming;
    }

    public String getUser_name() {
        return user_name;
    }
}
