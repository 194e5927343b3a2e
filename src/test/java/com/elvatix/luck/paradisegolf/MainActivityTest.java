/*
 * Drives MainActivity under Robolectric against the local web API server from ApiTestBase. It
 * covers tab switching and the back key, the plus button's popup of create screens, and where a
 * signed-out user is sent. It also covers a location fix reaching the server, the splash picture
 * download, and the message flag extra. Small helpers open the screen, run the main looper, find
 * the visible fragment, send back-key presses with chosen times and read the class of the next
 * started screen. Most tests sign in first with login(); the signed-out test skips it.
 */
package com.elvatix.luck.paradisegolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.amap.api.location.AMapLocation;
import com.elvatix.luck.paradisegolf.activity.ActivitysMessage;
import com.elvatix.luck.paradisegolf.activity.CreateActivitysActivity;
import com.elvatix.luck.paradisegolf.activity.CreateTeamActivity;
import com.elvatix.luck.paradisegolf.activity.LoadingActivity;
import com.elvatix.luck.paradisegolf.activity.LoginOptionsActivity;
import com.elvatix.luck.paradisegolf.activity.PersonMessageActivity;
import com.elvatix.luck.paradisegolf.activity.ReleaseActivity;
import com.elvatix.luck.paradisegolf.activity.SearchTeamActivity;
import com.elvatix.luck.paradisegolf.activity.SystemActivity;
import com.elvatix.luck.paradisegolf.activity.TeamMessageActivity;
import com.elvatix.luck.paradisegolf.activity.YueZhanMessageActivity;
import com.elvatix.luck.paradisegolf.application.MyApplication;
import com.elvatix.luck.paradisegolf.db.MessageDB;
import com.elvatix.luck.paradisegolf.entity.Message;
import com.elvatix.luck.paradisegolf.fragment.FoundFragment;
import com.elvatix.luck.paradisegolf.fragment.HomeFragment;
import com.elvatix.luck.paradisegolf.fragment.MeFragment;
import com.elvatix.luck.paradisegolf.utils.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

public class MainActivityTest extends ApiTestBase {

    /**
     * An empty intent carries no flag extra, so MainActivity opens no message screen on start,
     * unlike the last test here.
     */
    private static MainActivity openMain() {
        return open(MainActivity.class, new Intent());
    }

