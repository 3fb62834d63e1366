/*
 * Six string fields with getters only; nothing assigns them, so each reads null until a parser
 * fills it.
 */
package ma.dorratro.account.entity;

public class CourtListInfo {
    private String address;
    private String end_time;
    private String id;
    private String image;
    private String name;
    private String price;

    public String getAddress() {
        return address;
    }

    /**
     * Raw text; any date handling is up to the caller.
     */
    public String getEnd_time() {
        return end_time;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
