/*
 * Runs the team list screen through listing, filtering by sport, joining with a note, following,
 * searching, paging, refreshing, signed-out handling and a stopped server. Its static helpers read
 * the PullToRefreshListView's inner list and wait on row counts and titles, and TeamActivitiesTest
 * imports list and waitRows from here. Searches and scrolling go through EventActivityTest's
 * search and scrollToEnd. A sport filter applied after a search keeps the searched word, so the
 * results must match both.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.dialog.CustomDialog;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class TeamActivityTest extends ApiTestBase {

    /**
     * The rows live in the refreshable view inside PullToRefreshListView, so each helper reads
     * that inner ListView.
     */
    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.mPullListView)).getRefreshableView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void waitRows(final ListView lv, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(lv) == n;
            }
        });
    }

    /** Waits until the list holds n rows, the first titled first. */
    static void waitRows(final ListView lv, final int n, final String first) throws Exception {
        // Checking the first title as well as the count tells a new result apart from an old one
        // of the same size, for example one row before and one row after a filter.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(lv) == n && text(row(lv, 0), R.id.tv_title).equals(first);
            }
        });
    }

    /** Title-bar filter button, then the grid cell at pos, then OK. */
    static void filter(Activity a, int gridId, int pos) {
        // Only the grid passed by id is clicked before OK, so the same helper serves any grid in
        // the popup.
        a.findViewById(R.id.fl_right).performClick();
        PopupWindow popup = latestPopup();
        ((GridView) popup.getContentView().findViewById(gridId)).performItemClick(null, pos, pos);
        popup.getContentView().findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void listsSearchesFiltersJoinsFollowsAndOpensATeam() throws Exception {
        login();
        TeamActivity a = open(TeamActivity.class, new Intent());
        ListView lv = list(a);
        waitRows(lv, 3);
        assertEquals("三亚海风足球队", text(row(lv, 0), R.id.tv_title));

        filter(a, R.id.mGridView, 6); // 高尔夫
        waitRows(lv, 1, "南山高球队");
        // The signed-in user already belongs to this team, so its row shows 已加入 before any join.
        assertEquals("已加入", text(row(lv, 0), R.id.is_member));

        lv.performItemClick(row(lv, 0), 0, 0);
        Intent next = nextStarted(a);
        assertEquals(HomeWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
        assertEquals("1", next.getStringExtra("t_id"));

        filter(a, R.id.mGridView, 0); // 全部
        waitRows(lv, 3, "三亚海风足球队");
        // Row 0 of the full list is the team with id 3, whose applies list is checked below for
        // the note.
        row(lv, 0).findViewById(R.id.is_member).performClick();
        CustomDialog d = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("备注", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) d.findViewById(R.id.et_name)).setText("想加入");
        d.findViewById(R.id.btn_commit).performClick();
        waitForToast("申请成功！");
        assertEquals("已加入", text(row(lv, 0), R.id.is_member));
        assertTrue(server.getStore().find("teams", "id", "3").get("applies").toString().contains("想加入"));

        row(lv, 0).findViewById(R.id.tv_is_attention).performClick();
        waitForToast("关注成功！");
        assertEquals("已关注", text(row(lv, 0), R.id.tv_is_attention));
        // The follow is stored on user 1 as team id 3 in team_follows.
        assertTrue(server.getStore().find("users", "uid", "1").get("team_follows").toString().contains("3"));

        // the filter keeps the searched word
        EventActivityTest.search(a, "网球");
        // With 网球 searched, filtering by 高尔夫 leaves no rows, so the filter applies both the word
        // and the sport.
        waitRows(lv, 1, "福田网球俱乐部");
        filter(a, R.id.mGridView, 6); // 高尔夫
        waitRows(lv, 0);
    }

    @Test
    public void refusesEmptySearchAsksLoginAndShowsFailures() throws Exception {
        // a search after paging starts at its first page; refresh and load-more keep its word
        for (int i = 0; i < 13; i++) { // 12 hits, and the newest team does not match
            // Adds thirteen teams with ids 10 to 22: ids 10 to 21 are named E验证0 to E验证11, and id
            // 22 is 其他队, the newest, so it heads the unfiltered list.
            server.getStore().table("teams").add(new java.util.HashMap<String, Object>(java.util.Map.of(
                    "id", 10 + i, "uid", 2, "name", i < 12 ? "E验证" + i : "其他队", "project", 1,
                    "members", new java.util.ArrayList<>(), "applies", new java.util.ArrayList<>())));
        }
        TeamActivity p = open(TeamActivity.class, new Intent());
        PullToRefreshListView pull = (PullToRefreshListView) p.findViewById(R.id.mPullListView);
        // The first page holds 10 rows and starts with the newest team.
        waitRows(pull.getRefreshableView(), 10, "其他队");
        EventActivityTest.scrollToEnd(pull);
        // One scroll adds 6 rows for 16 in all, which is 3 teams already stored plus the 13 added,
        // so the next scroll finds no more.
        waitRows(pull.getRefreshableView(), 16);
        EventActivityTest.scrollToEnd(pull); // no more pages
        EventActivityTest.search(p, "E验证");
        // The search starts again at page one: 10 of the 12 matches, newest first, so E验证11 heads
        // the list.
        waitRows(pull.getRefreshableView(), 10, "E验证11");
        EventActivityTest.scrollToEnd(pull);
        // Load-more keeps the word, so the list grows to all 12 matches.
        waitRows(pull.getRefreshableView(), 12);
        // Refreshing keeps the word too and goes back to the first 10 matches.
        pull.doPullRefreshing(false, 0);
        waitRows(pull.getRefreshableView(), 10, "E验证11");

        // The keyword extra starts the list already searched, and only one team matches.
        TeamActivity a = open(TeamActivity.class, new Intent().putExtra("keyword", "足球"));
        ListView lv = list(a);
        waitRows(lv, 1, "三亚海风足球队");
        ((EditText) a.findViewById(R.id.input_search_query)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search action runs on the field as it stands, and the toast shows the search was
        // refused.
        assertEquals("请输入关键字~", lastToast());

        // signed out: join and follow open the login screen
        row(lv, 0).findViewById(R.id.is_member).performClick();
        assertEquals(LoginOptionsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        a.findViewById(R.id.fl_right).performClick();
        latestPopup().getContentView().findViewById(R.id.ll_create).performClick();
        assertEquals(LoginOptionsActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // after signing in the application goes through and is kept: a fresh list shows it joined
        login();
        row(lv, 0).findViewById(R.id.is_member).performClick();
        // No note is typed before committing, and the application still succeeds.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        waitForToast("申请成功！");
        TeamActivity again = open(TeamActivity.class, new Intent().putExtra("keyword", "足球"));
        ListView lv2 = list(again);
        waitRows(lv2, 1, "三亚海风足球队");
        assertEquals("已加入", text(row(lv2, 0), R.id.is_member));

        // no server: the network failure toast
        server.stop();
        row(lv2, 0).findViewById(R.id.tv_is_attention).performClick();
        waitForToast("网络错误~");
    }
}