    /**
     * Runs the main looper's queued tasks, so work posted by a click, such as a fragment switch or
     * a popup, lands before the asserts.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first fragment in the manager's list that is added and not hidden, or null if
     * none; the tab checks read it as the current tab's fragment.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Calls onKeyDown directly with a back press whose down and event times are both the given
     * value, so a test sets the gap between presses without waiting; idling afterwards lets the
     * tab switch or toast land.
     */
    private static void back(MainActivity main, long time) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        idle();
    }

    /**
     * Each call taps the plus button again and looks the id up in the newest popup's content view,
     * so the returned view belongs to a freshly shown popup.
     */
    private static View popupEntry(MainActivity main, int id) {
        main.findViewById(R.id.btn_add).performClick();
        idle();
        return latestPopup().getContentView().findViewById(id);
    }

    /**
     * Robolectric removes the intent it hands back, so each call sees only starts made after the
     * previous call; null means nothing was started.
     */
    private static String started(MainActivity main) {
        Intent next = nextStarted(main);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() throws Exception {
        login();
        MainActivity main = openMain();
        // Right after opening, FoundFragment is the one shown.
        assertTrue(shown(main) instanceof FoundFragment);

        main.findViewById(R.id.btn_found).performClick();
        idle();
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.btn_found).isSelected());
        assertFalse(main.findViewById(R.id.btn_home).isSelected());

        main.findViewById(R.id.btn_me).performClick();
        idle();
        assertTrue(shown(main) instanceof MeFragment);

        // back on another tab returns to the first tab
        back(main, 60000);
        assertTrue(shown(main) instanceof FoundFragment);
        assertTrue(main.findViewById(R.id.btn_home).isSelected());
        assertFalse(main.findViewById(R.id.btn_me).isSelected());

        // on the first tab: once warns, twice within 2 s exits
        back(main, 70000);
        // back() sets the event times: 70000 comes 10 s after the press that changed tabs, so it
        // only warns, and 71000 follows 1 s later and kills the process.
        assertEquals("再按一次退出程序", lastToast());
        // ShadowProcess records the kill instead of ending the JVM, so the test can check before
        // and after the second press.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        back(main, 71000);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void plusPopupOpensTheCreateScreens() throws Exception {
        login();
        MainActivity main = openMain();
        // Each row pairs a popup view id with the screen its tap should start.
        Object[][] entries = {
                {R.id.tv_create, CreateTeamActivity.class},
                {R.id.tv_activitys, CreateActivitysActivity.class},
                {R.id.tv_huati, ReleaseActivity.class},
                {R.id.rl_addTeam, SearchTeamActivity.class},
        };
        for (Object[] e : entries) {
            View entry = popupEntry(main, (Integer) e[0]);
            // The popup is captured before the tap so its dismissal can be checked after the tap
            // closes it.
            PopupWindow popup = latestPopup();
            entry.performClick();
            Intent next = nextStarted(main);
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
            assertFalse(popup.isShowing());
            // Only the create-team entry is checked for its flag extra: 0, where the default -1
            // would mean the extra was missing.
            if (e[1] == CreateTeamActivity.class) {
                assertEquals(0, next.getIntExtra("flag", -1));
            }
        }
    }

    @Test
    public void loggedOutThePopupAndTheMeTabAskForLogin() {
        // No login() here, so the userInfo preferences hold no token and the screen treats the
        // user as signed out.
        MainActivity main = openMain();
        for (int id : new int[]{R.id.tv_create, R.id.tv_activitys, R.id.tv_huati, R.id.rl_addTeam}) {
            popupEntry(main, id).performClick();
            assertEquals(LoginOptionsActivity.class.getName(), started(main));
            // Signed out, the entry starts the login options screen but leaves the popup up, so it
            // is dismissed before the next tap opens a new one.
            assertTrue(latestPopup().isShowing());
            latestPopup().dismiss();
        }
        main.findViewById(R.id.btn_me).performClick();
        idle();
        // A signed-out tap on the me tab also starts login options and leaves the first tab in
        // place.
        assertEquals(LoginOptionsActivity.class.getName(), started(main));
        assertTrue(main.findViewById(R.id.btn_home).isSelected());
        assertTrue(shown(main) instanceof FoundFragment);
    }

    @Test
    public void aLocationFixIsKeptAndSentToTheServer() throws Exception {
        login();
        // uid from the stored profile finds this user's row in the server's store.
        final String uid = userInfo().getString("uid", "");
        MainActivity main = openMain();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAddress("上海市黄浦区");
        // MainActivity is the listener it registers with its AMapLocationClient
        main.onLocationChanged(fix);
        // The fix is copied into MyApplication's static fields at once, without idling; 1e-9 is
        // the tolerance for comparing doubles.
        assertEquals(31.2304, MyApplication.lat, 1e-9);
        assertEquals(121.4737, MyApplication.lng, 1e-9);
        assertEquals("上海市黄浦区", MyApplication.address);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Map<String, Object> u = server.getStore().find("users", "uid", uid);
                // String.valueOf makes the check hold whether the store keeps lat as a Double
                // (31.2304 prints as "31.2304") or as a string.
                return "31.2304".equals(String.valueOf(u.get("lat")))
                        && "121.4737".equals(String.valueOf(u.get("lng")));
            }
        });
    }

    @Test
    public void theSplashImageIsFetchedCachedAndShownBySplash() throws Exception {
        // External storage is marked mounted so the downloaded picture can be written under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final ACache cache = ACache.get(RuntimeEnvironment.getApplication());

        // no answer: a toast, nothing cached
        String base = server.getBaseUrl();
        // Pointing the base URL at port 1 on loopback makes the splash picture request fail, which
        // the screen reports with a toast.
        System.setProperty("paradise.server", "http://127.0.0.1:1");
        openMain();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // showedToast matches any toast shown so far, not only the latest one.
                return ShadowToast.showedToast("网络错误~");
            }
        });
        // A missing or an empty path both count as nothing cached.
        assertTrue(cache.getAsString("path") == null || cache.getAsString("path").isEmpty());
        // Restoring the real base URL before the second open lets the download succeed.
        System.setProperty("paradise.server", base);

        // the seed's splash/1.jpg: the stand-in's placeholder picture, 40 x 30
        byte[] png = Files.readAllBytes(new File("stubs/webapi/placeholder.png").toPath());
        openMain();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once stored, the cache key path holds /1.jpg, and the file itself lands under
                // paradise/ on external storage.
                return "/1.jpg".equals(cache.getAsString("path"));
            }
        });
        File file = new File(Environment.getExternalStorageDirectory(), "paradise/1.jpg");
        assertTrue(Arrays.equals(png, Files.readAllBytes(file.toPath())));

        // Idling 2100 ms of looper time runs the splash's delayed work without real waiting; the
        // bitmap's width of 40 ties the shown picture to the downloaded file.
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ImageView image = (ImageView) splash.findViewById(R.id.iv_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aMessageFlagOpensThatMessageScreenAndMarksItRead() throws Exception {
        login();
        // Opened on the test's application; ApiTestBase cleared MessageDB's static connection
        // before this test, so this is the test's own message.db.
        MessageDB db = new MessageDB(RuntimeEnvironment.getApplication());
        // One message of each type 1 to 5, ids m1 to m5, so each type's count starts at 1.
        for (int type = 1; type <= 5; type++) {
            Message m = new Message();
            m.setMid("m" + type);
            m.setType(String.valueOf(type));
            m.setTitle("t" + type);
            m.setContent("c" + type);
            db.saveMessage(m);
        }
        Class<?>[] screens = {SystemActivity.class, TeamMessageActivity.class, PersonMessageActivity.class,
                ActivitysMessage.class, YueZhanMessageActivity.class};
        // For flag f, MainActivity starts screens[f - 1] (flag 3 starts PersonMessageActivity),
        // that type's count drops to 0, and type f + 1 still counts 1, so only the matching type
        // changes.
        for (int flag = 1; flag <= 5; flag++) {
            assertEquals(1, db.getMessagesCount(String.valueOf(flag)));
            MainActivity main = open(MainActivity.class, new Intent().putExtra("flag", flag));
            assertEquals(screens[flag - 1].getName(), started(main));
            assertEquals(0, db.getMessagesCount(String.valueOf(flag)));
            if (flag < 5) {
                assertEquals(1, db.getMessagesCount(String.valueOf(flag + 1)));
            }
        }
    }
}
