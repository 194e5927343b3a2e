/*
 * Tests the course detail screen: the course info, its comment list, and the comment, reply, like,
 * delete and booking actions. openCourse starts the activity for a golf_id and waits until the
 * comment count text is filled and the list holds the expected number of comments. The helpers
 * read list items as CommentsModel beans, post text through a field's send action, and delete a
 * row through a long press and the dialog's commit button. storedComment finds comments in the
 * server's golf_comments table by content, so each action can be checked on the server too. The
 * tests cover a signed-in flow, login redirects and input checks, paging with deletions, and a
 * hidden rank row.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.easyrecyclerview.EasyRecyclerView;
import com.elvatix.luck.paradisegolf.model.CommentsModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CourtDetailsActivityTest extends ApiTestBase {

    /**
     * The count text and the list can fill at different times, so both must hold; comments is an
     * exact count, so more or fewer rows keep the wait going.
     */
    private CourtDetailsActivity openCourse(String golfId, final int comments) throws Exception {
        final CourtDetailsActivity a = open(CourtDetailsActivity.class,
                new Intent().putExtra("golf_id", golfId).putExtra("title", "球场"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(a, R.id.tv_comment_num).length() > 0 && items(list(a)).size() == comments;
            }
        });
        return a;
    }

    private static EasyRecyclerView list(CourtDetailsActivity a) {
        return (EasyRecyclerView) a.findViewById(R.id.listview);
    }

    private static String text(CourtDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> contents(CourtDetailsActivity a) {
        List<String> out = new ArrayList<>();
        // Each adapter item is cast to ModelsBean, so any other item type throws
        // ClassCastException.
        for (Object o : items(list(a))) out.add(((CommentsModel.DataBean.ModelsBean) o).getContent());
        return out;
    }

    private static void send(CourtDetailsActivity a, int editId, String text) {
        EditText et = (EditText) a.findViewById(editId);
        et.setText(text);
        // Fires the field's send editor action, the same path as the keyboard's send key, so no
        // button is involved.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    private void waitForComments(final CourtDetailsActivity a, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(list(a)).size() == n;
            }
        });
    }

    /**
     * The long press opens a confirmation dialog, and btn_commit on the latest dialog confirms it.
     */
    private void deleteRow(CourtDetailsActivity a, int i) {
        row(list(a), i).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
    }

    /**
     * Returns the first comment whose content matches exactly, or null, so the tests use distinct
     * texts.
     */
    private Map<String, Object> storedComment(String content) {
        for (Map<String, Object> c : server.getStore().table("golf_comments")) {
            if (content.equals(c.get("content"))) return c;
        }
        return null;
    }

    @Test
    public void showsTheCourseAndHandlesItsComments() throws Exception {
        login();
        final CourtDetailsActivity a = openCourse("1", 3);
        assertEquals("观澜湖高尔夫球会", text(a, R.id.tv_right));
        assertEquals("3人评论", text(a, R.id.tv_comment_num));
        assertEquals("需要提交进行预约", text(a, R.id.tv_yuding_type));
        // The list is newest first, which is why a new comment appears at index 0.
        assertEquals(Arrays.asList("同意，工作日去体验更好。", "周末人多，建议提前预约。", "果岭速度很快，球道维护得很好。"),
                contents(a));

        // post a rated comment
        ((RatingBar) a.findViewById(R.id.rb_bar2)).setRating(4);
        send(a, R.id.et_content, "球道很宽");
        waitForComments(a, 4);
        assertEquals("球道很宽", contents(a).get(0));
        assertEquals("4", storedComment("球道很宽").get("star"));
        assertEquals("", text(a, R.id.et_content));

        // reply to 李娜's comment (the last row)
        row(list(a), 3).findViewById(R.id.tv_huifu).performClick();
        assertEquals("回复 李娜", ((EditText) a.findViewById(R.id.et_comment)).getHint().toString());
        send(a, R.id.et_comment, "谢谢推荐");
        waitForComments(a, 5);
        // buid "2" is the author of the comment being answered, stored on the reply.
        assertEquals("2", storedComment("谢谢推荐").get("buid"));
        // After the reply is sent, the input bar is hidden again.
        assertEquals(View.GONE, a.findViewById(R.id.ll_input).getVisibility());

        // like 王强's comment
        final int wang = contents(a).indexOf("周末人多，建议提前预约。");
        row(list(a), wang).findViewById(R.id.ll_zang).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) row(list(a), wang).findViewById(R.id.tv_zang)).getText().toString().equals("1赞");
            }
        });
        // hits lists the uids that liked the comment, here "1" for the signed-in user.
        assertEquals(Arrays.asList("1"), storedComment("周末人多，建议提前预约。").get("hits"));

        // delete my comment
        deleteRow(a, contents(a).indexOf("球道很宽"));
        waitForComments(a, 4);
        assertNull(storedComment("球道很宽"));

        // book
        a.findViewById(R.id.tv_search).performClick();
        Intent next = nextStarted(a);
        assertEquals(TravelOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("观澜湖高尔夫球会", next.getStringExtra("cname"));
        assertEquals("0755-28020888", next.getStringExtra("tel"));
    }

    @Test
    public void refusesEmptyInputAndAsksToLogIn() throws Exception {
        CourtDetailsActivity a = openCourse("1", 3);
        ((RatingBar) a.findViewById(R.id.rb_bar2)).setRating(3);
        send(a, R.id.et_content, "不错");
        // While signed out, posting, liking and booking each start LoginOptionsActivity instead of
        // acting.
        assertEquals(LoginOptionsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        row(list(a), 0).findViewById(R.id.ll_zang).performClick();
        assertEquals(LoginOptionsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        a.findViewById(R.id.tv_search).performClick();
        assertEquals(LoginOptionsActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        login();
        // Course "4" has no comments and a members-only booking type, so its booking button is
        // hidden.
        a = openCourse("4", 0);
        assertEquals("仅对会员和会员嘉宾开放", text(a, R.id.tv_yuding_type));
        assertEquals(View.GONE, a.findViewById(R.id.tv_search).getVisibility());
        send(a, R.id.et_content, "");
        assertEquals("请输入评论内容~", lastToast());
        send(a, R.id.et_content, "还行");
        // Text is present but this newly opened screen has no rating, so the rating message is
        // shown.
        assertEquals("请对球场评级哟~", lastToast());
        send(a, R.id.et_comment, "");
        assertEquals("请输入回复内容~", lastToast());
        assertEquals(4, server.getStore().table("golf_comments").size());
    }

    @Test
    public void pagesCommentsAndDeletesTheRightOnes() throws Exception {
        // Twelve added comments for course 1 plus its three seeded ones make fifteen; ten load
        // first and the rest arrive when the list loads more.
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("comment_id", "" + (100 + i));
            c.put("golf_id", "1");
            c.put("uid", "1");
            c.put("buid", "");
            c.put("content", "第" + i + "条");
            c.put("star", "4");
            // created_at grows with i, so "第12条" is newest and comes first.
            c.put("created_at", "" + (1718400000 + i));
            c.put("hits", new ArrayList<Object>());
            server.getStore().table("golf_comments").add(c);
        }
        login();
        CourtDetailsActivity a = openCourse("1", 10);
        row(list(a), 9); // the load-more footer comes into view
        waitForComments(a, 15);
        assertEquals("第12条", contents(a).get(0));

        deleteRow(a, 0);
        waitForComments(a, 14);
        // Deleting row 0 twice and checking that both comments are gone shows each delete removed
        // the row tapped, not a stale position.
        deleteRow(a, 0); // now "第11条"
        waitForComments(a, 13);
        assertNull(storedComment("第12条"));
        assertNull(storedComment("第11条"));
        assertEquals("第10条", contents(a).get(0));
    }

    @Test
    public void aCourseWithoutANationalRankHidesThatRow() throws Exception {
        ((Map<?, ?>) server.getStore().find("golfs", "golf_id", "2").get("ranks")).remove("5");
        CourtDetailsActivity a = openCourse("2", 0);
        assertEquals(View.GONE, a.findViewById(R.id.ll_guo).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_zhou).getVisibility());
    }
}
