/*
 * Checks the start path from the splash screen. On the first run it leads to the guide, whose
 * enter button shows on its last page and opens MainActivity. A second splash in the same test
 * goes straight to MainActivity, because the guide's tap stored the first-run flag.
 */
package com.elvatix.luck.paradisegolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elvatix.luck.paradisegolf.activity.LoadingActivity;
import com.elvatix.luck.paradisegolf.activity.WecomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/** The splash, the guide on the first run (recorded as seen), then the main screen. */
public class StartTest extends ApiTestBase {

    /** Runs the splash until it has opened the next screen. */
    private static Intent splash() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Advances the looper's clock 4 s without real waiting, so the splash's delayed work runs
        // before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(loading.isFinishing());
        return nextStarted(loading);
    }

    @Test
    public void firstRunShowsTheGuideThenMainLaterStartsGoStraightToMain() {
        Intent next = splash();
        assertEquals(WecomeActivity.class.getName(), next.getComponent().getClassName());

        WecomeActivity guide = Robolectric.buildActivity(WecomeActivity.class, next).setup().get();
        View enter = guide.findViewById(R.id.btn_enter);
        // The enter button stays hidden until the pager reaches its last page.
        assertEquals(View.GONE, enter.getVisibility());
        ViewPager vp = (ViewPager) guide.findViewById(R.id.vp);
        vp.setCurrentItem(vp.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();

        // The enter tap writes isFirstRun true to the isPosition preferences, and the next splash
        // goes to MainActivity instead of the guide.
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("isPosition", Context.MODE_PRIVATE).getBoolean("isFirstRun", false));
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());

        next = splash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
