/*
 * Three string fields with a getter and setter each and no logic; each is null until set.
 */
package ma.dorratro.account.entity;

/**
 * A carousel entry as the server sends it (keys cover_path, content_url, name).
 */
public class CarouselInfo {
    /**
     * Snake_case names are the keys a name-matching parser such as Gson reads, so renaming one
     * changes the key.
     */
    private String cover_path;
    private String content_url;
    private String name;

    public String getCover_path() {
        return cover_path;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
