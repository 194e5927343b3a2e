/*
 * Tests the article page. openNews opens an article by new_id and waits until its comment list has
 * rows. comments and commentRow skip the list's header views, so index 0 is the first comment. The
 * first test walks goods, commenting, replying and liking against the server store. The second
 * covers a logged-out reply and a failed share. The third checks that foreign links open outside
 * the page.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

public class NewsDetailsActivityTest extends ApiTestBase {

    private NewsDetailsActivity openNews(String id) throws Exception {
        NewsDetailsActivity a = open(NewsDetailsActivity.class, new Intent().putExtra("new_id", id));
        waitFor(() -> comments(a) > 0);
        return a;
    }

    private static int comments(NewsDetailsActivity a) {
        ListView lv = (ListView) a.findViewById(R.id.multi_comment);
        // Header views sit in the same adapter, so they are subtracted to count only comments.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    private static View commentRow(NewsDetailsActivity a, int i) {
        ListView lv = (ListView) a.findViewById(R.id.multi_comment);
        // getView with a null convertView builds a fresh row from the adapter's current data. Rows
        // read after each change therefore show the new state.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void send(NewsDetailsActivity a, String text, String toast) throws Exception {
        ((TextView) a.findViewById(R.id.et_input)).setText(text);
        // The input box gets focus before send is clicked, as it would after typing.
        Shadows.shadowOf(a).setCurrentFocus(a.findViewById(R.id.et_input));
        a.findViewById(R.id.btn_send).performClick();
        // Each send waits for its toast, which is both the validation message and the success
        // signal.
        waitForToast(toast);
    }

    @Test
    public void showsArticleGoodsAndCommentsThenCommentsRepliesAndLikes() throws Exception {
        login();
        NewsDetailsActivity a = openNews("1");
        assertEquals("夏季高尔夫装备推荐", text(a.getWindow().getDecorView(), R.id.tv_shop_name));
        ListView goods = (ListView) a.findViewById(R.id.multi_view);
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals(2, comments(a));

        // goods row -> the goods details
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.btn_details).performClick();
        Intent next = nextStarted(a);
        assertEquals(ShopDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("gid"));
        ShopDetailsActivity shop = open(ShopDetailsActivity.class, next);
        waitFor(() -> "专业高尔夫球杆套装".equals(text(shop.getWindow().getDecorView(), R.id.tv_shop_name)));

        // Empty text is rejected with a toast; the comment count stays at 2.
        send(a, "", "请输入评论内容~");
        send(a, "很实用", "评论成功");
        // 3 = two seeded comments plus the new one, and the new one is row 0. The newest comes
        // first, which pushes the earlier first comment to row 1.
        assertEquals(3, comments(a));
        assertEquals("很实用", text(commentRow(a, 0), R.id.tv_content));

        // reply to 王强's comment (now the second row)
        commentRow(a, 1).performClick();
        assertEquals("回复", ((TextView) a.findViewById(R.id.btn_send)).getText().toString());
        send(a, "多少钱？", "回复成功");
        Map<String, Object> forum = server.getStore().find("forums", "id", "2");
        // The stored reply content is "@", the commenter's name and a colon, followed by the text;
        // it is the first entry of forum 2's replys list.
        assertEquals("@王强:多少钱？", ((Map<?, ?>) ((List<?>) forum.get("replys")).get(0)).get("content"));
        // The reply is also shown in that comment row's nested list.
        assertEquals(1, ((ListView) commentRow(a, 1).findViewById(R.id.lv)).getAdapter().getCount());

        // like, then unlike, the same comment
        commentRow(a, 1).findViewById(R.id.ll_zang).performClick();
        waitForToast("点赞成功！");
        assertEquals("(1)", text(commentRow(a, 1), R.id.tv_zang));
        // A second click on the same control removes the like, and the count returns to (0).
        commentRow(a, 1).findViewById(R.id.ll_zang).performClick();
        waitForToast("取消点赞！");
        assertEquals("(0)", text(commentRow(a, 1), R.id.tv_zang));
    }

    @Test
    public void loggedOutReplyAsksToSignInAndShareFails() throws Exception {
        NewsDetailsActivity a = openNews("1");
        // Logged out, clicking a comment starts LoginOptionsActivity instead of entering reply
        // mode.
        commentRow(a, 0).performClick();
        assertEquals(LoginOptionsActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        a.findViewById(R.id.fl_right).performClick();
        // The share popup is read from the application shadow as the most recent popup window.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.iv_wechat).performClick();
        waitForToast("分享失败");
    }

    @Test
    public void linksToOtherSitesLeaveTheArticlePage() throws Exception {
        NewsDetailsActivity a = openNews("1");
        WebView wb = (WebView) a.getWindow().getDecorView().findViewById(R.id.wb);
        // The article URL is recorded before the link is tried, so the check below can show it did
        // not change.
        String article = Shadows.shadowOf(wb).getLastLoadedUrl();
        // The web view client is called directly with a foreign URL, as if the page had followed
        // that link.
        Shadows.shadowOf(wb).getWebViewClient().shouldOverrideUrlLoading(wb, "http://other.example/x");
        Intent next = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://other.example/x", next.getDataString());
        // The web view still has the article, so the foreign link went only to the ACTION_VIEW
        // intent.
        assertEquals(article, Shadows.shadowOf(wb).getLastLoadedUrl());
    }
}
