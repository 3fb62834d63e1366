/*
 * Read-only holder of path, place_name, score_id and time as text; with no setters, each is null
 * unless filled reflectively.
 */
package ma.dorratro.account.entity;

public class RecordInfo {
    private String path;
    private String place_name;
    private String score_id;
    private String time;

    public String getPath() {
        return path;
    }

    public String getPlace_name() {
        return place_name;
    }

    public String getScore_id() {
        return score_id;
    }

    public String getTime() {
        return time;
    }
}
