package com.elvatix.luck.paradisegolf.swiperefresh;

/**
 * Called by {@link SwipeRefreshHelper} when the list is scrolled to its end and more may load.
 */
public interface OnLoadMoreListener {
    void loadMore();
}
