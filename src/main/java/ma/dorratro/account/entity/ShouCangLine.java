/*
 * Holds thirteen text values of one entry with getters. avatar and image also have setters; the
 * other eleven are read-only and null unless filled reflectively.
 */
package ma.dorratro.account.entity;

public class ShouCangLine {
    private String avatar;
    /**
     * browse_count, count and recommend_count are text; parse them before arithmetic and handle
     * null.
     */
    private String browse_count;
    /**
     * cid and id are separate fields, and nothing here links them.
     */
    private String cid;
    private String city;
    private String count;
    private String id;
    private String image;
    private String name;
    private String nickname;
    /**
     * price and tour_total_day are strings with no format check.
     */
    private String price;
    private String recommend_count;
    private String title;
    private String tour_total_day;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBrowse_count() {
        return browse_count;
    }

    public String getCid() {
        return cid;
    }

    public String getCity() {
        return city;
    }

    public String getCount() {
        return count;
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

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPrice() {
        return price;
    }

    public String getRecommend_count() {
        return recommend_count;
    }

    public String getTitle() {
        return title;
    }

    public String getTour_total_day() {
        return tour_total_day;
    }
}
