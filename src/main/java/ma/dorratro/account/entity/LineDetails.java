/*
 * Read-only name and py text pair; both stay null unless filled reflectively.
 */
package ma.dorratro.account.entity;

public class LineDetails {
    private String name;
    private String py;

    public String getName() {
        return name;
    }

    public String getPy() {
        return py;
    }
}
