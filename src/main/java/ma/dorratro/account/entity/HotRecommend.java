/*
 * Holds twelve text values for one entry, each with a getter; image alone also has a setter. The
 * class enforces nothing about which fields go with which type value, so both kinds of entry share
 * one shape.
 */
package ma.dorratro.account.entity;

/**
 * A recommended product or travel note on the home page (content.recommend); type "游记" marks a note.
 */
public class HotRecommend {
    private String id;
    /**
     * Compare type with equals, not ==, since it is a String that may be a distinct instance or
     * null.
     */
    private String type;
    private String tour_type;
    private String product_id;
    private String product_name;
    private String name;
    private String image;
    private String avatar;
    private String nickname;
    private String cityname;
    /**
     * price and tour_total_day are text; parse them before any arithmetic and handle null.
     */
    private String price;
    private String tour_total_day;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTour_type() {
        return tour_type;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCityname() {
        return cityname;
    }

    public String getPrice() {
        return price;
    }

    public String getTour_total_day() {
        return tour_total_day;
    }
}
