/*
 * Backs a wheel with a list of Model entries, labelling each row with getModelName and reporting
 * the list size as the row count; the list reference is kept as passed and must be non-null.
 */
package com.elvatix.luck.paradisegolf.widget;

import android.content.Context;

import com.elvatix.luck.paradisegolf.entity.Model;

import java.util.List;

/**
 * The simple Array wheel adapter
 *
 */
public class ArrayWheelCityAdapter extends AbstractWheelTextAdapter {
    
    // items
    private List<Model> items;
    
    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelCityAdapter(Context context, List<Model> items) {
    	
        super(context);
        this.items = items;
    }
    
    @Override
    public CharSequence getItemText(int index) {
        // Only indexes from 0 to size-1 reach the list; with two models, index 2 or -1 yields
        // null.
        if (index >= 0 && index < items.size()) {
        	Model item = items.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.getModelName();
        }
        return null;
    }

	@Override
	public int getItemsCount() {
		return items.size();
	}

}
