package com.elvatix.luck.paradisegolf.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.MainActivity;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The home feed tabs as a user reaches them: the main screen, then its feed tab. */
public abstract class FeedTestBase extends ApiTestBase {

    /**
     * The feed tabs register themselves in static fields that other screens call back through; a
     * tab left over from an earlier test (its screen gone) must not answer for this one.
     */
    @Before
    public void forgetFeeds() {
        NewestFragment.onRefresh = null;
        NewestFragment.onReleaseRefresh = null;
        NewestFragment.onCommentBack = null;
        MatchFragment.onCommentBack = null;
        MatchFragment.onReleaseRefresh = null;
        CircleFriendsFragment.onCommentBack = null;
        CircleFriendsFragment.onReleaseRefresh = null;
        CircleFriendsFragment.onLoginListener = null;
        CircleFriendsFragment.loginSuccess = null;
        ForwardFragment.onRefresh = null;
        CommentFragment.onRefresh = null;
        CommentFragment.onCommentBack = null;
    }

    /** Opens the main screen and its feed tab (HomeFragment, first page "最新"). */
    protected MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_found).performClick();
        idle(200);
        return main;
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The feed list of a tab fragment. */
    protected static ListView list(android.support.v4.app.Fragment f) {
        return (ListView) f.getView().findViewById(R.id.listview);
    }

    /** Post rows in a list (the load-more footer left out). */
    protected static int rows(ListView lv) {
        if (lv.getAdapter() == null) return 0;
        return lv.getAdapter().getCount() - lv.getFooterViewsCount() - lv.getHeaderViewsCount();
    }

    protected static void waitRows(final ListView lv, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(lv) == n;
            }
        });
    }

    /** Lays the list out tall enough to hold every row, so each row is a real, attached child. */
    protected static View row(ListView lv, int position) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 30000);
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The user scrolls to the end of the list and lets go. */
    protected static void scrollToEnd(ListView lv) {
        row(lv, 0);
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The user pulls the list down to refresh it. */
    protected static void pullToRefresh(View parent) {
        SwipeRefreshLayout srl = (SwipeRefreshLayout) parent.findViewById(R.id.sryt_swipe_listview);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
    }

    /** The text of the list's footer row. */
    protected static String footer(ListView lv) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
        return ((TextView) a.getView(a.getCount() - 1, null, lv)).getText().toString();
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Adds a text post to the server's store. */
    protected Map<String, Object> addPost(String uid, String content, String dataType) {
        List<Map<String, Object>> sns = server.getStore().table("sns");
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("sns_id", String.valueOf(100 + sns.size()));
        x.put("uid", uid);
        x.put("type", "1");
        x.put("data_type", dataType);
        x.put("content", content);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("imgs", new ArrayList<Object>());
        data.put("video", new LinkedHashMap<String, Object>());
        x.put("sns_data", data);
        x.put("retweet_id", "");
        x.put("created_at", "1719100000");
        x.put("hits", new ArrayList<Object>());
        sns.add(x);
        return x;
    }

    protected Map<String, Object> post(String sid) {
        for (Map<String, Object> x : server.getStore().table("sns")) {
            if (sid.equals(String.valueOf(x.get("sns_id")))) return x;
        }
        return null;
    }

    protected static List<Object> ids(Object... ids) {
        return new ArrayList<Object>(Arrays.asList(ids));
    }
}
