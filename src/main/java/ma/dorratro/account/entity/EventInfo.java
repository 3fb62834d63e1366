/*
 * Holds one event in public fields; the class is Serializable with a fixed serialVersionUID, and
 * toString lists the fields for logging.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class EventInfo implements Serializable {
    /**
     * Fixed so the serialized form stays readable after recompiling; changing it makes earlier
     * serialized EventInfo objects fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 6534622212970887213L;
    public String cover;
    public String uid;
    public String id;
    public String title;
    public String event_tabs;
    public String scenic_spot;
    public String sTime;
    public String eTime;
    public String address;
    public String sAddress, eAddress, start_address, end_address, total_cost,// 线路价
            require_cost, prepay_cost;
    public String create_time;
    public String event_id;
    /**
     * Serializing an EventInfo with a non-null user also serializes this object, which must then
     * be Serializable too.
     */
    public User user;
    public String start_province;
    public String end_province;
    public String collectionTime;
    public String pic_url;
    public String all_attend, attend_id;
    public String is_ing;
    public String event_type;
    public String pay_price;
    public String order_pric;
    public String order_no;

    /**
     * Prints every field, but attend_id comes last and not next to all_attend, so the output order
     * does not follow declaration order.
     */
    @Override
    public String toString() {
        return "EventInfo [cover=" + cover + ", uid=" + uid + ", id=" + id + ", title=" + title + ", event_tabs="
                + event_tabs + ", scenic_spot=" + scenic_spot + ", sTime=" + sTime + ", eTime=" + eTime + ", address="
                + address + ", sAddress=" + sAddress + ", eAddress=" + eAddress + ", start_address=" + start_address
                + ", end_address=" + end_address + ", total_cost=" + total_cost + ", require_cost=" + require_cost
                + ", prepay_cost=" + prepay_cost + ", create_time=" + create_time + ", event_id=" + event_id + ", user="
                + user + ", start_province=" + start_province + ", end_province=" + end_province + ", collectionTime="
                + collectionTime + ", pic_url=" + pic_url + ", all_attend=" + all_attend + ", is_ing=" + is_ing
                + ", event_type=" + event_type + ", pay_price=" + pay_price + ", order_pric=" + order_pric
                + ", order_no=" + order_no + ", attend_id=" + attend_id + "]";
    }
}
