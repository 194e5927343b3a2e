/*
 * Drives the friends-circle tab the way a user reaches it. openCircle opens the home feed through
 * FeedTestBase, moves the pager to page 2, and takes the tab from CircleFriendsFragment's static
 * getOnCommentBack hook, which forgetFeeds clears before each test. The tests cover the login
 * prompt and the reload after login, an empty and a failing feed, and reuse of a recycled row.
 * openCircle also sets main, which the intent checks read, so it must run before any of them.
 */
package com.elvatix.luck.paradisegolf.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.elvatix.luck.paradisegolf.MainActivity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.DataDetailsActivity;
import com.elvatix.luck.paradisegolf.activity.LoginOptionsActivity;

import org.junit.Test;

public class CircleFriendsFragmentTest extends FeedTestBase {

    private MainActivity main;

    private CircleFriendsFragment openCircle() {
        // Kept in a field so later steps can read the intents this activity started.
        main = openHome();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // Runs 100 ms of queued main-looper work so the page switch finishes and the tab has
        // registered itself in the static hook before it is read.
        idle(100);
        return (CircleFriendsFragment) CircleFriendsFragment.getOnCommentBack();
    }

    @Test
    public void loggedOutAsksToLogInThenShowsFriendsPosts() throws Exception {
        CircleFriendsFragment f = openCircle();
        View prompt = f.getView().findViewById(R.id.ll_login);
        // With no account signed in, the tab shows its login layout.
        assertEquals(View.VISIBLE, prompt.getVisibility());
        f.getView().findViewById(R.id.btn_login).performClick();
        assertEquals(LoginOptionsActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        login();   // the login screen tells the circle to reload
        ListView lv = list(f);
        // Polls until exactly five post rows are in the adapter; the load-more footer and any
        // headers are not counted.
        waitRows(lv, 5);
        row(lv, 0).findViewById(R.id.ll_tab2).performClick();
        Intent detail = nextStarted(main);
        assertEquals(DataDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is missing, so reading 3 proves the intent
        // carried a flag.
        assertEquals(3, detail.getIntExtra("flag", 0));
    }

    @Test
    public void emptyCircleAndNetworkFailure() throws Exception {
        // Signs in before the tab opens, so the tab's first load already uses this account.
        login("13600136000", "golf2024");   // follows nobody, has no posts
        CircleFriendsFragment f = openCircle();
        // The empty picture appears only after the asynchronous load, so it is polled rather than
        // asserted at once.
        waitFor(() -> f.getView().findViewById(R.id.iv_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list(f)));

        // Changes the server address only after the first load, so it is the refresh below that
        // cannot reach a server.
        System.setProperty("paradise.server", "http://127.0.0.1:1");   // nothing answers there
        // Sets the swipe layout to refreshing and calls its listener directly, as a finished drag
        // would.
        pullToRefresh(f.getView());
        waitFor(() -> "网络不给力，请检查网络连接~".equals(lastToast()));
    }

    @Test
    public void aVideoPostShownInARecycledRowShowsNoCourseLine() throws Exception {
        login();
        ListView lv = list(openCircle());
        waitRows(lv, 5);
        // row 3 is my round at a course (data_type 102), row 0 李娜's video, the newest post
        View v = lv.getAdapter().getView(3, null, lv);
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_golf_desc).getVisibility());
        // Passing v as convertView makes the adapter rebind the same view for position 0, so a
        // view shown for the course row must be hidden again here.
        lv.getAdapter().getView(0, v, lv);   // scrolled: the list reuses that row for the video post
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_video).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ll_golf_desc).getVisibility());
    }
}
