/*
 * Walks the event detail screens against the test server. These are the detail page with its
 * banner, fading title bar, news and sponsor grid; the live list; the team detail pager with its
 * scorecard popup and nested sub-tabs; and the billboard with and without tournaments. Each test
 * opens a screen, waits where content comes from a request, reads views by id and checks which
 * activity each tap starts. Fragments are looked up by type in the support fragment manager
 * because the pager creates them itself.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.fragment.TabFragmentB;
import com.elvatix.luck.paradisegolf.fragment.TabFragmentC;
import com.elvatix.luck.paradisegolf.fragment.TabFragmentC_b;
import com.elvatix.luck.paradisegolf.fragment.TabFragmentC_c;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The event detail pages and what their code shows. */
public class EventDetailsActivityTest extends ApiTestBase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and asserts that the next started activity is the expected class.
     */
    private static void opens(android.app.Activity from, int viewId, Class<?> to) {
        from.findViewById(viewId).performClick();
        assertEquals(to.getName(), nextStarted(from).getComponent().getClassName());
    }

    @Test
    public void showsBannerNewsSponsorsAndOpensItsPages() throws Exception {
        final EventDetailsActivity a = open(EventDetailsActivity.class, new Intent());
        // The dot count equals the number of rows in the ads table, so waiting for the dots waits
        // for the banner data.
        final int ads = server.getStore().table("ads").size();
        final LinearLayout dots = (LinearLayout) a.findViewById(R.id.ll_dian);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dots.getChildCount() == ads;
            }
        });
        ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
        // The pager starts at ads * 10; with 3 ads the first item shown is 30.
        assertEquals(ads * 10, vp.getCurrentItem());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the banner moves on
        // Three seconds of looper time move the banner on by exactly one item.
        assertEquals(ads * 10 + 1, vp.getCurrentItem());

        // the title bar fades in over the header's height as the page scrolls up
        int header = a.findViewById(R.id.fr_top).getHeight();
        // A zero header height would make the fade check meaningless, so layout must already have
        // run.
        assertTrue(header > 0);
        a.findViewById(R.id.scrollview).scrollTo(0, header / 2);
        int alpha = Color.alpha(((ColorDrawable) a.findViewById(R.id.textview).getBackground()).getColor());
        // Scrolling half the header height gives half opacity: 255 / 2 = 127.5, so 127 is checked
        // with a tolerance of 1.
        assertEquals(127, alpha, 1);

        ViewGroup news = (ViewGroup) a.findViewById(R.id.ll_news);
        // Each news row is checked for one feature: the first row's time formatted to minutes, the
        // second row's hidden content and the third row's hidden image grid.
        assertEquals(3, news.getChildCount());
        assertEquals("2016-08-30 13:00", text(news.getChildAt(0), R.id.tv_time));
        assertEquals(View.GONE, news.getChildAt(1).findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.GONE, news.getChildAt(2).findViewById(R.id.nineGrid).getVisibility());
        assertEquals(6, ((GridView) a.findViewById(R.id.mGridView)).getAdapter().getCount());

        // The first tab and the live banner both lead to the live list, the third tab to the
        // billboard and ll_root to a team's details.
        opens(a, R.id.ll_tab1, DirectSeedingActivity.class);
        opens(a, R.id.rl_zhibo, DirectSeedingActivity.class);
        opens(a, R.id.ll_tab3, BillboardActivity.class);
        opens(a, R.id.ll_root, EventTeamDetailsActivity.class);
        a.findViewById(R.id.left_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void liveListOpensTheTeamDetails() {
        // No wait is used, so the live list's ten rows are present right after open.
        DirectSeedingActivity a = open(DirectSeedingActivity.class, new Intent());
        assertEquals("直播", text(a.getWindow().getDecorView(), R.id.tv_title));
        ListView lv = (ListView) a.findViewById(R.id.listview);
        assertEquals(10, rows(lv));
        lv.performItemClick(row(lv, 3), 3, 3);
        assertEquals(EventTeamDetailsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /**
     * Returns the first attached fragment of the given class, or fails with the class name when
     * none is attached, for example before its page was created.
     */
    private static <T extends Fragment> T fragment(EventTeamDetailsActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    @Test
    public void teamDetailsTabsScorecardAndSubTabs() {
        EventTeamDetailsActivity a = open(EventTeamDetailsActivity.class, new Intent());
        assertEquals("熊大队 VS 熊二队", text(a.getWindow().getDecorView(), R.id.tv_title));
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // The pager has three pages, selected by the rb_b and rb_c radio buttons used below.
        assertEquals(3, pager.getAdapter().getCount());

        // the groups page: a player's cell opens the 18-hole scorecard, a cell tap shows its text
        a.findViewById(R.id.rb_b).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Idling lets the pager attach the page's fragment before its view is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView groups = (ListView) fragment(a, TabFragmentB.class).getView().findViewById(R.id.listview);
        assertEquals(5, rows(groups));
        GridView members = (GridView) row(groups, 0).findViewById(R.id.mGridView);
        assertEquals(4, members.getAdapter().getCount());
        // A fresh view is taken from the member adapter and clicked; its click opens the scorecard
        // popup checked next.
        members.getAdapter().getView(0, null, members).performClick();
        PopupWindow card = latestPopup();
        TableLayout table = (TableLayout) card.getContentView().findViewById(R.id.tab_layout);
        // The table has seven rows, and the first row's header holds twenty cells, the first being
        // the Hole label.
        assertEquals(7, table.getChildCount());
        ViewGroup holes = (ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0);
        assertEquals("Hole", ((TextView) holes.getChildAt(0)).getText().toString());
        assertEquals(20, holes.getChildCount());
        // The first cell of table row 2 shows the player's name.
        ViewGroup player = (ViewGroup) ((ViewGroup) table.getChildAt(2)).getChildAt(0);
        assertEquals("缺省用户", ((TextView) player.getChildAt(0)).getText().toString());
        // Header cell 5 is tapped and its text, 5, comes back as a toast.
        holes.getChildAt(5).performClick();
        assertEquals("5", lastToast());

        // the third page swaps its own sub-tabs
        a.findViewById(R.id.rb_c).performClick();
        assertEquals(2, pager.getCurrentItem());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // TabFragmentC keeps its own current child fragment, swapped by ll_tab2 and ll_tab3; each
        // swap needs an idle before the new child is checked.
        TabFragmentC c = fragment(a, TabFragmentC.class);
        c.getView().findViewById(R.id.ll_tab2).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.getCurrentFragment() instanceof TabFragmentC_b);
        ListView pairs = (ListView) c.getCurrentFragment().getView().findViewById(R.id.listview);
        // Five pairing rows numbered from group 1, so row index 4 reads group 5.
        assertEquals(5, rows(pairs));
        assertEquals("第5组", text(row(pairs, 4), R.id.tv_number));
        c.getView().findViewById(R.id.ll_tab3).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.getCurrentFragment() instanceof TabFragmentC_c);
        // The third sub-tab's grid holds sixteen items.
        assertEquals(16, ((GridView) c.getCurrentFragment().getView().findViewById(R.id.mGridView))
                .getAdapter().getCount());
    }

    /**
     * Opens the billboard and returns once either the no-data label is visible or the list has a
     * row, so it serves both the filled and the empty case.
     */
    private static BillboardActivity billboard() throws Exception {
        final BillboardActivity a = open(BillboardActivity.class, new Intent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE
                        || rows((ListView) a.findViewById(R.id.lv)) > 0;
            }
        });
        return a;
    }

    @Test
    public void billboardRanksTheNewestTournamentOrSaysThereIsNone() throws Exception {
        BillboardActivity a = billboard();
        View page = a.getWindow().getDecorView();
        // The header shows the newest tournament's name and its date behind a label prefix.
        assertEquals("BMW PGA锦标赛", text(page, R.id.tv_name));
        assertEquals("比赛时间：2024-09-19", text(page, R.id.tv_time));
        ListView lv = (ListView) a.findViewById(R.id.lv);
        // Two ranked rows are shown, and the first has rank 1.
        assertEquals(2, rows(lv));
        assertEquals("1", text(row(lv, 0), R.id.tv_rank));
        assertEquals(View.GONE, a.findViewById(R.id.tv_nodata).getVisibility());

        // Clearing the tourneys table before a second open leaves the server with none, so the
        // header shows its placeholder name and the no-data label appears.
        server.getStore().table("tourneys").clear();
        BillboardActivity empty = billboard();
        assertEquals("暂无赛事", text(empty.getWindow().getDecorView(), R.id.tv_name));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_nodata).getVisibility());
    }
}
