package com.elvatix.luck.paradisegolf.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.elvatix.luck.paradisegolf.adapter.BaseAdapter;
import com.elvatix.luck.paradisegolf.model.AreaInfo;

import java.util.List;

/**
 * A sideways menu of sub-areas with one content page each, filled from an
 * {@link com.elvatix.luck.paradisegolf.adapter.BaseAdapter}: its menu items give the titles
 * (a sub-area shows its name), its content views the pages, and a tap on a title calls
 * {@code onPageChanged(position, false)}.
 */
public class HorizontalScrollMenu extends ScrollMenuLayout {
    private BaseAdapter adapter;

    public HorizontalScrollMenu(Context context) {
        super(context, null);
    }

    public HorizontalScrollMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.setHorizontalScrollMenu(this);
        notifyDataSetChanged(adapter);
    }

    /** Rebuilds titles and pages from the adapter (called by the adapter's notifyDataSetChanged). */
    public void notifyDataSetChanged(BaseAdapter adapter) {
        this.adapter = adapter;
        List<?> items = adapter.getMenuItems();
        String[] titles = new String[items == null ? 0 : items.size()];
        for (int i = 0; i < titles.length; i++) {
            Object item = items.get(i);
            if (item instanceof AreaInfo.DataBean.SubAreaBean) {
                titles[i] = ((AreaInfo.DataBean.SubAreaBean) item).getName();
            } else {
                titles[i] = String.valueOf(item);
            }
        }
        setMenu(titles, adapter.getContentViews());
    }

    @Override
    protected void onMenuSelected(int position) {
        if (adapter != null) {
            adapter.onPageChanged(position, false);
        }
    }
}
