/*
 * Extends the title view contract with the bounds of its drawn content.
 */
package ma.dorratro.account.view.indicators;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
