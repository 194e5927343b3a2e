/*
 * Exercises the settings screen: the cache size label before and after clearing, the entries that
 * open password change and about, and logging out. The first test writes a file into the external
 * cache dir before the screen opens, so the size shown on open already includes it. Logout is
 * checked in three places: the stored user info, the server store's token lookup and a
 * MainActivity that was already running.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.MainActivity;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Settings: cache size and clearing, change password, about, log out. */
public class SoftwareSettingsActivityTest extends ApiTestBase {

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void showsAndClearsTheCacheAndOpensItsEntries() throws Exception {
        // Writes 2 * 1024 * 1024 zero bytes, which the label must show as 2MB.
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "img.cache");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2 * 1024 * 1024]);
        out.close();

        SoftwareSettingsActivity settings = open(SoftwareSettingsActivity.class, new Intent());
        TextView size = (TextView) settings.findViewById(R.id.tv_clear);
        assertEquals("2MB", size.getText().toString());

        settings.findViewById(R.id.rl_clert).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要清除缓存吗？",
                ((TextView) ask.findViewById(R.id.dialog_alert_msg)).getText().toString());
        ask.findViewById(R.id.dialog_alert_pos).performClick();
        assertEquals("缓存已清除！", lastToast());
        // After clearing, the label reads 0K and the file no longer exists on disk.
        assertEquals("0K", size.getText().toString());
        assertFalse(cached.exists());

        settings.findViewById(R.id.rl_update).performClick();
        assertEquals(UpdatePassWordActivity.class.getName(), className(nextStarted(settings)));
        settings.findViewById(R.id.rl_about).performClick();
        assertEquals(AboutActivity.class.getName(), className(nextStarted(settings)));
    }

    @Test
    public void logOutEndsTheSessionAndForgetsTheUser() throws Exception {
        login();
        // The token is kept before logout so the server store can be asked afterwards whether it
        // still maps to a user.
        final String token = userInfo().getString("token", "");
        // MainActivity is built before logout so that inFirst can be checked once logout has run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SoftwareSettingsActivity settings = open(SoftwareSettingsActivity.class, new Intent());

        settings.findViewById(R.id.btn_logout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定退出应用吗？", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.btn_commit).performClick();
        waitForToast("注销成功！");

        // Both token and uid read back as the empty default, so the user was forgotten.
        assertEquals("", userInfo().getString("token", ""));
        assertEquals("", userInfo().getString("uid", ""));
        assertNull(server.getStore().uidOf(token));
        assertTrue(settings.isFinishing());
        assertTrue(main.inFirst());
    }
}
