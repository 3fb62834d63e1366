/*
 * Holds six text values of one entry. status is the only field with a setter, so a caller can
 * change it in place after an action while the rest stay as first filled.
 */
package ma.dorratro.account.entity;

/**
 * A circle in the join list: pcount members, dcount posts, status "1" when joined.
 */
public class QuanZiAdd {
    private String id;
    private String name;
    private String image;
    /**
     * pcount and dcount are text; parse them before arithmetic and handle null.
     */
    private String pcount;
    private String dcount;
    private String status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPcount() {
        return pcount;
    }

    public String getDcount() {
        return dcount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
