package ma.dorratro.account.entity;

/**
 * Only named as a list element type; no caller reads a member of it.
 */
public class QuanZi {
}
