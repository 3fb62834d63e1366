package ma.dorratro.account.third;

/**
 * The third-party sign-in user kept in GloData.
 */
public class ThirdUserInfo {
}
