/*
 * Lays a RecyclerView out as header views, then the items in mObjects, then at most one footer
 * row. getItemViewType splits adapter positions into these three parts: header positions map to
 * negative header types, the next mObjects.size() positions map to types from getViewType, and the
 * one after them is TYPE_FOOTER. The footer's layout follows status. Binding the footer while IDLE
 * moves to LOADING and posts onLoadMore. The next add or addAll returns to IDLE if items arrived
 * or moves to NO_MORE if none did, and clear resets to IDLE.
 */
package com.elvatix.luck.paradisegolf.easyrecyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, with header views above the items and a
 * load-more footer below them. When the "more" footer comes into view the OnLoadMoreListener is
 * called; {@link #stopMore()} swaps it for the "no more" footer. Item click positions count items
 * only (headers excluded). The adapter keeps its own copy of the items.
 *
 * @param <T> the item type
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemClick(int position, View v);
    }

    /**
     * Header n gets view type TYPE_HEADER_BASE + n, so the first is -10000 and the third -9998;
     * onCreateViewHolder subtracts the base to find the header again. These types stay apart from
     * item types only while getViewType returns values outside this range.
     */
    private static final int TYPE_HEADER_BASE = -10000;
    private static final int TYPE_FOOTER = -20000;

    /**
     * IDLE means the next footer bind fires onLoadMore; LOADING means a call is pending or its
     * data not yet added; NO_MORE shows noMoreLayout and fires nothing.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_NO_MORE = 2;

    /**
     * Subclasses can reach this list directly, and changes made that way skip both
     * notifyDataSetChanged and the status update in afterAdd.
     */
    protected final List<T> mObjects = new ArrayList<T>();
    private final Context mContext;
    private final List<ItemView> headers = new ArrayList<ItemView>();
    /**
     * bindFooter uses this handler to deliver onLoadMore after the current bind pass instead of
     * inside it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * These are layout resource ids, and 0 means unset; hasFooter shows a footer row only when at
     * least one is non-zero.
     */
    private int moreLayout;
    private int noMoreLayout;
    private OnLoadMoreListener onLoadMoreListener;
    private int status = STATUS_IDLE;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public RecyclerArrayAdapter(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Creates the holder of an item row. */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /** View type of the item at {@code position} (items only); 0 unless overridden. */
    public int getViewType(int position) {
        return 0;
    }

    // ---------------------------------------------------------------- data

    public void add(T object) {
        if (object != null) {
            mObjects.add(object);
        }
        // Even a null add counts as a finished load: during LOADING it passes 0, which turns
        // status to NO_MORE.
        afterAdd(object == null ? 0 : 1);
    }

    public void addAll(Collection<? extends T> collection) {
        int n = 0;
        if (collection != null) {
            // A null collection counts as zero new items, and an empty one also gives n = 0, so
            // either ends loading the same way.
            mObjects.addAll(collection);
            n = collection.size();
        }
        afterAdd(n);
    }

    private void afterAdd(int added) {
        // Outside LOADING the status is left as it is, so items added after stopMore keep the
        // no-more footer.
        if (status == STATUS_LOADING) {
            // 加载中却没有新数据：到底了
            status = added > 0 ? STATUS_IDLE : STATUS_NO_MORE;
        }
        notifyDataSetChanged();
    }

    public void remove(T object) {
        // Only the first equal element is removed, and nothing is notified when none matched.
        if (mObjects.remove(object)) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mObjects.clear();
        // Resetting to IDLE lets the footer fire onLoadMore again once items are added and the
        // footer is bound.
        status = STATUS_IDLE;
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        // A copy is returned, so callers can't change the adapter's list through it.
        return new ArrayList<T>(mObjects);
    }

    public T getItem(int position) {
        // The position counts items only, not headers; an index out of range throws
        // IndexOutOfBoundsException.
        return mObjects.get(position);
    }

    /** Number of items (headers and footer not counted). */
    public int getCount() {
        return mObjects.size();
    }

    // ---------------------------------------------------------------- headers and footer

    public void addHeader(ItemView view) {
        // Headers are never removed here, and each new one shifts every item's adapter position by
        // one.
        headers.add(view);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    /** Shows {@code layoutRes} at the end of the list and calls {@code listener} when it appears. */
    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        this.moreLayout = layoutRes;
        this.onLoadMoreListener = listener;
        notifyDataSetChanged();
    }

    /** The footer shown after {@link #stopMore()}. */
    public void setNoMore(int layoutRes) {
        this.noMoreLayout = layoutRes;
        notifyDataSetChanged();
    }

    /** No further page: the "no more" footer replaces the "more" one. */
    public void stopMore() {
        // This takes effect on the next footer bind, and a callback already posted sees NO_MORE
        // and is skipped.
        status = STATUS_NO_MORE;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        // There is no footer while the list is empty, so an empty list never triggers onLoadMore.
        return (moreLayout != 0 || noMoreLayout != 0) && !mObjects.isEmpty();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        // For example, 2 headers, 10 items and a more layout give 13 rows: 0-1 are headers, 2-11
        // are items and 12 is the footer.
        return headers.size() + mObjects.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER_BASE + position;
        }
        int dataPos = position - headers.size();
        // Only the footer position reaches here, because getItemCount adds at most one row past
        // the items.
        if (dataPos >= mObjects.size()) {
            return TYPE_FOOTER;
        }
        return getViewType(dataPos);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer is an empty frame that bindFooter fills, so one holder can switch between
            // the more and no-more layouts.
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(footer);
        }
        // This reverses TYPE_HEADER_BASE + index, so type -9999 gives header 1; types outside the
        // header range go to the subclass.
        int headerIndex = viewType - TYPE_HEADER_BASE;
        if (headerIndex >= 0 && headerIndex < headers.size()) {
            View view = headers.get(headerIndex).onCreateView(parent);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new BaseViewHolder(view);
        }
        // Each listener is set once per holder and reads the position at click time, so it stays
        // correct after items or headers shift.
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracting the header count turns the adapter position into an item index.
                // During a pending update getAdapterPosition returns NO_POSITION (-1), and the
                // range check drops it.
                int pos = holder.getAdapterPosition() - headers.size();
                if (itemClickListener != null && pos >= 0 && pos < mObjects.size()) {
                    itemClickListener.onItemClick(pos, v);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition() - headers.size();
                if (itemLongClickListener != null && pos >= 0 && pos < mObjects.size()) {
                    return itemLongClickListener.onItemClick(pos, v);
                }
                // Returning false leaves the long press unconsumed when there is no listener or
                // the position is not an item.
                return false;
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The footer is recognised by its view type; headers and items are then told apart by
        // position.
        int type = getItemViewType(position);
        if (type == TYPE_FOOTER) {
            bindFooter((FrameLayout) holder.itemView);
            return;
        }
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        int dataPos = position - headers.size();
        // The holder receives the item index without headers, matching the positions given to
        // click listeners.
        holder.setData(mObjects.get(dataPos), dataPos);
    }

    private void bindFooter(FrameLayout footer) {
        // An unset layout id of 0 leaves the frame empty.
        int layout = status == STATUS_NO_MORE ? noMoreLayout : moreLayout;
        Object shown = footer.getTag();
        // The tag records which layout is inflated, so rebinding in the same state skips
        // inflation, and a recycled footer showing the other layout is cleared first.
        if (shown == null || (Integer) shown != layout) {
            footer.removeAllViews();
            if (layout != 0) {
                LayoutInflater.from(footer.getContext()).inflate(layout, footer, true);
            }
            footer.setTag(layout);
        }
        // Status is switched to LOADING before posting, so repeated binds of the footer post only
        // one callback per page.
        if (status == STATUS_IDLE && onLoadMoreListener != null) {
            status = STATUS_LOADING;
            // 不在 RecyclerView 布局过程中回调
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The status is checked again when the post runs, because stopMore or clear
                    // may have changed it in between.
                    if (status == STATUS_LOADING && onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }
}
