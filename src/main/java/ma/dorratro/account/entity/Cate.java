/*
 * Two private strings with getters only; nothing here assigns them, so they default to null.
 */
package ma.dorratro.account.entity;

/**
 * A sub-category in CateDialog.
 */
public class Cate {
    private String cateCode;
    private String cateName;

    public String getCateCode() {
        return cateCode;
    }

    public String getCateName() {
        return cateName;
    }
}
