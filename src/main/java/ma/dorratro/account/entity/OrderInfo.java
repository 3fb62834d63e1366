/*
 * Holds fifteen text values of one order and is Serializable, so it can be stored or passed whole.
 * Only image and money_sale have setters; the other thirteen are read-only and null unless filled
 * reflectively. No total is computed here: counts, unit prices and totals sit side by side
 * unchecked.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    /**
     * Fixed at 1L, so a serialized instance still restores after fields are added or removed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Counts and prices are text. For example, an adult_count of "2" and an adult_sale_price of
     * "150" give 300 only after both are parsed, and null must be handled.
     */
    private String adult_count;
    private String adult_sale_price;
    private String child_count;
    private String child_sale_price;
    private String end_time;
    private String id;
    private String image;
    /**
     * is_invoices and pay_status are strings, not flags; compare them by text value.
     */
    private String is_invoices;
    private String money_sale;
    private String pay_status;
    private String sale_count;
    private String ticket_name;
    private String total_price;
    private String tourline_name;
    private String tourline_total_price;

    public String getAdult_count() {
        return adult_count;
    }

    public String getAdult_sale_price() {
        return adult_sale_price;
    }

    public String getChild_count() {
        return child_count;
    }

    public String getChild_sale_price() {
        return child_sale_price;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIs_invoices() {
        return is_invoices;
    }

    public String getMoney_sale() {
        return money_sale;
    }

    public void setMoney_sale(String money_sale) {
        this.money_sale = money_sale;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getSale_count() {
        return sale_count;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getTourline_name() {
        return tourline_name;
    }

    public String getTourline_total_price() {
        return tourline_total_price;
    }
}
