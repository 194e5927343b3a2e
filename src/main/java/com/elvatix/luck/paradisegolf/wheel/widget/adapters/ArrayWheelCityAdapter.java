/*
 * Supplies wheel rows from a list of Model entries. Each row shows that entry's model name.
 */
package com.elvatix.luck.paradisegolf.wheel.widget.adapters;

import android.content.Context;

import com.elvatix.luck.paradisegolf.entity.Model;

import java.util.List;

public class ArrayWheelCityAdapter extends AbstractWheelTextAdapter {

	private List<Model> items = null;

	public ArrayWheelCityAdapter(Context context, List<Model> items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		CharSequence s = null;
		// Out-of-range indices return null; a null list throws here and in getItemsCount.
		if (index >= 0 && index < items.size()) {
			Model item = items.get(index);
			// Taken only for a Model that is itself a CharSequence.
			if (item instanceof CharSequence) {
				s = (CharSequence) item;
			} else {
				s = item.getModelName();
			}
		}
		return s;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}
}
