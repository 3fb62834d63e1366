/*
 * Holds one balance log entry in five public String fields, and toString prints all of them quoted
 * for logging.
 */
package ma.dorratro.account.entity;

public class BalanceInfo {
    public String log_info;
    public String price;
    public String score;
    public String time;
    public String user_id;
    @Override
    public String toString() {
        return "BalanceInfo{" +
                "log_info='" + log_info + '\'' +
                ", price='" + price + '\'' +
                ", score='" + score + '\'' +
                ", time='" + time + '\'' +
                ", user_id='" + user_id + '\'' +
                '}';
    }
}
