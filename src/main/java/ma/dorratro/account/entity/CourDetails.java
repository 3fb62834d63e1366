/*
 * Ten string fields with getters only; nothing here assigns them, so each reads null until a
 * parser fills it.
 */
package ma.dorratro.account.entity;

public class CourDetails {
    /**
     * The five fields ending in _t are read the same way; none has a default or fallback.
     */
    private String black_t;
    private String blue_t;
    private String gold_t;
    private String hdcp;
    private String image;
    private String lane_number;
    private String note;
    /**
     * Numbers such as par and hdcp are strings; arithmetic on them needs parsing and a null check.
     */
    private String par;
    private String red_t;
    private String white_t;

    public String getBlack_t() {
        return black_t;
    }

    public String getBlue_t() {
        return blue_t;
    }

    public String getGold_t() {
        return gold_t;
    }

    public String getHdcp() {
        return hdcp;
    }

    public String getImage() {
        return image;
    }

    public String getLane_number() {
        return lane_number;
    }

    public String getNote() {
        return note;
    }

    public String getPar() {
        return par;
    }

    public String getRed_t() {
        return red_t;
    }

    public String getWhite_t() {
        return white_t;
    }
}
