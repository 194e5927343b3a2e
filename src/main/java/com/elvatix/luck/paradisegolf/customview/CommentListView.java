/*
 * A non-scrolling vertical list fed by a ListAdapter. fillRows creates or reuses one child per
 * adapter row and attaches click and long-press handlers that carry the row's position. The
 * DataSetObserver reruns fillRows whenever the adapter reports a change, so callers only need to
 * update the adapter. The listener fields are read when a tap happens, so they can be set before
 * or after the adapter.
 */
package com.elvatix.luck.paradisegolf.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.elvatix.luck.paradisegolf.model.CommentItem;

/**
 * The comments under a feed post: a vertical list that lays out every row of its adapter (no
 * scrolling of its own, so it can live inside a list row). A tap on a row reports its position
 * to the OnItemClickListener, a long press to the OnItemLongClickListener, and a tap on the
 * "view all comments" row (a CommentItem with id "-1") or on the block outside the rows to the
 * OnClickListener.
 */
public class CommentListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnClickListener {
        void onCommentClick();
    }

    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnClickListener mOnClickListener;

    /**
     * Both change and invalidation rebuild the rows from the adapter's current state.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public CommentListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old registration must go first. The observer is shared, and DataSetObservable throws
        // if the same observer is registered twice, which would happen when the same adapter is
        // set again.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRows();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClick(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setmOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
        // setOnClickListener leaves the view clickable even with null, so clickable is cleared
        // explicitly; otherwise the block would still take taps.
        if (listener == null) {
            setOnClickListener((View.OnClickListener) null);
            setClickable(false);
            return;
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onCommentClick();
                }
            }
        });
    }

    /** Rebuilds the rows from the adapter; old rows are handed back as convert views. */
    private void fillRows() {
        if (adapter == null) {
            removeAllViews();
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Existing children are passed as convert views. A row the adapter returns unchanged
            // stays where it is, and a new one replaces the old child at the same index, so order
            // follows positions.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View row = adapter.getView(i, old, this);
            if (row != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                // A row with no layout params gets full width and wrap-content height.
                if (row.getLayoutParams() == null) {
                    addView(row, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                } else {
                    addView(row, i);
                }
            }
            // Rebinding every row on each fill keeps the captured position in step with the
            // adapter.
            bindRowListeners(row, i);
        }
        // Drops children beyond the new count; for example, 5 children and 3 rows leaves children
        // 0 to 2.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
    }

    private void bindRowListeners(View row, final int position) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object item = adapter.getItem(position);
                // The item is read from the adapter at tap time, so this check follows the current
                // data.
                if (item instanceof CommentItem && "-1".equals(((CommentItem) item).getId())) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onCommentClick();
                    }
                } else if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(position);
                    // Returning false when no listener is set leaves the long press unconsumed.
                    return true;
                }
                return false;
            }
        });
    }
}
