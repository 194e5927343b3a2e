/*
 * Lets a wheel show a list of District entries, with each row's text taken from getDistrictName
 * and the row count taken from the list's size; a null list would fail on the first call.
 */
package com.elvatix.luck.paradisegolf.widget;

import android.content.Context;

import com.elvatix.luck.paradisegolf.entity.District;

import java.util.List;

/**
 * The simple Array wheel adapter
 *
 */
public class ArrayWheelDistrictAdapter extends AbstractWheelTextAdapter {
    
    // items
    private List<District> items;
    
    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelDistrictAdapter(Context context,List<District> items) {
    	
        super(context);
        this.items = items;
    }
    
    @Override
    public CharSequence getItemText(int index) {
        // The bounds check turns any out-of-range index into a null label, so for four districts,
        // index 4 or -1 returns null rather than throwing.
        if (index >= 0 && index < items.size()) {
        	District item = items.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.getDistrictName();
        }
        return null;
    }

	@Override
	public int getItemsCount() {
		return items.size();
	}

}
