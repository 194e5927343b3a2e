/*
 * Checks the order list, an order's details, reviewing an order and paying for one. addOrders
 * copies the first seeded order into unpaid orders for user 1, with ids from 100 up. openOrder
 * opens OrderDetailsActivity and polls until the status text shows the expected value, because
 * details load asynchronously. The list loads ten orders per page and fetches more after a scroll
 * to the end. A paid order can be reviewed once through CommentActivity. Paying starts
 * WXPayEntryActivity, and its OK button closes the order screens and starts MyOrderActivity.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;
import com.elvatix.luck.paradisegolf.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** My orders, an order's details, reviewing it and paying (the pay stand-in answers unpaid). */
public class MyOrderActivityTest extends ApiTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private OrderDetailsActivity openOrder(String id, String status) throws Exception {
        OrderDetailsActivity d = open(OrderDetailsActivity.class, new Intent().putExtra("order_id", id));
        // Reads through the window's decor view and waits for the expected status text.
        waitFor(() -> status.equals(text(d.getWindow().getDecorView(), R.id.tv_status)));
        return d;
    }

    /** Adds unpaid orders of user 1 to the server, as buying would. */
    private void addOrders(int n) {
        List<Map<String, Object>> orders = server.getStore().table("orders");
        for (int i = 0; i < n; i++) {
            // Each copy is a new HashMap with its own id, status "0", an empty comment and the
            // title 订单i. The seeded order stays as it was.
            Map<String, Object> o = new HashMap<>(orders.get(0));
            o.put("order_id", String.valueOf(100 + i));
            o.put("status", "0");
            o.put("comment", "");
            o.put("title", "订单" + i);
            orders.add(o);
        }
    }

    @Test
    public void listsOrdersPageByPageAndOpensOne() throws Exception {
        login();
        // Eleven added orders plus the seeded one make 12.
        addOrders(11);
        MyOrderActivity a = open(MyOrderActivity.class, new Intent());
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.mPullListView);
        ListView lv = pull.getRefreshableView();
        waitFor(() -> rows(lv) == 10);
        // The first page shows 订单10, the last one added, at the top, and status "0" is shown as
        // unpaid.
        assertEquals("订单10", text(row(lv, 0), R.id.tv_title));
        assertEquals("待付款", text(row(lv, 0), R.id.tv_status));

        // scrolling to the end loads page 2
        for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getAdapter().getCount() - 1; i++) {
            lv.scrollListBy(lv.getHeight() / 2);
        }
        pull.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(lv) == 12);
        // The last row is the seeded order, which is paid.
        assertEquals("已付款", text(row(lv, 11), R.id.tv_status));
        // Page 2 holds only 2 orders, so the widget reports that no more data is left.
        assertEquals(false, pull.hasMoreData());

        lv.performItemClick(row(lv, 11), 11, 11);
        Intent next = nextStarted(a);
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Row 11 is order "1".
        assertEquals("1", next.getStringExtra("order_id"));
    }

    @Test
    public void reviewsAPaidOrder() throws Exception {
        login();
        OrderDetailsActivity d = openOrder("1", "已付款");
        assertEquals("订单详情", text(d.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("高尔夫球（12只装）", text(d.getWindow().getDecorView(), R.id.tv_goods_title));
        // A paid order hides the pay button and offers a review.
        assertEquals(View.GONE, d.findViewById(R.id.btn_pay).getVisibility());
        d.findViewById(R.id.btn_comment).performClick();
        // The review screen is started for a result, and its intent is reused below.
        ShadowActivity.IntentForResult review = Shadows.shadowOf(d).getNextStartedActivityForResult();

        CommentActivity c = open(CommentActivity.class, review.intent);
        c.findViewById(R.id.btn_comment).performClick();
        // An empty review is refused locally before any request is made.
        assertEquals("请输入评论内容~", lastToast());
        ((EditText) c.findViewById(R.id.et_content)).setText("球很耐打");
        c.findViewById(R.id.btn_comment).performClick();
        waitForToast("评价成功");
        assertTrue(c.isFinishing());
        // A successful review finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(c).getResultCode());

        d = openOrder("1", "已付款");
        // Reopening shows the saved review and hides the review button.
        assertEquals("我的评价：球很耐打", text(d.getWindow().getDecorView(), R.id.tv_comment));
        assertEquals(View.GONE, d.findViewById(R.id.btn_comment).getVisibility());
        // a second review of the same order is refused by the server
        CommentActivity again = open(CommentActivity.class, review.intent);
        ((EditText) again.findViewById(R.id.et_content)).setText("再评一次");
        again.findViewById(R.id.btn_comment).performClick();
        // The same intent opens a new review screen, and the server refuses the second review of
        // this order.
        waitForToast("该订单已评价");
    }

    @Test
    public void payingAnUnpaidOrderEndsUnpaid() throws Exception {
        login();
        addOrders(1);
        OrderDetailsActivity d = openOrder("100", "待付款");
        // An unpaid order hides the review button.
        assertEquals(View.GONE, d.findViewById(R.id.btn_comment).getVisibility());
        d.findViewById(R.id.btn_pay).performClick();
        // The order id is saved to the preferences before the pay screen starts.
        assertEquals("100", userInfo().getString("order_id", ""));
        Intent pay = nextStarted(d);
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());

        WXPayEntryActivity result = open(WXPayEntryActivity.class, pay);
        // The pay screen shows failure and a toast, clears the saved order id, and the server
        // still has the order as unpaid.
        assertEquals("支付失败！", text(result.getWindow().getDecorView(), R.id.tv_msg));
        assertEquals("支付失败，请检查签名是否正确。", lastToast());
        assertEquals("", userInfo().getString("order_id", ""));
        assertEquals("0", server.getStore().find("orders", "order_id", "100").get("status"));

        // 确定 leaves the order screens for my orders
        result.findViewById(R.id.tv_ok).performClick();
        // The OK button finishes both the pay screen and the order details, then starts the order
        // list.
        assertTrue(result.isFinishing());
        assertTrue(d.isFinishing());
        assertEquals(MyOrderActivity.class.getName(), nextStarted(result).getComponent().getClassName());
    }
}
