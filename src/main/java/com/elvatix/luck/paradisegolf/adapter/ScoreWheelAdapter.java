/*
 * Supplies a wheel widget with text items from a list of strings, and reports the list's size as
 * the item count.
 */
package com.elvatix.luck.paradisegolf.adapter;

import android.content.Context;

import com.elvatix.luck.paradisegolf.widget.AbstractWheelTextAdapter;

import java.util.List;

public class ScoreWheelAdapter extends AbstractWheelTextAdapter {

	private List<String> items;

	public ScoreWheelAdapter(Context context, List<String> items) {
		super(context);

		this.items = items;

	}

	@Override
	public CharSequence getItemText(int index) {
		String array = null;
		// An index outside 0..size-1 returns null instead of throwing.
		if (index >= 0 && index < items.size()) {
			array = items.get(index);
			if (array instanceof CharSequence) {
			}

		}
		return array;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}
}
