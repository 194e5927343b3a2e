/*
 * Lays out a top view, a nav strip and a pager, measuring itself taller than its parent so that
 * its own scrollY, clamped to 0..topHeight, tells how far the top view is pushed off screen.
 * onInterceptTouchEvent takes a vertical drag away from the children only when the drag should
 * move the top view. It does so when dragging up while the top is still showing, or when dragging
 * down with the top partly hidden and the visible pager page already at its top. onTouchEvent then
 * scrolls by the finger's movement and, on release, flings through the OverScroller, which
 * computeScroll steps frame by frame. The stickNav flag makes each layout pass rest at the
 * hidden-top position until a drag clears it.
 */
package com.elvatix.luck.paradisegolf.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * A vertical layout of three children, in this order: a top view, a tab strip (the nav) and a
 * pager. The pager is sized to fill the screen under the nav; dragging up first scrolls the top
 * view away until the nav sticks at the top, then the pager's own list scrolls. Dragging down
 * with the list at its top brings the top view back. {@link #setIsStickNav(boolean)} jumps to
 * the stuck position (top view hidden).
 */
public class StickyNavLayout extends LinearLayout {
    private View topView;
    private View navView;
    private View contentView;
    /**
     * Measured height of the top view, refreshed in every onLayout; it is the upper bound for
     * scrollY and is 0 before the first layout.
     */
    private int topHeight;
    private boolean stickNav;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    /**
     * Obtained on the first touch event of a gesture and recycled on UP or CANCEL.
     */
    private VelocityTracker velocityTracker;
    /**
     * Y of the last handled event; both touch methods read it and move it forward so each scroll
     * step uses the change since the previous event.
     */
    private float lastY;
    private boolean dragging;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
    }

    /** true: hide the top view so the nav sits at the top; false: show the top view again. */
    public void setIsStickNav(boolean isStickNav) {
        this.stickNav = isStickNav;
        // Before the first layout topHeight is still 0 and this scroll clamps to 0; onLayout then
        // applies the stickNav flag once topHeight is known.
        scrollTo(0, isStickNav ? topHeight : 0);
        requestLayout();
    }

    private void findParts() {
        // With fewer than three children the parts stay null, and onMeasure keeps the plain
        // LinearLayout sizes.
        if (getChildCount() >= 3) {
            topView = getChildAt(0);
            navView = getChildAt(1);
            contentView = getChildAt(2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        findParts();
        // An UNSPECIFIED height gives no screen height to fill, so the content is left at its own
        // size.
        if (contentView == null || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        // 内容区高度 = 本身高度 - 导航条高度，导航条吸顶时内容正好占满
        int contentHeight = Math.max(0, getMeasuredHeight() - navView.getMeasuredHeight());
        contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(),
                topView.getMeasuredHeight() + navView.getMeasuredHeight() + contentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // If the top view shrinks, a scroll past the new height is pulled back.
        topHeight = topView == null ? 0 : topView.getMeasuredHeight();
        if (stickNav) {
            scrollTo(0, topHeight);
        } else if (getScrollY() > topHeight) {
            scrollTo(0, topHeight);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy goes through scrollTo, so drags, flings and layout all stay within
        // 0..topHeight.
        super.scrollTo(x, Math.max(0, Math.min(y, topHeight)));
    }

    private boolean topHidden() {
        return getScrollY() >= topHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    // A finger landing during a fling stops it where it is.
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    boolean up = dy < 0;
                    // Up while the top is visible hides the top; down takes the touch only once
                    // the top is partly hidden and the pager page cannot scroll further up, so the
                    // list scrolls first.
                    if ((up && !topHidden()) || (!up && getScrollY() > 0 && !contentCanScrollUp())) {
                        dragging = true;
                        // Resetting lastY here stops the slop distance from being applied as an
                        // extra jump.
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Returning true on DOWN keeps the later MOVE and UP events of a touch that no
                // child took.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                // A gesture that reached this view without being intercepted starts dragging here
                // once it passes the slop.
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Clearing the flag stops the next layout pass from snapping back to the
                    // hidden-top position.
                    stickNav = false;
                    // The scroll moves against the finger; for example, dy -30 (finger up) scrolls
                    // 30 px further and hides more of the top.
                    scrollBy(0, (int) -dy);
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Pixels per second, capped at maxFling; a finger moving up has negative vy,
                    // so -vy flings towards larger scrollY.
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    int vy = (int) velocityTracker.getYVelocity();
                    if (Math.abs(vy) > minFling) {
                        scroller.fling(0, getScrollY(), 0, -vy, 0, 0, 0, topHeight);
                        // Invalidating starts the computeScroll loop that carries out the fling.
                        invalidate();
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The tracker is returned to its pool after every gesture, so the next one obtains
                // a fresh one.
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame moves to the scroller's position and asks for another frame until the
            // fling ends.
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    /** Whether the visible page of the pager can still scroll towards its top. */
    private boolean contentCanScrollUp() {
        if (!(contentView instanceof ViewGroup)) {
            return contentView != null && contentView.canScrollVertically(-1);
        }
        ViewGroup pager = (ViewGroup) contentView;
        // A pager keeps its pages side by side; the page whose horizontal span contains scrollX is
        // the one on screen. For example, width 1080 and scrollX 1080 pick the page whose left
        // edge is 1080.
        int x = pager.getScrollX();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getVisibility() == VISIBLE && page.getLeft() <= x && x < page.getRight()) {
                return canScrollUp(page);
            }
        }
        // If no page covers scrollX, the whole pager is searched.
        return canScrollUp(pager);
    }

    /**
     * Searches depth-first: a visible view that can scroll up, or any visible descendant that can,
     * such as a list inside a frame, returns true.
     */
    private static boolean canScrollUp(View v) {
        if (v.getVisibility() != VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(-1)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (canScrollUp(g.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
