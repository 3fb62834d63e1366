package ma.dorratro.account.entity;

/**
 * Reply of the pay-info service: code 0 means success, data holds the payload.
 */
public class FlightResponse<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
