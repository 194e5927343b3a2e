package com.elvatix.luck.paradisegolf.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A vertical wheel (picker): the item views of a {@link WheelViewAdapter} are stacked one under
 * another and the current item sits in the middle, between two lines; the user drags or flings
 * the wheel and it always comes to rest with one item centred.
 * <p>
 * The item views are kept in a LinearLayout that is never attached to a window; the wheel
 * measures, lays out and draws it itself, shifted by the scroll offset.
 * <p>
 * Listeners: changing listeners hear every change of the current item (by code or by
 * scrolling), scrolling listeners hear when a drag/fling starts and when the wheel has settled,
 * clicking listeners hear a tap on an item.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    /** Duration of the settle animation and of animated item changes, ms. */
    private static final int SCROLL_DURATION = 400;

    /** Delay between two animation steps, ms. */
    private static final int FRAME_DELAY = 16;

    /** How far past the first / last item a non-cyclic wheel can be dragged, in items. */
    private static final float OVERSCROLL_ITEMS = 0.35f;

    private static final int LINE_COLOR = 0xFFD6D6D6;
    private static final int[] SHADOW_COLORS = {0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF};

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic = false;
    private boolean drawShadows = true;

    private int itemHeight = 0;

    /** Pixels the items are moved down from their resting place (negative: moved up). */
    private int scrollingOffset = 0;

    // Item views
    private final LinearLayout itemsLayout;
    private int firstItem;
    private boolean itemsInvalid = true;
    private final List<View> recycledItems = new LinkedList<View>();
    private final List<View> recycledEmptyItems = new LinkedList<View>();
    private final Map<View, Boolean> emptyViews = new IdentityHashMap<View, Boolean>();

    // Scrolling
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private int lastScrollY;
    private float pendingDrag;
    private boolean isScrollingPerformed;
    private boolean animating;
    /** true while the running animation is a fling; false for settle / move-to-item. */
    private boolean flinging;

    // Drawing
    private final Paint linePaint;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    // Listeners
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        setFocusable(true);
    }

    /* ---------------------------------------------------------------- adapter */

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Shows another adapter. The current item index is kept where the new data allows (it is
     * clamped into the new range without a change event); callers that want another item call
     * setCurrentItem afterwards.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        stopScrolling();
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = adapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        itemHeight = 0;
        invalidateWheel(true);
    }

    /**
     * Rebuilds the item views; with clearCaches also forgets the recycled views and the scroll
     * offset (for data that changed shape).
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            recycledItems.clear();
            recycledEmptyItems.clear();
            emptyViews.clear();
            itemsLayout.removeAllViews();
            scrollingOffset = 0;
        }
        itemsInvalid = true;
        int count = getItemsCount();
        if (count == 0) {
            currentItem = 0;
        } else if (currentItem >= count) {
            currentItem = count - 1;
        } else if (currentItem < 0) {
            currentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /* ---------------------------------------------------------------- current item */

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index the current item; animated, the wheel rolls there. An index outside the data
     * wraps round on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = wrap(index, count);
        }
        if (index == currentItem && scrollingOffset == 0 && !animating) {
            return;
        }
        int height = getItemHeight();
        if (animated && height > 0) {
            int itemsToScroll = index - currentItem;
            if (cyclic) {
                // the shorter way round
                if (itemsToScroll > count / 2) {
                    itemsToScroll -= count;
                } else if (itemsToScroll < -count / 2) {
                    itemsToScroll += count;
                }
            }
            startAnimation(-itemsToScroll * height - scrollingOffset, SCROLL_DURATION, false);
        } else {
            stopScrolling();
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            itemsInvalid = true;
            if (old != currentItem) {
                notifyChangingListeners(old, currentItem);
            }
            invalidate();
        }
    }

    /**
     * Rolls the wheel by the given number of items (positive: toward later items) in time ms.
     */
    public void scroll(int itemsToScroll, int time) {
        int height = getItemHeight();
        if (height <= 0 || getItemsCount() == 0) {
            return;
        }
        startAnimation(-itemsToScroll * height - scrollingOffset, time, false);
    }

    /** Stops any running animation where it is (the wheel is not settled). */
    public void stopScrolling() {
        scroller.forceFinished(true);
        removeCallbacks(animationStep);
        animating = false;
        flinging = false;
        finishScrolling();
    }

    /* ---------------------------------------------------------------- settings */

    public int getVisibleItems() {
        return visibleItems;
    }

    /** Number of rows shown (the height of the wheel when its height is wrap_content). */
    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        itemsInvalid = true;
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    /** A cyclic wheel goes on from the last item to the first and back. */
    public void setCyclic(boolean isCyclic) {
        this.cyclic = isCyclic;
        invalidateWheel(false);
    }

    public boolean drawShadows() {
        return drawShadows;
    }

    /** Whether the rows above and below the centre are faded out. */
    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    /* ---------------------------------------------------------------- listeners */

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    protected void notifyClickListenersAboutClick(int item) {
        for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
            listener.onItemClicked(this, item);
        }
    }

    /* ---------------------------------------------------------------- scrolling */

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            notifyScrollingListenersAboutEnd();
        }
        invalidate();
    }

    /**
     * Moves the items by delta pixels (positive: down, toward earlier items). Whenever another
     * item comes nearer to the centre than the current one, it becomes the current item.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        int height = getItemHeight();
        if (count == 0 || height <= 0) {
            scrollingOffset = 0;
            invalidate();
            return;
        }
        // position of the wheel's centre, in pixels from the middle of item 0
        int position = currentItem * height - (scrollingOffset + delta);
        boolean hitEdge = false;
        if (!cyclic) {
            int over = (int) (height * OVERSCROLL_ITEMS);
            int min = -over;
            int max = (count - 1) * height + over;
            if (position < min) {
                position = min;
                hitEdge = true;
            } else if (position > max) {
                position = max;
                hitEdge = true;
            }
        }
        int nearest = Math.round((float) position / height);
        scrollingOffset = nearest * height - position;
        int newItem = cyclic ? wrap(nearest, count) : Math.max(0, Math.min(count - 1, nearest));
        if (newItem != currentItem) {
            int old = currentItem;
            currentItem = newItem;
            itemsInvalid = true;
            notifyChangingListeners(old, newItem);
        }
        if (hitEdge && flinging) {
            // no point in flinging on against the end of the list
            scroller.forceFinished(true);
        }
        invalidate();
    }

    /** Rolls back to the nearest resting position, then reports the end of scrolling. */
    private void justify() {
        if (scrollingOffset != 0 && getItemHeight() > 0) {
            startAnimation(-scrollingOffset, SCROLL_DURATION / 2, false);
        } else {
            animating = false;
            finishScrolling();
        }
    }

    private void startAnimation(int distance, int duration, boolean fling) {
        scroller.forceFinished(true);
        removeCallbacks(animationStep);
        startScrolling();
        lastScrollY = 0;
        flinging = fling;
        animating = true;
        scroller.startScroll(0, 0, 0, distance, duration);
        post(animationStep);
    }

    private void startFling(int velocityY) {
        scroller.forceFinished(true);
        removeCallbacks(animationStep);
        startScrolling();
        lastScrollY = 0;
        flinging = true;
        animating = true;
        int max = Math.max(getItemHeight(), 1) * Math.max(getItemsCount(), 1) * 4;
        scroller.fling(0, 0, 0, velocityY, 0, 0, -max, max);
        post(animationStep);
    }

    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !scroller.isFinished()) {
                postDelayed(this, FRAME_DELAY);
            } else if (flinging) {
                flinging = false;
                justify();
            } else {
                animating = false;
                if (Math.abs(scrollingOffset) <= 1) {
                    scrollingOffset = 0;
                }
                if (scrollingOffset != 0) {
                    justify();
                } else {
                    finishScrolling();
                }
            }
        }
    };

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (animating) {
                scroller.forceFinished(true);
                removeCallbacks(animationStep);
                animating = false;
                flinging = false;
            }
            pendingDrag = 0;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is old minus new: the items follow the finger
            pendingDrag -= distanceY;
            int delta = (int) pendingDrag;
            if (delta != 0) {
                pendingDrag -= delta;
                doScroll(delta);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startFling((int) velocityY);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int height = getItemHeight();
            int count = getItemsCount();
            if (height <= 0 || count == 0) {
                return false;
            }
            int distance = (int) e.getY() - getHeight() / 2 - scrollingOffset;
            int items = Math.round((float) distance / height);
            int item = currentItem + items;
            if (cyclic) {
                item = wrap(item, count);
            } else if (item < 0 || item >= count) {
                return false;
            }
            if (items != 0) {
                setCurrentItem(item, true);
            }
            notifyClickListenersAboutClick(item);
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // keep a scrolling parent from taking the drag
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !animating) {
            justify();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScrolling();
        super.onDetachedFromWindow();
    }

    /* ---------------------------------------------------------------- items, layout */

    private static int wrap(int index, int count) {
        int r = index % count;
        return r < 0 ? r + count : r;
    }

    /** Height of one row: the measured height of an item view. */
    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            if (emptyViews.containsKey(child)) {
                continue;
            }
            int h = child.getMeasuredHeight();
            if (h <= 0) {
                h = child.getHeight();
            }
            if (h > 0) {
                itemHeight = h;
                return itemHeight;
            }
        }
        int inner = getHeight() - getPaddingTop() - getPaddingBottom();
        return inner > 0 ? inner / visibleItems : 0;
    }

    /**
     * Makes sure the items layout holds the views of the rows that can be seen now (the
     * visible rows plus one spare above and below), measured for the given width spec.
     */
    private void buildItems(int widthSpec) {
        int count = getItemsCount();
        if (count == 0) {
            itemsLayout.removeAllViews();
            return;
        }
        int half = visibleItems / 2 + 1;
        int first = currentItem - half;
        int last = currentItem + half;
        if (itemsInvalid || first != firstItem || itemsLayout.getChildCount() != last - first + 1) {
            recycleAll();
            for (int i = first; i <= last; i++) {
                itemsLayout.addView(makeItemView(i, count));
            }
            firstItem = first;
            itemsInvalid = false;
        }
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    private void recycleAll() {
        for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
            View child = itemsLayout.getChildAt(i);
            if (emptyViews.containsKey(child)) {
                recycledEmptyItems.add(child);
            } else {
                recycledItems.add(child);
            }
        }
        itemsLayout.removeAllViews();
    }

    private View makeItemView(int index, int count) {
        View view = null;
        boolean empty;
        if (cyclic) {
            index = wrap(index, count);
            empty = false;
        } else {
            empty = index < 0 || index >= count;
        }
        if (!empty) {
            View cached = recycledItems.isEmpty() ? null : recycledItems.remove(0);
            view = viewAdapter.getItem(index, cached, itemsLayout);
        }
        if (view == null) {
            View cached = recycledEmptyItems.isEmpty() ? null : recycledEmptyItems.remove(0);
            view = viewAdapter.getEmptyItem(cached, itemsLayout);
            if (view == null) {
                // an adapter without empty views: keep the row as tall as a real one
                view = new View(getContext());
                view.setMinimumHeight(itemHeight > 0 ? itemHeight : 1);
            }
            if (cached != null && cached != view) {
                emptyViews.remove(cached);
            }
            emptyViews.put(view, Boolean.TRUE);
        } else {
            emptyViews.remove(view);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();

        int itemsWidthSpec;
        if (widthMode == MeasureSpec.EXACTLY) {
            itemsWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - paddingH), MeasureSpec.EXACTLY);
        } else {
            itemsWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        buildItems(itemsWidthSpec);

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = Math.max(itemsLayout.getMeasuredWidth() + paddingH, getSuggestedMinimumWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = Math.max(getItemHeight() * visibleItems + paddingV, getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int innerWidth = Math.max(0, right - left - getPaddingLeft() - getPaddingRight());
        buildItems(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY));
    }

    /* ---------------------------------------------------------------- drawing */

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (getItemsCount() > 0) {
            int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
            buildItems(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY));
            int rowHeight = getItemHeight();
            int centre = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2;

            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
            float top = centre - rowHeight / 2f + (firstItem - currentItem) * rowHeight + scrollingOffset;
            canvas.translate(getPaddingLeft(), top);
            itemsLayout.draw(canvas);
            canvas.restore();

            if (drawShadows) {
                drawShadows(canvas, centre, rowHeight);
            }
            float lineTop = centre - rowHeight / 2f;
            float lineBottom = centre + rowHeight / 2f;
            canvas.drawLine(0, lineTop, width, lineTop, linePaint);
            canvas.drawLine(0, lineBottom, width, lineBottom, linePaint);
        }
    }

    private void drawShadows(Canvas canvas, int centre, int rowHeight) {
        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
        }
        int shadowHeight = Math.max(0, centre - rowHeight / 2);
        topShadow.setBounds(0, 0, getWidth(), shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }
}
