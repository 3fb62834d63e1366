/*
 * Holds fourteen text values of one entry with getters. avatar, image and is_add also have
 * setters, so those three can be rewritten in place, while the other eleven stay as first filled
 * or null.
 */
package ma.dorratro.account.entity;

public class QuanZiInfo {
    private String avatar;
    private String icon;
    private String id;
    private String image;
    /**
     * is_add is text, not a boolean; compare it by string value and allow for null.
     */
    private String is_add;
    private String memo;
    private String name;
    private String qianming;
    /**
     * topic_count and user_count are strings; parse them before any arithmetic.
     */
    private String topic_count;
    private String user_count;
    private String user_id;
    private String user_name;
    // 圈子所属分类（圈子主页用）
    private String cate_id;
    /**
     * cate_name has no setter, and nothing here keeps it in step with cate_id.
     */
    private String cate_name;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIs_add() {
        return is_add;
    }

    public void setIs_add(String is_add) {
        this.is_add = is_add;
    }

    public String getMemo() {
        return memo;
    }

    public String getName() {
        return name;
    }

    public String getQianming() {
        return qianming;
    }

    public String getTopic_count() {
        return topic_count;
    }

    public String getUser_count() {
        return user_count;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }
}
