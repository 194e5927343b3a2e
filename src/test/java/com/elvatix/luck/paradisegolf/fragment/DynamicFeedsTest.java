/*
 * Tests the following, team and match dynamics feeds by attaching each fragment to a bare
 * FragmentActivity with show() and reading rows of its pull-to-refresh list as the server store
 * fills them. Likes are checked on screen and also in the store, through the hits list of the
 * matching dynamics record. Taps are checked through the intent the host activity starts next.
 * Each show() builds a new host, so intents are always read from the screen shown last.
 */
package com.elvatix.luck.paradisegolf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.DynamicDetailsActivity;
import com.elvatix.luck.paradisegolf.activity.HomeWebViewActivity;
import com.elvatix.luck.paradisegolf.activity.LoginOptionsActivity;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The following, team and match dynamics feeds. Nothing in the app hosts these fragments, so
 * they are shown in a plain FragmentActivity.
 */
public class DynamicFeedsTest extends ApiTestBase {

    /**
     * Reassigned by every show() call; nextStarted(host) therefore reads from the activity of the
     * most recent fragment.
     */
    private FragmentActivity host;

    private PullToRefreshListView show(Fragment f) {
        // setup() takes the activity through create, start and resume, so the fragment added next
        // goes onto a running screen.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously; with a plain commit, getView() could still be
        // null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The PullToRefreshListView wraps the real ListView, which callers take out with
        // getRefreshableView.
        return (PullToRefreshListView) f.getView().findViewById(R.id.mPullListView);
    }

