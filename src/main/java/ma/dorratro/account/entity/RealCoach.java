/*
 * Holds six text values of one entry; path is the only field with a setter, so it alone can be
 * rewritten after creation.
 */
package ma.dorratro.account.entity;

public class RealCoach {
    private String address;
    /**
     * grade and recommend are strings with no parsing or range check here.
     */
    private String grade;
    private String id;
    private String name;
    private String path;
    private String recommend;

    public String getAddress() {
        return address;
    }

    public String getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRecommend() {
        return recommend;
    }
}
