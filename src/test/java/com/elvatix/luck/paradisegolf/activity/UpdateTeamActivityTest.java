/*
 * Edits an existing team end to end. It loads team 1 from the fake server, renames it through a
 * dialog, takes a city from a popup, replaces the banner through the album and clipping screens,
 * then saves and checks the stored team. A second screen then changes only the type and the
 * charter, which shows that a save keeps the fields the user did not touch. Replies from other
 * screens are fed back with TeamTestViews.answer, which takes the screen's last started intent and
 * answers it with RESULT_OK.
 */
package com.elvatix.luck.paradisegolf.activity;

import static com.elvatix.luck.paradisegolf.activity.TeamTestViews.answer;
import static com.elvatix.luck.paradisegolf.activity.TeamTestViews.text;
import static com.elvatix.luck.paradisegolf.activity.TeamTestViews.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

public class UpdateTeamActivityTest extends ApiTestBase {
    /**
     * Holds the JPEG written by TeamTestViews.photo; JUnit removes the folder after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsEditsClipsTheBannerAndSaves() throws Exception {
        login();
        final UpdateTeamActivity a = open(UpdateTeamActivity.class, new Intent().putExtra("team_id", "1"));
        final View root = a.getWindow().getDecorView();
        // Team data arrives asynchronously, so the city and charter are read only after the name
        // has appeared.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(root, R.id.tv_team_name).equals("南山高球队");
            }
        });
        assertEquals("广东-深圳-南山区", text(root, R.id.tv_team_city));
        assertEquals("友谊第一，比赛第二。", text(root, R.id.et_zhangcheng));

        a.findViewById(R.id.rl_teamname).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText("南山高尔夫队");
        d.findViewById(R.id.btn_commit).performClick();
        a.findViewById(R.id.rl_team_city).performClick();
        // ll_ok accepts whatever city the picker currently shows. Its text is captured rather than
        // written into the test, so the test does not depend on the picker's default entry.
        latestPopup().getContentView().findViewById(R.id.ll_ok).performClick();
        String city = text(root, R.id.tv_team_city);

        // banner: album -> ClippingActivity -> upload
        a.findViewById(R.id.iv_icon3).performClick();
        // The dialog button is found by its text, "choose from album", through withText.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择").performClick();
        // The album reply carries the file path, and answer returns the album request so its
        // target can be checked. The team screen then starts clipping; that intent is only peeked
        // at, which leaves it queued for the later answer call to pair with the clip result.
        Intent clipReq = answer(a, new Intent().putExtra("path", TeamTestViews.photo(tmp.getRoot())));
        assertEquals(SelectImagesFromLocalActivity.class.getName(), clipReq.getComponent().getClassName());
        Intent toClip = Shadows.shadowOf(a).peekNextStartedActivity();
        assertEquals("selectPicture", toClip.getStringExtra("type"));
        ClippingActivity clip = Robolectric.buildActivity(ClippingActivity.class, toClip).setup().get();
        // fl_right ends clipping with RESULT_OK. Its result intent is handed back to the team
        // screen as if the clip screen had returned.
        clip.findViewById(R.id.fl_right).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(clip).getResultCode());
        answer(a, Shadows.shadowOf(clip).getResultIntent());
        // Blocks until no progress dialog is showing, that is, until the banner upload has been
        // answered, before the team is saved.
        TeamTestViews.waitIdle();

        a.findViewById(R.id.fl_right).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        Map<String, Object> team = server.getStore().find("teams", "id", "1");
        assertEquals("南山高尔夫队", team.get("name"));
        assertEquals(city, team.get("city_str"));
        // The banner field now names an uploaded file, while avatar still holds its fixture value.
        assertTrue(server.getStore().hasUpload(String.valueOf(team.get("banner"))));
        assertEquals("team/1.jpg", team.get("avatar"));

        // a second edit changes the type and the charter only: the loaded place is kept
        final UpdateTeamActivity b = open(UpdateTeamActivity.class, new Intent().putExtra("team_id", "1"));
        // Waiting for the renamed value confirms that the first save reached the server before the
        // second edit starts.
        waitFor(() -> text(b.getWindow().getDecorView(), R.id.tv_team_name).equals("南山高尔夫队"));
        b.findViewById(R.id.rl_team_type).performClick();
        ((android.widget.GridView) ShadowDialog.getLatestDialog().findViewById(R.id.mGridView)).performItemClick(null, 2, 2);
        assertEquals("网球", text(b.getWindow().getDecorView(), R.id.tv_team_type));
        ((EditText) b.findViewById(R.id.et_zhangcheng)).setText("每月一赛。");
        b.findViewById(R.id.fl_right).performClick();
        waitFor(b::isFinishing);
        // team is the map fetched before the second save, so these checks rely on the store
        // updating that row in place.
        assertEquals("每月一赛。", team.get("zhangcheng"));
        assertEquals(city, team.get("city_str"));
        assertEquals("3", team.get("project"));
    }
}
