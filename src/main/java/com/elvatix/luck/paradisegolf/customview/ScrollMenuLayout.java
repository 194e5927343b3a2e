/*
 * Stacks a sideways-scrolling title bar, a 1dp divider and a frame holding every page, with only
 * the chosen page visible. Subclasses feed titles and page views to setMenu, which rebuilds both
 * lists and reselects the current index without reporting it. A title tap calls select with
 * fromUser true. select restyles the titles, shows the matching page, centres the title in the bar
 * after layout and then calls onMenuSelected.
 */
package com.elvatix.luck.paradisegolf.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared body of {@link HorizontalScrollMenu} and {@link HorizontalScrollMenu2}: a sideways
 * scrolling row of menu titles above a content area that shows the page of the chosen title.
 * Tapping a title shows its page and reports the choice through {@link #onMenuSelected(int)}.
 */
abstract class ScrollMenuLayout extends LinearLayout {
    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#00AFFF");

    private final HorizontalScrollView menuScroll;
    private final LinearLayout menuBar;
    private final FrameLayout content;
    private final List<TextView> menuItems = new ArrayList<TextView>();
    private final List<View> pages = new ArrayList<View>();
    /**
     * Index of the chosen title and page; it can point past one list when the two lists differ in
     * size.
     */
    private int current = 0;

    ScrollMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        menuScroll = new HorizontalScrollView(context);
        menuScroll.setHorizontalScrollBarEnabled(false);
        menuBar = new LinearLayout(context);
        menuBar.setOrientation(HORIZONTAL);
        // The bar wraps its content, so it can grow wider than the screen and scroll inside
        // menuScroll.
        menuScroll.addView(menuBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(menuScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, dp(1)));
        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Called when the user picks the menu item at {@code position}. */
    protected abstract void onMenuSelected(int position);

    /** Rebuilds the titles and pages; keeps the current choice when it still exists. */
    protected void setMenu(String[] titles, List<View> pageViews) {
        menuBar.removeAllViews();
        menuItems.clear();
        content.removeAllViews();
        pages.clear();
        int count = titles == null ? 0 : titles.length;
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setPadding(dp(15), dp(10), dp(15), dp(10));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index, true);
                }
            });
            menuBar.addView(tv);
            menuItems.add(tv);
        }
        if (pageViews != null) {
            for (View page : pageViews) {
                // A view can have only one parent, so a page still attached elsewhere, such as
                // from an earlier setMenu, is detached before it is added.
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                content.addView(page, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                pages.add(page);
            }
        }
        // The choice is kept unless it is out of range for both lists: current 4 with 3 titles and
        // 3 pages resets to 0.
        if (current >= Math.max(count, pages.size())) {
            current = 0;
        }
        // fromUser false restores the display without reporting to the subclass.
        select(current, false);
    }

    public int getCurrentItem() {
        return current;
    }

    /** Shows the page at {@code position}; {@code fromUser} reports it to the adapter. */
    protected void select(int position, boolean fromUser) {
        current = position;
        for (int i = 0; i < menuItems.size(); i++) {
            TextView tv = menuItems.get(i);
            boolean on = i == position;
            tv.setTextColor(on ? COLOR_SELECTED : COLOR_NORMAL);
            tv.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
        }
        for (int i = 0; i < pages.size(); i++) {
            // Pages are stacked in one frame. Hiding the others with GONE also keeps them out of
            // the frame's measured height.
            pages.get(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        if (position >= 0 && position < menuItems.size()) {
            final TextView tv = menuItems.get(position);
            // Posted so the widths are known after layout. Example: title left 500, width 100 and
            // bar width 400 give x = 350, which puts the title in the middle; a negative x becomes
            // 0.
            menuScroll.post(new Runnable() {
                @Override
                public void run() {
                    int x = tv.getLeft() - (menuScroll.getWidth() - tv.getWidth()) / 2;
                    menuScroll.smoothScrollTo(Math.max(0, x), 0);
                }
            });
            // A selection is reported only for an index that has a title.
            if (fromUser) {
                onMenuSelected(position);
            }
        }
    }

    /**
     * Rounds half up: 15dp at density 1.5 is 22.5, plus 0.5, truncated to 23.
     */
    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
