/*
 * Holds address, id, image and name as text; image alone has a setter, so it is the only field a
 * caller can rewrite after the object exists.
 */
package ma.dorratro.account.entity;

public class SearchSite {
    private String address;
    private String id;
    private String image;
    private String name;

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
}