    /**
     * Succeeds only on an exact count, so a list that overshoots n keeps polling until waitFor
     * gives up.
     */
    private static void waitRows(final ListView lv, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(lv) == n;
            }
        });
    }

    private static String text(View row, int id) {
        // Assumes the view with this id is a TextView; any other view fails with
        // ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitText(final ListView lv, final int i, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(row(lv, i), id));
            }
        });
    }

    private List<?> hits(String logId) {
        // Looks up the dynamics record by its log_id and returns its hits list, where a like from
        // this account appears as "1".
        return (List<?>) server.getStore().find("dynamics", "log_id", logId).get("hits");
    }

    @Test
    public void followingFeedShowsWhatIFollowAndLikes() throws Exception {
        login();
        ListView lv = show(new PayattentionFragment()).getRefreshableView();
        // Two rows: the following feed holds only posts from what this account follows.
        waitRows(lv, 2);
        // newest first: my followed team's album post, then 王强's match report
        assertEquals("上传了1张照片", text(row(lv, 0), R.id.tv_content));
        assertEquals("福田网球俱乐部", text(row(lv, 0), R.id.tv_name));
        assertEquals("海南邀请赛首轮战报", text(row(lv, 1), R.id.tv_content));
        // The like is sent to the server, so the wait below watches the store instead of the
        // screen.
        row(lv, 1).findViewById(R.id.ll_zang).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hits("2").contains("1");
            }
        });
        row(lv, 1).findViewById(R.id.ll_pinglun).performClick();
        Intent detail = nextStarted(host);
        assertEquals(HomeWebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("log_id"));
        // getIntExtra returns 0 when the extra is absent, so 9 proves that a type was set.
        assertEquals(9, detail.getIntExtra("type", 0));
    }

    @Test
    public void teamFeedShowsMyTeamsPostsLikesAndOpensOne() throws Exception {
        login();
        ListView lv = show(new TeamFragment()).getRefreshableView();
        waitRows(lv, 1);
        assertEquals("本周六观澜湖集合，大家准时！", text(row(lv, 0), R.id.tv_content));
        assertEquals("赞1", text(row(lv, 0), R.id.tv_zang));
        View row = row(lv, 0);
        row.findViewById(R.id.ll_zang).performClick();
        // The label is captured once, so the poll watches this row's text update in place from 赞1
        // to 赞2.
        final TextView zang = (TextView) row.findViewById(R.id.tv_zang);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "赞2".equals(zang.getText().toString());
            }
        });
        // Once the label has changed, the store must also hold the like.
        assertTrue(hits("1").contains("1"));
        row.findViewById(R.id.ll_pinglun).performClick();
        Intent detail = nextStarted(host);
        assertEquals(DynamicDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
    }

    @Test
    public void matchFeedPagesAndAsksLoggedOutUsersToLogIn() throws Exception {
        // Ten match dynamics with log_ids 10 to 19 go straight into the store before the fragment
        // loads, so they fill the first 10 rows and the existing match report is left for the next
        // page.
        List<Map<String, Object>> dynamics = server.getStore().table("dynamics");
        for (int i = 0; i < 10; i++) {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("log_id", String.valueOf(10 + i));
            x.put("kind", "match");
            x.put("blid", "1");
            x.put("type", "3");
            x.put("title", "战报" + i);
            x.put("imgs", new ArrayList<Object>());
            x.put("hits", new ArrayList<Object>());
            x.put("time", "1719000000");
            dynamics.add(x);
        }
        PullToRefreshListView ptr = show(new EventFragment());
        ListView lv = ptr.getRefreshableView();
        waitRows(lv, 10);
        // The entry added last, with log_id 19, is shown first.
        assertEquals("战报9", text(row(lv, 0), R.id.tv_content));
        // Measures and lays out the list tall enough for all ten rows before the scroll state is
        // reported.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 30000);
        // Reports the idle scroll state straight to the PullToRefreshListView, as the list would
        // when a scroll stops, and that asks for page 2.
        ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitRows(lv, 11);
        assertEquals("海南邀请赛首轮战报", text(row(lv, 10), R.id.tv_content));

        // Nobody is signed in during this test, so tapping like opens the login options screen
        // instead of sending a like.
        row(lv, 10).findViewById(R.id.ll_zang).performClick();
        assertEquals(LoginOptionsActivity.class.getName(), nextStarted(host).getComponent().getClassName());
    }

    @Test
    public void followingFeedLoggedOutAndEmptyTeamFeedShowTheEmptyPicture() throws Exception {
        PayattentionFragment following = new PayattentionFragment();
        ListView lv = show(following).getRefreshableView();
        final View none = following.getView().findViewById(R.id.iv_nodata);
        // The following feed raises this toast when no account is signed in.
        waitForToast("请先登录");
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(0, rows(lv));

        // 陈静 is in no team: her team feed is empty
        login("13600136000", "golf2024");
        TeamFragment team = new TeamFragment();
        // A new host replaces the earlier one, so the team feed is checked on its own screen.
        show(team);
        final View empty = team.getView().findViewById(R.id.iv_nodata);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void aLikedPostStillShowsTheLikedIconWhenItsRowIsShownAgain() throws Exception {
        login();
        final ListView lv = show(new PayattentionFragment()).getRefreshableView();
        waitRows(lv, 2);
        // Keeps the row view so its label and icon can be read again after the like.
        View row = row(lv, 1);
        row.findViewById(R.id.ll_zang).performClick();
        final TextView zang = (TextView) row.findViewById(R.id.tv_zang);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "赞1".equals(zang.getText().toString());
            }
        });
        // scrolled away and back: the row is bound again from the list's data
        assertEquals(R.mipmap.liked_1x, org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) row(lv, 1).findViewById(R.id.iv_zang)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTopicAtTheStartOfAPostIsLinkedAsItsFirstTopic() throws Exception {
        // 王强's match report is in my following feed and in the match feed
        server.getStore().find("dynamics", "log_id", "2").put("title", "#海南邀请赛#首轮 #战报#");
        // The title now starts with a topic between two # marks, so a link must begin at offset 0.
        login();
        ListView following = show(new PayattentionFragment()).getRefreshableView();
        waitRows(following, 2);
        assertFirstTopic(row(following, 1));
        // This second show() replaces host, so assertFirstTopic reads the intent from the match
        // feed's activity.
        ListView match = show(new EventFragment()).getRefreshableView();
        waitRows(match, 1);
        assertFirstTopic(row(match, 0));
    }

    private void assertFirstTopic(View row) {
        TextView tv = (TextView) row.findViewById(R.id.tv_content);
        Spanned text = (Spanned) tv.getText();
        // Asks only for spans that cover the first character, so topic links later in the title
        // are not counted.
        ClickableSpan[] links = text.getSpans(0, 1, ClickableSpan.class);
        assertEquals(1, links.length);
        // "#海南邀请赛#" is 7 characters, five between two # marks, so a span ending at 7 covers the
        // whole topic, marks included.
        assertEquals(7, text.getSpanEnd(links[0]));
        // Clicking the span starts a screen whose title extra is the topic without its # marks.
        links[0].onClick(tv);
        assertEquals("海南邀请赛", nextStarted(host).getStringExtra("title"));
    }
}
