/*
 * Carries one entry's eight text fields and is Serializable, so an instance can be written to a
 * stream and restored whole. Some fields have only a getter, some only a setter, and some both.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class FriendQwm implements Serializable {

    /**
     * Fixed at 1L, so adding or removing fields does not change the stream class id; on restore,
     * fields missing from the stream get default values instead of failing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * avatar, name and nickname have only getters and no assignment here, so they stay null unless
     * set reflectively.
     */
    private String avatar;
    private String color_tag;
    private String id;
    /**
     * isChoose has a setter but no getter, so outside code can write it but not read it back; it
     * is still carried through serialization.
     */
    private String isChoose;
    private String name;
    private String nickname;
    private String tag;
    private String user_name;

    public String getAvatar() {
        return avatar;
    }

    public String getColor_tag() {
        return color_tag;
    }

    public void setColor_tag(String color_tag) {
        this.color_tag = color_tag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsChoose(String isChoose) {
        this.isChoose = isChoose;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
