/*
 * Nineteen private string fields, each exposed by a getter only, with no setters, constructor or
 * logic.
 */
package ma.dorratro.account.entity;

public class CheckOrderInfo {
    /**
     * Nothing in this class assigns a field, so every getter returns null unless the object was
     * filled by a name-matching parser reading these exact snake_case keys.
     */
    private String address;
    private String birthday;
    private String card;
    private String card_type;
    private String contact_name;
    private String contact_phone;
    private String country;
    private String email;
    private String health;
    private String id;
    private String marathon_type;
    private String match_name;
    /**
     * Values that look numeric, such as match_num, are still strings; callers must parse them and
     * cope with null or non-numeric text.
     */
    private String match_num;
    private String name;
    /**
     * Like every field here, order_sn is returned as stored, with no trimming or checks.
     */
    private String order_sn;
    private String phone;
    private String sex;
    private String size;
    private String verify;

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCard() {
        return card;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getHealth() {
        return health;
    }

    public String getId() {
        return id;
    }

    public String getMarathon_type() {
        return marathon_type;
    }

    public String getMatch_name() {
        return match_name;
    }

    public String getMatch_num() {
        return match_num;
    }

    public String getName() {
        return name;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getSize() {
        return size;
    }

    public String getVerify() {
        return verify;
    }
}
