/*
 * Opens a post's second detail screen the way a feed row does. It checks the content and like
 * count, switches between the header's repost and comment tabs, toggles the like and opens the
 * repost editor. The list, header tabs and like count are all filled asynchronously, so every
 * check after a click waits for its expected state.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.fragment.FeedTestBase;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Map;

public class DataDetailsActivity2Test extends FeedTestBase {

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Taps the tab title with this text in the post's header. */
    private static void tapTab(DataDetailsActivity2 a, String title) {
        ArrayList<View> found = new ArrayList<>();
        // The tab is found by its visible text, and the first match is tapped, so the title must
        // occur only once in the header.
        a.findViewById(R.id.hsm_container).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void showsPostTabsLikeAndRepost() throws Exception {
        login();
        Intent intent = new Intent();   // as a feed row opens it
        intent.putExtra("sns_id", "1");
        intent.putExtra("type", 1);
        final DataDetailsActivity2 a = open(DataDetailsActivity2.class, intent);
        final ListView lv = (ListView) a.findViewById(R.id.lv);
        // The like count appearing means the post has loaded.
        waitFor(() -> "点赞 (2)".equals(text(a.findViewById(R.id.tv_hit_num))));
        assertEquals("周末和朋友去观澜湖打球，天气太好了！", text(a.findViewById(R.id.tv_content)));

        waitFor(() -> lv.getAdapter().getCount() == 2);   // opens on 转发(1): the header and post 4
        tapTab(a, "评论(2)");
        // The count includes the header: header plus 2 comments is 3.
        waitFor(() -> lv.getAdapter().getCount() == 3);

        // The user already likes this post, so the click removes the like: 2 becomes 1.
        a.findViewById(R.id.ll_tab3).performClick();
        waitFor(() -> "点赞 (1)".equals(text(a.findViewById(R.id.tv_hit_num))));

        a.findViewById(R.id.ll_tab1).performClick();
        // The repost editor is started for a result and receives the post's map, with sns_id "1".
        Intent repost = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ReleaseActivity.class.getName(), repost.getComponent().getClassName());
        assertEquals("1", ((Map<?, ?>) repost.getSerializableExtra("map")).get("sns_id"));
    }
}
