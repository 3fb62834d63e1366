package ma.dorratro.account.entity;

/**
 * A "how to play" entry: a name and its icon.
 */
public class WhereWan {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
