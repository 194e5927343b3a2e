/*
 * Runs the goods details screen against the test server in three flows: a priced item bought
 * through the spec drawer and the order form, a zero-price item submitted as a request through two
 * dialogs, and the reviews and description pages opened directly. Screens pass data forward in
 * Intent extras, so each step reads the Intent from nextStarted and then either asserts its extras
 * or opens the next activity with it. Stored orders are checked by looking their order_id up in
 * the server store's orders table.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** Goods details with spec and quantity, reviews, the description page and buying. */
public class ShopDetailsActivityTest extends ApiTestBase {

    /**
     * Opens item gid with type "1" and the given sale_price, then waits until tv_shop_name shows
     * title, which marks the details as loaded; callers pass the title they expect from the server
     * data.
     */
    private ShopDetailsActivity openGoods(String gid, String salePrice, String title) throws Exception {
        ShopDetailsActivity a = open(ShopDetailsActivity.class, new Intent()
                .putExtra("gid", gid).putExtra("type", "1").putExtra("sale_price", salePrice));
        waitFor(() -> title.equals(((TextView) a.findViewById(R.id.tv_shop_name)).getText().toString()));
        return a;
    }

    /**
     * Reads a TextView's text under root; root may be a decor view, a popup's content view or a
     * list row.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a spec value (group, value) in the spec drawer. */
    private static void pick(View drawer, int group, int value) {
        // multi_view has one row per spec group, and each row's mGridView holds that group's
        // values; both views are built fresh from their adapters with a null convertView before
        // the value cell is clicked.
        ListView groups = (ListView) drawer.findViewById(R.id.multi_view);
        View g = groups.getAdapter().getView(group, null, groups);
        GridView values = (GridView) g.findViewById(R.id.mGridView);
        values.getAdapter().getView(value, null, values).performClick();
    }

    @Test
    public void showsGoodsPicksSpecAndQuantityAndBuys() throws Exception {
        login();
        ShopDetailsActivity a = openGoods("1", "4999.00", "专业高尔夫球杆套装");
        assertEquals("(2条)", text(a.getWindow().getDecorView(), R.id.tv_comment_num));
        assertEquals("￥4999.00", text(a.getWindow().getDecorView(), R.id.tv_shop_money));

        a.findViewById(R.id.btn_select_pj).performClick();
        Intent reviews = nextStarted(a);
        assertEquals(EvaluateActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals(2, reviews.getIntExtra("size", 0));
        a.findViewById(R.id.ll_details).performClick();
        Intent desc = nextStarted(a);
        assertEquals(ShopDescActivity.class.getName(), desc.getComponent().getClassName());

        a.findViewById(R.id.ll_select_gg).performClick();
        // The spec drawer is a PopupWindow, so it is reached through the application shadow's
        // latest popup, not through the activity's view tree.
        View drawer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick(drawer, 0, 0); // R, then changed to SR
        pick(drawer, 0, 1); // SR
        pick(drawer, 1, 1); // 加粗
        // The count starts at 1: two adds give 3 and one sub gives 2, which the next line asserts.
        drawer.findViewById(R.id.iv_add).performClick();
        drawer.findViewById(R.id.iv_add).performClick();
        drawer.findViewById(R.id.iv_sub).performClick();
        assertEquals("2", text(drawer, R.id.tv_number));
        drawer.findViewById(R.id.btn_ok).performClick();
        // Advancing the main looper by two seconds lets delayed main-thread work posted after OK
        // run before tv_shop_guige is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("SR-加粗 2件", text(a.getWindow().getDecorView(), R.id.tv_shop_guige));

        a.findViewById(R.id.btn_shop_gm).performClick();
        Intent apply = nextStarted(a);
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        // nn carries the spec and the count as one label, while number carries the count alone.
        assertEquals("SR-加粗 2件", apply.getStringExtra("nn"));
        assertEquals(2, apply.getIntExtra("number", 0));
        assertEquals("4999.00", apply.getStringExtra("price"));
        assertEquals("goods/1_1.jpg", apply.getStringExtra("path"));

        // the order form sends the spec without the count, and its own quantity
        ApplyActivity form = open(ApplyActivity.class, apply);
        assertEquals("规格：SR-加粗", text(form.getWindow().getDecorView(), R.id.tv_norms));
        // Waits for the default address to load; its text ends with the street from the server
        // data.
        waitFor(() -> text(form.getWindow().getDecorView(), R.id.tv_address).endsWith("科技园南路88号"));
        // tv_add raises the form's own quantity from 2 to 3, and that 3 is what the stored order's
        // num holds.
        form.findViewById(R.id.tv_add).performClick();
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> form.isFinishing());
        // The screen started by the finishing form carries order_id, which is used to find the
        // order in the server store.
        Map<String, Object> order = server.getStore().find("orders", "order_id", nextStarted(form).getStringExtra("order_id"));
        assertEquals("SR-加粗", order.get("norms"));
        assertEquals("3", order.get("num"));
    }

