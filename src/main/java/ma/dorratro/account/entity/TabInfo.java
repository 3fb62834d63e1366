/*
 * Read-only id and name text pair, each null unless filled reflectively.
 */
package ma.dorratro.account.entity;

public class TabInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
