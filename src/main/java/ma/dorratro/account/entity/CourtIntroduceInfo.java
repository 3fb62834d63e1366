/*
 * Nine getter-only string fields in a Serializable class, so an instance can go into an Intent
 * extra or a Bundle.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class CourtIntroduceInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes;
     * change it only when the serialized form breaks.
     */
    private static final long serialVersionUID = 1L;

    private String address;
    private String cup_count;
    private String id;
    private String image;
    private String intrduce;
    private String mobile;
    private String name;
    private String par_count;
    private String style;

    public String getAddress() {
        return address;
    }

    public String getCup_count() {
        return cup_count;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getIntrduce() {
        return intrduce;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPar_count() {
        return par_count;
    }

    public String getStyle() {
        return style;
    }
}
