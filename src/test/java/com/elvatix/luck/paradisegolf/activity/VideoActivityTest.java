/*
 * Tests the live tournament list and one tournament's leaderboard against the fake server's
 * tourneys data. The first test waits for four entries, checks the order and tour icon of the
 * first row, then opens the second row and follows its intent into the details screen. The second
 * test adds eight tournaments so the data spans two pages and checks that the next page loads once
 * the end of the list is shown. The third opens the details screen with only an unknown id.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;

/** The live tournament list and a tournament's leaderboard. */
public class VideoActivityTest extends ApiTestBase {

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The leaderboard rows as "player score thru round". */
    private static List<String> board(ListView lv) {
        // Each row is built from the adapter with no recycled view, so the text comes from the
        // data rather than from what is on screen. The four fields are joined by single spaces,
        // for example "-6", "F", "4" after the player's name.
        ListAdapter ad = lv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) {
            android.view.View row = ad.getView(i, null, lv);
            out.add(text(row, R.id.tv_top) + " " + text(row, R.id.tv_score) + " " + text(row, R.id.tv_jd)
                    + " " + text(row, R.id.tv_old_tm));
        }
        return out;
    }

    /**
     * Waits until the leaderboard has a row or any toast has appeared, so it also returns for a
     * failed load, where a toast reports the error and the list stays empty.
     */
    private static VideoDetailsActivity details(Intent intent) throws Exception {
        final VideoDetailsActivity d = open(VideoDetailsActivity.class, intent);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) d.findViewById(R.id.lv)).getAdapter().getCount() > 0 || lastToast() != null;
            }
        });
        return d;
    }

    @Test
    public void listsTournamentsAndOpensTheLeaderboard() throws Exception {
        VideoActivity a = open(VideoActivity.class, new Intent());
        final EasyRecyclerView list = (EasyRecyclerView) a.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(list).size() == 4;
            }
        });
        android.view.View first = row(list, 0);
        // Newest first: the row with the latest date comes first.
        assertEquals("BMW PGA锦标赛", text(first, R.id.tv_title)); // newest first
        assertEquals("比赛时间：2024-09-19", text(first, R.id.tv_time));
        // The icon depends on the tour; this first row is expected to use R.mipmap.ox.
        assertEquals(R.mipmap.ox, Shadows.shadowOf(((ImageView) first.findViewById(R.id.iv_icon)).getDrawable())
                .getCreatedFromResId()); // European tour

        row(list, 1).performClick();
        Intent next = nextStarted(a);
        assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("美国公开赛", next.getStringExtra("title"));
        // Here data_type and tourney_id both happen to be "102"; the details screen gets both,
        // along with the title and the date.
        assertEquals("102", next.getStringExtra("data_type"));
        assertEquals("2024-06-13", next.getStringExtra("date"));
        assertEquals("102", next.getStringExtra("tourney_id"));

        VideoDetailsActivity d = details(next);
        assertEquals("美国公开赛", text(d, R.id.tv_title));
        assertEquals("美国公开赛", text(d, R.id.text_title));
        assertEquals("比赛时间：2024-06-13", text(d, R.id.tv_time));
        List<String> rows = board((ListView) d.findViewById(R.id.lv));
        assertEquals(2, rows.size());
        assertEquals("布莱森·德尚博 -6 F 4", rows.get(0));
    }

    /**
     * Activity overload of text. Java picks it when the static type is an activity, as with
     * VideoDetailsActivity, and picks the View version for list rows.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsTheNextPageWhenTheEndShows() throws Exception {
        // Adds eight tournaments to the four from the fixtures, twelve in all. Their dates place
        // them after the fixtures in the list, with 巡回赛0 last.
        for (int i = 0; i < 8; i++) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("tourney_id", String.valueOf(300 + i));
            t.put("name", "巡回赛" + i);
            t.put("data_type", "102");
            t.put("date", "2023-01-1" + i);
            server.getStore().table("tourneys").add(t);
        }
        VideoActivity a = open(VideoActivity.class, new Intent());
        final EasyRecyclerView list = (EasyRecyclerView) a.findViewById(R.id.recyclerView);
        // The first page holds ten items, so the other two arrive only with the next page.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(list).size() == 10;
            }
        });
        // Building row 9 brings the end of the list, with its "more" footer, into view, and that
        // is what requests page two.
        row(list, 9); // the list's end comes into view with its "more" footer
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(list).size() == 12;
            }
        });
        // Row 11 is the oldest of the added tournaments; its icon is R.mipmap.mx.
        assertEquals("巡回赛0", text(row(list, 11), R.id.tv_title));
        assertEquals(R.mipmap.mx, Shadows.shadowOf(((ImageView) row(list, 11).findViewById(R.id.iv_icon))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void leaderboardWithoutExtrasOrOfAnUnknownTournament() throws Exception {
        // Only tourney_id is given. The title and time fall back to "live details" and "none", the
        // server replies "tournament does not exist", and the board stays empty.
        VideoDetailsActivity d = details(new Intent().putExtra("tourney_id", "999"));
        assertEquals("直播详情", text(d, R.id.tv_title));
        assertEquals("暂无", text(d, R.id.text_title));
        assertEquals("暂无", text(d, R.id.tv_time));
        assertEquals("赛事不存在", lastToast());
        assertEquals(0, ((ListView) d.findViewById(R.id.lv)).getAdapter().getCount());
    }
}
