/*
 * Opens another user's profile, user "2", and drives its list. The tests cover the header row with
 * profile details and the follow toggle, the post rows with like, the more menu and comments, and
 * the screens these open. open waits until the list has two rows, the header plus one post, and
 * the header username is filled, so every test starts from a loaded page. Effects are checked in
 * the fake server's store and through the resource each icon was created from.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.refreshlayout.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Another user's page: header, posts, like, follow, the screens it opens. */
public class UserInfoActivityTest extends ApiTestBase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the drawable was created from, so icons are compared by resource
     * instead of by pixels.
     */
    private static int image(View v, int id) {
        return Shadows.shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Overloads the inherited open by its parameters; the two-argument call inside still reaches
     * ApiTestBase's open.
     */
    private static ListView open(String userId) throws Exception {
        UserInfoActivity a = open(UserInfoActivity.class, new Intent().putExtra("userId", userId));
        // The pull-to-refresh wrapper holds the real ListView. Its adapter puts the header at
        // position 0, which is why the loaded state is two rows.
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.mPullListView)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(lv) == 2 && text(header(lv), R.id.tv_username).length() > 0;
            }
        });
        return lv;
    }

    private static View header(ListView lv) {
        // Builds a new header view from the adapter on each call rather than reading a displayed
        // child. The first test keeps one such view and clicks on it directly.
        return lv.getAdapter().getView(0, null, lv);
    }

    /**
     * The logged-in user is uid "1". Their follows list on the server shows whether a follow
     * toggle reached it.
     */
    private List<?> myFollows() {
        return (List<?>) server.getStore().find("users", "uid", "1").get("follows");
    }

    @Test
    public void showsTheUserLikesAPostAndFollows() throws Exception {
        login();
        final ListView lv = open("2");
        final View head = header(lv);
        assertEquals("李娜", text(head, R.id.tv_username));
        assertEquals("28岁", text(head, R.id.tv_age));
        assertEquals("广东-深圳-福田区", text(head, R.id.tv_pro));
        assertEquals("1", text(head, R.id.tv_attention_num));
        assertEquals("1", text(head, R.id.tv_bbs_num));
        assertEquals("2", text(head, R.id.tv_team_num));
        // The header starts with the female icon and the followed state, so the first tap on the
        // toggle unfollows.
        assertEquals(R.mipmap.nv1a, image(head, R.id.iv_sex));
        assertEquals(R.mipmap.guanzhu_sel_1x, image(head, R.id.is_gz));

        // her newest post, which I liked: unlike it
        assertEquals("挥杆慢动作分享", text(row(lv, 0), R.id.tv_content));
        // "Like (1)" is the logged-in user's own like on this post, so tapping ll_tab3 removes it
        // and the count falls to 0.
        assertEquals("点赞 (1)", text(row(lv, 0), R.id.hit_num));
        row(lv, 0).findViewById(R.id.ll_tab3).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "点赞 (0)".equals(text(row(lv, 0), R.id.hit_num));
            }
        });

        // unfollow, then follow again
        head.findViewById(R.id.is_gz).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image(head, R.id.is_gz) == R.mipmap.guanzhu_def_1x;
            }
        });
        assertFalse(myFollows().contains("2"));
        head.findViewById(R.id.is_gz).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image(head, R.id.is_gz) == R.mipmap.guanzhu_sel_1x;
            }
        });
        assertTrue(myFollows().contains("2"));

        // her fans and the people she follows
        head.findViewById(R.id.ll_top).performClick();
        // The fans and follows rows each start their own screen. The flag values and the uid are
        // the extras those screens read, and they are asserted exactly as given.
        Intent fans = nextStarted((UserInfoActivity) lv.getContext());
        assertEquals(FansActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(3, fans.getIntExtra("flag", 0));
        assertEquals("2", fans.getStringExtra("uid"));
        head.findViewById(R.id.ll_gz).performClick();
        Intent follows = nextStarted((UserInfoActivity) lv.getContext());
        assertEquals(PayattentionActivity.class.getName(), follows.getComponent().getClassName());
        assertEquals(1, follows.getIntExtra("flag", 0));
    }

    @Test
    public void moreMenuCopiesAndTheServerRefusesDeletingOthersPosts() throws Exception {
        login();
        ListView lv = open("2");
        row(lv, 0).findViewById(R.id.ll_more).performClick();
        // item_copy puts the post's text on the system clipboard, which is read back through
        // ClipboardManager.
        latestPopup().getContentView().findViewById(R.id.item_copy).performClick();
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("挥杆慢动作分享", cm.getPrimaryClip().getItemAt(0).getText().toString());

        row(lv, 0).findViewById(R.id.ll_more).performClick();
        // Delete is sent to the server, which refuses it because the post belongs to user 2. The
        // list keeps both rows, and post sns_id "5" stays in the store.
        latestPopup().getContentView().findViewById(R.id.item_delete).performClick();
        waitForToast("只能删除自己的动态");
        assertEquals(2, rows(lv));
        assertTrue(server.getStore().find("sns", "sns_id", "5") != null);
    }

    @Test
    public void loggedOutFollowAndMoreAskForLogin() throws Exception {
        // There is no login here, so both the follow toggle and the more menu start the login
        // options screen instead of calling the server.
        ListView lv = open("2");
        UserInfoActivity a = (UserInfoActivity) lv.getContext();
        header(lv).findViewById(R.id.is_gz).performClick();
        assertEquals(LoginOptionsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        row(lv, 0).findViewById(R.id.ll_more).performClick();
        assertEquals(LoginOptionsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void theViewAllCommentsRowOpensThePost() throws Exception {
        login();
        ListView lv = open("2");
        // comments written here are added to the post on screen; ten get a "view all" row after them
        for (int i = ((ViewGroup) row(lv, 0).findViewById(R.id.comment_lv)).getChildCount(); i < 10; i++) {
            // Each comment goes through the screen's static comment callback, as if it had been
            // written on the post screen. The loop starts from the number of comments already
            // shown, so exactly ten exist when it ends.
            HashMap<String, Object> me = new HashMap<>(Map.of("uid", "1", "real_name", "张伟"));
            UserInfoActivity.getOnCommentBack().sendComment(1, new HashMap<>(Map.of("comment_id", "c" + i,
                    "content", "好球", "user", me, "buser", new HashMap<String, Object>())), 0);
        }
        // Ten comments plus the "view all" row make 11 children. The last child opens the post
        // details with isStickNav set to true.
        ViewGroup comments = (ViewGroup) row(lv, 0).findViewById(R.id.comment_lv);
        assertEquals(11, comments.getChildCount());
        comments.getChildAt(10).performClick();
        Intent next = nextStarted((UserInfoActivity) lv.getContext());
        assertEquals(DataDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isStickNav", false));
    }
}
