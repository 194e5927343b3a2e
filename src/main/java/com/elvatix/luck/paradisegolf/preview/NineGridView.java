/*
 * Lays out a post's pictures as square cells. setAdapter takes the adapter's list, keeps at most
 * nine pictures, reuses or creates one ImageView per picture and starts each thumbnail load.
 * onMeasure then picks the grid shape from the child count and sizes every cell. onLayout places
 * the children row by row, using the columns and cell size that onMeasure left in fields. A tap
 * passes the picture's index and the current list back to the adapter.
 */
package com.elvatix.luck.paradisegolf.preview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Up to nine pictures of a post in a grid: one picture shows large, four in two rows of two,
 * any other count in rows of three. Thumbnails load through Universal Image Loader; a tap goes
 * to the adapter (which opens the full-size pictures).
 */
public class NineGridView extends ViewGroup {
    /**
     * Pictures past the ninth are ignored: they get no cell and cannot be tapped.
     */
    private static final int MAX_COUNT = 9;

    private ClickNineGridViewAdapter adapter;
    private List<ImageInfo> images;
    /**
     * Gap between cells in pixels, set once from 3 dp; at density 2 it is 6 px.
     */
    private int spacing;
    /**
     * columns, rows and the cell size are results of onMeasure that onLayout reads, so a layout
     * pass must follow a measure pass.
     */
    private int columns;
    private int rows;
    private int cellWidth;
    private int cellHeight;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(ClickNineGridViewAdapter adapter) {
        this.adapter = adapter;
        // A null adapter clears the grid: count becomes 0 and every child is removed below.
        this.images = adapter == null ? null : adapter.getImageInfo();
        int count = images == null ? 0 : Math.min(images.size(), MAX_COUNT);
        // 复用已有的 ImageView
        while (getChildCount() > count) {
            // Removes from the end so the views that stay keep their indexes.
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            ImageView iv;
            if (i < getChildCount()) {
                iv = (ImageView) getChildAt(i);
            } else {
                iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setBackgroundColor(Color.parseColor("#F0F0F0"));
                addView(iv);
            }
            // Copied into a final local so each listener reports its own position.
            final int index = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter field is read at tap time, so taps do nothing once the adapter
                    // has been set to null.
                    if (NineGridView.this.adapter != null) {
                        NineGridView.this.adapter.onImageItemClick(getContext(), NineGridView.this, index, images);
                    }
                }
            });
            String url = images.get(i).getThumbnailUrl();
            // Clears the old picture first; otherwise a reused view would keep showing the
            // previous post's thumbnail while the new one loads, or indefinitely if the new URL is
            // empty.
            iv.setImageDrawable(null);
            if (url != null && url.length() > 0) {
                ImageLoader.getInstance().displayImage(url, iv);
            }
        }
        // The child count may have changed, so the grid shape must be measured again.
        requestLayout();
    }

    public ClickNineGridViewAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // When the parent gives no width limit, the screen width is used so cells never end up
        // zero-sized.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int inner = width - getPaddingLeft() - getPaddingRight();
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        if (count == 1) {
            columns = 1;
            rows = 1;
            // A single picture takes two thirds of the inner width as a square; an inner width of
            // 300 px gives a 200 px cell.
            cellWidth = inner * 2 / 3;
            cellHeight = cellWidth;
        } else {
            // Four pictures get two columns and every other count gets three. Rows round up, so 5
            // pictures give (5 + 2) / 3 = 2 rows.
            columns = count == 4 ? 2 : 3;
            rows = (count + columns - 1) / columns;
            // A cell is always a third of the width minus two gaps, even with two columns, so a
            // four-picture grid leaves its right third empty. An inner width of 300 px with 6 px
            // spacing gives 96 px cells.
            cellWidth = (inner - spacing * 2) / 3;
            cellHeight = cellWidth;
        }
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // Adds one gap between each pair of rows: 2 rows of 96 px with 6 px spacing give 198 px,
        // plus padding.
        int height = rows * cellHeight + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Guards against columns still being 0 if layout runs before any measure pass with
            // children.
            int row = i / Math.max(1, columns);
            int col = i % Math.max(1, columns);
            int left = getPaddingLeft() + col * (cellWidth + spacing);
            int top = getPaddingTop() + row * (cellHeight + spacing);
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}
