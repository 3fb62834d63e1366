/*
 * Mutable id, name and tag strings plus a list of CourItem, each with a getter and setter and no
 * logic.
 */
package ma.dorratro.account.entity;

import java.util.List;

/**
 * One nine of a course with its selectable holes; built by the course screens.
 */
public class Cours {
    private String id;
    /**
     * Null until setList; getList returns the stored reference, so edits to it change this
     * object's list.
     */
    private List<CourItem> list;
    private String name;
    private String tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<CourItem> getList() {
        return list;
    }

    public void setList(List<CourItem> list) {
        this.list = list;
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

    public void setTag(String tag) {
        this.tag = tag;
    }
}
