/*
 * Read-only id, image, name and price as text. With no setters, each is null unless filled
 * reflectively, and price needs parsing before arithmetic.
 */
package ma.dorratro.account.entity;

public class SearchResult {
    private String id;
    private String image;
    private String name;
    private String price;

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
