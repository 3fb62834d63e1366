/*
 * Six strings and one boolean with getters; only card, nickname, phone and sex have setters.
 */
package ma.dorratro.account.entity;

/**
 * One traveller row of an event sign-up; isMe marks the signed-in user's own row.
 */
public class EnteredInfo {
    private String card;
    private String credentialtype;
    /**
     * No setter, so it stays false unless a parser sets the field by name; read it through isMe().
     */
    private boolean isMe;
    private String nickname;
    private String phone;
    private String sex;
    /**
     * Like credentialtype, getter-only, so it keeps its parsed value or null.
     */
    private String type;

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getCredentialtype() {
        return credentialtype;
    }

    public boolean isMe() {
        return isMe;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getType() {
        return type;
    }
}
