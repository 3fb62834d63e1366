/*
 * Declares one no-argument callback, onLoadMore, for a load-more hook.
 */
package ma.dorratro.account.view.widget;

public interface LoadMoreListener {

    public void onLoadMore();

}
