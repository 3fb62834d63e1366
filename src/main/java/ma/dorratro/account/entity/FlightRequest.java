/*
 * Wraps a payload of any type with user, sign, timestamp and session id fields. The data
 * constructor copies the session id from GloData, using "" when none is set, so
 * GloData.setSessionid must run first for a real id to be sent.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class FlightRequest<T> implements Serializable {

    private String user = "";
    private String sign="";
    private String timestamp;
    private String sessionid;
    private T data;

    public FlightRequest(T data) {
        sessionid = GloData.getSessionid() == null ? "" : GloData.getSessionid();
        // Milliseconds since the epoch, turned into a decimal string by concatenation with "".
        timestamp = "" + System.currentTimeMillis();
        this.data = data;
    }
    /**
     * Leaves sessionid null, unlike the data constructor, which never stores null there.
     */
    public FlightRequest() {
        timestamp = "" + System.currentTimeMillis();
        this.data = null;
    }
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Leaves out sessionid, so two requests that differ only in session print the same.
        return "FlightRequest{" + "user='" + user + '\'' + ", sign='" + sign + '\'' + ", timestamp='" + timestamp + '\'' + ", data=" + data + '}';
    }
}
