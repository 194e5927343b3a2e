/*
 * Drives the prize-poll list screen against the test server that ApiTestBase provides. The first
 * test logs in, waits for the two seeded polls and checks each row's title, participant count and
 * state text. It then taps the open poll and follows the started intent into HomeWebViewActivity
 * to check the URL its WebView loaded. The second test adds nine polls to the server store before
 * opening the screen and pages through the list. It then points the app at an unreachable address
 * to check that a pull refresh ends with an error toast and keeps the rows.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The prize polls and a poll's page. */
public class AwardInteractionTest extends ApiTestBase {

    /**
     * Reads the text of the TextView with this id inside a row; the cast throws ClassCastException
     * if the id names another kind of view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Passes waitFor a condition that holds only when the list shows exactly n rows, so a list
     * that settles on another count never satisfies it.
     */
    private static void waitRows(final ListView lv, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(lv) == n;
            }
        });
    }

    @Test
    public void listsPollsAndOpensOne() throws Exception {
        login();
        AwardInteraction a = open(AwardInteraction.class, new Intent());
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.mPullListView)).getRefreshableView();
        waitRows(lv, 2);
        // Row 0 is the ended poll and row 1 the open one, so the order the server returns is part
        // of what is checked.
        View open = row(lv, 1), ended = row(lv, 0);
        assertEquals("最美果岭摄影大赛", text(ended, R.id.tv_title));
        assertEquals("1人参与", text(ended, R.id.tv_num));
        assertEquals("已结束", text(ended, R.id.tv_state));
        assertEquals("年度最佳球场评选", text(open, R.id.tv_title));
        assertEquals("2人参与", text(open, R.id.tv_num));
        assertEquals("进行中", text(open, R.id.tv_state));

        // Position 1 and id 1 are the open poll's row, so the click should start the page for that
        // poll's vote_id "1".
        lv.performItemClick(open, 1, 1);
        Intent next = nextStarted(a);
        assertEquals(HomeWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra("type", -1));
        assertEquals("1", next.getStringExtra("vote_id"));

        // Opening the page with the very intent the list started shows that its extras alone are
        // enough to build the URL ending in "/vote/1".
        HomeWebViewActivity page = open(HomeWebViewActivity.class, next);
        WebView wb = (WebView) page.findViewById(R.id.wb);
        assertEquals("http://app.sportsapp.example/#/vote/1", Shadows.shadowOf(wb).getLastLoadedUrl());
    }

    @Test
    public void pagesAndReportsANetworkFailure() throws Exception {
        // Nine added polls plus the two seeded ones make eleven, one more than the ten the first
        // page is expected to show, so the second page should hold exactly one row.
        for (int i = 0; i < 9; i++) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("vote_id", String.valueOf(10 + i));
            v.put("title", "球场投票" + i);
            v.put("end_time", "1893456000");
            server.getStore().table("votes").add(v);
        }
        AwardInteraction a = open(AwardInteraction.class, new Intent());
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.mPullListView);
        ListView lv = pull.getRefreshableView();
        waitRows(lv, 10);
        EventActivityTest.scrollToEnd(pull);
        waitRows(lv, 11);
        // Row 10 is the last of the eleven and shows a seeded title, so the added polls come
        // before the seeded ones.
        assertEquals("年度最佳球场评选", text(row(lv, 10), R.id.tv_title));
        EventActivityTest.scrollToEnd(pull);
        // Scrolling again after the one-row page finds nothing more, so hasMoreData is false.
        assertEquals(false, pull.hasMoreData());

        // Set only after both pages have loaded, so only the refresh below runs against this
        // address.
        System.setProperty("paradise.server", "http://127.0.0.1:1"); // no server there
        pull.doPullRefreshing(false, 0);
        waitForToast("网络错误~");
        // After the failure the refresh state is cleared and the eleven rows already shown are
        // kept, not emptied.
        assertEquals(false, pull.isPullRefreshing());
        assertEquals(11, rows(lv));
    }
}
