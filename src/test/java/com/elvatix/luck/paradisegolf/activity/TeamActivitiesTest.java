/*
 * Tests the team activities list and reuses the list helpers from TeamActivityTest. Its own filter
 * sets both popup grids on every call, status first and sport second, and then confirms; after
 * each filter the test waits for a row count and a first title. The test runs signed out, so
 * creating an activity from the popup opens the login screen.
 */
package com.elvatix.luck.paradisegolf.activity;

import static com.elvatix.luck.paradisegolf.activity.TeamActivityTest.list;
import static com.elvatix.luck.paradisegolf.activity.TeamActivityTest.waitRows;
import static com.elvatix.luck.paradisegolf.activity.TeamTestViews.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;

public class TeamActivitiesTest extends ApiTestBase {

    /** The filter popup: status cell, sport cell, then OK. */
    static void filter(android.app.Activity a, int state, int project) {
        a.findViewById(R.id.fl_right).performClick();
        // The grid clicks pass a null view, with position and id both set to the cell index: state
        // indexes mGridView and project indexes grid.
        PopupWindow p = latestPopup();
        ((GridView) p.getContentView().findViewById(R.id.mGridView)).performItemClick(null, state, state);
        ((GridView) p.getContentView().findViewById(R.id.grid)).performItemClick(null, project, project);
        p.getContentView().findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void listsFiltersAndOpensActivities() throws Exception {
        TeamActivities a = open(TeamActivities.class, new Intent());
        ListView lv = list(a);
        waitRows(lv, 3);
        assertEquals("沙滩足球嘉年华", text(row(lv, 0), R.id.tv_title));

        filter(a, 2, 0); // 已结束, 全部
        waitRows(lv, 1, "网球双打练习");
        filter(a, 0, 6); // 全部, 高尔夫
        waitRows(lv, 1, "周六观澜湖友谊赛");

        // The single filtered row opens HomeWebViewActivity with type 4 and its activity_id.
        lv.performItemClick(row(lv, 0), 0, 0);
        Intent next = nextStarted(a);
        assertEquals(HomeWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("type", 0));
        assertEquals("1", next.getStringExtra("activity_id"));

        // creating needs a login
        a.findViewById(R.id.fl_right).performClick();
        // Signed out, ll_create starts LoginActivity here, while the same action on the team list
        // in TeamActivityTest starts LoginOptionsActivity.
        latestPopup().getContentView().findViewById(R.id.ll_create).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}
