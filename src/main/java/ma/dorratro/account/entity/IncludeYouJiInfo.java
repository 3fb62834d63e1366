/*
 * Three text values with getters. status also has a setter, so a caller can change it in place
 * without rebuilding the object, while id and title stay as first filled.
 */
package ma.dorratro.account.entity;

public class IncludeYouJiInfo {
    private String id;
    private String status;
    private String title;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }
}
