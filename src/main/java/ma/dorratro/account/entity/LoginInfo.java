package ma.dorratro.account.entity;

/**
 * Session of the signed-in user, kept in GloData.
 */
public class LoginInfo {
    private NewUser user;

    public NewUser getUser() {
        return user;
    }

    public void setUser(NewUser user) {
        this.user = user;
    }
}
