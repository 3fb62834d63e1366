/*
 * A code, a name and a sub-category list, all getter-only; getCate returns the held list itself,
 * which is null if never filled.
 */
package ma.dorratro.account.entity;

import java.util.List;

/**
 * A category and its sub-categories, for CateDialog.
 */
public class Category {
    private String categoryCode;
    private String categoryName;
    private List<Cate> cate;

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<Cate> getCate() {
        return cate;
    }
}
