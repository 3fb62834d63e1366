package ma.dorratro.account.entity;

/**
 * Mobile number and password of the H5 sign-in, kept in GloData.
 */
public class MobileAndPwd {
    private String moblie;
    private String password;

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
