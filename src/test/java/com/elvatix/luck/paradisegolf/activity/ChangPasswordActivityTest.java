/*
 * Tests the forgotten-password reset reached from LoginActivity. openFromLogin builds a
 * LoginActivity through Robolectric, taps its reset link and opens ChangPasswordActivity with the
 * intent that link started. The success test requests a code and checks that the button goes into
 * its countdown. It then submits the recorded code with matching passwords and logs in with the
 * new password. The refusal test walks the client-side checks in order, then shows that an
 * unregistered number gets no code and that a wrong code leaves the stored password unchanged.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Reset a forgotten password by SMS code (the login screen's 忘记密码). */
public class ChangPasswordActivityTest extends ApiTestBase {

    /**
     * No login happens first, so the screen is reached while signed out, as from the real login
     * page.
     */
    private ChangPasswordActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_changPassword).performClick();
        return open(ChangPasswordActivity.class, nextStarted(login));
    }

    /**
     * Fields are set in the order phone, code, new password, repeated password.
     */
    private static void type(ChangPasswordActivity a, String phone, String code, String pw, String again) {
        ((EditText) a.findViewById(R.id.et_username)).setText(phone);
        ((EditText) a.findViewById(R.id.et_code)).setText(code);
        ((EditText) a.findViewById(R.id.et_password)).setText(pw);
        ((EditText) a.findViewById(R.id.et_new_password)).setText(again);
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        ChangPasswordActivity reset = openFromLogin();
        type(reset, "13800138000", "", "", "");
        reset.findViewById(R.id.btn_getCode).performClick();
        waitForToast("验证码已发送");
        final Button getCode = (Button) reset.findViewById(R.id.btn_getCode);
        // The button is disabled while its countdown runs, and its label then ends in "秒".
        waitFor(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒"));

        type(reset, "13800138000", server.lastSmsCode("13800138000"), "newpass1", "newpass1");
        reset.findViewById(R.id.btn_yes).performClick();
        waitForToast("密码重置成功");
        assertTrue(reset.isFinishing());
        // The server store keeps the password as sent, so comparing it with "newpass1" checks what
        // the request carried.
        assertEquals("newpass1", server.getStore().find("users", "phone", "13800138000").get("password"));

        // Logging in with the new password and getting uid "1" shows the reset reached the account
        // for 13800138000.
        login("13800138000", "newpass1");
        assertEquals("1", userInfo().getString("uid", ""));
    }

    @Test
    public void refusesBadInputUnknownPhonesAndWrongCodes() throws Exception {
        ChangPasswordActivity reset = openFromLogin();
        type(reset, "", "", "", "");
        reset.findViewById(R.id.btn_getCode).performClick();
        // With an empty phone the two buttons give different messages, "请输入手机号码" and "请输入手机号", so
        // each button runs its own checks.
        assertEquals("请输入手机号码", lastToast());
        reset.findViewById(R.id.btn_yes).performClick();
        assertEquals("请输入手机号", lastToast());
        type(reset, "138001", "", "", "");
        reset.findViewById(R.id.btn_getCode).performClick();
        assertEquals("请填写正确的手机号码", lastToast());
        reset.findViewById(R.id.btn_yes).performClick();
        assertEquals("无效的手机号", lastToast());
        type(reset, "13800138000", "", "a", "a");
        reset.findViewById(R.id.btn_yes).performClick();
        // Submit checks the phone, then the code, then the password, then that both passwords
        // match; each later step fills just enough for the checks before it to pass.
        assertEquals("请输入验证码", lastToast());
        type(reset, "13800138000", "123456", "", "");
        reset.findViewById(R.id.btn_yes).performClick();
        assertEquals("请输入密码", lastToast());
        type(reset, "13800138000", "123456", "newpass1", "newpass2");
        reset.findViewById(R.id.btn_yes).performClick();
        assertEquals("两次密码输入不一致", lastToast());

        // no code for a phone without an account
        type(reset, "13512345678", "", "", "");
        reset.findViewById(R.id.btn_getCode).performClick();
        waitForToast("该手机号未注册");
        // lastSmsCode returns null here, so the server recorded no code for the unregistered
        // number.
        assertEquals(null, server.lastSmsCode("13512345678"));

        // a wrong code changes nothing
        type(reset, "13800138000", "000000", "newpass1", "newpass1");
        reset.findViewById(R.id.btn_yes).performClick();
        waitForToast("验证码错误");
        assertFalse(reset.isFinishing());
        // "123456" is this account's seeded password, still in place after the refused attempt.
        assertEquals("123456", server.getStore().find("users", "phone", "13800138000").get("password"));
    }
}
