/*
 * Stacks three children vertically: a header strip, a frame holding the view built by the
 * subclass, and a footer strip. Both strips stay at height 0 until needed. On a vertical drag
 * while the inner view is at its top or end and the matching mode is on, this view takes over the
 * gesture and grows the header or footer by the drag distance divided by 2.5. Releasing once the
 * strip reaches its full height sets the refreshing or loading flag, keeps the strip open and
 * calls the listener; the owner later calls the matching complete method, which clears the flag
 * and collapses the strip. The refreshing, loading and hasMoreData flags together keep a pull from
 * starting a second round while one is running.
 */
package com.elvatix.luck.paradisegolf.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A refreshable view (list) with a pull-down header that refreshes and a pull-up footer that
 * loads more. A pull far enough and released calls the OnRefreshListener; the screen ends each
 * round with onPullDownRefreshComplete / onPullUpRefreshComplete.
 *
 * @param <T> the view that is refreshed, e.g. ListView
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Called when the user pulls down (refresh) or up / scrolls to the end (load more). */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 拉动距离与头部高度之比 */
    private static final float OFFSET_RADIO = 2.5f;

    /**
     * Protected so subclasses can reach the inner view directly; it is set once, in the
     * constructor.
     */
    protected T mRefreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final FrameLayout refreshableContainer;
    /**
     * May stay null. Rounds still start and the strips still show, but nothing is notified.
     */
    private OnRefreshListener<T> refreshListener;

    private boolean pullRefreshEnabled = true;
    /**
     * Pull-up loading stays off until a subclass or caller turns it on.
     */
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    /**
     * refreshing and loading mark a round in progress. Each is set only by startRefreshing or
     * startLoading. refreshing is cleared only by its complete method; loading is cleared by its
     * complete method or by setHasMoreData(false).
     */
    private boolean refreshing = false;
    private boolean loading = false;
    /**
     * Set back to true by every refresh, so a new first page re-enables loading more.
     */
    private boolean hasMoreData = true;

    /**
     * Smallest movement, in pixels, before a drag counts; taken from the system so small jitters
     * still reach the list as taps or scrolls.
     */
    private final int touchSlop;
    /**
     * Y of the latest down event; every drag distance is measured from here, not from where the
     * pull began.
     */
    private float downY;
    /**
     * pullingDown and pullingUp mark the current gesture's pull direction; both are cleared on
     * down, up and cancel.
     */
    private boolean pullingDown;
    private boolean pullingUp;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        // Called from this constructor, before a subclass's own field initializers have run, so an
        // implementation may use only its arguments.
        mRefreshableView = createRefreshableView(context, attrs);
        refreshableContainer = new FrameLayout(context);
        refreshableContainer.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 keeps the header out of sight; setHeaderHeight changes only this value.
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        LayoutParams clp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // The inner view gets all the height left over by header and footer.
        clp.weight = 1;
        addView(refreshableContainer, clp);
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Creates the view that is refreshed. Runs inside the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its very top (a pull down may start). */
    protected abstract boolean isReadyForPullDown();

    /** Whether the refreshable view shows its very end (a pull up may start). */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    /** Pull-up (drag past the end) to load more. */
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    public boolean isPullLoadEnabled() {
        return pullLoadEnabled;
    }

    /** Load more as soon as the view is scrolled to its end; subclasses show their own footer. */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public boolean isPullRefreshing() {
        return refreshing;
    }

    public boolean isPullLoading() {
        return loading;
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    /** false: no further page; loading stops and the footer says so. */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        // Ending the data also ends a load in progress, so no separate complete call is needed for
        // it.
        if (!hasMoreData) {
            if (loading) {
                loading = false;
                setFooterHeight(0);
            }
            footerLayout.setState(LoadingLayout.State.NO_MORE_DATA);
        } else if (!loading) {
            footerLayout.setState(LoadingLayout.State.RESET);
        }
        onLoadStateChanged();
    }

    public void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setLastUpdatedLabel(label);
    }

    /** Starts a pull-down refresh from code, after {@code delayMillis}. */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        // refreshing is checked when the delay ends, so several calls in a row start at most one
        // round.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    startRefreshing();
                }
            }
        }, delayMillis);
    }

    /** Ends a refresh round: hides the header. */
    public void onPullDownRefreshComplete() {
        // Does nothing when no refresh is running, so a late or repeated call has no effect.
        if (refreshing) {
            refreshing = false;
            headerLayout.setState(LoadingLayout.State.RESET);
            setHeaderHeight(0);
        }
    }

    /** Ends a load-more round: hides the footer (it keeps saying so when no data is left). */
    public void onPullUpRefreshComplete() {
        if (loading) {
            loading = false;
            setFooterHeight(0);
        }
        // Runs even when no load was running, so it also brings the footer text in line with
        // hasMoreData.
        footerLayout.setState(hasMoreData ? LoadingLayout.State.RESET : LoadingLayout.State.NO_MORE_DATA);
        onLoadStateChanged();
    }

    protected void startRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        // A refresh starts over from the first page, so the end-of-data mark is dropped.
        hasMoreData = true;
        headerLayout.setState(LoadingLayout.State.REFRESHING);
        // The header opens to its full height and stays there until onPullDownRefreshComplete.
        setHeaderHeight(headerLayout.getContentHeight());
        // Runs before the listener, so a subclass footer already reflects the new round when the
        // listener is called.
        onLoadStateChanged();
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    protected void startLoading() {
        // Does nothing while either round is running or once the last page has been reached.
        if (loading || refreshing || !hasMoreData) {
            return;
        }
        loading = true;
        footerLayout.setState(LoadingLayout.State.REFRESHING);
        // The strip shows only for pull-up loading. With scroll loading the subclass shows its own
        // footer, so this one stays at 0.
        if (pullLoadEnabled && !scrollLoadEnabled) {
            setFooterHeight(footerLayout.getContentHeight());
        } else {
            setFooterHeight(0);
        }
        onLoadStateChanged();
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    /** Hook for subclasses that show their own load-more footer. */
    protected void onLoadStateChanged() {
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
        // Skips setLayoutParams when the height is unchanged, so repeated moves at the same
        // distance cause no new layout.
        if (lp.height != height) {
            lp.height = height;
            headerLayout.setLayoutParams(lp);
        }
    }

    private void setFooterHeight(int height) {
        ViewGroup.LayoutParams lp = footerLayout.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            footerLayout.setLayoutParams(lp);
        }
    }

    private boolean canPullDown() {
        // Either kind of round blocks a new pull, and the subclass decides whether its view is at
        // the top.
        return pullRefreshEnabled && !refreshing && !loading && isReadyForPullDown();
    }

    private boolean canPullUp() {
        return pullLoadEnabled && !refreshing && !loading && hasMoreData && isReadyForPullUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullingDown = pullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Within the touch slop nothing is decided. A move past it starts a pull only when
                // the matching check passes.
                if (Math.abs(dy) > touchSlop) {
                    if (dy > 0 && canPullDown()) {
                        pullingDown = true;
                    } else if (dy < 0 && canPullUp()) {
                        pullingUp = true;
                    }
                }
                break;
            default:
                break;
        }
        // Once a pull is recognised, events go to onTouchEvent instead of the inner view; until
        // then the inner view keeps scrolling.
        return pullingDown || pullingUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullingDown = pullingUp = false;
                // This view receives the down event only when the inner view did not consume it.
                // It claims the gesture only when a pull mode is on.
                return pullRefreshEnabled || pullLoadEnabled;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                // The direction is fixed once per gesture; if the interception path has already
                // set it, this step is skipped.
                if (!pullingDown && !pullingUp && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && canPullDown()) {
                        pullingDown = true;
                    } else if (dy < 0 && canPullUp()) {
                        pullingUp = true;
                    }
                }
                if (pullingDown) {
                    // A 150 px drag opens the strip 60 px, the full height of a 60 dp header at
                    // density 1. Dragging back toward the start shrinks it to 0, never below.
                    int h = (int) Math.max(0, dy / OFFSET_RADIO);
                    setHeaderHeight(h);
                    // Reaching the strip's full height switches the text to release; dropping
                    // below it switches back.
                    headerLayout.setState(h >= headerLayout.getContentHeight()
                            ? LoadingLayout.State.RELEASE_TO_REFRESH : LoadingLayout.State.PULL_TO_REFRESH);
                } else if (pullingUp) {
                    int h = (int) Math.max(0, -dy / OFFSET_RADIO);
                    setFooterHeight(h);
                    footerLayout.setState(h >= footerLayout.getContentHeight()
                            ? LoadingLayout.State.RELEASE_TO_REFRESH : LoadingLayout.State.PULL_TO_REFRESH);
                }
                // Every move is consumed, even when no pull was recognised.
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is treated like a release, so a pull past the threshold still starts a
                // round.
                if (pullingDown) {
                    if (headerLayout.getState() == LoadingLayout.State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        headerLayout.setState(LoadingLayout.State.RESET);
                        setHeaderHeight(0);
                    }
                } else if (pullingUp) {
                    if (footerLayout.getState() == LoadingLayout.State.RELEASE_TO_REFRESH) {
                        startLoading();
                    } else {
                        footerLayout.setState(LoadingLayout.State.RESET);
                        setFooterHeight(0);
                    }
                }
                // Cleared so the next gesture decides its direction afresh.
                pullingDown = pullingUp = false;
                return true;
            default:
                return true;
        }
    }
}
