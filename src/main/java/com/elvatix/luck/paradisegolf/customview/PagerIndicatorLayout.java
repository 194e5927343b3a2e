/*
 * Lays out one equal-width tab per title and draws an underline that slides with the pager. A
 * pager listener feeds scroll with the page and fraction, and position and offset then decide both
 * the highlighted title colour and the underline's left edge. Tapping a tab moves the line there
 * at once and then hands the index to onTabClick.
 */
package com.elvatix.luck.paradisegolf.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shared body of the two ViewPager tab strips: equal-width title tabs with a line under the
 * current one that follows the pager's scroll. A tap on a tab goes to {@link #onTabClick(int)}.
 */
abstract class PagerIndicatorLayout extends LinearLayout {
    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#00AFFF");

    private String[] titles = new String[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineHeight;
    private int position;
    private float offset;

    PagerIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(COLOR_SELECTED);
        // 2dp in pixels, rounded to the nearest: at density 3 this gives 6.
        lineHeight = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Called when the tab at {@code index} is tapped. */
    protected abstract void onTabClick(int index);

    public void setTitles(String[] titles) {
        // Null titles become an empty array, so dispatchDraw can read the length without a null
        // check.
        this.titles = titles == null ? new String[0] : titles;
        removeAllViews();
        for (int i = 0; i < this.titles.length; i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(this.titles[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Zero width with weight 1 gives every tab the same share of the row.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The line and colours move at once, before the subclass reacts to the tap.
                    scroll(index, 0);
                    onTabClick(index);
                }
            });
            addView(tv, lp);
        }
        updateColors();
        invalidate();
    }

    /** Follows the pager: page {@code position} scrolled by {@code offset} (0..1) to the next. */
    public void scroll(int position, float offset) {
        this.position = position;
        this.offset = offset;
        updateColors();
        invalidate();
    }

    private void updateColors() {
        // The colour switches past the halfway point: position 1 with offset 0.6 highlights tab 2.
        int selected = offset > 0.5f ? position + 1 : position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (titles.length == 0) {
            return;
        }
        // The line is drawn after the children, so it sits over them. Example: width 900 and 3
        // titles give tabs of 300, and position 0 at offset 0.5 puts the line from 150 to 450.
        float tabWidth = (float) getWidth() / titles.length;
        float left = (position + offset) * tabWidth;
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), paint);
    }
}
