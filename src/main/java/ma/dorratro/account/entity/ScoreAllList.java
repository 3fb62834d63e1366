/*
 * Wraps one List<String> with a getter and a setter.
 */
package ma.dorratro.account.entity;

import java.util.List;

/**
 * One row of score-card cells.
 */
public class ScoreAllList {
    /**
     * The list is stored and returned as given, not copied, so changes through either reference
     * show in both.
     */
    private List<String> lists;

    public List<String> getLists() {
        return lists;
    }

    public void setLists(List<String> lists) {
        this.lists = lists;
    }
}
