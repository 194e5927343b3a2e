package com.elvatix.luck.paradisegolf.date_wheelview;

import android.content.Context;
import android.util.AttributeSet;

import com.elvatix.luck.paradisegolf.widget.AbstractWheelTextAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * The wheel of the date/time picker. It is the app's
 * {@link com.elvatix.luck.paradisegolf.widget.WheelView} (drawing, touch, fling, current item),
 * fed from this package's text {@link WheelAdapter} and reporting to this package's listeners,
 * whose callbacks take this class.
 */
public class WheelView extends com.elvatix.luck.paradisegolf.widget.WheelView {

    private WheelAdapter adapter;

    private final List<OnWheelChangedListener> dateChangingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> dateScrollingListeners = new LinkedList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** Shows the texts of adapter; the current item is kept where the new data allows. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setViewAdapter(adapter == null ? null : new TextAdapter(getContext(), adapter));
    }

    /** Id of the current item as the adapter gives it (null without items). */
    public String getCurrentId() {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return null;
        }
        return adapter.getCurrentId(getCurrentItem());
    }

    /** Text of the current item (null without items). */
    public String getCurrentText() {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return null;
        }
        return adapter.getItem(getCurrentItem());
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        dateChangingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        dateChangingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        dateScrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        dateScrollingListeners.remove(listener);
    }

    @Override
    protected void notifyChangingListeners(int oldValue, int newValue) {
        super.notifyChangingListeners(oldValue, newValue);
        for (OnWheelChangedListener listener : new LinkedList<OnWheelChangedListener>(dateChangingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void notifyScrollingListenersAboutStart() {
        super.notifyScrollingListenersAboutStart();
        for (OnWheelScrollListener listener : new LinkedList<OnWheelScrollListener>(dateScrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    @Override
    protected void notifyScrollingListenersAboutEnd() {
        super.notifyScrollingListenersAboutEnd();
        for (OnWheelScrollListener listener : new LinkedList<OnWheelScrollListener>(dateScrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    /** Shows a {@link WheelAdapter}'s texts as wheel item views. */
    private static class TextAdapter extends AbstractWheelTextAdapter {

        private final WheelAdapter source;

        TextAdapter(Context context, WheelAdapter source) {
            super(context);
            this.source = source;
        }

        @Override
        public int getItemsCount() {
            return source.getItemsCount();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return source.getItem(index);
        }
    }
}
