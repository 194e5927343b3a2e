/*
 * Intercepts touches in dispatchTouchEvent to turn a mostly horizontal drag on a row into a slide
 * that reveals that row's buttons, and cancels the list's own handling of the gesture once a slide
 * begins. setAdapter wraps the caller's adapter in MenuAdapter, which puts each row view inside a
 * SwipeRow and builds its buttons from the current SwipeMenuCreator. SwipeRow shifts its content
 * left by its offset and lays the button strip into the space freed. The touch fields and openRow
 * are state shared between the events of one gesture and the button callback onMenuButton, which
 * closes the row before reporting the tap.
 */
package com.elvatix.luck.paradisegolf.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows slide to the left to reveal a menu of buttons (made by the
 * {@link SwipeMenuCreator}). A tap on a button calls
 * {@link OnMenuItemClickListener#onMenuItemClick(int, SwipeMenu, int)} with the row position and
 * the button index, and closes the row. One row is open at a time; touching elsewhere closes it.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * position is the row's adapter position from its last bind; index is the button's place
         * in the menu.
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    /**
     * Minimum horizontal travel in pixels before a drag counts as a slide.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The row's offset at the down event, so an open row is dragged from where it is rather than
     * from 0.
     */
    private int baseOffset;
    private boolean swiping;
    /**
     * Set when a down only closed an open row; the rest of that gesture is consumed, so it neither
     * slides nor clicks.
     */
    private boolean swallow;
    private SwipeRow touchRow;
    /**
     * The one row left fully open; cleared whenever that row closes or is rebound.
     */
    private SwipeRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        // 已有的行在下次绑定时按新的 creator 重建菜单
        if (getAdapter() != null) {
            requestLayout();
            // Rebinding runs getView, which rebuilds a row's menu when its stored creator differs
            // from menuCreator.
            invalidateViews();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The caller's adapter is reached afterwards through getWrappedAdapter, not through
        // getAdapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Closes the open row, if any. */
    public void smoothCloseMenu() {
        if (openRow != null) {
            // The offset goes to 0 in a single layout pass.
            openRow.setOffset(0);
            openRow = null;
        }
    }

    private SwipeRow rowAt(float x, float y) {
        // Maps the point to an adapter position, then to a visible child by subtracting the first
        // visible position; e.g. position 12 with 10 first visible is child 2.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                swallow = false;
                touchRow = rowAt(ev.getX(), ev.getY());
                if (openRow != null) {
                    // On the menu means the same row and right of the shifted content's edge; e.g.
                    // width 720 and offset 200 needs x minus left of 520 or more.
                    boolean onOpenMenu = openRow == touchRow
                            && ev.getX() - touchRow.getLeft() >= touchRow.getWidth() - touchRow.getOffset();
                    if (!onOpenMenu) {
                        // 点在别处：只关闭已打开的菜单
                        smoothCloseMenu();
                        swallow = true;
                        // Returning without calling super keeps the list from seeing the down, so
                        // no press or item click starts.
                        return true;
                    }
                }
                // Recorded as 0 for a closed row or no row, so the move step can add the drag to
                // it.
                baseOffset = touchRow != null ? touchRow.getOffset() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (swallow) {
                    return true;
                }
                float dx = ev.getX() - downX;
                // A slide starts only on a row that has buttons, once horizontal travel exceeds
                // both the touch slop and the vertical travel; e.g. slop 16, dx -30, dy 10 starts
                // one.
                if (!swiping && touchRow != null && touchRow.getMenuWidth() > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // A copy of this move turned into CANCEL makes the list drop its press, scroll
                    // and click tracking for the gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Dragging left (negative dx) widens the offset, and setOffset clamps it; e.g.
                    // base 0 and dx -50 gives 50.
                    touchRow.setOffset(baseOffset - (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swallow) {
                    swallow = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    // On release the row snaps open past half the menu width and shut otherwise;
                    // e.g. menu 240 opens at offset 130 and closes at 100.
                    if (touchRow.getOffset() > touchRow.getMenuWidth() / 2) {
                        touchRow.setOffset(touchRow.getMenuWidth());
                        // No other row can be open here, since a down outside the open row's menu
                        // closes it and ends the gesture.
                        openRow = touchRow;
                    } else {
                        touchRow.setOffset(0);
                        if (openRow == touchRow) {
                            openRow = null;
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onMenuButton(SwipeRow row, int index) {
        // Read before closing, so the listener gets the row's bound position.
        int position = row.position;
        row.setOffset(0);
        if (openRow == row) {
            openRow = null;
        }
        if (onMenuItemClickListener != null) {
            // Runs after the row has closed and openRow has been cleared.
            onMenuItemClickListener.onMenuItemClick(position, row.menu, index);
        }
    }

    /** Wraps each row of the caller's adapter in a {@link SwipeRow}. */
    private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Forwards the caller's change notices so the list rebinds when the caller's data
            // changes.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // Types pass through, so the list hands a recycled SwipeRow only to a position of the
            // same type, whose content the caller's adapter can reuse.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled SwipeRow gives its inner view back to the caller's adapter as the convert
            // view; any other convert view is ignored.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View content = adapter.getView(position, row != null ? row.content : null, parent);
            if (row == null) {
                row = new SwipeRow(getContext());
            }
            row.setContent(content);
            // Rebuilt only for a new row or after the creator changed, so recycled rows keep their
            // buttons; with no creator the menu is empty and the row cannot slide.
            if (row.creator != menuCreator || row.menu == null) {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row.setMenu(menu, menuCreator);
            }
            row.position = position;
            // Rebinding always closes the row and clears openRow if it pointed here, so a recycled
            // row never shows another item's open menu.
            row.setOffset(0);
            if (openRow == row) {
                openRow = null;
            }
            return row;
        }
    }

    /** A list row: the caller's row view with the menu buttons laid out to its right. */
    private class SwipeRow extends ViewGroup {
        /**
         * The caller's row view, kept at child index 0, before the button strip.
         */
        View content;
        SwipeMenu menu;
        SwipeMenuCreator creator;
        /**
         * Adapter position from the last bind, passed to the click listener.
         */
        int position;
        private final LinearLayout menuView;
        /**
         * How far the content is shifted left in pixels, from 0 (closed) to the menu width (open).
         */
        private int offset;

        SwipeRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView);
            setLayoutParams(new android.widget.AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void setContent(View view) {
            if (content == view) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            // A view still attached elsewhere is detached first, because addView throws for a view
            // that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, 0);
        }

        void setMenu(SwipeMenu menu, SwipeMenuCreator creator) {
            this.menu = menu;
            this.creator = creator;
            // Buttons are rebuilt from scratch; each one captures its own index for the click
            // callback.
            menuView.removeAllViews();
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                LinearLayout button = new LinearLayout(getContext());
                button.setGravity(Gravity.CENTER);
                button.setOrientation(LinearLayout.VERTICAL);
                if (item.getBackground() != null) {
                    button.setBackgroundDrawable(item.getBackground());
                }
                if (item.getIcon() != null) {
                    ImageView icon = new ImageView(getContext());
                    icon.setImageDrawable(item.getIcon());
                    button.addView(icon);
                }
                if (item.getTitle() != null) {
                    TextView title = new TextView(getContext());
                    title.setText(item.getTitle());
                    title.setGravity(Gravity.CENTER);
                    button.addView(title);
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButton(SwipeRow.this, index);
                    }
                });
                // Each button gets its item's width and the row's full height.
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        /**
         * Sum of button widths, used as the clamp limit in setOffset and as the strip's width;
         * e.g. 180 plus 180 gives 360.
         */
        int getMenuWidth() {
            int w = 0;
            if (menu != null) {
                for (SwipeMenuItem item : menu.getMenuItems()) {
                    w += item.getWidth();
                }
            }
            return w;
        }

        int getOffset() {
            return offset;
        }

        void setOffset(int newOffset) {
            // Clamped to 0 through the menu width, so a row with no buttons always stays at 0.
            newOffset = Math.max(0, Math.min(newOffset, getMenuWidth()));
            if (newOffset != offset) {
                offset = newOffset;
                requestLayout();
                invalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (content != null) {
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                // A fixed layout height on the content is kept; otherwise the content is measured
                // unbounded and the row takes the height it asks for.
                int hSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
                height = content.getMeasuredHeight();
            }
            // The strip is forced to the menu width and the content's height, so the buttons fill
            // the row.
            menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            int h = b - t;
            if (content != null) {
                // The content keeps its full width and moves left by offset; e.g. width 720 and
                // offset 200 place it at -200 to 520.
                content.layout(-offset, 0, w - offset, h);
            }
            // The strip starts where the content ends: at offset 0 it lies just past the right
            // edge, and with a 200-pixel menu fully open it fills 520 to 720.
            menuView.layout(w - offset, 0, w - offset + menuView.getMeasuredWidth(), h);
        }
    }
}
