package com.elvatix.luck.paradisegolf.wheel.widget.adapters;

import android.content.Context;

/**
 * The text wheel adapter base under its second package name. The adapters in this package are
 * the same as those in {@code widget}; all the work is done by
 * {@link com.elvatix.luck.paradisegolf.widget.AbstractWheelTextAdapter}, so they can be shown in
 * {@link com.elvatix.luck.paradisegolf.widget.WheelView}. This class only adds this package's
 * {@link WheelViewAdapter} interface, whose methods the widget base already implements.
 */
public abstract class AbstractWheelTextAdapter extends com.elvatix.luck.paradisegolf.widget.AbstractWheelTextAdapter
        implements WheelViewAdapter {

    protected AbstractWheelTextAdapter(Context context) {
        super(context);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        super(context, itemResource);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
    }
}
