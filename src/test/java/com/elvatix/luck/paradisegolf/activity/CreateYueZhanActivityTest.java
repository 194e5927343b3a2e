/*
 * Publishes and edits team challenges, checking the form's validation toasts step by step. It
 * reuses CreateMyTeamActivitysTest's input and pickTime for text rows and the time wheel. The
 * list-picking dialogs are driven by pickInList. The first test needs the user's teams to load
 * before the team list can be used. The second test edits a personal challenge, then a team
 * challenge copied into the store, and reads the results back from the store.
 */
package com.elvatix.luck.paradisegolf.activity;

import static com.elvatix.luck.paradisegolf.activity.CreateMyTeamActivitysTest.input;
import static com.elvatix.luck.paradisegolf.activity.CreateMyTeamActivitysTest.pickTime;
import static com.elvatix.luck.paradisegolf.activity.TeamTestViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class CreateYueZhanActivityTest extends ApiTestBase {

    /**
     * Clicks a row that opens a list dialog and selects entry i. It passes a real row view built
     * by the adapter, because an item listener may read the clicked view.
     */
    private static void pickInList(View row, int i) {
        row.performClick();
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    @Test
    public void publishesATeamChallengeCheckingTheForm() throws Exception {
        login();
        CreateYueZhanActivity a = open(CreateYueZhanActivity.class, new Intent());
        View root = a.getWindow().getDecorView();
        View publish = a.findViewById(R.id.fl_right);
        // An empty form fails first on the title.
        publish.performClick();
        assertEquals("请输入约战标题~", lastToast());
        input(a.findViewById(R.id.rl_teamname), "周末来战");
        // The challenge-type row refuses to open until a sport is chosen.
        a.findViewById(R.id.rl_yue_type).performClick();
        assertEquals("请选择项目类型~", lastToast());
        a.findViewById(R.id.rl_team_type).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.mGridView)).performItemClick(null, 5, 5);
        assertEquals("高尔夫", text(root, R.id.tv_ac_type));
        assertEquals("1约3", text(root, R.id.tv_yue_type));
        // With title and sport set, the next missing field is the team.
        publish.performClick();
        assertEquals("请选择你的球队~", lastToast());
        // The team list dialog is filled from the loaded teams; picking before this finishes would
        // find an empty list.
        TeamTestViews.waitIdle(); // my teams loaded
        pickInList(a.findViewById(R.id.ll_team), 0);
        assertEquals("南山高球队", text(root, R.id.tv_team));
        // Entry 1 of the type list replaces the default 1约3 with 2约2.
        pickInList(a.findViewById(R.id.rl_yue_type), 1);
        assertEquals("2约2", text(root, R.id.tv_yue_type));
        String time = pickTime(a, R.id.rl_start_time, R.id.tv_start_time);
        input(a.findViewById(R.id.rl_address), "沙河球会");
        input(a.findViewById(R.id.rl_money), "500");
        input(a.findViewById(R.id.rl_person), "张伟");
        // The phone input checks the format on commit: "12345" is refused with a toast and the
        // field stays empty, so publishing then asks for contact details.
        input(a.findViewById(R.id.rl_phone), "12345");
        assertEquals("手机号码格式不正确", lastToast());
        publish.performClick();
        assertEquals("请输入联系方式~", lastToast());
        input(a.findViewById(R.id.rl_phone), "13800138000");

        publish.performClick();
        waitFor(a::isFinishing);
        List<Map<String, Object>> rows = server.getStore().table("invites");
        Map<String, Object> x = rows.get(rows.size() - 1);
        assertEquals("周末来战", x.get("title"));
        // team_id "1" is 南山高球队, the first entry picked from the team list.
        assertEquals("1", x.get("team_id"));
        assertEquals("6", x.get("project"));
        assertEquals("2约2", x.get("type"));
        assertEquals(time, x.get("open_time"));
        assertEquals("13800138000", x.get("contact"));
    }

    @Test
    public void editsPersonalAndTeamChallenges() throws Exception {
        // Logs in as a second account, the owner of the invites edited below.
        login("13900139000", "654321");
        CreateYueZhanActivity a = open(CreateYueZhanActivity.class,
                new Intent().putExtra("flag", 1).putExtra("invite_id", "2"));
        View root = a.getWindow().getDecorView();
        // flag 1 with an invite_id loads that invite for editing; waiting for its title means the
        // load has finished.
        waitFor(() -> text(root, R.id.tv_ac_name).equals("周末网球单打"));
        assertEquals("编辑约战", text(root, R.id.tv_title));
        assertEquals("网球", text(root, R.id.tv_ac_type));
        // In edit mode the rab1 option is disabled.
        assertTrue(!a.findViewById(R.id.rab1).isEnabled());
        input(a.findViewById(R.id.rl_money), "80");
        a.findViewById(R.id.fl_right).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        Map<String, Object> x = server.getStore().find("invites", "invite_id", "2");
        assertEquals("80", x.get("fee"));
        // After the fee edit, invite_type "2" is unchanged.
        assertEquals("2", x.get("invite_type"));

        // a team challenge she made for 南山高球队 keeps that team
        Map<String, Object> t = new java.util.HashMap<>(server.getStore().find("invites", "invite_id", "1"));
        // A new map is copied so invite 1 keeps its own values; the copy is stored as invite 4.
        t.put("invite_id", "4");
        t.put("uid", "2");
        server.getStore().table("invites").add(t);
        CreateYueZhanActivity b = open(CreateYueZhanActivity.class,
                new Intent().putExtra("flag", 1).putExtra("invite_id", "4"));
        View rootB = b.getWindow().getDecorView();
        waitFor(() -> text(rootB, R.id.tv_ac_name).equals("南山高球队约战"));
        assertEquals("南山高球队", text(rootB, R.id.tv_team));
        input(b.findViewById(R.id.rl_money), "500");
        b.findViewById(R.id.fl_right).performClick();
        waitFor(b::isFinishing);
        // t is the very map added to the table, so reading it after the edit shows the updated
        // row.
        assertEquals("500", t.get("fee"));
        assertEquals("1", t.get("team_id"));
    }
}
