package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.MainActivity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.fragment.FeedTestBase;
import com.elvatix.luck.paradisegolf.fragment.NewestFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Follows the comment flow from the home feed, with FeedTestBase supplying the home screen, list
 * and row helpers. A feed row's comment button opens the compose screen. The sent text lands in
 * the server's sns_comments table and then shows under that row. Tapping that comment opens the
 * same screen in reply mode.
 */
public class PublishCommentActivityTest extends FeedTestBase {

    /**
     * Fills the text box, presses send and returns the last toast, which for refused input is the
     * refusal message.
     */
    private static String send(PublishCommentActivity a, String text) {
        ((EditText) a.findViewById(R.id.et_content)).setText(text);
        a.findViewById(R.id.fl_right).performClick();
        return lastToast();
    }

    private static boolean shows(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects each view under v whose text contains the string, ignoring
        // case, so a non-empty list means the text is displayed.
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void commentsAndRepliesFromTheFeed() throws Exception {
        login();
        MainActivity main = openHome();
        final ListView lv = list((NewestFragment) NewestFragment.getOnRefresh());
        waitRows(lv, 5);
        List<Map<String, Object>> comments = server.getStore().table("sns_comments");

        row(lv, 4).findViewById(R.id.ll_tab2).performClick();   // post 1, by 李娜
        final PublishCommentActivity c = open(PublishCommentActivity.class, nextStarted(main));
        assertEquals("发评论", ((TextView) c.findViewById(R.id.tv_title)).getText().toString());
        // Two spaces are refused like empty input, so the content is trimmed before the check.
        assertEquals("请输入评论内容", send(c, "  "));
        send(c, "下周约一场");
        waitFor(c::isFinishing);
        assertEquals("评论成功", lastToast());
        // The newest comment is the last row of the table.
        assertEquals("下周约一场", comments.get(comments.size() - 1).get("content"));
        assertEquals(true, shows(row(lv, 4).findViewById(R.id.comment_lv), "下周约一场"));

        ((android.view.ViewGroup) row(lv, 4).findViewById(R.id.comment_lv)).getChildAt(0).performClick();
        // The first child of the row's comment list is the comment just posted, and tapping it
        // opens the reply screen.
        final PublishCommentActivity r = open(PublishCommentActivity.class, nextStarted(main));
        assertEquals("回复评论", ((TextView) r.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("请输入回复内容", send(r, ""));
        send(r, "好的");
        waitFor(r::isFinishing);
        assertEquals("回复成功", lastToast());
        Map<String, Object> reply = comments.get(comments.size() - 1);
        assertEquals("好的", reply.get("content"));
        assertEquals("1", reply.get("buid"));   // replying to my own comment just made
    }
}
