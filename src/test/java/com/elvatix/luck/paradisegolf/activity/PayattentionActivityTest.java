/*
 * Checks the lists of followed people and teams. list() finds a page fragment by class, unwraps
 * its list and waits for at least one row; the tests then read and click rows. With no extras the
 * lists belong to the logged-in user. flag 1 with a uid shows another member's lists and needs no
 * login.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.fragment.PayFragment;
import com.elvatix.luck.paradisegolf.fragment.PayTeamFragment;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;

import org.junit.Test;

import java.util.concurrent.Callable;

/** Whom I (or another member) follow: people (PayFragment) and teams (PayTeamFragment). */
public class PayattentionActivityTest extends ApiTestBase {

    private static <F extends Fragment> ListView list(PayattentionActivity a, Class<F> cls) throws Exception {
        Fragment found = null;
        // The loop keeps the last fragment of the class, not the first one as page() in
        // MyTeamActivityTest does.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) found = f;
        }
        final ListView lv = ((PullToRefreshListView) found.getView().findViewById(R.id.mPullListView))
                .getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait only ends once a row exists, so list() cannot be used on a page
                // expected to be empty.
                return rows(lv) > 0;
            }
        });
        return lv;
    }

    private static String text(ListView lv, int i, int id) {
        return ((TextView) row(lv, i).findViewById(id)).getText().toString();
    }

    @Test
    public void showsPeopleAndTeamsIFollow() throws Exception {
        login();
        PayattentionActivity a = open(PayattentionActivity.class, new Intent());
        ListView people = list(a, PayFragment.class);
        assertEquals(2, rows(people));
        assertEquals("李娜", text(people, 0, R.id.cityName));
        assertEquals("王强", text(people, 1, R.id.cityName));
        // A person row starts UserInfoActivity with that person's id in userId.
        people.performItemClick(row(people, 0), 0, 0);
        Intent user = nextStarted(a);
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("2", user.getStringExtra("userId"));

        // rab2 switches to the teams tab before its list is read.
        a.findViewById(R.id.rab2).performClick();
        ListView teams = list(a, PayTeamFragment.class);
        assertEquals(1, rows(teams));
        assertEquals("福田网球俱乐部", text(teams, 0, R.id.tv_team_name));
        teams.performItemClick(row(teams, 0), 0, 0);
        Intent team = nextStarted(a);
        assertEquals(HomeWebViewActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("2", team.getStringExtra("t_id"));
        // A followed team opens HomeWebViewActivity with type 2 and the team's t_id, the same pair
        // a team row gives in MyTeamActivityTest.
        assertEquals(2, team.getIntExtra("type", 0));
    }

    @Test
    public void showsWhomAnotherMemberFollows() throws Exception {
        PayattentionActivity a = open(PayattentionActivity.class,
                new Intent().putExtra("flag", 1).putExtra("uid", "3"));
        ListView people = list(a, PayFragment.class);
        assertEquals(1, rows(people));
        assertEquals("张伟", text(people, 0, R.id.cityName));
        // For the other member, the teams page is read without clicking rab2; its list already
        // loads and is awaited by list().
        ListView teams = list(a, PayTeamFragment.class);
        assertEquals(1, rows(teams));
        assertEquals("南山高球队", text(teams, 0, R.id.tv_team_name));
    }
}
