/*
 * Exercises the "mine" screens under Robolectric. Each test opens a pager activity, finds a page
 * fragment by class with page(), unwraps its list with list(), and uses waitFirst or a row-count
 * condition before touching any row, because rows arrive asynchronously from the test server. A
 * test then either clicks a row and checks the extras of the next started intent, or deletes the
 * first row through deleteFirst and confirms that the server store no longer holds it. Adding flag
 * and uid extras makes a screen list another member's data instead of the logged-in user's.
 */
package com.elvatix.luck.paradisegolf.activity;

import static com.elvatix.luck.paradisegolf.activity.TeamTestViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Mine: my teams, my challenges, my activities, my matches, and the two placeholder screens. */
public class MyTeamActivityTest extends ApiTestBase {

    /** The pager page of the host that is an instance of cls. */
    static View page(FragmentActivity a, Class<? extends Fragment> cls) {
        // Walks every fragment held by the host's support fragment manager and returns the view of
        // the first one of the requested class, so page() only works once the pager has attached
        // that page.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        // Failing here with the class name, rather than returning null, reports a missing page at
        // its cause instead of as a NullPointerException later inside list().
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    static ListView list(View page) {
        // R.id.mPullListView is a PullToRefreshListView wrapper. Rows, the adapter and the click
        // listeners belong to the inner ListView from getRefreshableView, so every row helper
        // takes that inner view.
        return ((PullToRefreshListView) page.findViewById(R.id.mPullListView)).getRefreshableView();
    }

    static void waitFirst(final ListView lv, final int id, final String first) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // rows(lv) > 0 is tested first, and && short-circuits, so row(lv, 0) is never
                // requested while the list is still empty and loading.
                return rows(lv) > 0 && text(row(lv, 0), id).equals(first);
            }
        });
    }

    static void deleteFirst(ListView lv) {
        // Invokes the long-click listener directly with position 0 and id 0, as a long press on
        // the first row would; the screen responds by showing a confirmation dialog.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
        // Takes whichever dialog was shown most recently, so this relies on the long click above
        // having just opened the confirmation.
        Dialog d = ShadowDialog.getLatestDialog();
        // Clicking btn_commit confirms the delete; the callers then wait for the row to disappear
        // and check the store.
        d.findViewById(R.id.btn_commit).performClick();
    }

    @Test
    public void myTeamsAdministeredAndJoined() throws Exception {
        login();
        MyTeamActivity a = open(MyTeamActivity.class, new Intent());
        // rab1 is the first tab's button; its label shows that the administered-teams tab is the
        // one that opened.
        assertEquals("管理的球队", text(a.getWindow().getDecorView(), R.id.rab1));
        ListView own = list(page(a, com.elvatix.luck.paradisegolf.fragment.AdministrationFragment.class));
        waitFirst(own, R.id.tv_team_name, "南山高球队");
        final View joined = page(a, com.elvatix.luck.paradisegolf.fragment.ParticipateFragment.class);
        // With no flag or uid extras the logged-in user's joined page is empty in the seed data,
        // so the test waits for its no-data image rather than for rows.
        waitFor(() -> joined.findViewById(R.id.iv_nondata).getVisibility() == View.VISIBLE);
        own.performItemClick(row(own, 0), 0, 0);
        Intent next = nextStarted(a);
        // A team row starts the next screen with type 2 and the team's t_id. The same pair appears
        // for a followed team in PayattentionActivityTest.
        assertEquals(2, next.getIntExtra("type", 0));
        assertEquals("1", next.getStringExtra("t_id"));

        // another member's teams: 李娜 captains the tennis club and plays in 南山高球队
        MyTeamActivity other = open(MyTeamActivity.class, new Intent().putExtra("flag", 4).putExtra("uid", "2"));
        waitFirst(list(page(other, com.elvatix.luck.paradisegolf.fragment.ParticipateFragment.class)),
                R.id.tv_team_name, "南山高球队");
        waitFirst(list(page(other, com.elvatix.luck.paradisegolf.fragment.AdministrationFragment.class)),
                R.id.tv_team_name, "福田网球俱乐部");
    }

    @Test
    public void myChallengesListAndDelete() throws Exception {
        login();
        MyYueZhanActivity a = open(MyYueZhanActivity.class, new Intent());
        ListView made = list(page(a, com.elvatix.luck.paradisegolf.fragment.CreateYueZhanFragment.class));
        ListView joined = list(page(a, com.elvatix.luck.paradisegolf.fragment.CanYuYueZhanFragment.class));
        waitFirst(made, R.id.tv_title, "南山高球队约战");
        waitFirst(joined, R.id.tv_title, "周末网球单打");
        joined.performItemClick(row(joined, 0), 0, 0);
        // The joined row's click passes that challenge's invite_id, here "2".
        assertEquals("2", nextStarted(a).getStringExtra("invite_id"));

        // 王强's page: the challenge he made, and the one he joined
        MyYueZhanActivity his = open(MyYueZhanActivity.class, new Intent().putExtra("flag", 2).putExtra("uid", "3"));
        waitFirst(list(page(his, com.elvatix.luck.paradisegolf.fragment.CreateYueZhanFragment.class)),
                R.id.tv_title, "海风队求对手");
        waitFirst(list(page(his, com.elvatix.luck.paradisegolf.fragment.CanYuYueZhanFragment.class)),
                R.id.tv_title, "南山高球队约战");

        // The delete runs last. The row removed here has the same title the other member's joined
        // page was just checked for.
        deleteFirst(made);
        waitFor(() -> rows(made) == 0);
        // find returning null for invite_id "1" shows the delete reached the server store, not
        // only the adapter.
        assertEquals(null, server.getStore().find("invites", "invite_id", "1"));
    }

    @Test
    public void myActivitiesListAndDelete() throws Exception {
        login();
        MyEventActivity a = open(MyEventActivity.class, new Intent());
        ListView joined = list(page(a, com.elvatix.luck.paradisegolf.fragment.CangYuEventFragment.class));
        ListView made = list(page(a, com.elvatix.luck.paradisegolf.fragment.CreateEventFragment.class));
        // The joined page is awaited by its full count of 2, so row 0 is read only after the load
        // has completed.
        waitFor(() -> rows(joined) == 2);
        assertEquals("沙滩足球嘉年华", text(row(joined, 0), R.id.tv_title));
        waitFirst(made, R.id.tv_title, "周六观澜湖友谊赛");
        made.performItemClick(row(made, 0), 0, 0);
        Intent next = nextStarted(a);
        // Activity rows start the next screen with type 4 and activity_id. Team rows use type 2
        // with t_id, and match rows use type 1 with ev_id.
        assertEquals(4, next.getIntExtra("type", 0));
        assertEquals("1", next.getStringExtra("activity_id"));

        deleteFirst(made);
        waitFor(() -> rows(made) == 0);
        assertEquals(null, server.getStore().find("activities", "activity_id", "1"));
    }

    @Test
    public void myMatchesJoinedAndFollowedAndThePlaceholderScreens() throws Exception {
        login();
        MyShaiShiActivity a = open(MyShaiShiActivity.class, new Intent());
        ListView joined = list(page(a, com.elvatix.luck.paradisegolf.fragment.CangYuShaishiFragment.class));
        ListView followed = list(page(a, com.elvatix.luck.paradisegolf.fragment.CreateShaishiFragment.class));
        // The two pages load independently, so one condition waits for both counts. The followed
        // matches are backed by CreateShaishiFragment.
        waitFor(() -> rows(joined) == 1 && rows(followed) == 2);
        assertEquals("深圳业余高尔夫公开赛", text(row(joined, 0), R.id.tv_title));
        joined.performItemClick(row(joined, 0), 0, 0);
        Intent next = nextStarted(a);
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("深圳业余高尔夫公开赛", next.getStringExtra("title"));
        // ev_id is only required to be non-empty, not a fixed value.
        assertTrue(next.getStringExtra("ev_id").length() > 0);

        // These two screens are checked only for their title-bar texts; no list or server data is
        // involved.
        MyEventAct list = open(MyEventAct.class, new Intent());
        assertEquals("我的赛事", text(list.getWindow().getDecorView(), R.id.tv_title));
        CreateEventActivity create = open(CreateEventActivity.class, new Intent());
        assertEquals("创建赛事", text(create.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("确定", text(create.getWindow().getDecorView(), R.id.tv_right));
    }

    @Test
    public void myActivitiesLoadTheirSecondPage() throws Exception {
        // ten more copies of activity 1, which I made and joined: two pages of each list
        List<Map<String, Object>> acts = server.getStore().table("activities");
        for (int n = 0; n < 10; n++) {
            // Each copy is a separate HashMap taken from activity 1's row with a new id from 100
            // to 109. The copies share every other field, so each one is both made and joined by
            // the user.
            Map<String, Object> x = new HashMap<>(server.getStore().find("activities", "activity_id", "1"));
            x.put("activity_id", String.valueOf(100 + n));
            acts.add(x);
        }
        login();
        MyEventActivity a = open(MyEventActivity.class, new Intent());
        View made = page(a, com.elvatix.luck.paradisegolf.fragment.CreateEventFragment.class);
        // A page holds 10 rows. The made list has the seed activity plus ten copies, 11 in all, so
        // the first page stops at 10.
        waitFor(() -> rows(list(made)) == 10);
        EventActivityTest.scrollToEnd((PullToRefreshListView) made.findViewById(R.id.mPullListView));
        waitFor(() -> rows(list(made)) > 10);
        // 11 = activity 1 plus its ten copies, so scrolling to the end loaded exactly one more
        // row.
        assertEquals(11, rows(list(made)));
        View joined = page(a, com.elvatix.luck.paradisegolf.fragment.CangYuEventFragment.class);
        waitFor(() -> rows(list(joined)) == 10);
        EventActivityTest.scrollToEnd((PullToRefreshListView) joined.findViewById(R.id.mPullListView));
        waitFor(() -> rows(list(joined)) > 10);
        // 12 = the two seeded joined activities plus the ten copies. Index 10 is the first row of
        // the second page, and it holds that seed title.
        assertEquals(12, rows(list(joined)));
        assertEquals("沙滩足球嘉年华", text(row(list(joined), 10), R.id.tv_title));
    }
}
