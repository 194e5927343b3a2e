/*
 * Tests binding a new phone number, reached from the profile screen. openFromProfile signs in a
 * seeded account, taps the bind row on PersonInfoActivity, captures the for-result intent and
 * opens BindActivity from it. It keeps the profile activity and that intent in fields so the
 * success test can hand BindActivity's result back to the profile. The success test requests a
 * code, submits the code the test server recorded, and checks the server store, the saved user
 * info and the masked number on the profile. The refusal test walks the checks for empty, short
 * and already-registered numbers and for a wrong code.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Bind a phone with an SMS code (from my profile, for a WeChat account). */
public class BindActivityTest extends ApiTestBase {
    /**
     * Set by openFromProfile, so it is valid only after that call in the same test.
     */
    private PersonInfoActivity info;
    /**
     * Its requestCode must be 100, and its intent is passed back to receiveResult together with
     * BindActivity's result.
     */
    private ShadowActivity.IntentForResult bindIntent;

    /** Signs in the seeded WeChat user and opens 绑定手机 from my profile. */
    private BindActivity openFromProfile() throws Exception {
        login("13600136000", "golf2024");
        info = open(PersonInfoActivity.class, new Intent());
        info.findViewById(R.id.rl_bind_phone).performClick();
        bindIntent = Shadows.shadowOf(info).getNextStartedActivityForResult();
        assertEquals(100, bindIntent.requestCode);
        return open(BindActivity.class, bindIntent.intent);
    }

    private static void type(BindActivity a, String phone, String code) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_code)).setText(code);
    }

    @Test
    public void bindsTheNewPhoneAndShowsItInMyProfile() throws Exception {
        BindActivity bind = openFromProfile();
        type(bind, "13512345678", "");
        bind.findViewById(R.id.btn_getcode).performClick();
        waitForToast("验证码已发送");

        // The code is read from the server's record for this number, so the submit carries the
        // code that was actually sent.
        type(bind, "13512345678", server.lastSmsCode("13512345678"));
        bind.findViewById(R.id.btn_yes).performClick();
        waitForToast("绑定成功");
        assertTrue(bind.isFinishing());
        // uid "4" is the account signed in by openFromProfile, whose phone was 13600136000 before
        // the bind.
        assertEquals("13512345678", server.getStore().find("users", "uid", "4").get("phone"));
        assertEquals("13512345678", userInfo().getString("iphone", ""));

        ShadowActivity result = Shadows.shadowOf(bind);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // Hands BindActivity's result code and intent to the profile as an activity result, which
        // refreshes its phone row.
        Shadows.shadowOf(info).receiveResult(bindIntent.intent, result.getResultCode(), result.getResultIntent());
        // For 13512345678 the middle four digits are masked, giving 135****5678.
        assertEquals("135****5678", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void refusesBadInputTakenPhonesAndWrongCodes() throws Exception {
        BindActivity bind = openFromProfile();
        type(bind, "", "");
        bind.findViewById(R.id.btn_getcode).performClick();
        assertEquals("手机号码不能为空", lastToast());
        // With an empty number both buttons report the empty-number message first.
        bind.findViewById(R.id.btn_yes).performClick();
        assertEquals("手机号码不能为空", lastToast());
        type(bind, "1351234", "");
        bind.findViewById(R.id.btn_getcode).performClick();
        assertEquals("手机号码格式错误", lastToast());
        bind.findViewById(R.id.btn_yes).performClick();
        // For the seven-digit "1351234" the get-code button reports the format, but submit checks
        // for a code before the format.
        assertEquals("请输入验证码", lastToast());
        type(bind, "1351234", "123456");
        bind.findViewById(R.id.btn_yes).performClick();
        assertEquals("手机号码格式错误", lastToast());

        // another account's phone gets no code
        type(bind, "13900139000", "");
        bind.findViewById(R.id.btn_getcode).performClick();
        waitForToast("该手机号已注册");

        // No code was requested for this number in this test, so "000000" is refused and the
        // stored phone keeps its old value.
        type(bind, "13512345678", "000000");
        bind.findViewById(R.id.btn_yes).performClick();
        waitForToast("验证码错误");
        assertFalse(bind.isFinishing());
        assertEquals("13600136000", server.getStore().find("users", "uid", "4").get("phone"));
    }
}
