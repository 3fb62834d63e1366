package ma.dorratro.account.entity;

/**
 * The featured match on the home page (content.marathon); count is the number of entrants.
 */
public class HotSaiShi {
    private String id;
    private String match_name;
    private String image;
    private String count;

    public String getId() {
        return id;
    }

    public String getMatch_name() {
        return match_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCount() {
        return count;
    }
}
