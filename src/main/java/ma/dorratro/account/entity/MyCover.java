/*
 * Read-only holder of eight text values; with no setter or constructor, every field is null unless
 * written reflectively.
 */
package ma.dorratro.account.entity;

public class MyCover {
    private String browse_count;
    private String create_time;
    private String id;
    private String image;
    /**
     * is_open and is_public are strings, not booleans, so callers compare text values and must
     * handle null.
     */
    private String is_open;
    private String is_public;
    private String title;
    private String tour_days;

    public String getBrowse_count() {
        return browse_count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getIs_open() {
        return is_open;
    }

    public String getIs_public() {
        return is_public;
    }

    public String getTitle() {
        return title;
    }

    public String getTour_days() {
        return tour_days;
    }
}
