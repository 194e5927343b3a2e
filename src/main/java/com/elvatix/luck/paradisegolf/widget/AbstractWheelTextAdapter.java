package com.elvatix.luck.paradisegolf.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the text wheel adapters: a subclass only says how many items there are and the text
 * of each one; this class makes (or reuses) the item views and keeps the data set observers.
 * <p>
 * By default every item is a plain centred TextView made here. A layout resource can be given
 * instead, with the id of the TextView inside it that takes the text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** Item resource value meaning "make a plain TextView in code". */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    /** Resource value meaning "no resource". */
    protected static final int NO_RESOURCE = 0;

    /** Default colour of the item text. */
    public static final int DEFAULT_TEXT_COLOR = 0xFF333333;

    /** Default size of the item text, in sp. */
    public static final int DEFAULT_TEXT_SIZE = 18;

    /** Vertical padding above and below each item text, in dp. */
    private static final int ITEM_PADDING_DP = 8;

    protected Context context;
    protected LayoutInflater inflater;

    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int emptyItemResourceId;

    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    private List<DataSetObserver> dataSetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        // Empty cells (the rows above the first and below the last item) are blank text views,
        // so they are exactly as tall as the real items.
        this.emptyItemResourceId = TEXT_VIEW_ITEM_RESOURCE;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the text of the item at index, or null for an index outside the data.
     */
    protected abstract CharSequence getItemText(int index);

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    /** Text size in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getItemResource() {
        return itemResourceId;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public int getItemTextResource() {
        return itemTextResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public int getEmptyItemResource() {
        return emptyItemResourceId;
    }

    public void setEmptyItemResource(int emptyItemResourceId) {
        this.emptyItemResourceId = emptyItemResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(emptyItemResourceId, parent);
        }
        if (emptyItemResourceId == TEXT_VIEW_ITEM_RESOURCE && convertView instanceof TextView) {
            ((TextView) convertView).setText("");
            configureTextView((TextView) convertView);
        }
        return convertView;
    }

    /**
     * Styles a TextView made by this adapter: centred, one line, the adapter's colour and size.
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTypeface(Typeface.SANS_SERIF);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_PADDING_DP,
                context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
    }

    private TextView getTextView(View view, int textResource) {
        if (view == null) {
            return null;
        }
        if (textResource == NO_RESOURCE && view instanceof TextView) {
            return (TextView) view;
        }
        if (textResource != NO_RESOURCE) {
            View text = view.findViewById(textResource);
            if (text instanceof TextView) {
                return (TextView) text;
            }
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        switch (resource) {
            case NO_RESOURCE:
                return null;
            case TEXT_VIEW_ITEM_RESOURCE:
                return new TextView(context);
            default:
                return inflater.inflate(resource, parent, false);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (dataSetObservers == null) {
            dataSetObservers = new ArrayList<DataSetObserver>();
        }
        if (!dataSetObservers.contains(observer)) {
            dataSetObservers.add(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (dataSetObservers != null) {
            dataSetObservers.remove(observer);
        }
    }

    /**
     * Tells the wheels showing this adapter that the items changed (they redraw them).
     */
    public void notifyDataChangedEvent() {
        if (dataSetObservers != null) {
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(dataSetObservers)) {
                observer.onChanged();
            }
        }
    }

    /**
     * Tells the wheels showing this adapter that the data is no longer valid (they drop their
     * cached item views and start again at the current item).
     */
    public void notifyDataInvalidatedEvent() {
        if (dataSetObservers != null) {
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(dataSetObservers)) {
                observer.onInvalidated();
            }
        }
    }
}
