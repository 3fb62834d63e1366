/*
 * Holds one ticket-order record as twenty-one public String fields with no accessors, so callers
 * read and write the fields directly and nothing checks or converts their values. Flags, times and
 * identifiers alike are kept as text, and any field never assigned stays null. The only behaviour
 * is toString, which builds a readable dump of the record.
 */
package ma.dorratro.account.entity;

public class TicketOrderListInfo {
    public String appoint_time;
    public String begin_time;
    public String end_time;
    public String id;
    public String image;
    public String is_appoint_time;
    public String is_divide;
    public String is_verify_code_invalid;
    public String order_id;
    public String re_action_time;
    public String re_appoint_confirm_time;
    public String re_appoint_refuse_reason;
    public String re_appoint_status;
    public String re_appoint_time;
    public String refund_status;
    public String supplier_id;
    public String ticket_id;
    public String ticket_name;
    public String user_id;
    public String verify_code;
    public String verify_time;

    @Override
    public String toString() {
        return "TicketOrderListInfo{" +
                "appoint_time='" + appoint_time + '\'' +
                ", begin_time='" + begin_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", id='" + id + '\'' +
                ", is_appoint_time='" + is_appoint_time + '\'' +
                ", is_divide='" + is_divide + '\'' +
                ", is_verify_code_invalid='" + is_verify_code_invalid + '\'' +
                ", order_id='" + order_id + '\'' +
                ", re_action_time='" + re_action_time + '\'' +
                ", re_appoint_confirm_time='" + re_appoint_confirm_time + '\'' +
                ", re_appoint_refuse_reason='" + re_appoint_refuse_reason + '\'' +
                ", re_appoint_status='" + re_appoint_status + '\'' +
                ", re_appoint_time='" + re_appoint_time + '\'' +
                ", refund_status='" + refund_status + '\'' +
                ", supplier_id='" + supplier_id + '\'' +
                ", ticket_id='" + ticket_id + '\'' +
                ", ticket_name='" + ticket_name + '\'' +
                ", user_id='" + user_id + '\'' +
                ", verify_code='" + verify_code + '\'' +
                ", verify_time='" + verify_time + '\'' +
                '}';
    }
}
