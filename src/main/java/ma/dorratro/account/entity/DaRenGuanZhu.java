/*
 * Six string fields with getters; only avatar and is_follow have setters.
 */
package ma.dorratro.account.entity;

/**
 * A user in the follow, fan and golf friend lists; is_follow is "0" when not followed.
 */
public class DaRenGuanZhu {
    private String id;
    private String user_name;
    private String nickname;
    private String avatar;
    private String qianming;
    /**
     * Check it with "0".equals(is_follow) so a null value does not throw.
     */
    private String is_follow;

    public String getId() {
        return id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getQianming() {
        return qianming;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }
}
