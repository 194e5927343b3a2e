/*
 * Exercises the newest-posts feed on the home screen after eight posts are added through addPost.
 * It checks paging: a first page of ten, a second page reaching thirteen, then a footer saying
 * there is no more. It then checks toggling a like on post 1, the repost, comment and reply
 * intents, the more popup's copy action on another user's post, and deleting the logged-in user's
 * own post 2.
 */
package com.elvatix.luck.paradisegolf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvatix.luck.paradisegolf.MainActivity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.PublishCommentActivity;
import com.elvatix.luck.paradisegolf.activity.ReleaseActivity;

import org.junit.Test;

import java.util.Map;

public class NewestFragmentTest extends FeedTestBase {

    @Test
    public void pagesAndActsOnPosts() throws Exception {
        // Eight new posts plus the seeded ones make thirteen rows. The newest, 第8条, comes first,
        // so a page of ten leaves three for the second page.
        for (int i = 1; i <= 8; i++) addPost("3", "第" + i + "条", "0");
        login();
        MainActivity main = openHome();
        final ListView lv = list((NewestFragment) NewestFragment.getOnRefresh());
        waitRows(lv, 10);
        assertEquals("第8条", text(row(lv, 0), R.id.tv_content));
        scrollToEnd(lv);
        waitRows(lv, 13);
        assertEquals("周末和朋友去观澜湖打球，天气太好了！", text(row(lv, 12), R.id.tv_content));
        scrollToEnd(lv);
        // Lets any further load run before counting, so a wrongly fetched third page would show up
        // as more than 13 rows.
        idle(100);
        assertEquals(13, rows(lv));
        assertEquals("没有更多数据了", footer(lv));

        // post 1 (李娜's) is liked by me and user 3: unlike, then like again
        row(lv, 12).findViewById(R.id.ll_tab3).performClick();
        waitFor(() -> text(row(lv, 12), R.id.hit_num).equals("点赞 (1)"));
        // hits holds the ids of the users who liked the post, in order. After the unlike only 3 is
        // left, and the re-like appends 1 at the end.
        assertEquals(ids("3"), post("1").get("hits"));
        row(lv, 12).findViewById(R.id.ll_tab3).performClick();
        waitFor(() -> text(row(lv, 12), R.id.hit_num).equals("点赞 (2)"));
        assertEquals(ids("3", "1"), post("1").get("hits"));

        row(lv, 12).findViewById(R.id.ll_tab1).performClick();
        Intent repost = nextStarted(main);
        assertEquals(ReleaseActivity.class.getName(), repost.getComponent().getClassName());
        assertEquals(1, repost.getIntExtra("type", 0));
        assertEquals("1", ((Map<?, ?>) repost.getSerializableExtra("map")).get("sns_id"));

        row(lv, 12).findViewById(R.id.ll_tab2).performClick();
        Intent comment = nextStarted(main);
        assertEquals(PublishCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("1", comment.getStringExtra("sid"));
        // index equals the position of the clicked row, 12.
        assertEquals(12, comment.getIntExtra("index", 0));

        // tapping the newest comment under someone else's post replies to it
        ((ViewGroup) row(lv, 12).findViewById(R.id.comment_lv)).getChildAt(0).performClick();
        Intent reply = nextStarted(main);
        assertEquals(1, reply.getIntExtra("type", 0));
        // comment_id 2 belongs to the comment shown first in comment_lv under post 1.
        assertEquals("2", reply.getStringExtra("comment_id"));

        // more on someone else's post: copy only
        row(lv, 12).findViewById(R.id.ll_more).performClick();
        PopupWindow pop = popup();
        assertEquals(View.GONE, pop.getContentView().findViewById(R.id.item_delete).getVisibility());
        pop.getContentView().findViewById(R.id.item_copy).performClick();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is read back as the first item of the system clipboard's primary clip.
        assertEquals("周末和朋友去观澜湖打球，天气太好了！", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // more on my own post (2): delete
        row(lv, 11).findViewById(R.id.ll_more).performClick();
        pop = popup();
        assertEquals(View.VISIBLE, pop.getContentView().findViewById(R.id.item_delete).getVisibility());
        pop.getContentView().findViewById(R.id.item_delete).performClick();
        // Deleting drops the row count from 13 to 12 and removes post 2 from the store; the toast
        // is checked once the row is gone.
        waitRows(lv, 12);
        assertEquals("删除成功", lastToast());
        assertNull(post("2"));
    }
}
