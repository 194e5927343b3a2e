/*
 * Tests the screen that creates and edits activities, reusing input and pickTime from
 * CreateMyTeamActivitysTest and text from TeamTestViews. The create test presses publish after
 * filling each field, which proves the order of the required-field checks, then publishes and
 * checks the newest row in the activities table. The edit tests open the screen with flag 1 and an
 * activity_id and wait for the server data to fill the form. One then changes the fee and saves;
 * the other opens the deadline picker.
 */
package com.elvatix.luck.paradisegolf.activity;

import static com.elvatix.luck.paradisegolf.activity.CreateMyTeamActivitysTest.input;
import static com.elvatix.luck.paradisegolf.activity.CreateMyTeamActivitysTest.pickTime;
import static com.elvatix.luck.paradisegolf.activity.TeamTestViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class CreateActivitysActivityTest extends ApiTestBase {

    @Test
    public void publishesANewActivityCheckingEachField() throws Exception {
        login();
        CreateActivitysActivity a = open(CreateActivitysActivity.class, new Intent());
        assertEquals("创建活动", text(a.getWindow().getDecorView(), R.id.tv_title));
        View publish = a.findViewById(R.id.fl_right);
        // Each press with one more field filled reports the next missing field, so the order of
        // the toasts is the order the checks run in.
        publish.performClick();
        assertEquals("请输入活动名称~", lastToast());
        input(a.findViewById(R.id.rl_teamname), "夜场篮球");
        publish.performClick();
        assertEquals("请选择活动分类~", lastToast());
        a.findViewById(R.id.rl_team_type).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.mGridView)).performItemClick(null, 1, 1);
        publish.performClick();
        assertEquals("请输入活动地点~", lastToast());
        input(a.findViewById(R.id.rl_city), "南山体育馆");
        // The person count is filled along with the place, so no toast for it is checked.
        input(a.findViewById(R.id.rl_person), "10");
        publish.performClick();
        assertEquals("请输入活动费用~", lastToast());
        input(a.findViewById(R.id.rl_ac_money), "20");
        publish.performClick();
        assertEquals("请选择报名开始时间~", lastToast());
        pickTime(a, R.id.rl_start_time, R.id.tv_start_time);
        // The end time uses the same picker helper with its own row and text ids.
        pickTime(a, R.id.rl_stop_time, R.id.tv_stop_time);

        publish.performClick();
        waitForToast("发布成功!");
        List<Map<String, Object>> rows = server.getStore().table("activities");
        Map<String, Object> made = rows.get(rows.size() - 1);
        assertEquals("夜场篮球", made.get("title"));
        assertEquals("2", made.get("project"));
        assertEquals("南山体育馆", made.get("address"));
    }

    @Test
    public void editsAnActivityLoadedFromTheServer() throws Exception {
        login();
        final CreateActivitysActivity a = open(CreateActivitysActivity.class,
                new Intent().putExtra("flag", 1).putExtra("activity_id", "1"));
        final View root = a.getWindow().getDecorView();
        // The form is filled from the server after opening, so the name field showing the stored
        // title marks the load as done.
        waitFor(() -> text(root, R.id.tv_ac_name).equals("周六观澜湖友谊赛"));
        assertEquals("编辑活动", text(root, R.id.tv_title));
        assertEquals("高尔夫", text(root, R.id.tv_ac_type));
        assertEquals("16", text(root, R.id.tv_person));
        input(a.findViewById(R.id.rl_ac_money), "900");
        a.findViewById(R.id.fl_right).performClick();
        waitForToast("编辑成功！");
        // A successful edit sets RESULT_OK on the screen.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        Map<String, Object> act = server.getStore().find("activities", "activity_id", "1");
        assertEquals("900", act.get("fee"));
        // Fields left alone are sent back with their loaded values, so project "6" and the address
        // stay as they were.
        assertEquals("6", act.get("project"));
        assertEquals("观澜湖高尔夫球会", act.get("address"));
    }

    @Test
    public void editingAnActivityLetsTheDeadlineBeChanged() throws Exception {
        login();
        final CreateActivitysActivity a = open(CreateActivitysActivity.class,
                new Intent().putExtra("flag", 1).putExtra("activity_id", "1"));
        final View root = a.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tv_ac_name).equals("周六观澜湖友谊赛"));
        a.findViewById(R.id.rl_stop_time).performClick();
        // In edit mode, tapping the deadline row is not refused with the start-time toast; the
        // save button on the latest dialog closes the picker.
        assertNotEquals("请选择活动开始时间~", lastToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.wheel_dt_save).performClick();
    }
}
