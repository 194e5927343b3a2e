/*
 * Shows every adapter item as a child in one horizontal row and scrolls by shifting the children,
 * not the view. rebuild refills the children when the adapter is set or its data changes.
 * onMeasure sums their widths into contentWidth, and clamp uses that sum to keep scrollOffset
 * between zero and the overflow. onLayout places children from scrollOffset, while drags and
 * flings move already laid-out children through scrollContentTo. onInterceptTouchEvent and
 * onTouchEvent share downX, lastX, dragging and the velocity tracker, and a gesture that never
 * passes the touch slop ends in clickAt.
 */
package com.elvatix.luck.paradisegolf.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A list laid out in one horizontal row (e.g. the category chips above a goods list). Every item
 * of the adapter is a child; the row is dragged or flung sideways, and a tap on an item goes to
 * the OnItemClickListener like in a ListView.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels the content is shifted left; kept between 0 and the overflow that clamp computes.
     */
    private int scrollOffset;
    /**
     * Sum of the measured child widths from the last onMeasure; clamp reads it, so its limits
     * follow the most recent measure pass.
     */
    private int contentWidth;
    private final Scroller scroller;
    private final int touchSlop;
    /**
     * downX stays at the press point for the slop test, while lastX moves with each drag step so
     * scrolling follows the finger by deltas.
     */
    private float downX;
    private float lastX;
    private boolean dragging;
    private android.view.VelocityTracker velocityTracker;

    /**
     * A data change and an invalidation both rebuild every child from the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter keeps its later changes from rebuilding this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Children are removed before rebuild, so it finds no old views and hands the new adapter
        // no convert views from the previous one.
        scrollOffset = 0;
        removeAllViewsInLayout();
        rebuild();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // position is used as a child index, which matches the adapter position because every item
        // is a child. The child's left plus the current offset is its edge in content coordinates,
        // so that edge is scrolled to the start within clamp's limits.
        View child = getChildAt(position);
        if (child != null) {
            scrollOffset = clamp(child.getLeft() + scrollOffset);
            requestLayout();
        }
    }

    /** Refills the children from the adapter, reusing the old views as convert views. */
    private void rebuild() {
        // Old children are collected before removal so they can be passed back by index as convert
        // views; the adapter decides whether to reuse them.
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View convert = i < old.size() ? old.get(i) : null;
                View child = adapter.getView(i, convert, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Adding in layout skips a layout request per child, and a single requestLayout
                // follows the loop.
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxChildHeight = 0;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Only a fixed positive width is forced. MATCH_PARENT and WRAP_CONTENT are negative
            // constants, so those children are measured at their own unbounded width.
            int childWidthSpec = lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            if (lp.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            contentWidth += child.getMeasuredWidth();
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // When the parent leaves the width open, the row is as wide as its content; otherwise it
        // takes the given size and the rest scrolls.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentWidth : MeasureSpec.getSize(widthMeasureSpec);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // Example: tallest child 80 with top and bottom padding of 10 each and a limit of 90
            // gives min(100, 90) = 90.
            height = Math.min(maxChildHeight + getPaddingTop() + getPaddingBottom(), heightSize);
        } else {
            height = maxChildHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Re-clamping here keeps the offset within range after the content or view width shrinks.
        scrollOffset = clamp(scrollOffset);
        int x = getPaddingLeft() - scrollOffset;
        int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Children are centred vertically. A child taller than the inner height gets max(0,
            // ...) and starts at the top padding. Example: inner height 100 and child height 60
            // give y = top padding + 20.
            int y = getPaddingTop() + Math.max(0, (innerHeight - h) / 2);
            child.layout(x, y, x + w, y + h);
            x += w;
        }
    }

    private int clamp(int offset) {
        // Example: contentWidth 900, no padding and width 400 give a max of 500, so 600 becomes
        // 500 and -20 becomes 0. Content narrower than the view gives a max of 0, so it does not
        // scroll.
        int max = Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
        return Math.max(0, Math.min(offset, max));
    }

    private void scrollContentTo(int offset) {
        int clamped = clamp(offset);
        // dx is positive when the offset shrinks: moving from 200 to 150 shifts every child 50 px
        // right without a new layout pass.
        int dx = scrollOffset - clamped;
        if (dx != 0) {
            scrollOffset = clamped;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each draw while a fling is active, and postInvalidate asks for the next frame
        // until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollContentTo(scroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press stops a running fling, so touching the row halts it.
                downX = lastX = ev.getX();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                // Once the finger travels past the slop, returning true takes the gesture from the
                // child. The parent is also told not to intercept, so an outer vertical scroller
                // does not take it.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // lastX restarts here so the first drag step does not jump by the slop
                    // distance.
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 子 View 接住了按下事件：在这里补上条目点击
                if (!dragging) {
                    clickAt(ev.getX(), ev.getY());
                }
                releaseTracker();
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                // Returning true on down keeps the following move and up events coming to this
                // view when no child took them.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // lastX - x is positive when the finger moves left: from 300 to 270 raises the
                    // offset by 30, and the content follows the finger.
                    scrollContentTo(scrollOffset + (int) (lastX - ev.getX()));
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity is in px per second. It is negated because a leftward swipe
                    // (negative vx) must raise the offset, and the fling is bounded by 0 and
                    // clamp's maximum.
                    velocityTracker.computeCurrentVelocity(1000);
                    int vx = (int) velocityTracker.getXVelocity();
                    scroller.fling(scrollOffset, 0, -vx, 0, 0, clamp(Integer.MAX_VALUE), 0, 0);
                    invalidate();
                } else {
                    clickAt(ev.getX(), ev.getY());
                }
                releaseTracker();
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseTracker();
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Coordinates are in this view's space, and child bounds already include the scroll shift. The
     * first child containing the point gets the click, with its adapter item id, or its index when
     * no adapter is set.
     */
    private void clickAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                long id = adapter != null ? adapter.getItemId(i) : i;
                performItemClick(child, i, id);
                return;
            }
        }
    }

    private void trackVelocity(MotionEvent ev) {
        // The tracker is obtained lazily and recycled on up or cancel, so each gesture starts with
        // fresh samples.
        if (velocityTracker == null) {
            velocityTracker = android.view.VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Same default that rebuild gives children without params: their own width and the full
        // height.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
}
