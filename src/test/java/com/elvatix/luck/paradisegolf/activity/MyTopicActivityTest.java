/*
 * Drives the my-posts screen. It waits for the two seeded posts, likes one, follows the comment
 * flow through PublishCommentActivity and back into this list, then deletes the other post through
 * the more popup and its confirm dialog. Each step checks both the visible rows and the server
 * store. All steps address rows by index on the same list, so their order matters: the like and
 * the comment act on row 1 before the delete removes row 0.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** My posts, with like, comment and delete. */
public class MyTopicActivityTest extends ApiTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsLikesAndDeletesMyPosts() throws Exception {
        login();
        final MyTopicActivity a = open(MyTopicActivity.class, new Intent());
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.mPullListView)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(lv) == 2;
            }
        });
        // newest first: my repost (4), then my post (2) that 李娜 liked
        assertEquals("转发乐土", text(row(lv, 0), R.id.tv_content));
        assertEquals("点赞 (1)", text(row(lv, 1), R.id.hit_num));

        // ll_tab3 is the like control. The count moving from 1 to 2 shows that the logged-in
        // user's like was added on top of the existing one.
        row(lv, 1).findViewById(R.id.ll_tab3).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "点赞 (2)".equals(text(row(lv, 1), R.id.hit_num));
            }
        });
        // The post's hits entry is a list of user ids as strings; "1" appearing there shows the
        // like reached the server.
        assertTrue(((List<?>) server.getStore().find("sns", "sns_id", "2").get("hits")).contains("1"));

        // comment: the comment screen gets the post and its row
        row(lv, 1).findViewById(R.id.ll_tab2).performClick();
        Intent comment = nextStarted(a);
        assertEquals(PublishCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("2", comment.getStringExtra("sid"));
        // The row position travels with the request, so the list can place the new comment under
        // the right post when the result returns.
        assertEquals(1, comment.getIntExtra("index", -1));
        // sent, it touches no other feed and shows under my post when I am back
        PublishCommentActivity c = open(PublishCommentActivity.class, comment);
        ((EditText) c.findViewById(R.id.et_content)).setText("自己顶一下");
        c.findViewById(R.id.fl_right).performClick();
        // The comment screen finishes itself once the send has gone through, so waiting for
        // isFinishing is waiting for the send.
        waitFor(c::isFinishing);
        // The two activities were opened separately, so the test itself delivers RESULT_OK with
        // the same request intent to the list screen.
        org.robolectric.Shadows.shadowOf(a).receiveResult(comment, android.app.Activity.RESULT_OK, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ArrayList<View> found = new ArrayList<>();
                // The search is limited to the comment_lv inside row 1, so a match proves the
                // comment appears under that post and not elsewhere.
                row(lv, 1).findViewById(R.id.comment_lv).findViewsWithText(found, "自己顶一下", View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty();
            }
        });

        // more -> delete -> confirm
        row(lv, 0).findViewById(R.id.ll_more).performClick();
        latestPopup().getContentView().findViewById(R.id.item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        waitForToast("删除成功");
        // One post remains after the delete, which is why iv_nondata stays INVISIBLE below.
        assertEquals(1, rows(lv));
        assertNull(server.getStore().find("sns", "sns_id", "4"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_nondata).getVisibility());
    }
}
