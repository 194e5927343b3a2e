/*
 * Drives the second page of the home pager after logging in. It checks the first match post's
 * text, then taps its like tab and expects the counter to read 点赞 (1) and post 3's stored hits to
 * hold one id. Finally it taps the comment tab and expects DataDetailsActivity to start with flag
 * 2 and a map whose sns_id is 3.
 */
package com.elvatix.luck.paradisegolf.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.elvatix.luck.paradisegolf.MainActivity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.DataDetailsActivity;

import org.junit.Test;

import java.util.Map;

public class MatchFragmentTest extends FeedTestBase {

    @Test
    public void listsMatchPostsLikesAndOpensOne() throws Exception {
        login();
        MainActivity main = openHome();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        idle(100);
        // The cast fails the test unless getOnCommentBack returns a MatchFragment.
        final ListView lv = list((MatchFragment) MatchFragment.getOnCommentBack());
        waitRows(lv, 1);
        assertEquals("海南邀请赛第一轮结束，暂列第三。", text(row(lv, 0), R.id.tv_content));

        row(lv, 0).findViewById(R.id.ll_tab3).performClick();
        // The label is polled until it reads 点赞 (1), and only then is post 3's stored hits list
        // compared, so that check sees the saved like.
        waitFor(() -> text(row(lv, 0), R.id.hit_num).equals("点赞 (1)"));
        assertEquals(ids("1"), post("3").get("hits"));

        row(lv, 0).findViewById(R.id.ll_tab2).performClick();
        Intent detail = nextStarted(main);
        assertEquals(DataDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("flag", 0));
        assertEquals("3", ((Map<?, ?>) detail.getSerializableExtra("map")).get("sns_id"));
    }
}