    @Test
    public void zeroPriceGoodsSubmitsARequestAfterConfirming() throws Exception {
        login();
        ShopDetailsActivity a = openGoods("4", "0.00", "定制球场体验（需求提交）");
        // A 0.00 sale price changes the button label and hides the price row.
        assertEquals("立即提交需求", text(a.getWindow().getDecorView(), R.id.btn_shop_gm));
        assertEquals(View.GONE, a.findViewById(R.id.ll_price).getVisibility());
        a.findViewById(R.id.btn_shop_gm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("提交订单？", text(confirm.getWindow().getDecorView(), R.id.tv_content));
        confirm.findViewById(R.id.btn_commit).performClick();
        // the progress dialog shows while the request runs; then the answer's dialog
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit) != null
                && ShadowDialog.getLatestDialog() != confirm);
        // done is the dialog the wait settled on: it has btn_commit and is not confirm. A dialog
        // without btn_commit, such as the progress dialog, does not satisfy the check.
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(text(done.getWindow().getDecorView(), R.id.tv_content).startsWith("你的需求已提交"));
        done.findViewById(R.id.btn_commit).performClick();
        Intent details = nextStarted(a);
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        Map<String, Object> order = server.getStore().find("orders", "order_id", details.getStringExtra("order_id"));
        assertEquals("4", order.get("gid"));
        assertEquals("0.00", order.get("total_price"));
        // Confirming the answer dialog starts the order details and also finishes the goods
        // screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void reviewsAndDescriptionPages() throws Exception {
        // The reviews page is opened directly with size 2, and the expected title carries that 2
        // in parentheses.
        EvaluateActivity reviews = open(EvaluateActivity.class, new Intent().putExtra("gid", "1").putExtra("size", 2));
        assertEquals("商品评价(2)", text(reviews.getWindow().getDecorView(), R.id.tv_title));
        ListView lv = ((com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView)
                reviews.findViewById(R.id.mPullListView)).getRefreshableView();
        waitFor(() -> rows(lv) == 2);
        // The first data row comes after any list headers, so its adapter position is
        // getHeaderViewsCount().
        View newest = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("性价比高。", text(newest, R.id.tv_content));
        assertEquals("S-加粗 1件", text(newest, R.id.tv_desc));

        ShopDescActivity desc = open(ShopDescActivity.class, new Intent().putExtra("gid", "1"));
        WebView wb = (WebView) desc.findViewById(R.id.wb);
        // Each description tab loads its own type path: type 1 on open and type 3 after tv_tab_c.
        assertTrue(Shadows.shadowOf(wb).getLastLoadedUrl().endsWith("/goodsInfo/id/1/type/1"));
        desc.findViewById(R.id.tv_tab_c).performClick();
        assertTrue(Shadows.shadowOf(wb).getLastLoadedUrl().endsWith("/goodsInfo/id/1/type/3"));
        // Calling the WebViewClient directly stands in for a tapped link, and the client must open
        // WebViewActivity with the URL as its url extra.
        Shadows.shadowOf(wb).getWebViewClient().shouldOverrideUrlLoading(wb, "http://video.example/v.mp4");
        Intent web = nextStarted(desc);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://video.example/v.mp4", web.getStringExtra("url"));
    }
}
