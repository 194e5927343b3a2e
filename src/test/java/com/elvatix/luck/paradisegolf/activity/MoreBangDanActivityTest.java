/*
 * Checks the ranking list and a ranking's detail page. MoreBangDanActivity loads rankings into an
 * EasyRecyclerView, and clicking one starts BandanDetailsActivity. That screen's WebView loads a
 * page under RANK, and its WebViewClient turns course and area links into activity starts while
 * swallowing other links. The tests also cover the page's JavaScript bridge to the picture viewer,
 * sharing when WeChat is absent, and paging: each ranking loads once and a pull refresh goes back
 * to the first page.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;
import com.elvatix.luck.paradisegolf.model.BanDan;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MoreBangDanActivityTest extends ApiTestBase {
    /**
     * The detail page loads and intercepts URLs built on this base.
     */
    private static final String RANK = "http://match.golfrank.example/frontend/web/site/";

    private static void waitForRows(final EasyRecyclerView list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // While items exist, row 0 is bound on every poll. The second test repeats this
                // binding after the list is full to check that no further page is asked for.
                if (!items(list).isEmpty()) {
                    row(list, 0);
                }
                return items(list).size() == n;
            }
        });
    }

    @Test
    public void opensARankingPageWithItsLinksAndShare() throws Exception {
        MoreBangDanActivity more = open(MoreBangDanActivity.class, new Intent());
        assertEquals("专题榜单", ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
        EasyRecyclerView list = (EasyRecyclerView) more.findViewById(R.id.recyclerView);
        // The seed holds three rankings.
        waitForRows(list, 3);
        row(list, 1).performClick();
        Intent next = nextStarted(more);
        assertEquals(BandanDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("世界百佳经典球场", next.getStringExtra("title"));
        assertEquals("2", next.getStringExtra("ranksId"));
        // Row 1 passes its title, its ranksId as a string and an image URL ending in its id.
        assertTrue(next.getStringExtra("image").endsWith("/rank/2.jpg"));

        BandanDetailsActivity page = open(BandanDetailsActivity.class, next);
        assertEquals("世界百佳经典球场", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView wb = (WebView) page.findViewById(R.id.wb);
        ShadowWebView web = Shadows.shadowOf(wb);
        // The loaded URL is RANK + "rank?id=" + the ranksId extra.
        assertEquals(RANK + "rank?id=2", web.getLastLoadedUrl());

        // links in the page open a course or an area ranking; others are swallowed
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wb, RANK + "golf-info?id=6"));
        next = nextStarted(page);
        assertEquals(CourtDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6", next.getStringExtra("golf_id"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wb, RANK + "rank-area?id=8"));
        next = nextStarted(page);
        assertEquals(GolfCourseListActivity.class.getName(), next.getComponent().getClassName());
        // An area link passes its id as an int, unlike the course link's string.
        assertEquals(8, next.getIntExtra("area_id", 0));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(wb, "http://other.example/x"));
        // A link to any other host is also claimed but starts nothing.
        assertNull(nextStarted(page));

        // the page's picture viewer bridge
        ((BandanDetailsActivity.WebAppInterface) web.getJavascriptInterface("ttouch"))
                .showImg("{\"imgs\":[\"http://m.example/a.jpg\",\"http://m.example/b.jpg\"],\"index\":1}");
        next = nextStarted(page);
        assertEquals(PhotoActivitySelect.class.getName(), next.getComponent().getClassName());
        // The index becomes the int extra "Id", and the list goes over as a serializable extra.
        assertEquals(1, next.getIntExtra("Id", -1));
        assertEquals(2, ((List<?>) next.getSerializableExtra("imgs")).size());

        // share to Moments: WeChat is not on the device
        page.findViewById(R.id.fl_right).performClick();
        PopupWindow popup = latestPopup();
        popup.getContentView().findViewById(R.id.iv_wechats).performClick();
        // The starting toast shows at once, and the failure toast follows later.
        assertEquals("正在启动微信朋友圈,请稍候...", lastToast());
        waitForToast("分享失败");
    }

    @Test
    public void loadsEachPageOnceAndRefreshesFromTheFirst() throws Exception {
        List<Map<String, Object>> ranks = server.getStore().table("ranks");
        for (int n = 0; n < 9; n++) {
            // Each copy is a new HashMap, so changing rank_id leaves the seeded row alone. Ids 100
            // to 108 give 3 + 9 = 12 rankings.
            Map<String, Object> k = new HashMap<>(ranks.get(0));
            k.put("rank_id", String.valueOf(100 + n));
            ranks.add(k);
        }
        MoreBangDanActivity more = open(MoreBangDanActivity.class, new Intent());
        EasyRecyclerView list = (EasyRecyclerView) more.findViewById(R.id.recyclerView);
        waitForRows(list, 12);
        List<String> ids = new ArrayList<>();
        for (Object o : items(list)) {
            ids.add(((BanDan.DataBean.ModelsBean) o).getRank_id() + "");
        }
        // Twelve distinct ids show that the first page of 10 and the second of 2 did not overlap.
        assertEquals(12, new HashSet<>(ids).size());
        row(list, 0);
        // Binding a row again after the last page and idling must not add rows.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, items(list).size());

        pull(list);
        // A pull refresh replaces the list with the first page only, so it drops back to 10.
        waitForRows(list, 10);
    }
}
