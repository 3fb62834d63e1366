package ma.dorratro.account.entity;

/**
 * A recommended expert on the home page (content.hotdaren); is_follow is "0" when not followed.
 */
public class DaRenRecommend {
    private String id;
    private String nickname;
    private String avatar;
    private String qianming;
    private String is_follow;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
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
