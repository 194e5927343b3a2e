/*
 * Covers two screens. The first is an order's itinerary PDF: it is reached from the order detail's
 * button, downloaded under external storage and compared byte for byte with the file the test
 * server serves. The activity's handler is then replaced, to record how much of the file exists
 * when the display message is sent. The second is the shopping cart, whose sample rows and
 * select-all box are checked with no server data.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.http_data.BaseGetDataController;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The itinerary PDF of an order (the renderer is a stand-in) and the shopping cart. */
public class PdfDetailsActivityTest extends ApiTestBase {

    @Test
    public void downloadsTheOrdersItinerary() throws Exception {
        // the seed's custom travel order of 李娜 has its itinerary
        login("13900139000", "654321");
        // The expected bytes are read from the same file under stubs/webapi that the server sends.
        byte[] pdf = Files.readAllBytes(new File("stubs/webapi/itinerary.pdf").toPath());

        OrderDetailsActivity d = open(OrderDetailsActivity.class, new Intent().putExtra("order_id", "2"));
        // btn_pdf becomes visible only once this order has loaded with an itinerary.
        waitFor(() -> d.findViewById(R.id.btn_pdf).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.btn_pdf).performClick();
        Intent next = nextStarted(d);
        assertEquals(PdfDetailsActivity.class.getName(), next.getComponent().getClassName());

        PdfDetailsActivity a = open(PdfDetailsActivity.class, next);
        assertEquals("云南定制高尔夫之旅", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // The file is named from the order id, "2", plus "_golf.pdf", inside golf_pdf.
        File file = new File(Environment.getExternalStorageDirectory(), "golf_pdf/2_golf.pdf");
        // The wait is on length first; the content comparison follows only after the whole file
        // has been written.
        waitFor(() -> file.length() == pdf.length);
        assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));

        // the viewer is told to show the file only once all of it is written
        final long[] atDisplay = {-1};
        // The private handler field is swapped for one that records the file's length whenever a
        // message with what 200 is sent, then passes it on.
        ReflectionHelpers.setField(a, "handler", new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                if (msg.what == 200) atDisplay[0] = file.length();
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        });
        // showPDF is called again with the URL resolved from the path extra, so the download runs
        // once more under the recording handler.
        a.showPDF(BaseGetDataController.resolveUrl("http://www.sportapp.example/" + next.getStringExtra("path")));
        // Recording the full length shows the message was sent only after the last byte was
        // written.
        assertEquals(pdf.length, atDisplay[0]);
    }

    @Test
    public void shoppingCartRowsCountAndSelectAllTogglesItsLabel() {
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent());
        assertEquals("我的购物车", ((TextView) cart.findViewById(R.id.tv_title)).getText().toString());
        // the cart is a prototype: its adapter shows ten sample rows whose quantity steps, never below 0
        ListView lv = (ListView) cart.findViewById(R.id.lv);
        assertEquals(10, lv.getAdapter().getCount());
        View item = lv.getAdapter().getView(0, null, lv);
        TextView number = (TextView) item.findViewById(R.id.tv_number);
        assertEquals("1", number.getText().toString());
        // The first tap takes 1 to 0; the second leaves it at 0.
        item.findViewById(R.id.iv_sub).performClick();
        item.findViewById(R.id.iv_sub).performClick();
        assertEquals("0", number.getText().toString());
        item.findViewById(R.id.iv_add).performClick();
        assertEquals("1", number.getText().toString());
        CheckBox all = (CheckBox) cart.findViewById(R.id.cb_all);
        // Each click on cb_all swaps its label between the two texts.
        all.performClick();
        assertEquals("取消", all.getText().toString());
        all.performClick();
        assertEquals("全选", all.getText().toString());
    }
}
