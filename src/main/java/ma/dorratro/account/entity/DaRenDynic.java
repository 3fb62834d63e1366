/*
 * Holds one dynamic post with its author, reply, favourite and relay details as package-private
 * String fields, each exposed through a getter and setter pair. No constructor is declared, so an
 * instance starts with every field null and is filled setter by setter. Classes in the same
 * package can also read and write the fields directly.
 */
package ma.dorratro.account.entity;

public class DaRenDynic {
    /**
     * No access modifier, so code in ma.dorratro.account.entity can bypass the accessors and touch
     * these fields.
     */
    String id;
    String title;
    String content;
    String avatar;
    String cate_id;
    String relay_count;//转播数

    /**
     * Declared above the field it returns; Java allows this because a field declaration is visible
     * across the whole class body regardless of order.
     */
    public String getQuanzi_id() {
        return quanzi_id;
    }

    public void setQuanzi_id(String quanzi_id) {
        this.quanzi_id = quanzi_id;
    }

    String quanzi_id;
    String relay_id;//转播id
    String nickname;//昵称
    String qianming;//签名

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    /**
     * Fields declared after the accessor block are still ordinary instance fields; their position
     * has no effect on initialisation, which leaves them all null.
     */
    String topic_id;
    String reply_user_name;
    String reply_id;
    String image;
    /**
     * is_fav and is_follow are Strings, so this class does not restrict their values to true or
     * false.
     */
    String is_fav;
    String user_id;
    String is_follow;
    String quanzi_name;
    /**
     * fav_count and reply_count are text as well; incrementing one means parsing, adding and
     * storing back a String.
     */
    String fav_count;
    String user_name;
    String reply_count;
    String create_time;
    String daren_page;

    public String getRelay_id() {
        return relay_id;
    }

    public void setRelay_id(String relay_id) {
        this.relay_id = relay_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * getQianming and setQianming are separated by the topic_id accessors, but they still form one
     * pair over the qianming field.
     */
    public String getQianming() {
        return qianming;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setQianming(String qianming) {
        this.qianming = qianming;
    }

    public String getReply_user_name() {
        return reply_user_name;
    }

    public void setReply_user_name(String reply_user_name) {
        this.reply_user_name = reply_user_name;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(String is_fav) {
        this.is_fav = is_fav;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getQuanzi_name() {
        return quanzi_name;
    }

    public void setQuanzi_name(String quanzi_name) {
        this.quanzi_name = quanzi_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getFav_count() {
        return fav_count;
    }

    public void setFav_count(String fav_count) {
        this.fav_count = fav_count;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDaren_page() {
        return daren_page;
    }

    public void setDaren_page(String daren_page) {
        this.daren_page = daren_page;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRelay_count() {
        return relay_count;
    }

    public void setRelay_count(String relay_count) {
        this.relay_count = relay_count;
    }
}
