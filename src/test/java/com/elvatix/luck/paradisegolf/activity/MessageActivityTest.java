/*
 * Checks the message centre. After login, opening MessageActivity fetches the user's messages,
 * stores them, sets the preference syncMessage to 1 and shows a count badge for each type. Each
 * button starts a list activity, which opened() builds and turns into "screen title|row
 * title:content" pieces. Reading a list clears its badge once the centre resumes. The second test
 * checks that nothing is fetched while logged out, and that a later message is not fetched by a
 * new centre once the sync has run.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The message centre syncs into SQLite, shows unread badges and opens the five lists. */
public class MessageActivityTest extends ApiTestBase {

    private static String badge(Activity a, int id) {
        TextView v = (TextView) a.findViewById(id);
        // A hidden badge reads as an empty string, so an unread count that is not shown compares
        // equal to "".
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    /** Opens the list screen the centre started, and returns its rows' titles and contents. */
    private static String opened(Intent intent, Class<? extends Activity> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Builds the list screen from the centre's own intent, so any extras it passes reach that
        // screen.
        Activity list = Robolectric.buildActivity(cls, intent).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv);
        StringBuilder sb = new StringBuilder(((TextView) list.findViewById(R.id.tv_title)).getText());
        for (int i = 0; i < rows(lv); i++) {
            View row = row(lv, i);
            sb.append('|').append(((TextView) row.findViewById(R.id.tv_title)).getText())
                    .append(':').append(((TextView) row.findViewById(R.id.tv_content)).getText());
        }
        // A list with no rows must show the tv_nodata view instead.
        if (rows(lv) == 0) {
            assertEquals(View.VISIBLE, list.findViewById(R.id.tv_nodata).getVisibility());
        }
        return sb.toString();
    }

    @Test
    public void syncsMessagesShowsBadgesAndOpensEachList() throws Exception {
        login();
        ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
        final MessageActivity a = c.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fetch is asynchronous, so the test waits for the sync flag before reading
                // any badge.
                return userInfo().getInt("syncMessage", 0) == 1;
            }
        });
        // The seed gives user 1 one unread message each for system, member and yue, and none for
        // team or activity.
        assertEquals("1", badge(a, R.id.msg_system));
        assertEquals("1", badge(a, R.id.msg_member));
        assertEquals("1", badge(a, R.id.msg_yue));
        assertEquals("", badge(a, R.id.msg_team));
        assertEquals("", badge(a, R.id.msg_activity));

        a.findViewById(R.id.ll_person_msg).performClick();
        // The personal-messages button opens the list whose unread count the msg_member badge
        // shows.
        assertEquals("个人消息|新粉丝:王强关注了你", opened(nextStarted(a), PersonMessageActivity.class));
        a.findViewById(R.id.ll_system).performClick();
        assertEquals("系统消息|系统通知:欢迎使用绿野运动！", opened(nextStarted(a), SystemActivity.class));
        a.findViewById(R.id.ll_yuezhan).performClick();
        assertEquals("约战消息|约战报名:王强报名了你的约战", opened(nextStarted(a), YueZhanMessageActivity.class));
        a.findViewById(R.id.ll_team_message).performClick();
        // Team and activity lists are empty, so only the screen title is returned.
        assertEquals("球队消息", opened(nextStarted(a), TeamMessageActivity.class));
        a.findViewById(R.id.ll_activitys_msg).performClick();
        assertEquals("活动消息", opened(nextStarted(a), ActivitysMessage.class));

        // back on the centre, what was read has no badge
        c.pause().resume();
        assertEquals("", badge(a, R.id.msg_member));
        assertEquals("", badge(a, R.id.msg_system));
    }

    @Test
    public void syncsOnceAndNotWhenLoggedOut() throws Exception {
        // logged out: nothing is asked for and nothing stored
        MessageActivity out = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Logged out, no badge shows and the sync flag stays 0.
        assertEquals("", badge(out, R.id.msg_system));
        assertEquals(0, userInfo().getInt("syncMessage", 0));

        login();
        final MessageActivity first = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(badge(first, R.id.msg_system));
            }
        });
        // a message that arrives later is not fetched again by the centre: it synced once
        Map<String, Object> later = new LinkedHashMap<>();
        // A team-type message for user 1, added to the server after the first sync.
        later.put("mid", "9");
        later.put("to", "1");
        later.put("type", "2");
        later.put("title", "球队通知");
        server.getStore().table("messages").add(later);
        MessageActivity second = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The sleep gives any request time to finish, and idling the main looper runs its callback
        // before the badges are read.
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The team badge stays empty because the centre does not fetch again. The system badge
        // still shows 1 because it is counted from the stored messages.
        assertEquals("", badge(second, R.id.msg_team));
        assertEquals("1", badge(second, R.id.msg_system));
    }
}
