/*
 * Holds seven text values of one entry, each readable by getter; image alone can be rewritten
 * through setImage.
 */
package ma.dorratro.account.entity;

public class MatchlineInfo {
    private String cityname;
    private String cname;
    private String id;
    private String image;
    private String name;
    /**
     * price and tour_total_day are strings, so callers must parse them and handle null or
     * non-numeric text.
     */
    private String price;
    private String tour_total_day;

    public String getCityname() {
        return cityname;
    }

    public String getCname() {
        return cname;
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

    public String getPrice() {
        return price;
    }

    public String getTour_total_day() {
        return tour_total_day;
    }
}
