/*
 * Holds six text values of one entry; all_ticket_id and imagePath have setters, and the other four
 * are read-only.
 */
package ma.dorratro.account.entity;

public class TicketDetailInfo {
    private String all_ticket_id;
    private String id;
    /**
     * imagePath is camel-case while the other fields use underscores, so a mapper matching by
     * field name needs a key spelled exactly imagePath.
     */
    private String imagePath;
    private String name;
    /**
     * price is text; parse it before arithmetic and handle null.
     */
    private String price;
    private String time;

    public String getAll_ticket_id() {
        return all_ticket_id;
    }

    public String getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public void setAll_ticket_id(String all_ticket_id) {
        this.all_ticket_id = all_ticket_id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
