package ma.dorratro.account.entity;

/**
 * A player kept in SQLite (DBManager); _id is the row id.
 */
public class HistoryPeople {
    public int _id;
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
