/*
 * Tests the discover tab that MainActivity shows when it opens. openFound waits until the
 * EasyRecyclerView has hot-course items and both horizontal strips and the banner dots are filled.
 * Later steps click views and read the intent the activity starts. find searches inside the list,
 * so the banner, strips, tab buttons and shortcuts are all reached through it. item scrolls a
 * strip and lays it out so the wanted holder exists. openFound sets main and list, which every
 * other helper reads, so each test calls it first. The paging tests add copied course records to
 * the store before opening.
 */
package com.elvatix.luck.paradisegolf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.MainActivity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.AwardInteraction;
import com.elvatix.luck.paradisegolf.activity.BandanDetailsActivity;
import com.elvatix.luck.paradisegolf.activity.CourtDetailsActivity;
import com.elvatix.luck.paradisegolf.activity.EventActivity;
import com.elvatix.luck.paradisegolf.activity.GolfCourseListActivity;
import com.elvatix.luck.paradisegolf.activity.GolfListActivity;
import com.elvatix.luck.paradisegolf.activity.HomeWebViewActivity;
import com.elvatix.luck.paradisegolf.activity.InformationActivity;
import com.elvatix.luck.paradisegolf.activity.LoginOptionsActivity;
import com.elvatix.luck.paradisegolf.activity.MessageActivity;
import com.elvatix.luck.paradisegolf.activity.MoreBangDanActivity;
import com.elvatix.luck.paradisegolf.activity.SearchActivity;
import com.elvatix.luck.paradisegolf.activity.SignActivity;
import com.elvatix.luck.paradisegolf.activity.VideoActivity;
import com.elvatix.luck.paradisegolf.activity.VideoDetailsActivity;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;
import com.elvatix.luck.paradisegolf.model.Golf;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class FoundFragmentTest extends ApiTestBase {
    private MainActivity main;
    private EasyRecyclerView list;

    /** The discover tab as the main screen shows it, once its lists have arrived. */
    private void openFound(final int courses) throws Exception {
        main = open(MainActivity.class, new Intent());
        list = (EasyRecyclerView) main.findViewById(R.id.listview);
        // The strips and banner exist only inside the list, so they are read only once items have
        // arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checked first, so row(list, 0) is never asked for a position the list does not
                // yet have.
                if (items(list).isEmpty()) {
                    return false;
                }
                row(list, 0);
                // courses is a minimum, so the wait still ends if a later page has already
                // arrived.
                return items(list).size() >= courses && count(R.id.recycler_view1) > 0
                        && count(R.id.recycler_view2) > 0 && ((ViewGroup) find(R.id.ll_dian)).getChildCount() > 0;
            }
        });
    }

    private View find(int id) {
        // The banner, strips and shortcut buttons are descendants of the list, so they are
        // searched for under it and not under the whole activity.
        return list.findViewById(id);
    }

    private int count(int recyclerId) {
        // Counts adapter items, not laid-out children, so items outside the visible area still
        // count.
        return ((RecyclerView) find(recyclerId)).getAdapter().getItemCount();
    }

    /** Item i of a horizontal strip, scrolled into view. */
    private View item(int recyclerId, int i) {
        RecyclerView rv = (RecyclerView) find(recyclerId);
        // Scrolling, then measuring and laying out, makes the RecyclerView bind position i;
        // without the layout, findViewHolderForAdapterPosition can return null.
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 600);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private void idle() {
        // Runs every task already queued on the main looper without moving the clock forward.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent click(View v) {
        v.performClick();
        idle();
        // Returns null when the click started nothing; cls passes that null through.
        return nextStarted(main);
    }

    private static String cls(Intent i) {
        // Maps a missing intent to null, so a click that opens nothing compares as null.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void showsBannerStripsAndHotCoursesAndOpensThem() throws Exception {
        openFound(6);
        // hot courses, hottest first
        assertEquals("圣安德鲁斯老球场", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        Intent i = click(row(list, 0));
        assertEquals(CourtDetailsActivity.class.getName(), cls(i));
        // The course id and name travel as string extras on the details intent.
        assertEquals("6", i.getStringExtra("golf_id"));
        assertEquals("圣安德鲁斯老球场", i.getStringExtra("title"));

        // banner: three ads, each page opens what its link names
        assertEquals(3, ((LinearLayout) find(R.id.ll_dian)).getChildCount());
        ViewPager vp = (ViewPager) find(R.id.vp);
        Map<String, Intent> opened = new HashMap<>();
        // Clicks each attached banner page; only clicks that start a screen are recorded, keyed by
        // target class, so the map's size counts distinct targets.
        for (int c = 0; c < vp.getChildCount(); c++) {
            Intent next = click(vp.getChildAt(c));
            if (next != null) {
                opened.put(cls(next), next);
            }
        }
        assertEquals(2, opened.size());
        assertEquals("1", opened.get(CourtDetailsActivity.class.getName()).getStringExtra("golf_id"));
        assertEquals(5, opened.get(GolfCourseListActivity.class.getName()).getIntExtra("area_id", 0));

        // matches strip, newest first; "more" opens the events
        assertEquals(4, count(R.id.recycler_view1));
        i = click(item(R.id.recycler_view1, 0));
        assertEquals(HomeWebViewActivity.class.getName(), cls(i));
        assertEquals("南山区五人制足球联赛", i.getStringExtra("title"));
        assertEquals("3", i.getStringExtra("ev_id"));
        // getIntExtra returns 0 when the extra is absent, so 1 proves the type was set.
        assertEquals(1, i.getIntExtra("type", 0));
        assertEquals(EventActivity.class.getName(), cls(click(find(R.id.rl_more_event))));

        // tour strips: European tour, then PGA; "more" opens the live tournaments
        find(R.id.rab2).performClick();
        // The tour strip reloads asynchronously; a count of 2 shows the tour list has replaced the
        // four matches.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(R.id.recycler_view1) == 2;
            }
        });
        i = click(item(R.id.recycler_view1, 0));
        assertEquals(VideoDetailsActivity.class.getName(), cls(i));
        assertEquals("BMW PGA锦标赛", i.getStringExtra("title"));
        assertEquals("103", i.getStringExtra("data_type"));
        assertEquals("201", i.getStringExtra("tourney_id"));
        find(R.id.rab3).performClick();
        // Only queued work is run here, so the second tour list must already be bound without
        // further polling.
        idle();
        i = click(item(R.id.recycler_view1, 1));
        assertEquals("美国大师赛", i.getStringExtra("title"));
        assertEquals("102", i.getStringExtra("data_type"));
        assertEquals("101", i.getStringExtra("tourney_id"));
        assertEquals(VideoActivity.class.getName(), cls(click(find(R.id.rl_more_event))));

        // ranking areas (+ "全部"), then themed rankings
        assertEquals(5, count(R.id.recycler_view2));
        // Position 0 of the ranking strip opens the course list with area_id 1; position 4, the
        // last of five, opens the full list.
        i = click(item(R.id.recycler_view2, 0));
        assertEquals(GolfCourseListActivity.class.getName(), cls(i));
        assertEquals("全球榜", i.getStringExtra("title"));
        assertEquals(1, i.getIntExtra("area_id", 0));
        assertEquals(GolfListActivity.class.getName(), cls(click(item(R.id.recycler_view2, 4))));
        find(R.id.rab5).performClick();
        idle();
        // After the themed-ranking tab is chosen, the same strip holds three rankings.
        assertEquals(3, count(R.id.recycler_view2));
        i = click(item(R.id.recycler_view2, 0));
        assertEquals(BandanDetailsActivity.class.getName(), cls(i));
        assertEquals("中国十佳海景球场", i.getStringExtra("title"));
        assertEquals("1", i.getStringExtra("ranksId"));
        // Only the end of the image path is compared.
        assertTrue(i.getStringExtra("image").endsWith("/rank/1.jpg"));
        assertEquals(MoreBangDanActivity.class.getName(), cls(click(find(R.id.tv_more))));

        // shortcuts
        assertEquals(InformationActivity.class.getName(), cls(click(find(R.id.tv_news))));
        assertEquals(AwardInteraction.class.getName(), cls(click(find(R.id.tv_tab3))));
        // The search box is looked up in the activity, not inside the list.
        assertEquals(SearchActivity.class.getName(), cls(click(main.findViewById(R.id.tv_search))));
    }

    @Test
    public void checkInAndMessagesNeedLogin() throws Exception {
        openFound(6);
        // Signed out, both check-in and messages open the login options screen.
        assertEquals(LoginOptionsActivity.class.getName(), cls(click(find(R.id.tv_tab1))));
        assertEquals(LoginOptionsActivity.class.getName(), cls(click(main.findViewById(R.id.iv_message))));

        login();
        // Opening again builds a new activity and replaces main and list, so the signed-in state
        // applies from the first load.
        openFound(6);
        assertEquals(SignActivity.class.getName(), cls(click(find(R.id.tv_tab1))));
        assertEquals(MessageActivity.class.getName(), cls(click(main.findViewById(R.id.iv_message))));
    }

    @Test
    public void hotCoursesPageOnAndRefreshToTheFirstPage() throws Exception {
        List<Map<String, Object>> golfs = server.getStore().table("golfs");
        for (int n = 0; n < 7; n++) {
            // n % 6 cycles through the first six records, reusing the first one for n = 6; each
            // copy gets a new id from 100 to 106, giving 13 courses in all, more than one page of
            // 10.
            Map<String, Object> g = new HashMap<>(golfs.get(n % 6));
            g.put("golf_id", String.valueOf(100 + n));
            g.put("cname", "球场" + n);
            g.put("hot", "0");
            golfs.add(g);
        }
        // Waits only for at least the first page of 10.
        openFound(10);
        // the list's end brings page 2, then no more
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is laid out again on every poll so that reaching its end can bring the
                // next page.
                row(list, 0);
                return items(list).size() == 13;
            }
        });
        List<String> ids = new ArrayList<>();
        for (Object o : items(list)) {
            ids.add(((Golf) o).getGolf_id());
        }
        // The 13 ids also make a set of 13, so page 2 repeats no course from page 1.
        assertEquals(13, new java.util.HashSet<>(ids).size());
        // Laid out, idled and laid out again so the footer's updated text is bound before it is
        // read.
        row(list, 0);
        idle();
        row(list, 0);
        RecyclerView rv = list.getRecyclerView();
        // The footer holds the adapter's last position.
        View footer = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView;
        // The footer text sits two levels down, in the first child of the footer's first child.
        assertEquals("没有更多了", ((TextView) ((ViewGroup) ((ViewGroup) footer).getChildAt(0)).getChildAt(0)).getText().toString());
        // No further page was fetched after the footer changed.
        assertEquals(13, items(list).size());

        // pulling down starts again from page 1
        pull(list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refresh restarts at page 1, so the count drops back from 13 to one page of
                // 10.
                return items(list).size() == 10;
            }
        });
        // The refresh raised no toast.
        assertNull(lastToast());
    }

    @Test
    public void matchesStripShowsItsFirstPageAfterMoreCourses() throws Exception {
        List<Map<String, Object>> golfs = server.getStore().table("golfs");
        // Same 13-course setup as above, but without new names, so the strip is checked after page
        // 2 has loaded.
        for (int n = 0; n < 7; n++) {
            Map<String, Object> g = new HashMap<>(golfs.get(n % 6));
            g.put("golf_id", String.valueOf(100 + n));
            g.put("hot", "0");
            golfs.add(g);
        }
        openFound(10);
        waitFor(() -> {
            row(list, 0);
            return items(list).size() == 13;
        });
        // back from the European tour to the amateur matches: all four again
        find(R.id.rab2).performClick();
        waitFor(() -> count(R.id.recycler_view1) == 2);
        find(R.id.rab1).performClick();
        // Waits for the tour list to leave before counting, so the 4 below is the reloaded first
        // page of matches and not a leftover.
        waitFor(() -> count(R.id.recycler_view1) != 2);
        assertEquals(4, count(R.id.recycler_view1));
    }
}
