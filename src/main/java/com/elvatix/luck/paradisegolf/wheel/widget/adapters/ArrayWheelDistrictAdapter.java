/*
 * Supplies wheel rows from a list of District entries. Each row is labelled with that entry's
 * district name.
 */
package com.elvatix.luck.paradisegolf.wheel.widget.adapters;

import android.content.Context;

import com.elvatix.luck.paradisegolf.entity.District;

import java.util.List;

public class ArrayWheelDistrictAdapter extends AbstractWheelTextAdapter {

	private List<District> items = null;

	public ArrayWheelDistrictAdapter(Context context, List<District> items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		CharSequence s = null;
		// An index below 0 or at or past size returns null. The list must not be null.
		if (index >= 0 && index < items.size()) {
			District item = items.get(index);
			// Applies only to a District that is itself a CharSequence.
			if (item instanceof CharSequence) {
				s = (CharSequence) item;
			} else {
				s = item.getDistrictName();
			}
		}
		return s;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}
}
