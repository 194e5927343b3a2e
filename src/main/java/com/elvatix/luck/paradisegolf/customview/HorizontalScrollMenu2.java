package com.elvatix.luck.paradisegolf.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.elvatix.luck.paradisegolf.adapter.BaseAdapter2;

/**
 * A sideways menu of titles with one content page each, filled from a {@link BaseAdapter2}
 * (titles from getMenuItems, pages from getContentViews); the page shown first, when the adapter
 * is set, and a tap on a title call {@code onPageChanged(position, false)}.
 */
public class HorizontalScrollMenu2 extends ScrollMenuLayout {
    private BaseAdapter2 adapter;

    public HorizontalScrollMenu2(Context context) {
        super(context, null);
    }

    public HorizontalScrollMenu2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter2 adapter) {
        this.adapter = adapter;
        adapter.setHorizontalScrollMenu(this);
        notifyDataSetChanged(adapter);
        onMenuSelected(getCurrentItem());
    }

    /** Rebuilds titles and pages from the adapter (called by BaseAdapter2.notifyDataSetChanged). */
    public void notifyDataSetChanged(BaseAdapter2 adapter) {
        this.adapter = adapter;
        setMenu(adapter.getMenuItems(), adapter.getContentViews());
    }

    @Override
    protected void onMenuSelected(int position) {
        if (adapter != null) {
            adapter.onPageChanged(position, false);
        }
    }
}
