/*
 * Holds six text values of one entry. image is the only field with a setter, so it alone can be
 * rewritten after parsing, while the others stay as received or null.
 */
package ma.dorratro.account.entity;

/**
 * A popular circle on the home page (content.hotgroup).
 */
public class HotGroup {
    private String id;
    private String name;
    private String memo;
    private String image;
    /**
     * user_count and topic_count are text, so a caller doing arithmetic must parse them and handle
     * null.
     */
    private String user_count;
    private String topic_count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMemo() {
        return memo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUser_count() {
        return user_count;
    }

    public String getTopic_count() {
        return topic_count;
    }
}
