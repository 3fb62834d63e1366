/*
 * Holds one person's record as public String fields plus a selection flag and a type value, and
 * can be written out with Java serialization because it implements Serializable. Callers set the
 * public fields directly, while type is private and reached only through getType and setType.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class TravelPeopleInfo implements Serializable {
    public String realname;
    public String mobile;
    public String credentialtype;
    public String credentialnum;
    public String Cid;
    public String uid;
    public String lastname;
    public String firstname;
    public String status;
    public String id;
    public String is_default;
    public String name;
    public String paper_sn;
    public String paper_type;
    public String sort;
    public String user_id;
    /**
     * Starts false on every new instance, so nothing is marked until a caller sets it.
     */
    public boolean isCheck = false;

    /**
     * Defaults to the text "0" rather than null; setType replaces it with whatever is passed, null
     * included.
     */
    private String type = "0";

    @Override
    public String toString() {
        return "TravelPeopleInfo{" +
                "realname='" + realname + '\'' +
                ", mobile='" + mobile + '\'' +
                ", credentialtype='" + credentialtype + '\'' +
                ", credentialnum='" + credentialnum + '\'' +
                ", Cid='" + Cid + '\'' +
                ", uid='" + uid + '\'' +
                ", lastname='" + lastname + '\'' +
                ", firstname='" + firstname + '\'' +
                ", status='" + status + '\'' +
                ", id='" + id + '\'' +
                ", is_default='" + is_default + '\'' +
                ", name='" + name + '\'' +
                ", paper_sn='" + paper_sn + '\'' +
                ", paper_type='" + paper_type + '\'' +
                ", sort='" + sort + '\'' +
                ", user_id='" + user_id + '\'' +
                ", isCheck=" + isCheck +
                ", type=" + type +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
