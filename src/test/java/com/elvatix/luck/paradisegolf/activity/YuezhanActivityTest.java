/*
 * Checks the challenge list's filter popup against the fake server's challenges, reusing the list
 * and waitRows helpers from TeamActivityTest. filter opens the popup from the title bar, clicks
 * grid positions for project and state, then optional time positions, and confirms. Each filter is
 * judged by the row count and a title that waitRows waits for.
 */
package com.elvatix.luck.paradisegolf.activity;

import static com.elvatix.luck.paradisegolf.activity.TeamActivityTest.list;
import static com.elvatix.luck.paradisegolf.activity.TeamActivityTest.waitRows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;

public class YuezhanActivityTest extends ApiTestBase {

    private static void filter(android.app.Activity a, int project, int state, int... time) {
        a.findViewById(R.id.fl_right).performClick();
        PopupWindow p = latestPopup();
        ((GridView) p.getContentView().findViewById(R.id.mGridView)).performItemClick(null, project, project);
        ((GridView) p.getContentView().findViewById(R.id.mGridstate)).performItemClick(null, state, state);
        // The time grid is visible only when the chosen state is not position 0, so time positions
        // can only be clicked in that case.
        assertEquals(state != 0, p.getContentView().findViewById(R.id.ll_time).getVisibility() == View.VISIBLE);
        for (int t : time) {
            ((GridView) p.getContentView().findViewById(R.id.mGridTime)).performItemClick(null, t, t);
        }
        p.getContentView().findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void listsFiltersAndOpensChallenges() throws Exception {
        YuezhanActivity a = open(YuezhanActivity.class, new Intent());
        ListView lv = list(a);
        waitRows(lv, 3, "海风队求对手");
        filter(a, 0, 2); // 全部项目, 已结束
        waitRows(lv, 1, "周末网球单打");
        filter(a, 6, 1); // 高尔夫, 进行中
        waitRows(lv, 1, "南山高球队约战");
        filter(a, 4, 1, 5); // 乒乓球, 进行中, 1个月内: none
        // No challenge matches, so the list empties and the no-data image shows.
        waitFor(() -> rows(lv) == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_nondata).getVisibility());

        // Moving back to state 0 after a time choice brings back all three rows, so the hidden
        // time choice is not applied.
        filter(a, 0, 0); // 全部: the hidden time choice no longer applies
        waitRows(lv, 3, "海风队求对手");
        // Clicking row 2 opens the web view with type 3 and the invite_id of that challenge, "1".
        lv.performItemClick(row(lv, 2), 2, 2);
        Intent next = nextStarted(a);
        assertEquals(HomeWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("type", 0));
        assertEquals("1", next.getStringExtra("invite_id"));
    }
}
