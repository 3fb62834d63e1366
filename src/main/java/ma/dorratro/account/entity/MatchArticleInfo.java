/*
 * Holds five text values of one entry with getters. img alone has a setter, so it is the only
 * field a caller can rewrite. create_time is kept as raw text with no date parsing.
 */
package ma.dorratro.account.entity;

public class MatchArticleInfo {
    private String category;
    private String create_time;
    private String id;
    private String img;
    private String title;

    public String getCategory() {
        return category;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }
}
