/*
 * Checks the trip-request screen against the fake API server in three ways: the header it fills
 * from the intent extras, the request it stores when the form is valid, and the toast it shows for
 * each invalid form. fill writes the four contact fields that both tests drive, and text reads a
 * view's text back by id. The observable result is the server's "requirements" table. The sending
 * test expects one row built from the header title and the form, and the checking test expects no
 * rows.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.Callable;

public class TravelOrderActivityTest extends ApiTestBase {

    /**
     * Every call sets all four fields, so a case cannot inherit a value left over from the
     * previous case; an empty string clears the field.
     */
    private static void fill(TravelOrderActivity a, String name, String email, String phone, String wechat) {
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_email)).setText(email);
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_wechat_number)).setText(wechat);
    }

    private static String text(TravelOrderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void sendsTheTripRequest() throws Exception {
        final TravelOrderActivity a = open(TravelOrderActivity.class, new Intent().putExtra("tel", "0755-28020888")
                .putExtra("cname", "观澜湖高尔夫球会").putExtra("ename", "Mission Hills Golf Club"));
        assertEquals("0755-28020888", text(a, R.id.tv_phone));
        assertEquals("观澜湖高尔夫球会", text(a, R.id.golf_name));
        assertEquals("Mission Hills Golf Club", text(a, R.id.golf_name_english));

        fill(a, "刘洋", "liu@example.com", "13811112222", "");
        ((EditText) a.findViewById(R.id.et_desc)).setText("四人，周六上午");
        a.findViewById(R.id.btn_shop_gm).performClick();
        // The button click only starts the request, so waitFor polls until the screen finishes
        // closing, and only then are the toast and the stored row checked.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals("提交成功，我们会尽快与您联系", lastToast());
        // get(0) assumes the table starts empty; the row's title comes from the cname extra, not
        // from any form field.
        Map<String, Object> r = server.getStore().table("requirements").get(0);
        assertEquals("观澜湖高尔夫球会", r.get("title"));
        assertEquals("刘洋", r.get("name"));
        assertEquals("四人，周六上午", r.get("content"));
    }

    @Test
    public void checksTheFormBeforeSending() {
        // With no extras the header shows fallback texts, "no contact details yet" and "unknown
        // course", in place of the phone and course name.
        TravelOrderActivity a = open(TravelOrderActivity.class, new Intent());
        assertEquals("暂无联系方式", text(a, R.id.tv_phone));
        assertEquals("未知球场", text(a, R.id.golf_name));

        // Each row holds name, email, phone, WeChat number and the expected toast. Every case is
        // valid up to the single field it breaks, so the order of the cases also gives the order
        // of the checks: name, email present, email form, phone present, phone form.
        String[][] cases = {
                {"", "a@b.com", "13811112222", "", "请输入您的姓名"},
                {"刘洋", "", "13811112222", "", "请输入您的邮箱"},
                {"刘洋", "liu.example.com", "13811112222", "", "请输入正确的邮箱"},
                {"刘洋", "liu@example.com", "", "", "请输入联系方式"},
                {"刘洋", "liu@example.com", "12345", "", "请填写正确的手机号码"},
        };
        for (String[] c : cases) {
            fill(a, c[0], c[1], c[2], c[3]);
            a.findViewById(R.id.btn_shop_gm).performClick();
            // The toast is read straight after the click with no wait, so each of these checks is
            // expected to run before any request goes out.
            assertEquals(c[4], lastToast());
        }
        // After five refusals the screen is still open and nothing has reached the server.
        assertFalse(a.isFinishing());
        assertTrue(server.getStore().table("requirements").isEmpty());
    }
}
