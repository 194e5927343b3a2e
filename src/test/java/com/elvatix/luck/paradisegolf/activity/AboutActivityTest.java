/*
 * Opens AboutActivity without the web server and checks what its setup binds: the title, a version
 * line with its fixed prefix, a row that starts FunctionActivity and a back button that finishes
 * the screen.
 */
package com.elvatix.luck.paradisegolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elvatix.luck.paradisegolf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A screen built with the injection: base layout, bound fields, click binders and init. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndOpensTheFeaturePage() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于绿野", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Only the prefix is compared, so the check holds for any version number after it.
        assertTrue(((TextView) activity.findViewById(R.id.tv_version)).getText().toString()
                .startsWith("绿野运动v"));

        activity.findViewById(R.id.rl_function).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FunctionActivity.class.getName(), next.getComponent().getClassName());

        activity.findViewById(R.id.left_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
