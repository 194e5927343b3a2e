/*
 * A vertical picker that pads its item list with `offset` blank rows on each side, so that the
 * first and last items can also reach the middle row, and fixes its own height to exactly
 * 2*offset+1 rows. The selection lives in selectedIndex and follows the scroll position: every
 * scroll change recomputes it as round(scrollY / itemHeight) and recolours the rows. After a
 * finger lift, a polling runnable waits until scrollY stops changing and then smooth-scrolls to
 * the nearest whole row. setItems and setOffset rebuild the row views, and onDraw frames the
 * middle row with two lines.
 */
package com.elvatix.luck.paradisegolf.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: a list of text items that snaps so one item sits in the middle row,
 * which is the selection. {@link #setOffset(int)} sets how many items show above and below it.
 */
public class ScrollWheelView extends ScrollView {
    /**
     * Row height in dp; init converts it once to pixels in itemHeight, which all row, scroll and
     * measure arithmetic uses.
     */
    private static final int ITEM_HEIGHT_DP = 40;
    private static final int COLOR_SELECTED = Color.parseColor("#0288CE");
    private static final int COLOR_NORMAL = Color.parseColor("#BBBBBB");

    private LinearLayout views;
    private final List<String> items = new ArrayList<String>();
    private int offset = 1;
    private int itemHeight;
    private int selectedIndex = 0;
    private final Paint linePaint = new Paint();

    /**
     * A fling keeps moving after ACTION_UP, so snapping at once would cut it short; this runnable
     * re-reads scrollY every 50 ms and snaps only after two reads match.
     */
    private final Runnable scrollCheck = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) {
                // 仍在滚动，稍后再看
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            // Example with itemHeight 120: the scroll rests at y 190, and 190/120 = 1.58 rounds to
            // 2, so item 2 is selected and the view scrolls to 240.
            snapTo(Math.round((float) y / itemHeight));
        }
    };

    public ScrollWheelView(Context context) {
        super(context);
        init(context);
    }

    public ScrollWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // The cast truncates; for example, density 3 gives 120 px and density 1.5 gives 60 px.
        itemHeight = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        // ScrollView holds one child, so every row goes into this single vertical LinearLayout,
        // which refreshItems refills.
        addView(views, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linePaint.setColor(Color.parseColor("#83CDE6"));
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        // A ViewGroup skips onDraw by default; the selection lines need it to run.
        setWillNotDraw(false);
    }

    /** Number of items shown above and below the middle row. */
    public void setOffset(int offset) {
        // A negative offset is clamped to 0; the rows are rebuilt because both the padding rows
        // and the measured height depend on offset.
        this.offset = Math.max(0, offset);
        refreshItems();
    }

    public int getOffset() {
        return offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Shrinking the list pulls the selection back to the last item, or to 0 when the list is
        // empty.
        if (selectedIndex >= items.size()) {
            selectedIndex = Math.max(0, items.size() - 1);
        }
        refreshItems();
    }

    public List<String> getItems() {
        return items;
    }

    /** Selects the item at {@code position} and scrolls it into the middle row. */
    public void setSeletion(int position) {
        if (items.isEmpty()) {
            return;
        }
        // Clamped to the list; for example, with 10 items, a position of 15 becomes 9.
        final int p = Math.max(0, Math.min(position, items.size() - 1));
        selectedIndex = p;
        updateColors();
        // Posted so the scroll runs after pending layout; scrollY p*itemHeight puts item p in the
        // middle row, because the offset blank rows above it take up exactly the rows above the
        // middle.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, p * itemHeight);
            }
        });
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public String getSeletedItem() {
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    /**
     * Child i shows item i-offset; for example, offset 1 and 3 items give 5 rows: blank, three
     * items, blank.
     */
    private void refreshItems() {
        views.removeAllViews();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < offset; i++) shown.add("");
        shown.addAll(items);
        for (int i = 0; i < offset; i++) shown.add("");
        for (String s : shown) {
            TextView tv = new TextView(getContext());
            tv.setText(s);
            tv.setSingleLine(true);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        updateColors();
        requestLayout();
    }

    private void updateColors() {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            // For example, offset 2 and selectedIndex 0 colour child 2, the first real item.
            tv.setTextColor(i - offset == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private void snapTo(int index) {
        if (items.isEmpty()) {
            return;
        }
        // Out-of-range indexes land on the first or last item; onScrollChanged keeps updating the
        // selection while the smooth scroll runs.
        index = Math.max(0, Math.min(index, items.size() - 1));
        selectedIndex = index;
        updateColors();
        smoothScrollTo(0, index * itemHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度固定为 offset*2+1 行
        int h = itemHeight * (offset * 2 + 1);
        // The parent's height constraint is replaced; for example, offset 1 with 120 px rows
        // always measures 360 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // An empty list makes the upper bound -1 and the index 0, so the isEmpty check below keeps
        // it from being applied.
        int index = Math.max(0, Math.min(Math.round((float) t / itemHeight), items.size() - 1));
        if (index != selectedIndex && !items.isEmpty()) {
            selectedIndex = index;
            updateColors();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Any earlier pending check is dropped so only one poll runs per gesture.
            removeCallbacks(scrollCheck);
            postDelayed(scrollCheck, 50);
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 中间选中行的上下两条线
        float top = getScrollY() + offset * itemHeight;
        float bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }
}
