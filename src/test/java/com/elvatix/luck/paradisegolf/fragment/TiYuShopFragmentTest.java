/*
 * Covers the goods list that the second guide of LeXuanFragmentB opens on the 乐选 tab. The first
 * test adds ten gloves, pages the list from 10 to 14 rows, picks the first category chip and pages
 * that from 10 to 13. It then narrows through the filter popup to one club and opens it. The
 * second test picks a sub-category under 高尔夫, then switches the top category to 足球, and expects
 * only the football goods. Both tests find grid entries by their label text, not by a fixed
 * position.
 */
package com.elvatix.luck.paradisegolf.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.MainActivity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.EventActivityTest;
import com.elvatix.luck.paradisegolf.activity.ShopDetailsActivity;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The goods list on the 乐选 tab, narrowed by the filter panel, opens a product. */
public class TiYuShopFragmentTest extends ApiTestBase {

    /**
     * Builds each item view from the adapter and returns the position whose color_name text equals
     * name. It fails the test if no item matches.
     */
    private static int position(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) v.findViewById(R.id.color_name)).getText().toString())) return i;
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void filtersGoodsByCategoryAndOpensOne() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Gids 100 to 109 join the four seeded goods, 14 in all, so the list shows 10 and a
            // scroll brings the other 4. Map.of gives an immutable map, so each row is copied into
            // a HashMap that can still be changed.
            server.getStore().table("goods").add(new HashMap<>(Map.of("gid", 100 + i, "title", "高尔夫手套" + i, "type_two", 6, "type_three", 2)));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LeXuanFragment lx = LeXuanFragmentATest.lexuan(main);
        Fragment b = LeXuanFragmentATest.child(lx, LeXuanFragmentB.class);
        // The shop list only appears after tv_guid2 on LeXuanFragmentB is clicked, so the click
        // comes before the child is looked up.
        b.getView().findViewById(R.id.tv_guid2).performClick();
        Fragment shop = LeXuanFragmentATest.child(lx, TiYuShopFragment.class);
        ListView lv = LeXuanFragmentATest.list(shop);
        waitFor(() -> rows(lv) == 10);
        PullToRefreshListView pull = (PullToRefreshListView) shop.getView().findViewById(R.id.mPullListView);
        EventActivityTest.scrollToEnd(pull);
        waitFor(() -> rows(lv) == 14);
        EventActivityTest.scrollToEnd(pull); // no more pages
        // a category chip after paging starts at page 1: 13 golf goods, 10 on it, 3 on the next
        ((AdapterView<?>) shop.getView().findViewById(R.id.horizon_lv)).performItemClick(null, 0, 0); // 高尔夫
        // The 13 golf goods are the ten gloves plus three of the seeded goods.
        waitFor(() -> rows(lv) == 10);
        EventActivityTest.scrollToEnd(pull);
        waitFor(() -> rows(lv) == 13);
        // The filter button tv_right of the 乐选 fragment must be visible while this list is shown;
        // the test clicks it next.
        assertEquals(View.VISIBLE, lx.getView().findViewById(R.id.tv_right).getVisibility());

        // filter: 高尔夫 -> sub-category 球杆
        lx.getView().findViewById(R.id.tv_right).performClick();
        // Takes the latest popup window Robolectric recorded, so it must be the panel opened by
        // the click just before.
        PopupWindow panel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView top = (GridView) panel.getContentView().findViewById(R.id.mGridView);
        GridView sub = (GridView) panel.getContentView().findViewById(R.id.mGridView2);
        top.performItemClick(null, position(top, "高尔夫"), 0);
        // The sub grid's three entries appear after 高尔夫 is picked, so the count is polled rather
        // than read at once.
        waitFor(() -> sub.getAdapter().getCount() == 3);
        sub.performItemClick(null, position(sub, "球杆"), 0);
        panel.getContentView().findViewById(R.id.btn_search).performClick();
        // Advances the main looper's clock by two seconds so delayed work posted after the search
        // click runs before the rows are polled.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> rows(lv) == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        lv.performItemClick(row, 0, 0);
        Intent next = nextStarted(main);
        assertEquals(ShopDetailsActivity.class.getName(), next.getComponent().getClassName());
        // gid and sale_price arrive as string extras from the one club left after filtering.
        assertEquals("1", next.getStringExtra("gid"));
        assertEquals("4999.00", next.getStringExtra("sale_price"));
    }

    @Test
    public void anotherCategoryAfterASubCategoryFiltersByItAlone() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LeXuanFragment lx = LeXuanFragmentATest.lexuan(main);
        LeXuanFragmentATest.child(lx, LeXuanFragmentB.class).getView().findViewById(R.id.tv_guid2).performClick();
        ListView lv = LeXuanFragmentATest.list(LeXuanFragmentATest.child(lx, TiYuShopFragment.class));
        waitFor(() -> rows(lv) == 4);

        // 高尔夫 -> 球杆, then 足球 instead: the football goods
        lx.getView().findViewById(R.id.tv_right).performClick();
        PopupWindow panel = latestPopup();
        GridView top = (GridView) panel.getContentView().findViewById(R.id.mGridView);
        GridView sub = (GridView) panel.getContentView().findViewById(R.id.mGridView2);
        top.performItemClick(null, position(top, "高尔夫"), 0);
        waitFor(() -> sub.getAdapter().getCount() == 3);
        sub.performItemClick(null, position(sub, "球杆"), 0);
        // A top category chosen after a sub-category is expected to drop that sub-category: the
        // sub grid shrinks to 足球's single entry.
        top.performItemClick(null, position(top, "足球"), 0);
        waitFor(() -> sub.getAdapter().getCount() == 1);
        panel.getContentView().findViewById(R.id.btn_search).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Polls for any change from the four unfiltered rows, then asserts exactly one. A wrong
        // count therefore fails the assertion instead of timing out.
        waitFor(() -> rows(lv) != 4);
        assertEquals(1, rows(lv));
        assertEquals("专业足球", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_shop_name)).getText().toString());
    }
}
