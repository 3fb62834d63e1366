package ma.dorratro.account.entity;

/**
 * A bookable date and its prices, parsed with Gson; time is the formatted start_time, set by the screen.
 */
public class CalendarInfo {
    private String adult_sale_price;
    private String child_sale_price;
    private String id;
    private String price;
    private String start_time;
    private String time;

    public String getAdult_sale_price() {
        return adult_sale_price;
    }

    public String getChild_sale_price() {
        return child_sale_price;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
