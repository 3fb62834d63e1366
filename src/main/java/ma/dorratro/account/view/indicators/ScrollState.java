package ma.dorratro.account.view.indicators;

/**
 * These are the values passed to onPageScrollStateChanged.
 */
public interface ScrollState {
    /**
     * The view is not scrolling.
     */
    int SCROLL_STATE_IDLE = 0;

    /**
     * The user is currently dragging this view.
     */
    int SCROLL_STATE_DRAGGING = 1;

    /**
     * The view is animating to its new position.
     */
    int SCROLL_STATE_SETTLING = 2;
}
