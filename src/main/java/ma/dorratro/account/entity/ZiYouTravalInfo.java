/*
 * Holds one self-guided travel product: id, name, city code and city name, image, list and sale
 * prices, and tour length in days, all as strings. Prices and day counts need parsing before any
 * arithmetic.
 */
package ma.dorratro.account.entity;

public class ZiYouTravalInfo {
    private String city;
    private String cityname;
    private String id;
    private String image;
    private String name;
    private String price;
    private String sale_price;
    private String tour_total_day;

    public String getCity() {
        return city;
    }

    public String getCityname() {
        return cityname;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /**
     * The only setter, so the image is the one field callers can replace after parsing.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSale_price() {
        return sale_price;
    }

    public String getTour_total_day() {
        return tour_total_day;
    }
}
