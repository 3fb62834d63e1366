/*
 * Two getter-only strings; nothing in the class assigns them.
 */
package ma.dorratro.account.entity;

public class CourtInfo {
    private String content_url;
    private String cover_path;

    public String getContent_url() {
        return content_url;
    }

    public String getCover_path() {
        return cover_path;
    }
}
