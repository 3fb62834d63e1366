/*
 * Mutable holder of eleven string fields and one list of strings, with plain accessors and no
 * logic.
 */
package ma.dorratro.account.entity;

import java.util.List;

public class CommentsInfo {
    private String avatar;
    private String id;
    /**
     * Null until set; getImage_list and setImage_list pass the list reference itself, so a change
     * made through either one is seen by the other.
     */
    private List<String> image_list;
    /**
     * Stored as text like the other fields; comparing or summing it needs parsing with a null
     * check.
     */
    private String point;
    private String review_content;
    private String review_rel_id;
    private String review_reply;
    private String review_type;
    /**
     * Raw text; any date formatting or parsing is left to the caller.
     */
    private String time;
    private String tname;
    private String user_id;
    private String user_name;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getImage_list() {
        return image_list;
    }

    /**
     * Stores the given list, which may be null, without copying or checking it.
     */
    public void setImage_list(List<String> image_list) {
        this.image_list = image_list;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getReview_content() {
        return review_content;
    }

    public void setReview_content(String review_content) {
        this.review_content = review_content;
    }

    public String getReview_rel_id() {
        return review_rel_id;
    }

    public void setReview_rel_id(String review_rel_id) {
        this.review_rel_id = review_rel_id;
    }

    public void setReview_reply(String review_reply) {
        this.review_reply = review_reply;
    }

    public String getReview_type() {
        return review_type;
    }

    public void setReview_type(String review_type) {
        this.review_type = review_type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
