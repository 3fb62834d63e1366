/*
 * Holds image_path and path as text; only image_path can be reassigned, while path stays as first
 * filled or null.
 */
package ma.dorratro.account.entity;

public class MatchDetailInfo {
    private String image_path;
    private String path;

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getPath() {
        return path;
    }
}
