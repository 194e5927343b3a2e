/*
 * Checks the 我的 tab of MainActivity against the seeded test data. When logged in, the test opens
 * the tab and waits until the fragment's view exists and its bbs counter holds text. It then
 * compares the name, age, region, sex icon and four counters, and clicks fourteen menu views in
 * turn; each click must start the activity at the same index of a parallel array. When logged out,
 * tapping the tab starts LoginOptionsActivity instead, and main.inFirst() is expected to be true
 * afterwards.
 */
package com.elvatix.luck.paradisegolf.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.ApiTestBase;
import com.elvatix.luck.paradisegolf.MainActivity;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.activity.FansActivity;
import com.elvatix.luck.paradisegolf.activity.HorizontalCharacteristicActivity;
import com.elvatix.luck.paradisegolf.activity.LoginOptionsActivity;
import com.elvatix.luck.paradisegolf.activity.MessageActivity;
import com.elvatix.luck.paradisegolf.activity.MyEventActivity;
import com.elvatix.luck.paradisegolf.activity.MyOrderActivity;
import com.elvatix.luck.paradisegolf.activity.MyShaiShiActivity;
import com.elvatix.luck.paradisegolf.activity.MyTeamActivity;
import com.elvatix.luck.paradisegolf.activity.MyTopicActivity;
import com.elvatix.luck.paradisegolf.activity.MyYueZhanActivity;
import com.elvatix.luck.paradisegolf.activity.PayattentionActivity;
import com.elvatix.luck.paradisegolf.activity.PersonInfoActivity;
import com.elvatix.luck.paradisegolf.activity.SoftwareSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The 我的 tab of the main screen: my header, my counters, and every menu entry. */
public class MeFragmentTest extends ApiTestBase {

    /**
     * Throws a ClassCastException if the view with that id is not a TextView, and a
     * NullPointerException if there is no such view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMyHeaderAndCountersAndEveryEntryOpensItsScreen() throws Exception {
        login();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_me).performClick();
        // Waiting only for getView would let the assertions below read a blank counter, so the
        // poll also requires tv_bbs_num to hold text.
        waitFor(() -> main.getCurrentFragment().getView() != null
                && !text(main.getCurrentFragment().getView(), R.id.tv_bbs_num).isEmpty());
        View me = main.getCurrentFragment().getView();

        assertEquals("张伟", text(me, R.id.tv_username));
        assertEquals("32岁", text(me, R.id.tv_age));
        assertEquals("广东-深圳-南山区", text(me, R.id.tv_pro));
        assertEquals(View.VISIBLE, me.findViewById(R.id.iv_sex).getVisibility());
        // seed: user 1 follows 2 and 3, is followed by 2 and 3, is in one team and sent one invite
        assertEquals("2", text(me, R.id.tv_attention_num));
        assertEquals("2", text(me, R.id.tv_bbs_num));
        assertEquals("1", text(me, R.id.tv_team_num));
        assertEquals("1", text(me, R.id.tv_invite_num));
        // The follower count is checked in the saved user info rather than on screen, and it
        // equals the seed's two followers.
        assertEquals("2", userInfo().getString("fans_num", ""));

        // ids and screens are parallel arrays (14 entries each): ids[i] must start screens[i].
        // Keep both the same length and order. Two views lead to MyYueZhanActivity and two lead to
        // MyTeamActivity.
        int[] ids = {R.id.rl_info, R.id.ll_gz, R.id.ll_top, R.id.ll_yueqiu, R.id.rl_my_yuezhan, R.id.ll_myteam,
                R.id.rl_my_team, R.id.rl_order, R.id.rl_sptd, R.id.rl_myshaishi, R.id.rl_myevent, R.id.rl_my_top,
                R.id.rl_setting, R.id.tv_right};
        Class<?>[] screens = {PersonInfoActivity.class, PayattentionActivity.class, FansActivity.class,
                MyYueZhanActivity.class, MyYueZhanActivity.class, MyTeamActivity.class, MyTeamActivity.class,
                MyOrderActivity.class, HorizontalCharacteristicActivity.class, MyShaiShiActivity.class,
                MyEventActivity.class, MyTopicActivity.class, SoftwareSettingsActivity.class, MessageActivity.class};
        java.util.ArrayList<View> label = new java.util.ArrayList<>();
        // Expects exactly one view under rl_sptd whose text contains 水平特点; FIND_VIEWS_WITH_TEXT
        // matches a case-insensitive substring of the rendered text or content description.
        me.findViewById(R.id.rl_sptd).findViewsWithText(label, "水平特点", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, label.size());
        for (int i = 0; i < ids.length; i++) {
            me.findViewById(ids[i]).performClick();
            // Click i must start screens[i]; the first mismatch fails the test and names the
            // expected class.
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void loggedOutTheTabAsksForLogin() {
        // There is no login() here, unlike the test above, so the tab's click leads to the login
        // options screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_me).performClick();
        assertEquals(LoginOptionsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(true, main.inFirst());
    }
}
