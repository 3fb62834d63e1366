/*
 * Callback through which IndexBarView reports the touched y, item position and preview text.
 */
package ma.dorratro.account.utils;

public interface IIndexBarFilter {
	public void filterList(float sideIndexY, int indexPosition, String section);
}
