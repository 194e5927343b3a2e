/*
 * Covers the sports travel package screen and the order form it leads to. The first test signs in,
 * checks the price and the buyer count, follows the buy button to ApplyActivity, submits an order
 * for two people and reads the stored order back from the server store. The second starts signed
 * out to get the login screen, then signs in as a user with no address and checks that the form
 * refuses to submit until AddressSelectionActivity returns an address.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.HashMap;

/** A sports travel package and its sign-up. */
public class SportsTourismActivityTest extends ApiTestBase {

    private SportsTourismActivity openTravel() throws Exception {
        SportsTourismActivity a = open(SportsTourismActivity.class, new Intent().putExtra("gid", "1"));
        // The package name appearing in tv_shop_name marks the details as loaded.
        waitFor(() -> "海南三亚高尔夫5日游".equals(((TextView) a.findViewById(R.id.tv_shop_name)).getText().toString()));
        return a;
    }

    @Test
    public void showsPackageAndSignsUpThroughTheOrderForm() throws Exception {
        login();
        SportsTourismActivity a = openTravel();
        assertEquals("￥1000", ((TextView) a.findViewById(R.id.tv_reserve_price)).getText().toString());
        assertEquals("12人已购", ((TextView) a.findViewById(R.id.sports_purchase)).getText().toString());
        a.findViewById(R.id.btn_shop_gm).performClick();
        Intent apply = nextStarted(a);
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());

        // the order form: default address, two people, submit
        ApplyActivity form = open(ApplyActivity.class, apply);
        waitFor(() -> ((TextView) form.findViewById(R.id.tv_address)).getText().toString().endsWith("科技园南路88号"));
        // One tap raises the count from 1 to 2, so the total is 2 × 1000 = 2000.00.
        form.findViewById(R.id.tv_add).performClick();
        assertEquals("合计：￥2000.00", ((TextView) form.findViewById(R.id.tv_total)).getText().toString());
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> form.isFinishing());
        Intent details = nextStarted(form);
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        java.util.Map<String, Object> order = server.getStore().find("orders", "order_id", details.getStringExtra("order_id"));
        // The order type 2 is the same value the second test passes as the form's type extra.
        assertEquals("2", order.get("type"));
        assertEquals("2", order.get("num"));
        assertEquals("2000.00", order.get("total_price"));
        // address_id 1 belongs to the default address that the form loaded above.
        assertEquals("1", order.get("address_id"));
    }

    @Test
    public void signUpNeedsSignInAndAnAddress() throws Exception {
        SportsTourismActivity a = openTravel();
        a.findViewById(R.id.btn_shop_gm).performClick();
        assertEquals(LoginOptionsActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // a user with no address must choose one first
        login("13900139000", "654321");
        // The form is opened with hand-built extras, so this part does not depend on the details
        // screen.
        ApplyActivity form = open(ApplyActivity.class, new Intent().putExtra("shopName", "海南三亚高尔夫5日游")
                .putExtra("price", "1000").putExtra("type", "2").putExtra("gid", "1"));
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择收货地址~", lastToast());
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_no_address).getVisibility());
        form.findViewById(R.id.rl_address).performClick();
        // The address picker is started for a result, so it is read from the shadow's queue of
        // activities started for a result.
        Intent choose = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(AddressSelectionActivity.class.getName(), choose.getComponent().getClassName());
        HashMap<String, Object> address = new HashMap<>();
        address.put("address_id", "7");
        address.put("username", "李娜");
        address.put("address_cn", "海南省三亚市");
        address.put("address", "吉阳大道1号");
        // The result carries the address as a map under maps; the form shows address_cn followed
        // by address as one line.
        Shadows.shadowOf(form).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("maps", address));
        assertEquals("海南省三亚市吉阳大道1号", ((TextView) form.findViewById(R.id.tv_address)).getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.tv_no_address).getVisibility());
    }
}
