/*
 * Checks the fans list in two modes: the logged-in user's own fans, and, with flag 3 and a uid
 * extra, the fans of the member with that uid. The first test checks each row's fields and that a
 * tap opens that user's profile with their id. The second checks the empty image, and that a
 * second page loads once the list is laid out to show its end.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** My fans and another member's fans. */
public class FansActivityTest extends ApiTestBase {

    private static ListView list(FansActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.mPullListView)).getRefreshableView();
    }

    /**
     * Counts rows directly, since fan rows carry their name in cityName rather than in a title
     * view.
     */
    private static void waitRows(final ListView lv, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(lv) == n;
            }
        });
    }

    private static String name(ListView lv, int i) {
        return ((TextView) row(lv, i).findViewById(R.id.cityName)).getText().toString();
    }

    @Test
    public void listsMyFansAndOpensOne() throws Exception {
        // login runs before open so the screen loads the logged-in user's fans.
        login();
        FansActivity a = open(FansActivity.class, new Intent());
        ListView lv = list(a);
        waitRows(lv, 2);
        assertEquals("李娜", name(lv, 0));
        // Sex and age show as formatted labels, the age with a suffix.
        assertEquals("女", ((TextView) row(lv, 0).findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("28岁", ((TextView) row(lv, 0).findViewById(R.id.tv_age)).getText().toString());
        assertEquals("王强", name(lv, 1));

        // The started intent carries the clicked fan's uid as userId.
        lv.performItemClick(row(lv, 1), 1, 0);
        Intent next = nextStarted(a);
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("userId"));
    }

    @Test
    public void anotherMembersFansEmptyListAndPaging() throws Exception {
        // 陈静 has no fans: the empty picture shows
        FansActivity empty = open(FansActivity.class, new Intent().putExtra("flag", 3).putExtra("uid", "4"));
        final View none = empty.findViewById(R.id.iv_nondata);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.getVisibility() == View.VISIBLE;
            }
        });

        // 11 more fans of 李娜: two pages, the second loaded when the list is scrolled to its end
        List<Map<String, Object>> users = server.getStore().table("users");
        // Eleven users who follow uid 2 are added; with the one fan already seeded that makes
        // twelve rows, ten on the first page and two on the second.
        for (int i = 0; i < 11; i++) {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("uid", String.valueOf(100 + i));
            u.put("real_name", "球友" + i);
            u.put("follows", new ArrayList<Object>(Arrays.asList("2")));
            users.add(u);
        }
        FansActivity a = open(FansActivity.class, new Intent().putExtra("flag", 3).putExtra("uid", "2"));
        ListView lv = list(a);
        waitRows(lv, 10);
        assertEquals("张伟", name(lv, 0));
        // The list is measured and laid out 30000 pixels tall so that every loaded row fits and
        // the last one counts as visible. The idle scroll-state call then lets the wrapper start
        // the second page.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 30000);
        ((PullToRefreshListView) a.findViewById(R.id.mPullListView))
                .onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitRows(lv, 12);
        // Index 11, the last row, is the last user added.
        assertEquals("球友10", name(lv, 11));
    }
}
