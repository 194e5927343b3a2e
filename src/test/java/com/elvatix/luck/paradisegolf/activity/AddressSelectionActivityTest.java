/*
 * Tests the address list and the add/edit form against the local web server, checking both the
 * screens and the server's stored rows. The user login() signs in has two addresses, the first
 * marked default; the second seeded user has none. row() binds a fresh swipe row, and menu() taps
 * a button in that row's menu. The form opens with the intent the list started for result, and
 * receiveResult feeds its result back so the list shows the change.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.utils.ACache;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/** The address list (choose, set default, delete, edit) and the address form. */
public class AddressSelectionActivityTest extends ApiTestBase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the swipe menu button (0 delete, 1 edit) of a row. */
    private static void menu(ListView lv, int i, int button) {
        // row() binds a new view through the adapter on every call; child 1 of that swipe row
        // holds the menu buttons.
        ViewGroup swipeRow = (ViewGroup) row(lv, i);
        ((ViewGroup) swipeRow.getChildAt(1)).getChildAt(button).performClick();
    }

    @Test
    public void setsDefaultDeletesEditsAndChooses() throws Exception {
        login();
        AddressSelectionActivity a = open(AddressSelectionActivity.class, new Intent());
        ListView lv = (ListView) a.findViewById(R.id.lv);
        // The list fills from a background request, so the test waits for both seeded rows.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        assertEquals("默认", text(row(lv, 0), R.id.tv_default));
        assertEquals("设为默认", text(row(lv, 1), R.id.tv_default));

        row(lv, 1).findViewById(R.id.tv_default).performClick();
        waitFor(() -> "默认".equals(text(row(lv, 1), R.id.tv_default)));
        assertEquals("设为默认", text(row(lv, 0), R.id.tv_default));
        // After the tap the store keeps is_default as the string "1" for address 2.
        assertEquals("1", server.getStore().find("addresses", "address_id", "2").get("is_default"));

        // Deleting row 0 removes address 1, the former default, from both the list and the store.
        menu(lv, 0, 0);
        waitForToast("删除成功！");
        assertEquals(1, lv.getAdapter().getCount());
        assertNull(server.getStore().find("addresses", "address_id", "1"));

        // edit the one left: a bad phone is refused, a good one saved
        menu(lv, 0, 1);
        // The edit button starts the form for result with type 1; opening the form with that same
        // intent loads address 2's fields.
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, edit.intent.getIntExtra("type", 0));
        AddaddressActivity form = open(AddaddressActivity.class, edit.intent);
        assertEquals("福华路1号", ((EditText) form.findViewById(R.id.et_address)).getText().toString());
        ((EditText) form.findViewById(R.id.et_name)).setText("张小伟");
        ((EditText) form.findViewById(R.id.et_phone)).setText("1380013");
        form.findViewById(R.id.fl_right).performClick();
        // The 7-digit phone is refused before any request, so the toast is read at once without
        // waiting.
        assertEquals("请填写正确的手机号码", lastToast());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13700137000");
        form.findViewById(R.id.fl_right).performClick();
        // A valid 11-digit phone is saved over the network, and the form finishes when the answer
        // arrives.
        waitFor(() -> form.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(form).getResultCode());
        Map<String, Object> stored = server.getStore().find("addresses", "address_id", "2");
        assertEquals("张小伟", stored.get("username"));
        assertEquals("13700137000", stored.get("mobile"));

        // Feeding RESULT_OK back to the list brings in the edited name.
        Shadows.shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> "张小伟".equals(text(row(lv, 0), R.id.tv_name)));
        // Tapping a row finishes the list with that address's map in the maps extra and keeps its
        // id in ACache under ads_id.
        lv.performItemClick(row(lv, 0), 0, 0);
        assertTrue(a.isFinishing());
        HashMap<?, ?> chosen = (HashMap<?, ?>) Shadows.shadowOf(a).getResultIntent().getSerializableExtra("maps");
        assertEquals("2", chosen.get("address_id"));
        assertEquals("2", ACache.get(a).getAsString("ads_id"));
    }

    @Test
    public void emptyListAndTheFormsChecks() throws Exception {
        // The second seeded user has no addresses, so the empty text shows instead of rows.
        login("13900139000", "654321");
        AddressSelectionActivity a = open(AddressSelectionActivity.class, new Intent());
        waitFor(() -> a.findViewById(R.id.tv_no_address).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.fl_right).performClick();
        Intent add = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddaddressActivity.class.getName(), add.getComponent().getClassName());

        // a new address: the city comes from the region wheels
        AddaddressActivity form = open(AddaddressActivity.class, add);
        // The form checks the city first: an empty form gets the choose-city toast.
        form.findViewById(R.id.fl_right).performClick();
        assertEquals("请选择城市~", lastToast());
        form.findViewById(R.id.rl_address).performClick();
        // Confirming the region wheels without moving them takes their current picks, shown as
        // three names joined by dashes.
        latestPopup().getContentView().findViewById(R.id.ll_ok).performClick();
        String region = ((TextView) form.findViewById(R.id.tv_address)).getText().toString();
        assertEquals(3, region.split("-").length);
        ((EditText) form.findViewById(R.id.et_address)).setText("海岸城1栋");
        ((EditText) form.findViewById(R.id.et_name)).setText("李娜");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900139000");
        form.findViewById(R.id.fl_right).performClick();
        // The lambda below needs an effectively final variable, and form is reassigned later, so
        // it is copied into added.
        AddaddressActivity added = form;
        waitFor(() -> added.isFinishing());
        assertEquals("李娜", server.getStore().find("addresses", "address", "海岸城1栋").get("username"));
        // the list shows the picked region by its names
        Shadows.shadowOf(a).receiveResult(add, Activity.RESULT_OK, new Intent());
        ListView lv = (ListView) a.findViewById(R.id.lv);
        // The null check keeps the condition from throwing while no adapter is set, since
        // idleUntil lets an exception from the condition escape.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // The row drops the dashes: a region A-B-C with street 海岸城1栋 shows as ABC海岸城1栋.
        assertEquals(region.replace("-", "") + "海岸城1栋", text(row(lv, 0), R.id.tv_address));

        HashMap<String, Object> map = new HashMap<>();
        map.put("address_id", "1");
        map.put("address_cn", "广东省深圳市南山区");
        // Editing address 1 by hand as this user: the form checks detail, name and contact in that
        // order, each refusal shown as a toast at once.
        form = open(AddaddressActivity.class, new Intent().putExtra("type", 1).putExtra("map", map));
        form.findViewById(R.id.fl_right).performClick();
        assertEquals("请填写详细地址~", lastToast());
        ((EditText) form.findViewById(R.id.et_address)).setText("科技园");
        form.findViewById(R.id.fl_right).performClick();
        assertEquals("请填写姓名~", lastToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("李娜");
        form.findViewById(R.id.fl_right).performClick();
        assertEquals("请填写联系方式~", lastToast());
        // someone else's address is not this user's to edit
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900139000");
        form.findViewById(R.id.fl_right).performClick();
        // With every field filled the request goes out, and the server's refusal arrives later as
        // a toast, so the test waits for it.
        waitForToast("地址不存在");
    }

    @Test
    public void deletingTheLastAddressShowsTheEmptyText() throws Exception {
        // The empty text is checked once both seeded addresses are deleted; each delete waits for
        // the list count to drop first.
        login();
        AddressSelectionActivity a = open(AddressSelectionActivity.class, new Intent());
        ListView lv = (ListView) a.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter().getCount() == 2);
        menu(lv, 0, 0);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        menu(lv, 0, 0);
        waitFor(() -> lv.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_address).getVisibility());
    }
}
