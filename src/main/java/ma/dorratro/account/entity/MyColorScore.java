package ma.dorratro.account.entity;

import java.util.List;

/**
 * The scores of one tee colour (isColor) on the score card.
 */
public class MyColorScore {
    private String isColor;
    private List<String> lists;

    public String getIsColor() {
        return isColor;
    }

    public void setIsColor(String isColor) {
        this.isColor = isColor;
    }

    public List<String> getLists() {
        return lists;
    }

    public void setLists(List<String> lists) {
        this.lists = lists;
    }
}
