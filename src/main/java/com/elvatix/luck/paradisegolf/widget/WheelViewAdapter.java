package com.elvatix.luck.paradisegolf.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 * <p>The adapter provide list of views which are shown on wheels.
 * 
 */
public interface WheelViewAdapter {

    /**
     * Gets count of items
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Get a View that displays an item at the specified position in a data set.
     * @param index the item index
     * @param cachedView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item view
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the layout file
     * and you will not need to call {@link android.view.ViewGroup#addView(android.view.View)}.<br/>
     * Here are ways to reuse Views:<br/>
     * - Check the cachedView parameter. If it's not null, you can try to reuse it if it is of the correct type.<br/>
     * - For IGalleryItemView, you should first look if there is a cacheView. If not, create a new IGalleryItemView<br/>
     * - For other Views, create new View and use setTag/getTag methods to store your View references.
     * @param cachedView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item view
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered wit {@link #registerDataSetObserver} function.
     * @param observer the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
