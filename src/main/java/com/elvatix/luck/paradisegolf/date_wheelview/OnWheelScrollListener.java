/*
 * Callbacks for when a WheelView's scrolling starts and finishes.
 */
package com.elvatix.luck.paradisegolf.date_wheelview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
