/*
 * Checks phone-and-password login. Bad input is refused with a toast before any request is made,
 * and a wrong password is refused by the server. A good login, done through the base class's
 * login(), stores the profile in the userInfo preferences and restores the ticked sports, levels
 * and traits into the local FindDB tables.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.db.FindDB;
import com.elvatix.luck.paradisegolf.entity.Pro;
import com.elvatix.luck.paradisegolf.entity.ProLevel;
import com.elvatix.luck.paradisegolf.entity.ProTed;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class LoginActivityTest extends ApiTestBase {

    private String clickLogin(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.ll_login).performClick();
        // Returns the latest toast right after the click, so it only catches messages shown at
        // once. Server answers need waitForToast instead.
        return lastToast();
    }

    @Test
    public void refusesEmptyOrInvalidInputAndWrongPasswords() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each case fails a different check: first an empty phone, then a phone that is not
        // accepted, then an empty password with a valid phone.
        assertEquals("请输入手机号", clickLogin(login, "", "x"));
        assertEquals("无效的手机号", clickLogin(login, "12345", "x"));
        assertEquals("请输入密码", clickLogin(login, "13800138000", ""));

        clickLogin(login, "13800138000", "wrong1");
        // A wrong password reaches the server, which refuses it. No token is stored and the login
        // screen stays open.
        waitForToast("用户名或密码错误");
        assertEquals("", userInfo().getString("token", ""));
        assertEquals(false, login.isFinishing());
    }

    @Test
    public void goodCredentialsStoreTheProfileAndRestoreTheSportsChoices() throws Exception {
        login();
        // login() signs in seeded user 1, whose profile fields are copied into the preferences.
        assertEquals("13800138000", userInfo().getString("iphone", ""));
        assertEquals("1", userInfo().getString("uid", ""));
        assertEquals("张伟", userInfo().getString("nickname", ""));
        assertEquals("广东-深圳-南山区", userInfo().getString("city_str", ""));

        // the seeded user plays golf: level 差点18-36, trait 推杆型
        FindDB db = new FindDB(RuntimeEnvironment.getApplication());
        List<String> sports = new ArrayList<>();
        // getProvinces lists the sports. getCitys("6") and getProTed("6") list golf's levels and
        // traits, and each row carries a ticked flag set from the profile.
        for (Pro p : db.getProvinces()) {
            if (p.isPro_iscb()) sports.add(p.getPro_name());
        }
        List<String> levels = new ArrayList<>();
        for (ProLevel l : db.getCitys("6")) {
            if (l.isPro_iscb()) levels.add(l.getPro_name());
        }
        List<String> traits = new ArrayList<>();
        for (ProTed t : db.getProTed("6")) {
            if (t.isPro_iscb()) traits.add(t.getPro_name());
        }
        // Closed only after all three reads have finished.
        db.closeDataBase();
        assertEquals("[高尔夫]", sports.toString());
        assertEquals("[差点18-36]", levels.toString());
        assertEquals("[推杆型]", traits.toString());
    }
}
