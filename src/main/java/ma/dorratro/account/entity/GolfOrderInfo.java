/*
 * Read-only holder of twelve text fields. Every field has a getter, and none has a setter or
 * assigning code, so values exist only when written reflectively; otherwise every getter returns
 * null.
 */
package ma.dorratro.account.entity;

public class GolfOrderInfo {
    private String aname;
    private String aprice;
    private String create_time;
    private String image;
    private String order_sn;
    /**
     * person_num, price, aprice and tprice are text, so any sum or count must be parsed by the
     * caller, who must handle null and non-numeric values.
     */
    private String person_num;
    private String price;
    private String product_type;
    private String simage;
    private String status;
    private String tname;
    private String tprice;

    public String getAname() {
        return aname;
    }

    public String getAprice() {
        return aprice;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getImage() {
        return image;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPerson_num() {
        return person_num;
    }

    public String getPrice() {
        return price;
    }

    public String getProduct_type() {
        return product_type;
    }

    public String getSimage() {
        return simage;
    }

    public String getStatus() {
        return status;
    }

    public String getTname() {
        return tname;
    }

    public String getTprice() {
        return tprice;
    }
}
