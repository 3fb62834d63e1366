/*
 * Holds seven text fields of one entry. image and path can be replaced through setters, while the
 * other five are read-only from outside and start null.
 */
package ma.dorratro.account.entity;

public class GolfAction {
    private String id;
    private String image;
    private String name;
    private String path;
    private String price;
    /**
     * stime and time are separate strings with no format enforced; nothing here relates or parses
     * them.
     */
    private String stime;
    private String time;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPrice() {
        return price;
    }

    public String getStime() {
        return stime;
    }

    public String getTime() {
        return time;
    }
}
