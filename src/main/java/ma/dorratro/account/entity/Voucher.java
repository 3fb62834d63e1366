/*
 * Read-only holder of one voucher's id, amount and end time, all kept as strings.
 */
package ma.dorratro.account.entity;

public class Voucher {
    private String end_time;
    private String id;
    private String money;

    public String getEnd_time() {
        return end_time;
    }

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }
}
