/*
 * Checks the article list. Articles load from the test server into a PullToRefreshListView and can
 * be filtered by sport through a popup grid. Clicking an article opens it in HomeWebViewActivity.
 * Scrolling to the end loads the next page, and a failed refresh shows a toast. Loading is
 * asynchronous, so the tests poll row counts instead of reading them once.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class InformationActivityTest extends ApiTestBase {

    private static ListView lv(InformationActivity a) {
        // The pull-to-refresh widget wraps a plain ListView, and every helper reads rows through
        // it.
        return ((PullToRefreshListView) a.findViewById(R.id.mPullListView)).getRefreshableView();
    }

    private static int rows(InformationActivity a) {
        // Counts the wrapped adapter, because the HeaderViewListAdapter also counts any header and
        // footer views.
        return ((HeaderViewListAdapter) lv(a).getAdapter()).getWrappedAdapter().getCount();
    }

    private static String title(InformationActivity a, int i) {
        View row = lv(a).getAdapter().getView(i, null, lv(a));
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    private static void waitForRows(final InformationActivity a, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled until the list holds exactly n articles, so a count that overshoots keeps
                // waiting rather than passing.
                return rows(a) == n;
            }
        });
    }

    /** Lays the list out tall enough to show its end and stops scrolling there. */
    private static void scrollToEnd(InformationActivity a) {
        ListView lv = lv(a);
        // A fixed 480 by 20000 size lays out every row, so the list's last visible position can
        // reach its end.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 20000);
        ((PullToRefreshListView) a.findViewById(R.id.mPullListView))
                .onScrollStateChanged(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void listsFiltersAndOpensArticles() throws Exception {
        InformationActivity a = open(InformationActivity.class, new Intent());
        // The seed holds four articles, and this title comes first.
        waitForRows(a, 4);
        assertEquals("春季草坪养护指南", title(a, 0));

        a.findViewById(R.id.fl_right).performClick();
        // The filter popup is not part of the activity's views, so it is fetched as the latest
        // popup through Robolectric.
        PopupWindow filter = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView sports = (GridView) filter.getContentView().findViewById(R.id.mGridstate);
        // Grid position 3 is tennis.
        sports.performItemClick(null, 3, 3); // 网球
        filter.getContentView().findViewById(R.id.tv_ok).performClick();
        // Advances the main looper's clock by 600 ms so that any delayed work posted by the filter
        // can run before polling.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Only one seeded article is about tennis.
        waitForRows(a, 1);
        assertEquals("网球正手击球要点", title(a, 0));

        lv(a).performItemClick(null, 0, 0);
        Intent next = nextStarted(a);
        assertEquals(HomeWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries the article id as a string and a type of 5.
        assertEquals("3", next.getStringExtra("news_id"));
        assertEquals(5, next.getIntExtra("type", 0));
    }

    @Test
    public void pagesToTheEndAndShowsFailure() throws Exception {
        // Adds eight articles with ids 10 to 17, making 12 in all, each with a later created_at
        // than the one before.
        for (int i = 10; i < 18; i++) {
            Map<String, Object> art = new LinkedHashMap<>();
            art.put("id", "" + i);
            art.put("activity_id", "");
            art.put("title", "文章" + i);
            art.put("cover", "article/1.jpg");
            art.put("describe", "");
            art.put("project", "6");
            art.put("created_at", "" + (1718400000 + i));
            server.getStore().table("articles").add(art);
        }
        InformationActivity a = open(InformationActivity.class, new Intent());
        // The first page holds 10 rows.
        waitForRows(a, 10);
        scrollToEnd(a);
        // The second page brings the remaining 2, so 10 + 2 = 12.
        waitForRows(a, 12);
        scrollToEnd(a); // past the last page: nothing more is asked for
        // Waits 500 ms on the main looper so any extra page request would have time to land before
        // the count is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(12, rows(a));

        System.setProperty("paradise.server", "http://127.0.0.1:1"); // nothing answers there
        ((PullToRefreshListView) a.findViewById(R.id.mPullListView)).doPullRefreshing(false, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "网络错误~".equals(lastToast());
            }
        });
        // A failed refresh shows the toast but leaves the no-data image invisible.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_nondata).getVisibility());
    }
}
