package ma.dorratro.account.entity;

/**
 * A course name with its index letter, sorted by PinyinComparator ("#" first, "@" last).
 */
public class SortModel {
    private String id;
    private String letters;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
