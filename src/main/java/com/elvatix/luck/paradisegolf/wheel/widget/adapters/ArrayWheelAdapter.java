/*
 * Supplies wheel rows from a list of Sort entries. Each row's text is that entry's sort name.
 */
package com.elvatix.luck.paradisegolf.wheel.widget.adapters;

import android.content.Context;

import com.elvatix.luck.paradisegolf.entity.Sort;

import java.util.List;

public class ArrayWheelAdapter extends AbstractWheelTextAdapter {

    private List<Sort> items = null;

    public ArrayWheelAdapter(Context context, List<Sort> items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        CharSequence s = null;
        // An index outside 0..size-1 yields null instead of throwing. For example, index 3 on a
        // three-item list returns null. The list itself must not be null.
        if (index >= 0 && index < items.size()) {
            Sort item = items.get(index);
            // Used only when a Sort is itself a CharSequence; otherwise the sort name is shown.
            if (item instanceof CharSequence) {
                s = (CharSequence) item;
            } else {
                s = item.getSortName();
            }
        }
        return s;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
