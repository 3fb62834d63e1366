/*
 * Mutable id, name and tag strings, each with a getter and setter, and no checks on the values.
 */
package ma.dorratro.account.entity;

/**
 * One selectable hole of a nine; tag "1" = chosen, "0" = not.
 */
public class CourItem {
    private String id;
    private String name;
    private String tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Accepts any string, including null; compare the flag with equals, not ==.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
