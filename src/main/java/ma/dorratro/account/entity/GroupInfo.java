/*
 * Holds three text values with getters; only icon has a setter.
 */
package ma.dorratro.account.entity;

/**
 * A travel type on the home page (content.group).
 */
public class GroupInfo {
    /**
     * name and cate_img cannot be replaced after the object exists; they stay as filled
     * reflectively or null.
     */
    private String name;
    private String icon;
    private String cate_img;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCate_img() {
        return cate_img;
    }
}
