/*
 * Clicks both buttons of the login-options screen on one instance: phone login starts
 * LoginActivity, and WeChat login ends in a failure toast without storing a token or closing the
 * screen.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Phone login opens the login screen; WeChat login fails (no WeChat) and signs nobody in. */
public class LoginOptionsActivityTest extends ApiTestBase {

    @Test
    public void phoneLoginOpensLoginAndWechatLoginFails() throws Exception {
        // Built directly without login(), so no user is signed in at the start.
        LoginOptionsActivity options = Robolectric.buildActivity(LoginOptionsActivity.class).setup().get();

        options.findViewById(R.id.ll_phone_login).performClick();
        Intent next = nextStarted(options);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        options.findViewById(R.id.ll_wechat_login).performClick();
        // The failure toast arrives later, so the test waits for it instead of reading lastToast.
        waitForToast("微信登录失败");
        assertEquals("", userInfo().getString("token", ""));
        assertEquals(false, options.isFinishing());
    }
}
