/*
 * Drives the match list screen against the test server: it waits for rows, searches through the
 * query box's search action, picks sports in the filter popup and opens a match in the web page
 * screen. The second test seeds twelve extra matches so the list spans pages. It then checks that
 * an empty query is refused and that load-more stops after the last page. It also checks that a
 * search restarts paging while refresh and load-more keep the search word. search, titles and
 * scrollToEnd are static and not private, so other screens' tests can call them.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The match list with its search, sport filter and paging. */
public class EventActivityTest extends ApiTestBase {

    /**
     * The pull-to-refresh wrapper holds the ListView whose rows the tests read.
     */
    private static ListView list(EventActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.mPullListView)).getRefreshableView();
    }

    /** The titles the rows show (the load-more footer left out). */
    static List<String> titles(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(lv); i++) {
            out.add(((TextView) row(lv, i).findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    /**
     * The list fills after a server reply, so the check is handed to waitFor as a condition on the
     * title count rather than asserted at once.
     */
    private static void waitRows(final ListView lv, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(lv).size() == n;
            }
        });
    }

    /**
     * Marks the box as the current focus, fills it, then fires the search IME action as the
     * keyboard's search key would. It takes any Activity, so other screens with the same box id
     * can reuse it.
     */
    static void search(android.app.Activity a, String text) {
        EditText et = (EditText) a.findViewById(R.id.input_search_query);
        Shadows.shadowOf(a).setCurrentFocus(et);
        et.setText(text);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Lets the popup's slide-out animation end. */
    private static void runAnimations() {
        // idleFor advances the main looper's clock by one second and runs the delayed messages
        // that end the animation.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void listsSearchesFiltersAndOpensAMatch() throws Exception {
        final EventActivity a = open(EventActivity.class, new Intent());
        ListView lv = list(a);
        // The seeded data yields four rows before any search or filter.
        waitRows(lv, 4);
        assertEquals("南山区五人制足球联赛", titles(lv).get(0)); // newest first

        // After the search exactly one row remains, and it is the matching tournament.
        search(a, "海南");
        waitRows(lv, 1);
        assertEquals("海南高尔夫邀请赛", titles(lv).get(0));

        // the filter: 斯诺克 has no match, 高尔夫 has two
        a.findViewById(R.id.fl_right).performClick();
        // The click on fl_right opens a popup whose grid holds ten sport choices.
        PopupWindow pop = latestPopup();
        GridView grid = (GridView) pop.getContentView().findViewById(R.id.mGridView);
        assertEquals(10, grid.getAdapter().getCount());
        // Positions are grid indexes, and the choice takes effect only once tv_ok is clicked.
        grid.performItemClick(null, 7, 7);
        pop.getContentView().findViewById(R.id.tv_ok).performClick();
        // The popup slides out before the list is checked, so its animation is run to its end
        // first.
        runAnimations();
        waitRows(lv, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_nondata).getVisibility());

        a.findViewById(R.id.fl_right).performClick();
        pop = latestPopup();
        grid = (GridView) pop.getContentView().findViewById(R.id.mGridView);
        // The popup is fetched again after reopening rather than reusing pop; position 6 is the
        // sport with two matches.
        grid.performItemClick(null, 6, 6);
        pop.getContentView().findViewById(R.id.tv_ok).performClick();
        runAnimations();
        waitRows(lv, 2);
        // With rows present the no-data image is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_nondata).getVisibility());

        // The started intent carries type 1 plus the event and event-member ids from which
        // HomeWebViewActivity builds its match page.
        lv.performItemClick(null, 1, 1);
        Intent next = nextStarted(a);
        assertEquals(HomeWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));
        assertEquals("海南高尔夫邀请赛", next.getStringExtra("title"));
        assertEquals("2", next.getStringExtra("ev_id"));
        assertEquals("2", next.getStringExtra("ev_me_id"));
        // Opening the next screen with the captured intent checks the page address built from
        // ev_id 2 and ev_me_id 2.
        WebView page = (WebView) open(HomeWebViewActivity.class, next).findViewById(R.id.wb);
        assertEquals("http://app.sportsapp.example/match/#/2/2", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    /** Scrolls the list to its end, where the load-more footer starts the next page. */
    public static void scrollToEnd(PullToRefreshListView pull) {
        ListView lv = pull.getRefreshableView();
        // Scrolls one list height at a time until the last item is visible; the bound of 50 steps
        // ends the loop even if the list cannot move further.
        for (int i = 0; i < 50 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
            lv.scrollListBy(lv.getHeight());
        }
        // Reporting SCROLL_STATE_IDLE straight to the wrapper lets it see the list at its end and
        // load the next page, as after a real fling.
        pull.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void refusesAnEmptySearchPagesAndSearchesFromTheFirstPage() throws Exception {
        // Twelve matches of project 6 with rising start_time are added, making sixteen rows in all
        // with the seeded four: ten on the first page and six on the second.
        for (int i = 0; i < 12; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("mid", String.valueOf(100 + i));
            m.put("name", "业余联赛第" + i + "站");
            m.put("project", "6");
            m.put("start_time", String.valueOf(1600000000 + i));
            m.put("end_time", "1600000000");
            server.getStore().table("matches").add(m);
        }
        EventActivity a = open(EventActivity.class, new Intent());
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.mPullListView);
        ListView lv = pull.getRefreshableView();
        waitRows(lv, 10);

        // A query of spaces only counts as empty, and the search is refused with the prompt toast.
        search(a, "  ");
        assertEquals("请输入关键字~", lastToast());

        scrollToEnd(pull);
        waitRows(lv, 16);
        // Row 15, the last one, is the added match with the smallest start_time, 1600000000 + 0.
        assertEquals("业余联赛第0站", titles(lv).get(15));
        scrollToEnd(pull); // page 3 does not exist: no request, the footer says so
        assertEquals(false, pull.hasMoreData());

        // a search after paging starts again from the first page of its results;
        // load-more and refresh keep its word
        search(a, "业余联赛");
        // Twelve added matches contain the word, so the first page again has ten rows and starts
        // with the largest start_time.
        waitRows(lv, 10);
        assertEquals("业余联赛第11站", titles(lv).get(0));
        scrollToEnd(pull); // the list before had no more pages, its results have
        // The second page of the search adds the last two rows: 10 + 2 = 12.
        waitRows(lv, 12);
        // A pull refresh reloads page one of the same search: ten rows with the same first title,
        // which shows the query is kept.
        pull.doPullRefreshing(false, 0);
        // idle runs the posted refresh work before the test waits for the refreshing flag to
        // clear.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !pull.isPullRefreshing());
        assertEquals(10, titles(lv).size());
        assertEquals("业余联赛第11站", titles(lv).get(0));
        // Load-more after the refresh still pages the search results and reaches twelve again.
        scrollToEnd(pull);
        waitRows(lv, 12);
    }
}
