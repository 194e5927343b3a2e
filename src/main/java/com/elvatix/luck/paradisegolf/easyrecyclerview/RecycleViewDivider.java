/*
 * Draws a solid line after each child of a RecyclerView. getItemOffsets reserves dividerHeight
 * pixels below each item (HORIZONTAL) or to its right (VERTICAL), and onDraw paints a rectangle
 * into that gap on every draw pass. Both methods branch on the same final orientation, so the
 * space reserved and the line drawn always fall on the same side.
 */
package com.elvatix.luck.paradisegolf.easyrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider line of {@code dividerHeight} pixels in {@code dividerColor} after each item.
 * {@code orientation} is the direction of the line: LinearLayoutManager.HORIZONTAL draws
 * horizontal lines under the rows of a vertical list, VERTICAL draws vertical lines right of the
 * items of a horizontal list.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int dividerHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        // Any other value is rejected here, so the if/else branches below only ever see these two
        // constants.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("orientation must be HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // Only a bottom inset is reserved, and every item gets it, the last one included, so a
            // line also follows the final row.
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children currently laid out are visited, so no lines are drawn for items that are
        // scrolled off screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // The decoration inset lies outside the child's margin, so the gap begins at
                // bottom plus bottomMargin: a bottom of 200, a margin of 8 and a height of 2 give
                // the band 208 to 210.
                int top = child.getBottom() + lp.bottomMargin;
                // The line spans the parent's width inside its padding, not the child's width.
                c.drawRect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + dividerHeight, paint);
            } else {
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + dividerHeight,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
