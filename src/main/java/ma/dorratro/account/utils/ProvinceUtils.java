/*
 * Declares an empty public class with no members.
 */
package ma.dorratro.account.utils;

public class ProvinceUtils{
}
