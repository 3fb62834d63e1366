/*
 * Declares an empty class with no fields or methods beyond the implicit no-argument constructor.
 */
package ma.dorratro.account.entity;

public class ScoreInfo {
}
