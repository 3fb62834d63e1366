/*
 * Empty class with no fields or methods, so it carries no data.
 */
package ma.dorratro.account.entity;

public class CarName {

}
