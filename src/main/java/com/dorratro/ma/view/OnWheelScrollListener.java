/*
 * Callbacks that mark a wheel scroll: one when it starts and one when it finishes.
 */
package com.dorratro.ma.view;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {

	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);

}
