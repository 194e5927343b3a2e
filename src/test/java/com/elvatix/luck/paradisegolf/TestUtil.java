package com.elvatix.luck.paradisegolf;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** Test helpers: waiting on the main looper for answers that arrive from background threads. */
public final class TestUtil {
    private TestUtil() {
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }
}
