/*
 * Holds five text values of one entry. status and type have setters and can be changed in place,
 * while id, image and name are read-only from outside.
 */
package ma.dorratro.account.entity;

public class QuanZiZjc {
    private String id;
    private String image;
    private String name;
    /**
     * status and type are strings; compare them by value with equals.
     */
    private String status;
    private String type;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
