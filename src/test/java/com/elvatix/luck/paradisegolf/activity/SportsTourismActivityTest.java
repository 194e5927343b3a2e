package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;

import java.util.concurrent.Callable;

/** F2: a sports travel package and its sign-up. */
public class SportsTourismActivityTest extends ApiTestBase {

    private SportsTourismActivity openTravel() throws Exception {
        final SportsTourismActivity a = open(SportsTourismActivity.class, new Intent().putExtra("gid", "1"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "海南三亚高尔夫5日游".equals(((TextView) a.findViewById(R.id.tv_shop_name)).getText().toString());
            }
        });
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
        final ApplyActivity form = open(ApplyActivity.class, apply);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "科技园南路88号".length() > 0
                        && ((TextView) form.findViewById(R.id.tv_address)).getText().toString().endsWith("科技园南路88号");
            }
        });
        form.findViewById(R.id.tv_add).performClick();
        assertEquals("合计：￥2000.00", ((TextView) form.findViewById(R.id.tv_total)).getText().toString());
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return form.isFinishing(); }
        });
        Intent details = nextStarted(form);
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        java.util.Map<String, Object> order = server.getStore().find("orders", "order_id", details.getStringExtra("order_id"));
        assertEquals("2", order.get("type"));
        assertEquals("2", order.get("num"));
        assertEquals("2000.00", order.get("total_price"));
        assertEquals("1", order.get("address_id"));
    }

    @Test
    public void signUpSignedOutAsksToSignIn() throws Exception {
        SportsTourismActivity a = openTravel();
        a.findViewById(R.id.btn_shop_gm).performClick();
        assertEquals(LoginOptionsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}
