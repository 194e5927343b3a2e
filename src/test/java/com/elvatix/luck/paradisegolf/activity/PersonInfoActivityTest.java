/*
 * Drives the signed-in user's profile screen against the fake API server from ApiTestBase. After
 * each step it checks three places: the label on screen, the user row in the server's store, and
 * the local userInfo preferences. The first test edits one field at a time: the name through a
 * dialog, and sex, age, player type and city through popups. It waits after each click because the
 * new value reaches the screen only after the server answers. The second test walks the avatar
 * flow through two screens started for result, a gallery pick and then a crop, and checks that the
 * cropped bitmap was uploaded and recorded.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.customview.ScrollWheelView;
import com.elvatix.luck.paradisegolf.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** My profile: name, sex, age, player type and city are shown and saved; avatar upload. */
public class PersonInfoActivityTest extends ApiTestBase {

    /**
     * Reads a TextView's current text as a plain String so it can be compared with assertEquals.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The popup the last click opened. */
    private static View popup() {
        // Robolectric's application shadow records the last PopupWindow shown, so the row clicked
        // just before decides which popup this returns.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void waitForText(final Activity a, final int id, final String expected) throws Exception {
        // The condition reads the label again on each check, so it sees the change once the save
        // response has been applied.
        waitFor(() -> expected.equals(text(a, id)));
    }

    @Test
    public void showsMyProfileAndSavesEachEdit() throws Exception {
        login();
        PersonInfoActivity info = open(PersonInfoActivity.class, new Intent());
        assertEquals("张伟", text(info, R.id.tv_nickname));
        assertEquals("138****8000", text(info, R.id.tv_phone));
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("32岁", text(info, R.id.tv_age));
        assertEquals("广东-深圳-南山区", text(info, R.id.tv_city));
        assertEquals("业余球手", text(info, R.id.tv_type));
        // my avatar (avatar/1.jpg) comes from the server the setting names: its 40 x 30 placeholder
        final android.widget.ImageView head = (android.widget.ImageView) info.findViewById(R.id.icon_head);
        // The drawable counts only once it is a BitmapDrawable of width 40, so an empty view or a
        // different image does not pass.
        waitFor(() -> head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40);
        // The row is looked up once, and the checks after each edit read this same map, so they
        // expect the store to change it in place.
        Map<String, Object> me = server.getStore().find("users", "uid", "1");

        info.findViewById(R.id.rl_nickname).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_name)).setText("张大伟");
        name.findViewById(R.id.btn_commit).performClick();
        // The server row and the saved nickname are checked only after the label shows the new
        // name.
        waitForText(info, R.id.tv_nickname, "张大伟");
        assertEquals("张大伟", me.get("real_name"));
        // One edit writes the name to the server's real_name column and to the local nickname
        // preference.
        assertEquals("张大伟", userInfo().getString("nickname", ""));

        info.findViewById(R.id.rl_sex).performClick();
        popup().findViewById(R.id.item_man).performClick();
        waitForText(info, R.id.tv_sex, "女");
        assertEquals("2", me.get("sex"));

        info.findViewById(R.id.rl_age).performClick();
        View agePopup = popup();
        ((ScrollWheelView) agePopup.findViewById(R.id.main_wv)).setSeletion(10);
        // Confirming saves both the age and the wheel position: selection 10 gives age 22, with 22
        // sent to the server and 10 kept locally as age_index.
        agePopup.findViewById(R.id.btn_ok).performClick();
        waitForText(info, R.id.tv_age, "22岁");
        assertEquals("22", me.get("age"));
        assertEquals(10, userInfo().getInt("age_index", -1));

        info.findViewById(R.id.rl_job).performClick();
        popup().findViewById(R.id.item_c).performClick();
        waitForText(info, R.id.tv_type, "教练");
        assertEquals("2", me.get("job"));
        // Sex is read again after the job edit to show that saving one field keeps the value an
        // earlier edit stored.
        assertEquals("2", me.get("sex"));

        info.findViewById(R.id.rl_city).performClick();
        View city = popup();
        ((WheelView) city.findViewById(R.id.wheel_province)).setCurrentItem(2);
        ((WheelView) city.findViewById(R.id.wheel_city)).setCurrentItem(1);
        ((WheelView) city.findViewById(R.id.wheel_district)).setCurrentItem(1);
        // The three wheels were set to positions 2, 1 and 1. Confirming sends the matching ids
        // joined by dashes (3-103-1014) and saves the names, joined the same way, as city_str.
        city.findViewById(R.id.ll_ok).performClick();
        waitForText(info, R.id.tv_city, "广东省-深圳市-南山区");
        assertEquals("3-103-1014", me.get("city_ids"));
        assertEquals("广东省-深圳市-南山区", userInfo().getString("city_str", ""));

        // a phone login has no openid: the bind-phone row opens nothing
        info.findViewById(R.id.rl_bind_phone).performClick();
        // nextStarted gives null, so clicking the row started no activity.
        assertNull(nextStarted(info));
    }

    @Test
    public void uploadsAPickedAndCroppedAvatar() throws Exception {
        login();
        PersonInfoActivity info = open(PersonInfoActivity.class, new Intent());
        // The shadow lets the test read the intents started for result and feed results back as
        // the system would.
        ShadowActivity shadow = Shadows.shadowOf(info);

        info.findViewById(R.id.rl_info).performClick();
        popup().findViewById(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answering the pick with a media content URI makes the screen go on to a crop request.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        // The crop answer carries the cropped image as a Bitmap under the "data" extra, and that
        // bitmap is what gets uploaded.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        waitForToast("修改成功！");
        String path = userInfo().getString("avatar", "");
        // The saved avatar is the path the server returned, under upload/avatar/. The store must
        // hold a file at that path, and the user row must name the same path.
        assertTrue(path.startsWith("upload/avatar/"));
        assertTrue(server.getStore().hasUpload(path));
        assertEquals(path, server.getStore().find("users", "uid", "1").get("avatar"));
    }
}
