package com.elvatix.luck.paradisegolf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.elvatix.luck.paradisegolf.activity.LoadingActivity;
import com.elvatix.luck.paradisegolf.activity.WecomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import webapi.WebApiServer;

/**
 * The start (README): runs the launcher activity under Robolectric against the web API stand-in,
 * follows the screens it opens and prints each one with its visible texts. Not a test: the normal
 * test run leaves it out; run it with `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        WebApiServer server = WebApiServer.start(0);
        System.setProperty("paradise.server", "http://127.0.0.1:" + server.getPort());
        // the phone's storage, where MainActivity keeps the downloaded splash picture
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        try {
            System.out.println("==== first start");
            run();
            System.out.println("==== second start");
            run();
        } finally {
            server.stop();
        }
    }

    private static void run() throws Exception {
        Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        for (int screens = 0; screens < 5; screens++) {
            for (int i = 0; i < 40; i++) {   // 4 s on the screen's clock, with real time for network answers
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(25);
            }
            System.out.println("== " + activity.getClass().getSimpleName());
            printTexts(activity.getWindow().getDecorView());
            if (activity instanceof WecomeActivity) {
                // the user swipes to the last guide page and taps its button
                ViewPager vp = (ViewPager) activity.findViewById(R.id.vp);
                vp.setCurrentItem(vp.getAdapter().getCount() - 1);
                activity.findViewById(R.id.btn_enter).performClick();
            }
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                return;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof android.widget.ImageView
                && ((android.widget.ImageView) view).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) view).getDrawable()).getBitmap();
            System.out.println("   [picture " + b.getWidth() + "x" + b.getHeight() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
