/*
 * Tests the registration screen, reached through the login screen's register row, with the fake
 * API server sending the SMS code. The success path asks for a code, reads it back from the server
 * and submits it with a password. It then checks that the new user row, the saved login and the
 * closed screen all agree. The refusal test walks through each local input check, then two server
 * refusals that leave no account and no saved token.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** Register with phone, SMS code and password (reached from the login screen's 注册). */
public class RegisteredActivityTest extends ApiTestBase {

    private RegisteredActivity openFromLogin() {
        // The login screen is built first so the register screen opens with the same intent a
        // user's click starts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_reg).performClick();
        return open(RegisteredActivity.class, nextStarted(login));
    }

    /**
     * Sets all three fields on each call, so a blank argument clears a value left from an earlier
     * call.
     */
    private static void type(RegisteredActivity a, String phone, String code, String password) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_code)).setText(code);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
    }

    @Test
    public void registersWithTheSmsCodeAndIsSignedIn() throws Exception {
        RegisteredActivity reg = openFromLogin();
        type(reg, "13512345678", "", "");
        Button getCode = (Button) reg.findViewById(R.id.btn_getcode);
        getCode.performClick();
        waitForToast("验证码已发送");
        // Once a code is sent, the button shows a 60 second countdown and is disabled.
        assertEquals("60秒", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        // lastSmsCode gives the code the server sent to this number, so the code submitted is the
        // real one.
        type(reg, "13512345678", server.lastSmsCode("13512345678"), "secret88");
        reg.findViewById(R.id.btn_yes).performClick();
        waitForToast("注册成功！");

        Map<String, Object> user = server.getStore().find("users", "phone", "13512345678");
        assertNotNull(user);
        assertEquals("secret88", user.get("password"));
        assertEquals("13512345678", userInfo().getString("iphone", ""));
        // The saved uid must be the uid the server gave the new row.
        assertEquals(user.get("uid"), userInfo().getString("uid", ""));
        assertTrue(userInfo().getString("token", "").length() > 0);
        assertTrue(reg.isFinishing());
    }

    @Test
    public void refusesBadInputTakenPhonesAndWrongCodes() throws Exception {
        RegisteredActivity reg = openFromLogin();
        type(reg, "", "", "");
        reg.findViewById(R.id.btn_getcode).performClick();
        // The code button and the submit button check the phone separately and word their refusals
        // differently, so each toast is checked after its own click.
        assertEquals("请输入手机号码", lastToast());
        reg.findViewById(R.id.btn_yes).performClick();
        assertEquals("请输入手机号", lastToast());
        // Seven digits are refused as a malformed number by both buttons.
        type(reg, "1351234", "", "");
        reg.findViewById(R.id.btn_getcode).performClick();
        assertEquals("请填写正确的手机号码", lastToast());
        reg.findViewById(R.id.btn_yes).performClick();
        assertEquals("无效的手机号", lastToast());
        // With a valid phone the fields are checked in order, code before password, so the
        // one-letter password is never reached.
        type(reg, "13512345678", "", "x");
        reg.findViewById(R.id.btn_yes).performClick();
        assertEquals("请输入验证码", lastToast());
        type(reg, "13512345678", "123456", "");
        reg.findViewById(R.id.btn_yes).performClick();
        assertEquals("请输入密码", lastToast());

        // a phone that already has an account gets no code
        type(reg, "13800138000", "", "");
        reg.findViewById(R.id.btn_getcode).performClick();
        waitForToast("该手机号已注册");
        // lastSmsCode returns null, so the server sent nothing to that number.
        assertEquals(null, server.lastSmsCode("13800138000"));

        // a code that was never sent is refused, and nobody is signed in
        type(reg, "13512345678", "000000", "secret88");
        reg.findViewById(R.id.btn_yes).performClick();
        waitForToast("验证码错误");
        assertEquals(null, server.getStore().find("users", "phone", "13512345678"));
        // An empty token means the failed attempt saved no login.
        assertEquals("", userInfo().getString("token", ""));
        assertFalse(reg.isFinishing());
    }
}
