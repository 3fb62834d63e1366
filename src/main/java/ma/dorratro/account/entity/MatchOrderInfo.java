/*
 * Read-only holder of notice_sn, order_price and order_sn as text; with no setters, values come
 * only from reflective filling, otherwise null.
 */
package ma.dorratro.account.entity;

public class MatchOrderInfo {
    private String notice_sn;
    private String order_price;
    private String order_sn;

    public String getNotice_sn() {
        return notice_sn;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getOrder_sn() {
        return order_sn;
    }
}
