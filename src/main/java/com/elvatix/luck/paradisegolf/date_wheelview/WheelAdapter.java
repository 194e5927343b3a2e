/*
 * Wheel data source: item count, text and ID by index, maximum length.
 */
package com.elvatix.luck.paradisegolf.date_wheelview;

public interface WheelAdapter {
    int getItemsCount ();
    String getItem (int index);
    int getMaximumLength ();
    String getCurrentId(int index);
}
