/*
 * Tests the course ranking screen, which is opened with a title and an area_id extra and whose
 * recycler list is read through the shared items and row helpers. The first test checks ranking
 * order, the area description, taps into course details and other areas' rankings, the sub-area
 * menu and sharing. The second adds courses to fill two pages and then refreshes, and the third
 * uses an area the server rejects. openRanking sets activity and list, which every helper below
 * reads.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.customview.ExpandTextView;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;
import com.elvatix.luck.paradisegolf.model.Golf;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class GolfCourseListActivityTest extends ApiTestBase {
    private GolfCourseListActivity activity;
    private EasyRecyclerView list;

    /**
     * Stores the opened screen and its list for the helpers; each test calls it first.
     */
    private void openRanking(String title, int areaId) {
        activity = open(GolfCourseListActivity.class,
                new Intent().putExtra("title", title).putExtra("area_id", areaId));
        list = (EasyRecyclerView) activity.findViewById(R.id.listview);
    }

    private void waitForRows(final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once items exist, row 0 is fetched on each poll before the count is compared;
                // with no items there is no row to fetch.
                if (!items(list).isEmpty()) {
                    row(list, 0);
                }
                return items(list).size() == n;
            }
        });
    }

    /**
     * Reads the golf_id of each adapter item in list order, used to check ranking order and
     * uniqueness.
     */
    private List<String> golfIds() {
        List<String> ids = new ArrayList<>();
        for (Object o : items(list)) {
            ids.add(((Golf) o).getGolf_id());
        }
        return ids;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent click(View v) {
        v.performClick();
        // The idle lets any start posted to the main looper happen before the next started intent
        // is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return nextStarted(activity);
    }

    @Test
    public void showsTheAreaSwitchesSubAreasDrillsDownAndShares() throws Exception {
        openRanking("中国榜", 5);
        waitForRows(4);
        // The header's description is waited for on its own, since the row count alone does not
        // show it has filled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ExpandTextView) list.findViewById(R.id.contentTv)).getText().length() > 0;
            }
        });
        // The order follows each course's rank in area 5.
        assertEquals(java.util.Arrays.asList("1", "4", "3", "2"), golfIds());
        assertEquals("中国榜", text(activity.findViewById(R.id.rl_Mask), R.id.tv_title));
        assertEquals("中国大陆高尔夫球场排名。",
                ((ExpandTextView) list.findViewById(R.id.contentTv)).getText().toString());

        // a course opens its details
        Intent next = click(row(list, 0));
        assertEquals(CourtDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("golf_id"));
        assertEquals("观澜湖高尔夫球会", next.getStringExtra("title"));

        // its badges open the state, country and world rankings
        assertEquals(60, click(row(list, 0).findViewById(R.id.ll_zhou)).getIntExtra("area_id", 0));
        assertEquals(5, click(row(list, 0).findViewById(R.id.ll_guo)).getIntExtra("area_id", 0));
        assertEquals(1, click(row(list, 0).findViewById(R.id.ll_quanqiu)).getIntExtra("area_id", 0));

        // sub-area menu: 全部, 广东, 海南
        ViewGroup menu = (ViewGroup) ((ViewGroup) ((ViewGroup) list.findViewById(R.id.hsm_container))
                .getChildAt(0)).getChildAt(0);
        assertEquals(3, menu.getChildCount());
        assertEquals("广东", ((TextView) menu.getChildAt(1)).getText().toString());
        menu.getChildAt(1).performClick();
        // Picking the second entry narrows the list to that sub-area, courses 1 and 2, and shows
        // the sub-area's description in the first row.
        waitForRows(2);
        assertEquals(java.util.Arrays.asList("1", "2"), golfIds());
        assertEquals("广东省高尔夫球场排名。", text(row(list, 0), R.id.tv_description));
        // Going back to the first entry restores all four courses, and the description view is
        // GONE.
        menu.getChildAt(0).performClick();
        waitForRows(4);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_description).getVisibility());

        // sharing goes through WeChat, which is not on the device
        activity.findViewById(R.id.ib_right_share).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.iv_wechat).performClick();
        // The starting toast comes first, then the failure toast, and the share popup stays open
        // afterwards.
        assertEquals("正在启动微信,请稍候...", lastToast());
        waitForToast("分享失败");
        assertTrue(popup.isShowing());

        activity.findViewById(R.id.left_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesOnUntilTheLastPageAndRefreshes() throws Exception {
        List<Map<String, Object>> golfs = server.getStore().table("golfs");
        for (int n = 0; n < 11; n++) {
            // Each copy is a new HashMap of store entry 4 with its own ranks map, so no two copies
            // share ranks; their area-29 ranks run from 10 to 20.
            Map<String, Object> g = new HashMap<>(golfs.get(4));
            g.put("golf_id", String.valueOf(100 + n));
            Map<String, Object> ranks = new HashMap<>();
            ranks.put("29", String.valueOf(10 + n));
            g.put("ranks", ranks);
            golfs.add(g);
        }
        openRanking("美国榜", 29);
        // Twelve rows in all, entry 4 plus the eleven copies, which come over two pages.
        waitForRows(12);
        // The set size shows that no course appears twice across the page boundary.
        assertEquals(12, new HashSet<>(golfIds()).size());
        assertEquals("5", golfIds().get(0));
        // Fetching the first row and idling again must not load more: the count stays at twelve
        // once the last page is in.
        row(list, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        row(list, 0);
        assertEquals(12, items(list).size());

        // A pull refresh reloads from page one, back to ten rows.
        pull(list);
        waitForRows(10);
    }

    @Test
    public void anUnknownAreaShowsTheServersMessage() throws Exception {
        // An unknown area id makes the server answer with an error message, which is shown as a
        // toast while the list stays empty.
        openRanking("", 999);
        waitForToast("区域不存在");
        assertEquals(0, items(list).size());
    }
}
