/*
 * Holds one record of eleven String properties behind private fields with a getter and setter
 * each, so every value passes through unchanged in both directions. Counts and day totals such as
 * browse_count and tour_days are stored as text, and no method here parses, validates or trims
 * them. There is no toString, so printing an instance gives Object's default class-and-hash form.
 */
package ma.dorratro.account.entity;

public class YouJiInfo {
    private String avatar;
    private String browse_count;
    private String date;
    private String id;
    private String nickname;
    private String title;
    private String tour_days;
    private String tour_type;
    private String user_id;
    private String is_recommend;

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    /**
     * These accessors appear before image_list is declared further down; Java resolves fields
     * regardless of declaration order, so they compile and behave like the others.
     */
    public String getImage_list() {
        return image_list;
    }

    public void setImage_list(String image_list) {
        this.image_list = image_list;
    }

    /**
     * Kept as one String; nothing in this class splits it into separate entries.
     */
    private String image_list;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBrowse_count() {
        return browse_count;
    }

    public void setBrowse_count(String browse_count) {
        this.browse_count = browse_count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTour_days() {
        return tour_days;
    }

    public void setTour_days(String tour_days) {
        this.tour_days = tour_days;
    }

    public String getTour_type() {
        return tour_type;
    }

    public void setTour_type(String tour_type) {
        this.tour_type = tour_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
