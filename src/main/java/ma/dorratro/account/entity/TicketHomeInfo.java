/*
 * Holds six text values of one entry; image alone has a setter.
 */
package ma.dorratro.account.entity;

public class TicketHomeInfo {
    private String address;
    private String id;
    private String image;
    private String name;
    /**
     * price and ticket_price are two separate strings; nothing here compares them or checks that
     * either is numeric.
     */
    private String price;
    private String ticket_price;

    public String getAddress() {
        return address;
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

    public String getTicket_price() {
        return ticket_price;
    }
}
