/*
 * Read-only view of six text values. With no setters, values come only from the parse, and any key
 * missing from the reply leaves its getter returning null.
 */
package ma.dorratro.account.entity;

/**
 * The signed-in user, parsed by Gson from content.user of the login reply.
 */
public class NewUser {
    private String uid;
    private String user_name;
    private String open_id;
    /**
     * money is text, so any balance arithmetic needs parsing and a null check.
     */
    private String money;
    private String mobile;
    private String is_golf;

    public String getUid() {
        return uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getMoney() {
        return money;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIs_golf() {
        return is_golf;
    }
}
