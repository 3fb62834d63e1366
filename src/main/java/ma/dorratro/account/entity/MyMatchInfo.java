/*
 * Holds eight text values of one entry and is Serializable, so it can be written out and restored
 * whole; image is the only field with a setter.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class MyMatchInfo implements Serializable {

    /**
     * The fixed UID keeps streams readable across field changes; on restore, fields added since a
     * stream was written come back as null.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String image;
    private String marathon_type;
    private String match_name;
    private String match_time;
    /**
     * order_price and order_status are text; callers parse or compare them and must handle null.
     */
    private String order_price;
    private String order_status;
    private String people_id;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMarathon_type() {
        return marathon_type;
    }

    public String getMatch_name() {
        return match_name;
    }

    public String getMatch_time() {
        return match_time;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getPeople_id() {
        return people_id;
    }
}
