/*
 * Creates a team end to end: name dialog, sport-type grid, logo taken from the album and cropped,
 * city popup and description. It then checks the stored team and its uploaded avatar. Each publish
 * click made along the way is expected to toast the next missing field, so the order of steps
 * follows the form's validation order. Activity results for the picker and the cropper are fed
 * back by hand through answer. The screen finishes only after the server reply, so the test waits
 * for the success toast.
 */
package com.elvatix.luck.paradisegolf.activity;

import static com.elvatix.luck.paradisegolf.activity.TeamTestViews.answer;
import static com.elvatix.luck.paradisegolf.activity.TeamTestViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class CreateTeamActivityTest extends ApiTestBase {

    @Test
    public void createsATeamWithNameTypeCityAndUploadedLogo() throws Exception {
        login();
        // flag 0 opens the screen in create mode, hence the 创建团队 title.
        final CreateTeamActivity a = open(CreateTeamActivity.class, new Intent().putExtra("flag", 0));
        assertEquals("创建团队", text(a.getWindow().getDecorView(), R.id.tv_title));
        // An empty form fails first on the team name.
        a.findViewById(R.id.fl_right).performClick();
        assertEquals("请输入球队名~", lastToast());

        a.findViewById(R.id.rl_teamname).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText("龙岗羽毛球队");
        d.findViewById(R.id.btn_commit).performClick();
        assertEquals("龙岗羽毛球队", text(a.getWindow().getDecorView(), R.id.tv_team_name));

        a.findViewById(R.id.rl_team_type).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.mGridView)).performItemClick(null, 4, 4);
        assertEquals("羽毛球", text(a.getWindow().getDecorView(), R.id.tv_team_type));

        // logo: album -> crop -> upload
        a.findViewById(R.id.iv_icon).performClick();
        latestPopup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        // The returned intent is the one the screen had started, here the album pick, and the
        // given intent is handed back as its result.
        Intent pick = answer(a, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        assertEquals("android.intent.action.PICK", pick.getAction());
        // The crop answer carries a 20×20 bitmap under "data", the extra the screen reads the
        // cropped logo from.
        Intent crop = answer(a, new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Lets the logo upload finish, so the next check reaches the address field rather than the
        // avatar.
        TeamTestViews.waitIdle();
        a.findViewById(R.id.fl_right).performClick();
        assertEquals("请输入球队地址~", lastToast());

        a.findViewById(R.id.rl_team_city).performClick();
        latestPopup().getContentView().findViewById(R.id.ll_ok).performClick();
        final String city = text(a.getWindow().getDecorView(), R.id.tv_team_city);
        // The city popup's OK keeps its default choice, shown as three parts joined by "-".
        assertEquals(3, city.split("-").length);
        ((EditText) a.findViewById(R.id.et_content)).setText("周末约球");

        a.findViewById(R.id.fl_right).performClick();
        waitForToast("创建成功");
        assertTrue(a.isFinishing());
        Map<String, Object> team = server.getStore().find("teams", "name", "龙岗羽毛球队");
        // Grid position 4 (羽毛球) is stored as project "5".
        assertEquals("5", team.get("project"));
        assertEquals(city, team.get("city_str"));
        assertEquals("周末约球", team.get("description"));
        // The avatar field names a file the server received as an upload.
        assertTrue(server.getStore().hasUpload(String.valueOf(team.get("avatar"))));
    }
}
