/*
 * Drives the team-activity publishing form through its row dialogs, the sport-type grid and the
 * date-time wheels, then checks the row the test server stored. Publish clicks made before the
 * form is complete are expected to toast one missing field at a time. The static helpers input and
 * pickTime are reused by CreateYueZhanActivityTest. Both rely on the row click having just shown a
 * dialog, because ShadowDialog.getLatestDialog returns whichever dialog opened last. Publishing is
 * asynchronous, so the test waits for the screen to finish before reading the store.
 */
package com.elvatix.luck.paradisegolf.activity;

import static com.elvatix.luck.paradisegolf.activity.TeamTestViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class CreateMyTeamActivitysTest extends ApiTestBase {

    /**
     * Fills one text row: the click must open a dialog holding et_name and btn_commit. If the row
     * opens no new dialog, the lookup finds an older one and the value lands in the wrong place.
     */
    static void input(View row, String value) {
        row.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText(value);
        d.findViewById(R.id.btn_commit).performClick();
    }

    /** Opens the date-time wheel of a row and saves what it shows. */
    static String pickTime(android.app.Activity a, int rowId, int textId) {
        // Saves whatever the wheel shows without scrolling and returns the row's label text, so
        // callers can compare it with the time the server stored.
        a.findViewById(rowId).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wheel_dt_save).performClick();
        return text(a.getWindow().getDecorView(), textId);
    }

    @Test
    public void publishesAnActivityOfTheTeam() throws Exception {
        login();
        final CreateMyTeamActivitys a = open(CreateMyTeamActivitys.class, new Intent().putExtra("team_id", "1"));
        // The end-time row refuses to open before a start time is chosen, which shows the order
        // the form enforces.
        a.findViewById(R.id.rl_stop_time).performClick();
        assertEquals("请选择活动开始时间~", lastToast());
        input(a.findViewById(R.id.rl_teamname), "月例赛");
        // With only a title set, publishing stops at the location check.
        a.findViewById(R.id.fl_right).performClick();
        assertEquals("请输入活动地点~", lastToast());
        input(a.findViewById(R.id.rl_city), "观澜湖");
        input(a.findViewById(R.id.rl_person), "12");
        input(a.findViewById(R.id.rl_ac_money), "300");
        a.findViewById(R.id.rl_team_type).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.mGridView)).performItemClick(null, 2, 2);
        assertEquals("网球", text(a.getWindow().getDecorView(), R.id.tv_ac_type));
        String start = pickTime(a, R.id.rl_start_time, R.id.tv_start_time);
        a.findViewById(R.id.fl_right).performClick();
        assertEquals("请选择报名截止时间~", lastToast());
        String stop = pickTime(a, R.id.rl_stop_time, R.id.tv_stop_time);
        // Both labels must be non-empty, or the later equality checks with the stored times would
        // prove nothing.
        assertTrue(start.length() > 0 && stop.length() > 0);

        a.findViewById(R.id.fl_right).performClick();
        waitFor(a::isFinishing);
        List<Map<String, Object>> rows = server.getStore().table("activities");
        // The newly published activity is the last row of the table.
        Map<String, Object> made = rows.get(rows.size() - 1);
        assertEquals("月例赛", made.get("title"));
        assertEquals("1", made.get("team_id"));
        assertEquals("12", made.get("num"));
        assertEquals(start, made.get("open_time"));
        assertEquals(stop, made.get("deadline"));
        assertEquals("3", made.get("project")); // 网球, not the team's 高尔夫
    }
}
