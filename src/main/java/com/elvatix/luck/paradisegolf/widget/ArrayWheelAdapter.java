/*
 * Feeds a wheel from a list of Sort entries: getItemsCount reports the list size and getItemText
 * maps a row index to that entry's sort name; the list is stored as given and must not be null.
 */
package com.elvatix.luck.paradisegolf.widget;

import android.content.Context;

import com.elvatix.luck.paradisegolf.entity.Sort;

import java.util.List;

/**
 * The simple Array wheel adapter
 *
 */
public class ArrayWheelAdapter extends AbstractWheelTextAdapter {
    
    // items
    private List<Sort> items;
    
    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, List<Sort> items) {
    	
        super(context);
        this.items = items;
    }
    
    @Override
    public CharSequence getItemText(int index) {
        // Indexes outside 0..size-1 return null instead of throwing; with three items, index 3 or
        // -1 gives null.
        if (index >= 0 && index < items.size()) {
        	Sort item = items.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.getSortName();
        }
        return null;
    }

	@Override
	public int getItemsCount() {
		return items.size();
	}

}
