/*
 * Eleven string fields with getters; only fav_count, image and is_fav also have setters.
 */
package ma.dorratro.account.entity;

public class DaRen {
    private String avatar;
    private String content;
    private String create_time;
    /**
     * A count kept as text; to change it, parse it, adjust the number, then write it back through
     * setFav_count.
     */
    private String fav_count;
    private String id;
    private String image;
    /**
     * Has its own setter, separate from fav_count, so the flag and the count change only when each
     * is set.
     */
    private String is_fav;
    private String relay_count;
    /**
     * Like relay_count, getter-only; it keeps the parsed value until a new object replaces this
     * one.
     */
    private String reply_count;
    private String user_id;
    private String user_name;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFav_count() {
        return fav_count;
    }

    public void setFav_count(String fav_count) {
        this.fav_count = fav_count;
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

    public String getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(String is_fav) {
        this.is_fav = is_fav;
    }

    public String getRelay_count() {
        return relay_count;
    }

    public String getReply_count() {
        return reply_count;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }
}
