/*
 * Opens a customized sports package, picks a trip length, one option and a quantity of two, then
 * sends the request. It confirms the success dialog and checks the order the server stored.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A customized sports package and the request for it. */
public class CustomizedSportsActivityTest extends ApiTestBase {

    @Test
    public void choosesLengthAndOptionsAndSendsTheRequest() throws Exception {
        login();
        CustomizedSportsActivity a = open(CustomizedSportsActivity.class, new Intent().putExtra("gid", "1"));
        // The product is loaded asynchronously; its name appearing means the form is ready.
        waitFor(() -> "云南定制高尔夫之旅".equals(((TextView) a.findViewById(R.id.tv_shop_name)).getText().toString()));
        // Buying before a length is chosen is refused.
        a.findViewById(R.id.btn_shop_gm).performClick();
        assertEquals("请选择旅行时长~", lastToast());

        GridView days = (GridView) a.findViewById(R.id.mGridView);
        assertEquals(3, days.getAdapter().getCount());
        // Index 1 of the three lengths is 5天, which opens the stored norms string.
        days.performItemClick(null, 1, 1); // 5天
        ListView options = (ListView) a.findViewById(R.id.multi_court);
        View option = options.getAdapter().getView(0, null, options);
        String optionTitle = ((TextView) option.findViewById(R.id.tv_title)).getText().toString();
        option.findViewById(R.id.iv_cb).performClick();
        // One add click raises the quantity from 1 to 2, which the order stores as num "2".
        a.findViewById(R.id.iv_add).performClick();
        a.findViewById(R.id.btn_shop_gm).performClick();
        // The success dialog appears only after the request returns.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.btn_commit).performClick();
        // Confirming the dialog starts the order details screen, whose order_id extra is used to
        // find the stored order.
        Intent details = nextStarted(a);
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        Map<String, Object> order = server.getStore().find("orders", "order_id", details.getStringExtra("order_id"));
        // norms joins the length and the checked option's title with "-".
        assertEquals("5天-" + optionTitle, order.get("norms"));
        assertEquals("2", order.get("num"));
        assertEquals("3", order.get("type"));
    }
}
