/*
 * Wraps a ListView made in createRefreshableView, registers itself as that list's scroll listener,
 * and answers the base class's questions about whether the list sits at its top or bottom edge.
 * When scroll loading is turned on, a LoadingLayout footer row is added, and its state follows
 * onLoadStateChanged. Once scrolling stops or flings with the footer row visible, startLoading is
 * called, provided scroll loading is on, more data is expected and no load or refresh is running.
 * Every method works on listView, which is only set in createRefreshableView.
 */
package com.elvatix.luck.paradisegolf.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. With scroll loading on, a footer row at the end of the list loads
 * the next page as soon as the list is scrolled to it, and says "没有更多数据了" once
 * setHasMoreData(false) was called.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    /**
     * Set only in createRefreshableView; every other method here reads it.
     */
    private ListView listView;
    /**
     * Non-null exactly while this class has the footer attached; setScrollLoadEnabled and
     * onLoadStateChanged both test it.
     */
    private LoadingLayout loadMoreFooter;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pull-up loading starts off; this class offers end-of-list loading through the footer via
        // setScrollLoadEnabled.
        setPullLoadEnabled(false);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        listView = new ListView(context);
        // The view itself receives scroll callbacks, which is how onScrollStateChanged can start a
        // load.
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        // Returns early only when both the base flag and the footer's presence already match the
        // request, so the footer is never added twice; if only one of them matches, the footer
        // step still runs.
        if (isScrollLoadEnabled() == scrollLoadEnabled && (loadMoreFooter != null) == scrollLoadEnabled) {
            return;
        }
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            if (loadMoreFooter == null) {
                loadMoreFooter = new LoadingLayout(getContext(), false);
            }
            // Added as not selectable, so a tap on the footer does not count as an item click.
            listView.addFooterView(loadMoreFooter, null, false);
            // Gives the new footer its state at once, from the current loading and has-more flags.
            onLoadStateChanged();
        } else if (loadMoreFooter != null) {
            listView.removeFooterView(loadMoreFooter);
            // Dropped so that a later enable builds a fresh footer and onLoadStateChanged does
            // nothing meanwhile.
            loadMoreFooter = null;
        }
    }

    @Override
    protected void onLoadStateChanged() {
        if (loadMoreFooter == null) {
            return;
        }
        // Order matters: a running load shows REFRESHING even if hasMoreData is false; only when
        // idle does NO_MORE_DATA take precedence over RESET.
        if (isPullLoading()) {
            loadMoreFooter.setState(LoadingLayout.State.REFRESHING);
        } else if (!hasMoreData()) {
            loadMoreFooter.setState(LoadingLayout.State.NO_MORE_DATA);
        } else {
            loadMoreFooter.setState(LoadingLayout.State.RESET);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = listView.getAdapter();
        // With no adapter, no items or no laid-out rows, the list counts as being at its edge, so
        // pulling is allowed.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // Ready when item 0 is the first row and its top is not above the list's top padding; e.g.
        // padding 8 with child top 8 is ready, child top 2 is not.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getListPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // Counts every row the list's adapter reports, which includes header and footer rows when
        // any are attached.
        int last = adapter.getCount() - 1;
        if (listView.getLastVisiblePosition() < last) {
            return false;
        }
        View lastChild = listView.getChildAt(listView.getChildCount() - 1);
        // The last row must end within the list's height; e.g. height 800 and bottom 810 means it
        // is still partly hidden, so not ready.
        return lastChild != null && lastChild.getBottom() <= listView.getHeight();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts only when every condition holds, so a scroll that merely passes the
        // footer while a refresh runs does nothing.
        if (isScrollLoadEnabled() && hasMoreData() && !isPullLoading() && !isPullRefreshing()
                && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                && reachedEnd()) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** The footer row (last row of the list) is on screen and the list has rows of its own. */
    private boolean reachedEnd() {
        Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return false;
        }
        // Counts only the caller's rows; e.g. an adapter count of 1 with one footer gives 0, so a
        // list holding only the footer never loads.
        int dataCount = adapter.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        // The final adapter row, which is the footer when attached, must be visible; e.g. 20 items
        // plus the footer gives count 21, so position 20 must be on screen.
        return dataCount > 0 && listView.getLastVisiblePosition() >= adapter.getCount() - 1;
    }
}
