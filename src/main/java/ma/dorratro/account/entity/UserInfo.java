/*
 * Holds one user's profile as parsed from server replies: most values are plain strings, while
 * avtar and level are nested objects. Two sets of keys fill it, so a given instance may have only
 * some fields set and the rest null. Numeric-looking values such as money, score and the follow
 * counts stay strings, so callers must parse them themselves. Only nickname, avatar and
 * follow_status have setters; every other field can only be read after parsing. When filled by a
 * name-based JSON mapper such as Gson, each field name must match its reply key exactly, so
 * renaming a field stops it being filled.
 */
package ma.dorratro.account.entity;

/**
 * A user's profile. getUserInfo (content[0]) fills uid, user_name, nickname, avatar, mobile, money,
 * score, sex, qianming, pname and cname; the user_info reply (top level) fills nickname, avtar,
 * signature, is_leader, follow_status, level and the two follow counts.
 */
public class UserInfo {
    private String uid;
    private String user_name;
    private String nickname;
    /**
     * Two separate avatar fields: this one is a plain string, the next is an Avtar object, and
     * each is filled only when its own key is present.
     */
    private String avatar;
    private Avtar avtar;
    private String mobile;
    private String money;
    private String score;
    private String sex;
    private String qianming;
    private String pname;
    private String cname;
    private String signature;
    private String is_leader;
    private String follow_status;
    private LevelData level;
    private String is_following_count;
    private String is_followed_count;

    public String getUid() {
        return uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Avtar getAvtar() {
        return avtar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMoney() {
        return money;
    }

    public String getScore() {
        return score;
    }

    public String getSex() {
        return sex;
    }

    public String getQianming() {
        return qianming;
    }

    public String getPname() {
        return pname;
    }

    public String getCname() {
        return cname;
    }

    public String getSignature() {
        return signature;
    }

    public String getIs_leader() {
        return is_leader;
    }

    public String getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }

    public LevelData getLevel() {
        return level;
    }

    public String getIs_following_count() {
        return is_following_count;
    }

    public String getIs_followed_count() {
        return is_followed_count;
    }
}
