/*
 * Callback for a WheelView whose value changed, given old and new values.
 */
package com.elvatix.luck.paradisegolf.date_wheelview;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
