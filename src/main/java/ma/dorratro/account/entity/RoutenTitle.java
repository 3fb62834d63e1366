/*
 * Id and title pair, both strings, printed together by toString.
 */
package ma.dorratro.account.entity;

public class RoutenTitle {

	public String id;
	public String title;

	@Override
	public String toString() {
		return "RoutenTitle [id=" + id + ", title=" + title + "]";
	}

}
