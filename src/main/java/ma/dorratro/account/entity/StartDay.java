/*
 * Holds one departure day for a tourline: its id, date, day id and sale texts. Each field has a
 * getter and setter, with no checks or parsing.
 */
package ma.dorratro.account.entity;

public class StartDay {
    private String tourline_id;
    private String day_date;
    private String day_id;
    private String adult_sale_price;
    /**
     * child_sale_time is a separate string from adult_sale_price, and nothing here links one to
     * the other or computes either.
     */
    private String child_sale_time;

    public String getDay_date() {
        return day_date;
    }

    public void setDay_date(String day_date) {
        this.day_date = day_date;
    }

    public String getDay_id() {
        return day_id;
    }

    public void setDay_id(String day_id) {
        this.day_id = day_id;
    }

    public String getAdult_sale_price() {
        return adult_sale_price;
    }

    public void setAdult_sale_price(String adult_sale_price) {
        this.adult_sale_price = adult_sale_price;
    }

    public String getChild_sale_time() {
        return child_sale_time;
    }

    public void setChild_sale_time(String child_sale_time) {
        this.child_sale_time = child_sale_time;
    }

    public String getTourline_id() {
        return tourline_id;
    }

    public void setTourline_id(String tourline_id) {
        this.tourline_id = tourline_id;
    }
}
