/*
 * Ten string fields with getters; only image and avatar have setters, so they are the two values a
 * screen can rewrite after parsing.
 */
package ma.dorratro.account.entity;

/**
 * A travel note (游记) in the note lists.
 */
public class Cover {
    private String id;
    private String title;
    private String date;
    /**
     * route_time, tour_days and browse_count are strings as well; parse them with a null check
     * before any arithmetic.
     */
    private String route_time;
    private String tour_days;
    private String browse_count;
    private String image;
    /**
     * A single String, not a list; any splitting into separate entries is up to the caller.
     */
    private String image_list;
    private String avatar;
    private String nickname;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getRoute_time() {
        return route_time;
    }

    public String getTour_days() {
        return tour_days;
    }

    public String getBrowse_count() {
        return browse_count;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_list() {
        return image_list;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
