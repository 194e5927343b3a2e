/*
 * Puts a RecyclerView inside a SwipeRefreshLayout, each filling its parent, and exposes both
 * views. Pull-to-refresh stays disabled until setRefreshListener receives a non-null listener. An
 * observer is registered on the current adapter, and any change notification from that adapter
 * turns the spinner off, so callers only need to update the adapter once a refresh is done.
 */
package com.elvatix.luck.paradisegolf.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A RecyclerView inside a SwipeRefreshLayout. Pull-to-refresh is on once a refresh listener is
 * set; the spinner stops by itself as soon as the adapter's data changes.
 */
public class EasyRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Kept so that setOnScrollListener can remove the previous listener before adding the new one.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Every kind of change notification, including whole-list changes and range inserts, removals
     * and moves, turns the refreshing state off.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            setRefreshing(false);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            setRefreshing(false);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            setRefreshing(false);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            setRefreshing(false);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            setRefreshing(false);
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        // Starts disabled, so the pull gesture does nothing until a refresh listener is set.
        swipeRefreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        // Lets items scroll through the RecyclerView's padding area instead of being cut off at
        // its edge.
        recyclerView.setClipToPadding(false);
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return swipeRefreshLayout;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The observer is moved from the old adapter to the new one, so only the current adapter's
        // changes stop the spinner. A null adapter leaves no observer registered.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /** Replaces the scroll listener set before (one at a time, like the old RecyclerView API). */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = listener;
        if (listener != null) {
            recyclerView.addOnScrollListener(listener);
        }
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // Passing null turns the pull gesture off again.
        swipeRefreshLayout.setEnabled(listener != null);
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(final boolean refreshing) {
        // Posted to the view's message queue, so the change takes effect later on the UI thread
        // and can be requested from any thread.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    public boolean isRefreshing() {
        // Returns the state applied so far; a setRefreshing call that is still queued in post() is
        // not reflected yet.
        return swipeRefreshLayout.isRefreshing();
    }
}
