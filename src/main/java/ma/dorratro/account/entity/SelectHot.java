/*
 * Holds a single keywords string, read-only and null unless filled reflectively.
 */
package ma.dorratro.account.entity;

public class SelectHot {
    private String keywords;

    public String getKeywords() {
        return keywords;
    }
}
