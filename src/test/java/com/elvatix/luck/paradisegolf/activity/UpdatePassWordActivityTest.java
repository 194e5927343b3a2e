/*
 * Drives the change-password screen the way a logged-in user reaches it, through settings, and
 * checks both the server's stored user and the local session afterwards. openFromSettings logs in,
 * sets up the main screen, opens settings, clicks the row and opens whatever intent that click
 * started, so the tests follow the real navigation. A successful change must update the stored
 * password, drop the old token on the server and on the device, and send the user to login. Each
 * refusal must leave all of that untouched.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.MainActivity;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Change the password while logged in (settings -> 修改密码), then log in again. */
public class UpdatePassWordActivityTest extends ApiTestBase {
    /**
     * Kept in a field so the success test can check that the settings screen closed as well.
     */
    private SoftwareSettingsActivity settings;

    private UpdatePassWordActivity openFromSettings() throws Exception {
        login();
        Robolectric.buildActivity(MainActivity.class).setup();
        settings = open(SoftwareSettingsActivity.class, new Intent());
        // Guards that rl_update is the row titled "change password" before it is clicked.
        assertEquals("修改密码", ((android.widget.TextView) ((android.view.ViewGroup) settings
                .findViewById(R.id.rl_update)).getChildAt(0)).getText().toString());
        settings.findViewById(R.id.rl_update).performClick();
        return open(UpdatePassWordActivity.class, nextStarted(settings));
    }

    private static void submit(UpdatePassWordActivity a, String old, String pw, String again) {
        ((EditText) a.findViewById(R.id.et_old_psw)).setText(old);
        ((EditText) a.findViewById(R.id.et_new_psw)).setText(pw);
        ((EditText) a.findViewById(R.id.et_new_psw_again)).setText(again);
        a.findViewById(R.id.btn_update).performClick();
    }

    @Test
    public void changesThePasswordAndSignsOut() throws Exception {
        UpdatePassWordActivity update = openFromSettings();
        // The token is captured before submitting so the test can later check that the server no
        // longer maps it to a user.
        String token = userInfo().getString("token", "");
        submit(update, "123456", "abcdef", "abcdef");
        // waitForToast is used because the "password reset successful" message only comes after
        // the server answers.
        waitForToast("密码重置成功！");

        assertEquals("abcdef", server.getStore().find("users", "uid", "1").get("password"));
        // uidOf returning null shows the session was ended on the server, not only cleared on the
        // device.
        assertNull(server.getStore().uidOf(token));
        assertEquals("", userInfo().getString("token", ""));
        assertEquals(LoginActivity.class.getName(), nextStarted(update).getComponent().getClassName());
        assertTrue(update.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void refusesEmptyShortMismatchedUnchangedAndWrongOldPasswords() throws Exception {
        UpdatePassWordActivity update = openFromSettings();
        // These four cases are refused on the device: each toast is read right after the click.
        // They cover, in order, an empty field, fewer than six characters, a mismatched
        // confirmation and a new password equal to the old one.
        submit(update, "123456", "", "abcdef");
        assertEquals("尚有信息为空", lastToast());
        submit(update, "123456", "abc", "abc");
        assertEquals("密码不得少于6位", lastToast());
        submit(update, "123456", "abcdef", "abcdeg");
        assertEquals("新密码与确认密码不一致", lastToast());
        submit(update, "123456", "123456", "123456");
        assertEquals("新密码与原密码不能相同", lastToast());

        // A wrong old password passes every local check and is only refused by the server, hence
        // the wait. The stored password, the token and the open screen all stay unchanged.
        submit(update, "654321", "abcdef", "abcdef");
        waitForToast("原密码错误");
        assertEquals("123456", server.getStore().find("users", "uid", "1").get("password"));
        assertFalse(userInfo().getString("token", "").isEmpty());
        assertFalse(update.isFinishing());
    }
}
