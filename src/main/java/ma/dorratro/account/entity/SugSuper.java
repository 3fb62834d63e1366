/*
 * Holds six text values of one entry; image alone has a setter.
 */
package ma.dorratro.account.entity;

public class SugSuper {
    private String city;
    private String id;
    private String image;
    private String name;
    /**
     * price and tour_total_day are kept as text, so callers must parse them and handle null or
     * non-numeric values.
     */
    private String price;
    private String tour_total_day;

    public String getCity() {
        return city;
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
