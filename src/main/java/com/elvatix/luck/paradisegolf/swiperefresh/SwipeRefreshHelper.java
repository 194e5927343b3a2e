/*
 * Finds the first AbsListView under the given SwipeRefreshLayout by a depth-first search, and
 * installs both the layout's refresh listener and the list's scroll listener, replacing any set
 * before. A swipe calls the caller's refresh listener, or stops the spinner when there is none.
 * Reaching the last row, checked when scrolling stops and during active scrolls, calls loadMore
 * once and sets loading until loadMoreComplete or setNoMoreData clears it. The loading and hasMore
 * flags drive both that check and the footer text, which exists only for a ListView with load-more
 * enabled.
 */
package com.elvatix.luck.paradisegolf.swiperefresh;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Adds load-more to a support SwipeRefreshLayout that holds a ListView (or GridView): the
 * swipe calls the OnSwipeRefreshListener, and scrolling to the last row calls the
 * OnLoadMoreListener once, until loadMoreComplete or setNoMoreData. A ListView gets a footer
 * row saying "加载更多" / "正在加载..." / "没有更多数据了".
 */
public class SwipeRefreshHelper {

    public interface OnSwipeRefreshListener {
        void onRefresh();
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final AbsListView listView;
    private TextView footer;
    private OnSwipeRefreshListener onSwipeRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Off until setLoadMoreEnable(true), so no load-more happens by default.
     */
    private boolean loadMoreEnable = false;
    private boolean loading = false;
    private boolean hasMore = true;
    /**
     * Last scroll state seen, so onScroll can ignore callbacks fired by layout while the list is
     * idle.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public SwipeRefreshHelper(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.listView = findList(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onSwipeRefreshListener != null) {
                    onSwipeRefreshListener.onRefresh();
                } else {
                    // Without a listener nothing would end the refresh, so the spinner is stopped
                    // at once.
                    refreshComplete();
                }
            }
        });
        if (listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    SwipeRefreshHelper.this.scrollState = scrollState;
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // A scroll coming to rest is checked once more, in case the end was
                        // reached on the last movement.
                        checkLoadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                    // 只在用户滑动时判断（布局时也会回调 onScroll）
                    if (SwipeRefreshHelper.this.scrollState != SCROLL_STATE_IDLE
                            && view.getChildCount() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                            && totalItemCount > visibleItemCount) {
                        checkLoadMore();
                    }
                }
            });
        }
    }

    /**
     * Checks the view itself, then each child in order, descending into nested groups; returns
     * null when no list is found, and then no scroll listener is set.
     */
    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                AbsListView found = findList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener listener) {
        this.onSwipeRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** Turns load-more (and its footer row) on or off. */
    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
        if (listView instanceof ListView) {
            ListView lv = (ListView) listView;
            if (enable && footer == null) {
                footer = new TextView(lv.getContext());
                footer.setGravity(Gravity.CENTER);
                footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                footer.setTextColor(Color.parseColor("#999999"));
                int pad = (int) (12 * lv.getResources().getDisplayMetrics().density);
                footer.setPadding(0, pad, 0, pad);
                // Not selectable, so it counts in the adapter but is not a clickable item.
                lv.addFooterView(footer, null, false);
            } else if (!enable && footer != null) {
                lv.removeFooterView(footer);
                footer = null;
            }
        }
        // Also runs for a list that is not a ListView; footer stays null there, so only the flag
        // changes.
        updateFooter();
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    /** Ends a load-more round; {@code hasMore} false means the last page was reached. */
    public void loadMoreComplete(boolean hasMore) {
        this.loading = false;
        this.hasMore = hasMore;
        updateFooter();
    }

    /** No further page: load-more stops and the footer says so. */
    public void setNoMoreData() {
        // Also ends a load in progress, since loading is cleared too.
        loadMoreComplete(false);
    }

    /** Stops the refresh spinner. */
    public void refreshComplete() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /** Shows the spinner and calls the refresh listener, as a swipe would. */
    public void autoRefresh() {
        // The listener is called here because setRefreshing(true) from code does not invoke the
        // layout's refresh listener.
        swipeRefreshLayout.setRefreshing(true);
        if (onSwipeRefreshListener != null) {
            onSwipeRefreshListener.onRefresh();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMore() {
        return hasMore;
    }

    private void checkLoadMore() {
        // Gives up while disabled, already loading, past the last page, without a listener, during
        // a refresh or without an adapter.
        if (!loadMoreEnable || loading || !hasMore || onLoadMoreListener == null
                || swipeRefreshLayout.isRefreshing() || listView.getAdapter() == null) {
            return;
        }
        int count = listView.getAdapter().getCount();
        int dataCount = count;
        if (listView instanceof ListView) {
            ListView lv = (ListView) listView;
            // Header and footer rows are subtracted, so a ListView showing only the footer does
            // not load.
            dataCount = count - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
        }
        // The final adapter row, which is the footer when present, must be visible; e.g. 20 items
        // plus the footer gives count 21, so position 20.
        if (dataCount <= 0 || listView.getLastVisiblePosition() < count - 1) {
            return;
        }
        // Set before calling out, so the scroll callbacks that keep arriving during the load
        // return early.
        loading = true;
        updateFooter();
        onLoadMoreListener.loadMore();
    }

    private void updateFooter() {
        if (footer == null) {
            return;
        }
        // Loading is checked first, then the last page, and otherwise the idle prompt is shown.
        if (loading) {
            footer.setText("正在加载...");
        } else if (!hasMore) {
            footer.setText("没有更多数据了");
        } else {
            footer.setText("加载更多");
        }
    }
}
