/*
 * Opens a post's detail screen with its reposts and comments tab fragments. It checks the header,
 * counts each tab's list, adds a comment and has it reload, toggles the like and opens the likers
 * list. count and fragment read the fragments' inner lists directly. The second test checks that
 * the likers row appears only once a post has likes.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.fragment.FeedTestBase;
import com.elvatix.luck.paradisegolf.fragment.CommentFragment;
import com.elvatix.luck.paradisegolf.fragment.ForwardFragment;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.HashMap;

public class DataDetailsActivityTest extends FeedTestBase {

    /**
     * Counts only data rows, leaving out list headers and footers. A list with no adapter yet
     * counts as 0, so waits can poll before data arrives.
     */
    private static int count(View list) {
        ListView lv = (ListView) list;
        return lv.getAdapter() == null ? 0
                : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The list of one of the detail's tab fragments. */
    private static View fragment(DataDetailsActivity a, Class<?> cls) {
        // Finds the tab fragment of the given class among those attached. The fragment must
        // already have its view, or getView returns null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        }
        throw new AssertionError(cls + " not shown");
    }

    @Test
    public void showsPostRepostsCommentsLikesAndLikers() throws Exception {
        login();
        HashMap<String, Object> row = new HashMap<>();   // the feed row its callers pass
        row.put("sns_id", "1");
        Intent intent = new Intent();
        intent.putExtra("isStickNav", true);
        intent.putExtra("map", row);
        intent.putExtra("flag", 3);
        final DataDetailsActivity a = open(DataDetailsActivity.class, intent);
        waitFor(() -> "点赞 (2)".equals(((TextView) a.findViewById(R.id.tv_hit_num)).getText().toString()));
        assertEquals("周末和朋友去观澜湖打球，天气太好了！", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("李娜", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        android.view.ViewGroup tabs = (android.view.ViewGroup) a.findViewById(R.id.id_stickynavlayout_indicator);
        assertEquals("转发(1)", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("评论(2)", ((TextView) tabs.getChildAt(1)).getText().toString());

        // reposts tab (post 4 reposts post 1) and comments tab
        final View forward = fragment(a, ForwardFragment.class);
        final View comments = fragment(a, CommentFragment.class);
        // Post 1 has 1 repost and 2 comments.
        waitFor(() -> count(forward) == 1
                && count(comments) == 2);

        // a comment written from here comes back as RESULT_OK and the comments reload
        a.findViewById(R.id.ll_tab2).performClick();
        Intent write = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        // The comment editor receives the post id under "sid".
        assertEquals("1", write.getStringExtra("sid"));
        // The comment is written straight into the store in place of the editor, so the reload has
        // a third comment to find.
        server.getStore().table("sns_comments").add(new java.util.LinkedHashMap<String, Object>() {{
            put("comment_id", "9"); put("sns_id", "1"); put("uid", "1"); put("buid", "");
            put("content", "好球"); put("created_at", "1719200000");
        }});
        // Only RESULT_OK matters to the screen, so no result data is sent.
        Shadows.shadowOf(a).receiveResult(write, Activity.RESULT_OK, null);
        waitFor(() -> count(comments) == 3);

        a.findViewById(R.id.ll_tab3).performClick();   // I liked it: unlike
        waitFor(() -> "点赞 (1)".equals(((TextView) a.findViewById(R.id.tv_hit_num)).getText().toString()));

        // The likers row opens ListOfPointsActivity, which is then started by hand.
        a.findViewById(R.id.ll_zang).performClick();
        Intent likers = nextStarted(a);
        assertEquals(ListOfPointsActivity.class.getName(), likers.getComponent().getClassName());
        final ListOfPointsActivity l = open(ListOfPointsActivity.class, likers);
        waitFor(() -> count(l.findViewById(R.id.listview)) >= 1);
        ListView lv = (ListView) l.findViewById(R.id.listview);
        // The first liker listed is 王强.
        assertEquals("王强", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aFirstLikeShowsTheLikersRow() throws Exception {
        login();
        HashMap<String, Object> row = new HashMap<>();
        // At zero likes the likers row is hidden.
        row.put("sns_id", "3");   // no likes yet
        final DataDetailsActivity a = open(DataDetailsActivity.class, new Intent().putExtra("map", row));
        waitFor(() -> "点赞 (0)".equals(((TextView) a.findViewById(R.id.tv_hit_num)).getText().toString()));
        assertEquals(View.GONE, a.findViewById(R.id.ll_zang).getVisibility());
        // The first like raises the count to 1 and makes the likers row visible.
        a.findViewById(R.id.ll_tab3).performClick();
        waitFor(() -> "点赞 (1)".equals(((TextView) a.findViewById(R.id.tv_hit_num)).getText().toString()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_zang).getVisibility());
    }
}
