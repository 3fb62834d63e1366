/*
 * Five string fields with getters; path alone also has a setter, so it is the one value code can
 * change after parsing.
 */
package ma.dorratro.account.entity;

public class CourtActiveInfo {
    private String id;
    private String name;
    private String path;
    private String price;
    private String time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }
}
